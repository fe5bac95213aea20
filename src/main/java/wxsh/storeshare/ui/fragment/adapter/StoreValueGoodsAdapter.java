/*
 * Binds goods rows with a name, either a price line or a description line, and an editable
 * discount, and sends every edit to StoreValueFragment.setItemDiscount by row position. getView
 * fills a reused row, then replaces the field's watcher with a GoodsDiscountWatcher for that
 * position. The watcher cuts decimals to two places, caps values at 10, raises decimals below 1 to
 * 1 and reports what the field then holds. The caller's list is kept by reference, and
 * setGoodsList swaps it and redraws.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.fragment.updata.StoreValueFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.NumberUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

public class StoreValueGoodsAdapter extends BaseAdapter{

	private ArrayList<Goods> goodsList;
	/**
	 * Receives each discount change through setItemDiscount(position, value).
	 */
	private StoreValueFragment fragment;
	
	public StoreValueGoodsAdapter(StoreValueFragment fragment, ArrayList<Goods> goodsList) {
		this.fragment = fragment;
		this.goodsList = goodsList;
	}
	
	public void setGoodsList(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}
	
	public Goods getGoods(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GoodsViewHolder hodler = null;
		if (null == convertView) {
			hodler = new GoodsViewHolder();
			convertView = LayoutInflater.from(AppSession.getInstance().getContext()).inflate(R.layout.listview_storevaluelist_item, null);
			hodler.nameView = (TextView) convertView.findViewById(R.id.listview_storevaluelist_item_name);
			hodler.priceView = (TextView) convertView.findViewById(R.id.listview_storevaluelist_item_originalprice);
			hodler.discountEdit = (EditText) convertView.findViewById(R.id.listview_storevaluelist_item_discount);
			hodler.descView = (TextView) convertView.findViewById(R.id.listview_storevaluelist_item_name_desc);
			convertView.setTag(hodler);
		} else {
			hodler = (GoodsViewHolder) convertView.getTag();
		}
		
		// Set before the setText calls so that the previous row's watcher, still attached at this
		// point, finds a different position and skips the change.
		hodler.discountEdit.setTag(position);
		
		Goods goods = goodsList.get(position);
		if (goods != null) {
			// Rows with id -1 hide the price and show the description. Other rows do the reverse
			// and show price with unit.
			if(goods.getId() == -1) {
				hodler.nameView.setText(goods.getGoods_name());
				hodler.discountEdit.setText(StringUtils.formatNumber(goods.getDiscount()));
				hodler.priceView.setVisibility(View.GONE);
				hodler.descView.setVisibility(View.VISIBLE);
			} else {
				hodler.descView.setVisibility(View.GONE);
				hodler.priceView.setVisibility(View.VISIBLE);
				
				hodler.nameView.setText(goods.getGoods_name());
				hodler.priceView.setText("￥" + StringUtils.formatPrice(goods.getGoods_price()) + "元/" + goods.getUnit_name());
				hodler.discountEdit.setText(StringUtils.formatNumber(goods.getDiscount()));
			}
			// The keyed tag keeps the current watcher so a later bind of this view can remove it
			// before adding its own. Otherwise watchers would pile up on the reused field.
			hodler.discountEdit.removeTextChangedListener((TextWatcher) hodler.discountEdit.getTag(R.id.listview_storevaluelist_item_discount));
			GoodsDiscountWatcher watcher = new GoodsDiscountWatcher(position, hodler.discountEdit);
			hodler.discountEdit.addTextChangedListener(watcher);
			hodler.discountEdit.setTag(R.id.listview_storevaluelist_item_discount, watcher);
		}

		return convertView;
	}
	
	class GoodsViewHolder {
		TextView nameView;
		TextView priceView;
		EditText discountEdit;
		TextView descView;
	}
	
	/**
	 * Checks one row's discount input and pushes it to the fragment. The position is fixed at
	 * creation.
	 */
	class GoodsDiscountWatcher implements TextWatcher {
		
		EditText editText;
		int position;

		public GoodsDiscountWatcher(int position, EditText editText) {
			this.position = position;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Ignores changes once the field has been rebound to another position.
			int position = (Integer) editText.getTag();
			if(position == this.position) {
				// an empty field counts as the full discount of 10
				if(StringUtils.isEmpty(s.toString())) {
					fragment.setItemDiscount(position, NumberUtil.round(Float.valueOf(10f).floatValue(), 1));
					return;
				}
				if (s.toString().contains(".") && !s.toString().trim().equals(".")) {
					// For 7.125 the length is 5 and the dot index is 1, so 5 - 1 - 1 = 3 > 2. The
					// text becomes subSequence(0, 4), giving 7.12, with the caret at the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString()
								.subSequence(
										0,
										s.toString().indexOf(".") + 2 + 1);
						// setText inside onTextChanged re-enters this watcher, so the shortened
						// text is checked again.
						editText.setText(s);
						editText.setSelection(s.length());
					}
					if(Float.valueOf(s.toString()) > 10){
						ToastUtil.show("折扣只能1~10");
						editText.setText(StringUtils.formatNumber(10f));
						editText.setSelection(editText.getText().toString().trim().length());
					}
					
					// For example, 0.5 shows the range message and becomes the formatted 1. The
					// value 0.0 is left as typed.
					if(!s.toString().equals("0.0") && (Float.valueOf(s.toString()) < 1)){//除了0.0以外，其他都是0开头小于1的格式都是错误的
						ToastUtil.show("折扣只能1~10");
						editText.setText(StringUtils.formatNumber(1f));
						editText.setSelection(editText.getText().toString().trim().length());
					}
				}
				
				// Whole numbers above 10 become the formatted 10, for example 25.
				if(!s.toString().contains(".")){
					if(Float.valueOf(s.toString()) > 10){
						ToastUtil.show("折扣只能1~10");
						editText.setText(StringUtils.formatNumber(10f));
						editText.setSelection(editText.getText().toString().trim().length());
					}
				}
				
				// A lone dot is turned into 1. with the caret after it.
				if(s.toString().trim().substring(0).equals(".")) {
					s = "1"+ s;
					editText.setText(s);
					editText.setSelection(2);
				}
				
				// Reports the field's current text, so any replacement made above is what the
				// fragment receives.
				fragment.setItemDiscount(position, Float.parseFloat(editText.getText().toString().trim()));
				
				
				// A zero followed by a digit, such as 08, is cut back to 0 after the value has
				// been reported.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}
			}
			
		}
	}

}
