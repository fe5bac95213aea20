/*
 * Shows an editable list of Goods for a gift purchase, each with a name, a struck-through original
 * price, an editable discount price and a count with minus and plus buttons. The adapter does not
 * change counts or prices itself. Count clicks go to the owning BuyGiftFragment's decreaseCount or
 * increaseCount, and typed prices go through PriceWatcher to setDiscountPrice2, both keyed by row
 * position. The goods list is kept by reference, so removeAt changes the same list the caller
 * passed in.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.fragment.updata.BuyGiftFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.StringUtils;

public class BuyGiftAddAdapter extends BaseAdapter {
	private BuyGiftFragment fragment;
	private ArrayList<Goods> goods;
	/**
	 * When true, the next getView call moves focus to the price field it binds and clears the
	 * flag, so only one row takes focus per request.
	 */
	private boolean focusPending = false;
	/**
	 * Gates only the minus and plus clicks; the price field stays editable and its watcher still
	 * reports changes.
	 */
	private boolean editable = true;
	
	public BuyGiftAddAdapter(BuyGiftFragment fragment,ArrayList<Goods> goods){
		this.fragment = fragment;
		this.goods = goods;
	}
	
	public void setGoods(ArrayList<Goods> goods){
		this.goods = goods;
		notifyDataSetChanged();
	}
	
	public ArrayList<Goods> getGoods(){
		return goods;
	}
	
	/**
	 * No redraw is needed: the click listeners read this field at click time.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * Rows after the removed one shift down by one position; notifyDataSetChanged makes getView
	 * rebuild the listeners and watchers that hold positions.
	 */
	public void removeAt(int position){
		goods.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public Goods getItemAt(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// There is no ViewHolder here, so the six child views are looked up on every bind.
			// Inflating with a null root means the item root's layout_ attributes are not resolved
			// against the list.
			convertView = LayoutInflater.from(AppSession.getInstance().getContext()).inflate(
					R.layout.listview_buygiftaddlist_item, null);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.listview_buygiftaddlist_item_name);
		EditText priceView = (EditText) convertView.findViewById(R.id.listview_buygiftaddlist_item_discountprice);
		TextView originalView = (TextView) convertView.findViewById(R.id.listview_buygiftaddlist_item_originalprice);
		ImageView minusView = (ImageView) convertView.findViewById(R.id.listview_buygiftaddlist_item_reduce);
		TextView countView = (TextView) convertView.findViewById(R.id.listview_buygiftaddlist_item_count);
		ImageView plusView = (ImageView) convertView.findViewById(R.id.listview_buygiftaddlist_item_add);

		// The untagged slot holds the position this view is bound to now; PriceWatcher compares it
		// against its own position.
		priceView.setTag(Integer.valueOf(position));
		Goods good = getItemAt(position);
		if (focusPending) {
			priceView.requestFocus();
			focusPending = false;
		}
		if (good != null) {
			nameView.setText(good.getGoods_name());
			// This setText runs before the previous watcher is removed, so that watcher fires. The
			// tag already holds the new position, so a watcher left from another row returns
			// early. A watcher for this same row reaches the input != currentVal check, which
			// skips an unchanged price.
			priceView.setText(
					StringUtils.formatMoney(good.getDiscountPrice()));
			// Each bind replaces the watcher of the EditText, kept in its keyed tag.
			priceView.removeTextChangedListener((TextWatcher) priceView.getTag(R.id.listview_buygiftaddlist_item_discountprice));
			// A fresh watcher per bind captures this position. The keyed tag keeps it so the next
			// bind can detach it and no recycled view collects several watchers.
			PriceWatcher watcher = new PriceWatcher(position, priceView);
			priceView.addTextChangedListener(watcher);
			priceView.setTag(R.id.listview_buygiftaddlist_item_discountprice, watcher);
			originalView.setText("￥" + StringUtils.formatMoney(good.getGoods_price()) + "元/"
					+ good.getUnit_name());
			TextPaint paint = originalView.getPaint();
			// setFlags replaces the paint's whole flag set with just the strike-through flag.
			paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Listeners are replaced on every bind so that a recycled view reports the position it
			// shows now.
			minusView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (editable) {
						fragment.decreaseCount(position);
					}
				}
			});
			countView.setText(String.valueOf(good.getCount()));
			plusView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (editable) {
						fragment.increaseCount(position);
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Turns the text of one row's price field into a discount price update for that row.
	 */
	class PriceWatcher implements TextWatcher {
		int position;
		EditText editText;

		public PriceWatcher(int position, EditText editText) {
			super();
			this.position = position;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Catches NumberFormatException from partial input such as "." or "-", and an index
			// error if the row was removed in the meantime.
			try {
				// The view may have been recycled for another row
				if (((Integer)editText.getTag()).intValue() != position){
					return;
				}
				// Blank input is ignored, so clearing the field leaves the stored price unchanged.
				String inputString = editText.getText().toString().trim();
				if (StringUtils.isBlank(inputString))
					return;
				double input = Double.parseDouble(inputString);
				// Rounding to two places happens before the comparison, so the value checked and
				// sent is at that precision.
				input = CommonUtil.roundDouble(input, 2);
				double currentVal = goods.get(position).getDiscountPrice();
				// Negative input is dropped. Equal input is skipped, so the setText in getView
				// does not send the price it just displayed back to the fragment.
				if (input >= 0 && input != currentVal)
					fragment.setDiscountPrice2(position, input);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
}
