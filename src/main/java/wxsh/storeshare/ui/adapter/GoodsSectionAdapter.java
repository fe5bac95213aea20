/*
 * Lists goods under sticky group headers, one row per Goods with a thumbnail, the name and a
 * formatted price-per-unit line. Both the header id and the header text are read from the goods
 * entry at the given position, using its class id and class name. The section index methods map
 * between section numbers and row starts through sectionPositions, clamping section numbers that
 * fall out of range. Replacing the list through setGoods refreshes the view.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.clientnew.carddetail.MemberALLGoodActivity;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.listview.stickylistheaders.StickyHeaderAdapter;

public class GoodsSectionAdapter extends BaseAdapter implements SectionIndexer,
																StickyHeaderAdapter {
	private MemberALLGoodActivity activity;
	private DisplayImageOptions displayOptions;
	private ArrayList<Goods> goods;
	/**
	 * Holds the row index at which each section starts, in ascending order, as the section lookups
	 * below assume.
	 */
	ArrayList<Integer> sectionPositions;
	public GoodsSectionAdapter(MemberALLGoodActivity activity,
			DisplayImageOptions displayOptions, ArrayList<Goods> goods) {
		super();
		this.activity = activity;
		this.displayOptions = displayOptions;
		this.goods = goods;
	}
	public void setGoods(ArrayList<Goods> goods){
		this.goods=goods;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return goods.size();
	}
	public Goods getGoodsAt(int position){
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
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.listview_product_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.listview_productlist_item_img);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.listview_productlist_item_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.listview_productlist_item_paytime);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		Goods p = getGoodsAt(position);
		if (p != null) {
			
			// The image view is shown again on every bind, because a recycled row may come from a
			// different entry.
			holder.image.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(
					p.getThumb(), holder.image,
					displayOptions, null);
		}
		holder.nameView.setText(p.getGoods_name());
		// The price and the unit name fill the two placeholders of the text_unit_money_yuan string
		// resource, in that order.
		holder.timeView.setText(String.format(activity.getResources().getString(R.string.text_unit_money_yuan), StringUtils.formatPrice(p.getGoods_price()),p.getUnit_name()));

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder = null;
		if (null == convertView) {
			holder = new HeaderHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.view_stickylist_header, parent, false);
			holder.headerName = (TextView) convertView
					.findViewById(R.id.view_stickylist_header_name);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}

		// header shows the class name of the goods
		holder.headerName.setText(goods.get(position).getClass_name());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {

		// The class id serves as the header id, so rows that share a class id share one header
		// entry.
		return goods.get(position).getClass_id();
	}

	class HeaderHolder {
		TextView headerName;
	}

	class ItemHolder {
		ImageView image;
		TextView nameView;
		TextView timeView;
	}


	@Override
	public int getPositionForSection(int section) {
		if (ListViewUtil.isEmpty(sectionPositions)) {
			return 0;
		}
		// An out-of-range section is clamped to the nearest end. With section starts [0, 4, 9],
		// section 5 maps to the last start, 9, and section -1 maps to the first, 0.
		if (section >= sectionPositions.size()) {
			section = sectionPositions.size() - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// the section before the first one that starts after position
		for (int i = 0; i < sectionPositions.size(); i++) {
			// With starts [0, 4, 9], position 6 first meets a larger start at i = 2, so it returns
			// section 1. Position 0 meets none, because 0 < 0 is false.
			if (position < sectionPositions.get(i)) {
				return i - 1;
			}
		}

		// A position past the last section start belongs to the last section. With starts [0, 4,
		// 9], position 12 returns 2.
		return sectionPositions.size() - 1;
	}

	@Override
	public Object[] getSections() {
		return sectionPositions.toArray();
	}
}
