/*
 * Shows the same selected-goods rows as the flat list, but grouped under sticky headers named
 * after each goods class. The header id of a row is its class_id. sectionPositions, which this
 * class never assigns, must be filled by package code before the section indexer methods run,
 * since getSections and getSectionForPosition read it without a null check. Row taps go to the
 * activity's toggleGoods instead of the flat list's handler.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.ProductSelectedActivity;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.listview.stickylistheaders.StickyListHeadersAdapter;

/**
 * 已选商品，类别组合的<br/> 数据适配器
 */

public class ProductSelectedSectionAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

	private ProductSelectedActivity activity;
	private ArrayList<Goods> goods;
	
	/**
	 * Entry i holds the adapter position of the first row in section i, and the entries must be in
	 * ascending order for the lookups below to work.
	 */
	ArrayList<Integer> sectionPositions;

	public ProductSelectedSectionAdapter(ProductSelectedActivity activity,ArrayList<Goods> goods) {
		this.activity = activity;
		this.goods = goods;
	}
	
	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// goods must be non-null, since its size is read directly.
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
		ProductSelectedItemHolder holder;
		if (convertView == null) {
			holder = new ProductSelectedItemHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.listview_productselected_item, null);
			holder.checkedView = (LinearLayout) convertView.findViewById(R.id.listview_productselected_item_checkedview);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_productselected_item_checked);
			holder.contentView = (LinearLayout) convertView.findViewById(R.id.listview_productselected_item_contentview);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_productselected_item_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.listview_productselected_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ProductSelectedItemHolder) convertView.getTag();
		}
		
		final Goods good = getGoodsAt(position);
		if(good != null) {
			holder.nameView.setText(good.getGoods_name());
			holder.priceView.setText(StringUtils.formatPrice(good.getGoods_price()) + "元/" + good.getUnit_name());
			// Checked only when Is_Selected is exactly 1.
			holder.checkBox.setChecked(good.getIs_Selected() == 1);
			holder.checkedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks here go to toggleGoods, not to the handler used by the
					// flat list.
					activity.toggleGoods(position);
				}
			});
			holder.contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.toggleGoods(position);
				}
			});
		}
		return convertView;
	}

	class ProductSelectedItemHolder {
		LinearLayout checkedView;
		CheckBox checkBox;
		LinearLayout contentView;
		TextView nameView;
		TextView priceView;
	}

	@Override
	public Object[] getSections() {
		// The sections returned are the start positions themselves, boxed as Integers.
		return sectionPositions.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// With no section data, every section maps to the top of the list.
		if(ListViewUtil.isEmpty(sectionPositions))
			return 0;
		// Clamps out-of-range indexes: with 3 sections, index 5 becomes 2 and index -1 becomes 0.
		if (sectionIndex >= sectionPositions.size()) {
			sectionIndex = sectionPositions.size() - 1;
		} else if (sectionIndex < 0) {
			sectionIndex = 0;
		}
		
		// 获取目标分组第一个条目的position
		return sectionPositions.get(sectionIndex);  
	}

	@Override
	public int getSectionForPosition(int position) {
		// Scans for the first section that starts after the position and returns the section
		// before it. For example, with starts [0, 4, 9], position 6 stops at i = 2 and returns 1,
		// and position 10 finds no later start and returns 2. If the first start were 2, position
		// 0 would return -1.
		for (int i = 0; i<sectionPositions.size();i++){  
			if (position < sectionPositions.get(i)){  
			return i-1;   
			}
		}
		return sectionPositions.size()-1;  
	}

	/**
	 * 以商品分类id作为头部id
	 */ 
	@Override
	public long getHeaderId( final int position) {
		// Goods must be ordered so that each class is contiguous. Otherwise the same class gets a
		// new header at every separate run of its rows.
		return goods.get(position).getClass_id();
	}

	/**
	 * 提供分类头部视图
	 */ 
	@Override
	public View getHeaderView( final int position, View convertView, final ViewGroup parent) {
		SectionHeaderHolder holder;

		if (convertView == null) {
			holder = new SectionHeaderHolder();
			// Passing the parent with attach set to false lets the parent supply layout params
			// without attaching the view; the list attaches it itself.
			convertView = LayoutInflater.from(activity).inflate(R.layout.view_stickylist_header, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.view_stickylist_header_name);
			convertView.setTag(holder);
		} else {
			holder = (SectionHeaderHolder) convertView.getTag();
		}

		// 头部显示分类名称
		holder.nameView.setText(goods.get(position).getClass_name());
		return convertView;
	}

	class SectionHeaderHolder {
		TextView nameView;
	}

}
