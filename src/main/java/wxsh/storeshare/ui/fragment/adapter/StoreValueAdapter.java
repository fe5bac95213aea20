/*
 * Lists goods with an editable discount per row and pushes each edit to
 * StoreCardDiscountFragment.setGoodsDiscount by row position. Rows with id -1 show the name, the
 * discount and a description view; other goods hide the description and show price and unit
 * instead. Each bind tags the EditText with its row position and replaces its DiscountWatcher, and
 * the watcher only reports when that tag still equals its own position, so a recycled EditText
 * never writes into another row's goods. The watcher also pulls typed values back into the 1 to 10
 * range.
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
import wxsh.storeshare.ui.fragment.updata.StoreCardDiscountFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

public class StoreValueAdapter extends BaseAdapter {

	private ArrayList<Goods> goods;

	private StoreCardDiscountFragment fragment;

	public StoreValueAdapter(StoreCardDiscountFragment fragment,
			ArrayList<Goods> goods) {
		this.fragment = fragment;
		this.goods = goods;
	}

	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	public Goods getGoodsAt(int position) {
		return goods.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StoreValueViewHolder viewHolder = null;
		View view = null;

		if (convertView == null) {

			viewHolder = new StoreValueViewHolder();

			// Inflation uses the context held by AppSession rather than one from the fragment.
			view = LayoutInflater.from(AppSession.getInstance().getContext())
					.inflate(R.layout.listview_storevaluelist_item, null);

			viewHolder.nameView = (TextView) view
					.findViewById(R.id.listview_storevaluelist_item_name);

			viewHolder.originalPriceView = (TextView) view
					.findViewById(R.id.listview_storevaluelist_item_originalprice);

			viewHolder.discountView = (EditText) view
					.findViewById(R.id.listview_storevaluelist_item_discount);

			viewHolder.nameDescView = (TextView) view
					.findViewById(R.id.listview_storevaluelist_item_name_desc);

			view.setTag(viewHolder);

		} else {

			view = convertView;

			viewHolder = (StoreValueViewHolder) convertView.getTag();

		}

		// The position tag is updated before the setText calls below, so the previous row's
		// watcher, still attached at that moment, sees a mismatch and does not report the new
		// row's text under its old position.
		viewHolder.discountView.setTag(Integer.valueOf(position));

		Goods item = goods.get(position);

		if (item != null) {

			if (item.getId() == -1) {

				viewHolder.nameView.setText(item.getGoods_name());
				viewHolder.discountView.setText(StringUtils.formatNumber(item
						.getDiscount()));

				viewHolder.originalPriceView.setVisibility(View.GONE);

				viewHolder.nameDescView.setVisibility(View.VISIBLE);

			} else { // 商品

				viewHolder.nameDescView.setVisibility(View.GONE);

				viewHolder.originalPriceView.setVisibility(View.VISIBLE);

				viewHolder.nameView.setText(item.getGoods_name());

				viewHolder.originalPriceView.setText("￥"
						+ StringUtils.formatMoney(item.getGoods_price()) + "元/"
						+ item.getUnit_name());

				if (!StringUtils.isEmpty(String.valueOf(item.getDiscount()))) {
					viewHolder.discountView.setText(StringUtils.formatNumber(item
							.getDiscount()));
				} else {
					viewHolder.discountView.setText(StringUtils.formatNumber(item
							.getDiscount()));
				}
			}

			// The watcher is kept under a keyed tag so the next bind can find and remove it;
			// without removal, every earlier watcher would stay attached to the recycled EditText.
			viewHolder.discountView.removeTextChangedListener((TextWatcher) viewHolder.discountView
					.getTag(R.id.listview_storevaluelist_item_discount));
			DiscountWatcher watcher = new DiscountWatcher(position, viewHolder.discountView);
			viewHolder.discountView.addTextChangedListener(watcher);
			viewHolder.discountView.setTag(R.id.listview_storevaluelist_item_discount, watcher);

		}

		return view;

	}

	class DiscountWatcher implements TextWatcher {

		int position;
		EditText editText;

		public DiscountWatcher(int position, EditText editText) {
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

			// Reads the position the EditText is bound to now; a watcher left over from an earlier
			// bind sees a different number and does nothing.
			int ss = (Integer) editText.getTag();

			if (ss == position) {

				// Clearing the field reports CommonUtil.roundFloat(10, 1) as the discount.
				if (StringUtils.isEmpty(s.toString())) {

					fragment.setGoodsDiscount(ss, CommonUtil.roundFloat(10, 1));

				} else {

					if (s.toString().contains(".") && !s.toString().trim().equals(".")) {

						// 保留两位小数
						if ((s.length() - 1 - s.toString().indexOf(".")) > 2) {
							// Cuts input to two decimals: for 9.456 the dot is at index 1 and
							// three digits follow it, so the text becomes 9.45. Calling setText on
							// this EditText runs this watcher again with the shortened text, and
							// later checks here use the shortened s.
							s = s.toString()
									.subSequence(
											0,
											s.toString().indexOf(".")
													+ 2 + 1);
							editText.setText(s);
							editText.setSelection(s.length());
						}

						// Decimal input above 10 is replaced with 10 and input below 1 with 1,
						// except the exact text 0.0, which is left as typed.
						if (Float.valueOf(s.toString()) > 10) {
							ToastUtil.showToast("折扣只能1~10");
							editText.setText(StringUtils.formatNumber(10));
							editText.setSelection(editText.getText().toString()
									.trim().length());
						}

						// 当输入不为＂0.0＂且小于１时
						if (!s.toString().equals("0.0")) {
							if (Float.valueOf(s.toString()) < 1) {
								ToastUtil.showToast("折扣只能1~10");
								editText.setText(StringUtils.formatNumber(1));
								int len = editText.getText().toString().trim()
										.length();
								editText.setSelection(len);
							}
						}
					}

					if (!s.toString().contains(".")) {

						// Whole-number input above 10 becomes 10, and 0 becomes 1.
						if (Float.valueOf(s.toString()) > 10) {
							ToastUtil.showToast("折扣只能1~10");
							editText.setText(StringUtils.formatNumber(10));
							editText.setSelection(editText.getText().toString()
									.trim().length());
						}

						if (Float.valueOf(s.toString()) <= 0) {
							ToastUtil.showToast("折扣只能1~10");
							editText.setText(StringUtils.formatNumber(1));
							editText.setSelection(editText.getText().toString()
									.trim().length());
						}
					}

					// 只输入了.
					if (s.toString().trim().substring(0).equals(".")) {
						// A lone dot becomes 1. with the cursor placed after both characters.
						s = "1" + s;
						editText.setText(s);
						editText.setSelection(2);
					}

					// The value sent is what the EditText holds after the corrections above, not
					// the raw text that triggered this call.
					fragment.setGoodsDiscount(ss,
							Float.parseFloat(editText.getText().toString()
									.trim()));

					// 第一位为0
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						// A leading 0 not followed by a dot is cut back to the single 0, so 05
						// becomes 0.
						if (!s.toString().substring(1, 2).equals(".")) {
							editText.setText(s.subSequence(0, 1));
							editText.setSelection(1);
						}
					}
				}

			}
		}

	}

	class StoreValueViewHolder {
		TextView nameView;
		TextView originalPriceView;
		EditText discountView;
		TextView nameDescView;
	}
}
