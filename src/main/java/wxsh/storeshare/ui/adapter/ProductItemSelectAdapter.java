/*
 * Shows a list of Goods rows with a check box bound to each item's Is_Selected flag. A row whose
 * Is_Click is 1 is drawn with the pressed background and ignores taps. Any other row flips
 * Is_Selected between 0 and 1 on tap and redraws the list. getGoods returns the same list the
 * adapter edits, so the caller reads the selections straight from it.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.ProductItemSlectedActivity;

public class ProductItemSelectAdapter extends BaseAdapter {

	private ProductItemSlectedActivity activity;
	private ArrayList<Goods> goods;

	public ProductItemSelectAdapter(ProductItemSlectedActivity activity, ArrayList<Goods> goods) {
		this.activity = activity;
		this.goods = goods;
	}
	
	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The goods list must not be null, since its size is read directly.
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public Goods getGoodsAt(int position) {
		return goods.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProductItemSelectHolder holder;

		if (convertView == null) {
			holder = new ProductItemSelectHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.listview_productitemselectlist_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_productitemselectlist_item_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_productitemselectlist_item_checked);
			convertView.setTag(holder);
		} else {
			holder = (ProductItemSelectHolder) convertView.getTag();
		}
		
		final Goods goods = getGoodsAt(position);
		if(goods != null) {
			holder.checkBox.setChecked(goods.getIs_Selected() == 1);
			holder.nameView.setText(goods.getGoods_name());
			holder.checkBox.setClickable(false);
			// Is_Click equal to 1 locks the row: its selection cannot be changed here.
			if(goods.getIs_Click()==1) {
				convertView.setBackgroundResource(R.drawable.text_white_bg_pre);
				// Turning clickability off is enough to block taps even if the recycled view still
				// carries a listener from an earlier bind, because a non-clickable view does not
				// turn touches into clicks.
				convertView.setClickable(false);
			} else {
				convertView.setBackgroundResource(R.drawable.text_white_bg);
				// Clickability is restored explicitly, since this view may have been a locked row
				// before it was recycled.
				convertView.setClickable(true);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Works on the field list, because the local variable goods shadows it
						// inside getView. A value of 1 becomes 0, and any other value becomes 1:
						// for example 0 becomes 1, and 2 also becomes 1.
						ProductItemSelectAdapter.this.goods.get(position).setIs_Selected(
								ProductItemSelectAdapter.this.goods.get(position).getIs_Selected() == 1? 0 : 1);
						notifyDataSetChanged();
					}
				});
			}
		}
		return convertView;
	}

	class ProductItemSelectHolder {
		CheckBox checkBox;
		TextView nameView;
	}

	public ArrayList<Goods> getGoods() {
		return goods;
	}
}
