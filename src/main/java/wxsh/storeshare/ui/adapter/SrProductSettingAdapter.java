/*
 * Lists goods with a name, a price and one of two controls, switched by the editMode flag. In
 * normal mode an add label shows and row taps are left to the list. In edit mode a select icon
 * shows, and a tap flips that row's entry in selectedFlags and reports the change through
 * OnSelectChangeListener, passing back the adapter's tag. updateSelection sets the mode and
 * rebuilds selectedFlags by matching ids, and it must run before binding in edit mode, because
 * getView reads one flag per position whenever the icon is visible.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.util.ListViewUtil;

/**
 *类说明：商品列表
 */
public class SrProductSettingAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Passed back unchanged in every onSelectChanged call, so one listener can tell which adapter
	 * a change came from.
	 */
	private String tag;
	private List<Goods> goods;
	private boolean editMode;
	/**
	 * Runs parallel to goods: entry i is the selection state of goods i. It only has entries after
	 * updateSelection has run on a non-empty goods list.
	 */
	private List<Boolean> selectedFlags = new ArrayList<>();
	private OnSelectChangeListener listener;
	
	public SrProductSettingAdapter(Context context,List<Goods> goods,String tag) {
		this.tag = tag;
		this.context = context;
		this.goods = goods;
	}
	
	public void setOnSelectChangeListener(OnSelectChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SrProductSettingHolder holder;
		if (convertView == null) {
			holder = new SrProductSettingHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_sr_pro_setting_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.sr_pro_item_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.sr_pro_item_price);
			holder.addView = (TextView) convertView.findViewById(R.id.sr_pro_item_up);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.edit_select_img);
			holder.contentView = (RelativeLayout) convertView.findViewById(R.id.item_content_view);
			convertView.setTag(holder);
		} else {
			holder = (SrProductSettingHolder) convertView.getTag();
		}
		Goods good = goods.get(position);
		holder.nameView.setText(good.getGoods_name());
		// The raw price value is placed between ¥ and 元 without formatting.
		holder.priceView.setText("¥" + good.getGoods_price() + "元");
		holder.addView.setText("添加");
		// The add label's background is reset on every bind, so a recycled row always looks the
		// same.
		holder.addView.setBackground(ContextCompat.getDrawable(context, R.drawable.text_oranger_light_solid_bg));
		if(editMode){
			holder.addView.setVisibility(View.INVISIBLE);
			holder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			holder.addView.setVisibility(View.VISIBLE);
			holder.selectIcon.setVisibility(View.GONE);
		}
		// The icon was made visible just above only in edit mode, so flags are read only in that
		// mode. A missing entry for this position would throw here.
		if(holder.selectIcon.getVisibility() == View.VISIBLE){
			if(selectedFlags.get(position)){
				holder.selectIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_selected));
			} else {
				holder.selectIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_unselected));
			}
		}
		if(editMode) {
			holder.contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is told the new state before the flag flips: a selected row
					// calls deselectItem, which reports false, and then its flag becomes false.
					if(selectedFlags.get(position)){
						deselectItem(position);
					} else {
						selectItem(position);
					}
					selectedFlags.set(position, !selectedFlags.get(position));
					notifyDataSetChanged();
				}
			});
		} else {
			// Clearing the listener stops a recycled row from keeping the edit-mode toggle.
			holder.contentView.setOnClickListener(null);
			// setOnClickListener makes the view clickable; a tap must reach the list's item click.
			holder.contentView.setClickable(false);
		}

		return convertView;
	}
	
	private void selectItem(int position){
		if(listener != null){
			listener.onSelectChanged(true, getGoodsAt(position),tag);
		}
	}
	
	private void deselectItem(int position){
		if(listener != null){
			listener.onSelectChanged(false, getGoodsAt(position),tag);
		}
		
	}
	
	/**
	 * editMode is set even when goods is empty, but the flags are rebuilt only when goods is
	 * non-empty. In the empty case the old flags are kept.
	 */
	public void updateSelection(boolean editMode,List<Goods> selectedTypes){
		this.editMode = editMode;
		if(!ListViewUtil.isEmpty(goods)){
			selectedFlags.clear();
			for(int i = 0; i < goods.size(); i++){
				// When no selected list is given, every goods entry gets false.
				if(!ListViewUtil.isEmpty(selectedTypes)){
					boolean isSelected = false;
					// Marks goods i selected if any entry in selectedTypes has the same id. For
					// example, goods ids [5, 7] with selected ids [7] give the flags [false,
					// true].
					for(int k = 0; k < selectedTypes.size(); k++){
						if(goods.get(i).getId() != selectedTypes.get(k).getId()){
							continue;
						}
						isSelected = true;
						break;
					}
					selectedFlags.add(isSelected);
				} else {
					selectedFlags.add(false);
				}
			}
		}
	}
	
	class SrProductSettingHolder {
		RelativeLayout contentView;
		TextView nameView;
		TextView priceView;
		TextView addView;
		ImageView selectIcon;
	}
	
	/**
	 * isSelected is the row's new state after the tap, and tag is the value given to the adapter's
	 * constructor.
	 */
	public interface OnSelectChangeListener{
		public void onSelectChanged(boolean isSelected,Goods goodType,String tag);
	}
}
