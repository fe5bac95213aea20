/*
 * Renders the checkout goods list. Each row shows the name, count and list price, plus an editable
 * custom price. Typing a price recomputes the item's discount as custom price divided by list
 * price, updates the row's strike-through and discount label, and writes the discount back into
 * the shared goods list. When the context is CheckoutProductActivity, the price is also reported
 * through setGoodsPrice. Each price EditText carries two tags, its bound position and its current
 * PriceTextWatcher, so a recycled row keeps one watcher and stale watchers ignore edits. Rows with
 * is_uid 1 and a non-empty item list show an icon that asks the activity to show serial numbers.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.CheckoutProductActivity;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 收银商品列表的适配器
 */
public class CheckoutGoodsAdapter extends BaseAdapter{

	/**
	 * Shared with every PriceTextWatcher: afterTextChanged changes the discount of entries in this
	 * list in place.
	 */
	private List<Goods> goods;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}
	
	public CheckoutGoodsAdapter(Context context, List<Goods> goods) {
		this.context = context;
		this.goods = goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns zero rows when the list is empty.
		return ListViewUtil.isEmpty(goods)?0:goods.size();
	}

	public Goods getGoods(int position) {
		return ListViewUtil.isEmpty(goods)?null:goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No ViewHolder is used here, so the child views are looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_checkoutproductlist_item, null);
		}

		TextView name = (TextView)convertView.findViewById(R.id.listview_checkoutproductlist_item_name);
		TextView count = (TextView)convertView.findViewById(R.id.listview_checkoutproductlist_item_count);
		TextView productPriceText = (TextView)convertView.findViewById(R.id.listview_checkoutproductlist_item_productprice);
		EditText priceInput = (EditText)convertView.findViewById(R.id.listview_checkoutproductlist_item_nowprice);
		TextView unitText = (TextView)convertView.findViewById(R.id.listview_checkoutproductlist_item_unit);
		TextView discountText = (TextView)convertView.findViewById(R.id.listview_checkoutproductlist_item_discount);
		ImageView serialNumberImg = (ImageView)convertView.findViewById(R.id.listview_checkoutproductlist_item_serialnumber);
		
		//价格
		priceInput.setTag(Integer.valueOf(position));
		final Goods model = getGoods(position);
		if (model != null) {
			name.setText(model.getGoods_name());
			count.setText(String.format(context.getResources().getString(R.string.text_unit_count), model.getCount()));
			// The list price line reads as formatPrice(price) followed by "元/" and the unit name.
			productPriceText.setText(StringUtils.formatPrice(model.getGoods_price())+"元/"+model.getUnit_name());
			unitText.setText("元/"+model.getUnit_name());
			
			//自定义完记录当前最终下单的自定义价格
			if(model.getCustom_price()<0){
				// A negative custom price means none is set: the field is cleared, the list price
				// is drawn without strike-through, and the unit and discount labels are hidden.
				priceInput.setText("");
				// setFlags(0) replaces all paint flags, which removes the strike-through set on an
				// earlier bind.
				productPriceText.getPaint().setFlags(0);
				unitText.setVisibility(View.GONE);
				discountText.setVisibility(View.GONE);
			}else{
				// With a custom price, the list price is struck through and the stored discount is
				// shown times ten with "折"; for example, 0.8 is shown as a discount of 8 followed
				// by 折.
				priceInput.setText(StringUtils.formatPrice(model.getCustom_price()));
				productPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				unitText.setVisibility(View.VISIBLE);
				discountText.setText(StringUtils.formatDiscount(model.getDiscount()*10)+"折");
				discountText.setVisibility(View.VISIBLE);
			}
			// The tag is set to this position before the setText calls above. The watcher left
			// on a recycled EditText still fires on that text, but it sees a tag that no longer
			// matches its own position and does nothing; it is then replaced. This watcher is
			// added after setText, so it does not react to the initial value.
			priceInput.removeTextChangedListener((TextWatcher) priceInput.getTag(R.id.listview_checkoutproductlist_item_nowprice));
			// The watcher starts from the formatted custom price. afterTextChanged recomputes only
			// when the entered text differs from this value.
			PriceTextWatcher watcher = new PriceTextWatcher(position,productPriceText,priceInput,unitText,discountText,StringUtils.formatPrice(model.getCustom_price()));
			priceInput.addTextChangedListener(watcher);
			// Kept under the EditText's id key so it does not clash with the position in the plain
			// tag; the removeTextChangedListener call above reads it back on the next bind.
			priceInput.setTag(R.id.listview_checkoutproductlist_item_nowprice, watcher);
			// The icon is shown only when is_uid is 1 and the item list is not empty; otherwise it
			// is hidden so a recycled row does not keep it.
			if(model.getIs_uid() ==1 && !ListViewUtil.isEmpty(model.getItems())){
				serialNumberImg.setVisibility(View.VISIBLE);
				serialNumberImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener keeps the position it was bound with and casts the context
						// only after checking that it is a CheckoutProductActivity.
						if(CommonUtil.isSameContextClass(context, CheckoutProductActivity.class))
							((CheckoutProductActivity)context).showSerialNumbers(position);
					}
				});
			}else{
				serialNumberImg.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 修改商品实际价格事件响应
	 */
	class PriceTextWatcher implements TextWatcher{

		/**
		 * The row position this watcher was created for; it is compared with the EditText's
		 * position tag to detect that the row has been rebound.
		 */
		int position;
		EditText priceInput;
		TextView productPriceText,unitText,discountText;
		/**
		 * The last price text this watcher acted on. It is used to skip an unchanged value and to
		 * notice that the field was already empty.
		 */
		String initialPrice;
		public PriceTextWatcher(int position,TextView productPriceText, EditText priceInput,TextView unitText,TextView discountText,String initialPrice) {
			this.position = position;
			this.productPriceText = productPriceText;
			this.priceInput = priceInput;
			this.unitText = unitText;
			this.discountText = discountText;
			this.initialPrice =  initialPrice;
		}
		
		@Override
		public void afterTextChanged(Editable s){
			try{
				// The plain tag always holds the position most recently bound to this EditText.
				if(((Integer)priceInput.getTag())==position){	//防止滑动列表错位置
					String priceStr =  priceInput.getText().toString().trim();
					if(!StringUtils.isEmpty(priceStr)){
						productPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						unitText.setVisibility(View.VISIBLE);
						if(!priceStr.equals(initialPrice)){
							initialPrice =  priceStr;
							// Example: entering "80" for goods priced 100 stores a discount of
							// 0.8, and the label shows 8 followed by 折. Non-numeric text makes
							// Double.valueOf throw, and the catch below absorbs it.
							Float discount = (float) (Double.valueOf(priceStr)/goods.get(position).getGoods_price());	//折扣
							goods.get(position).setDiscount(discount);
							discountText.setText(StringUtils.formatDiscount(goods.get(position).getDiscount()*10)+"折");
							discountText.setVisibility(View.VISIBLE);
							if(CommonUtil.isSameContextClass(context, CheckoutProductActivity.class)){
								((CheckoutProductActivity)context).setGoodsPrice(position, priceStr);
							}
						}
					}else{
						if(StringUtils.isEmpty(initialPrice)){	
							return ;	//价格原本为""，继续输入空值不再操作
						}
						// Clearing a price that was set resets initialPrice, so the next empty
						// event returns early. It restores the plain list price, hides the labels,
						// stores a discount of 10 and reports "" to the activity.
						initialPrice =  "";
						productPriceText.getPaint().setFlags(0);
						unitText.setVisibility(View.GONE);
						discountText.setText(String.valueOf(10) );
						discountText.setVisibility(View.GONE);
						goods.get(position).setDiscount(10);	//折扣
						if(CommonUtil.isSameContextClass(context, CheckoutProductActivity.class)){
							((CheckoutProductActivity)context).setGoodsPrice(position, "");
						}
					}
				}
			}catch(Exception e){
				// Any exception, such as a NumberFormatException from the parse, is only printed,
				// and the row keeps its earlier labels and discount.
				e.printStackTrace();
			}
		}

		/**
		 * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and left
		 * empty.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {		
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		
	}
	
}
