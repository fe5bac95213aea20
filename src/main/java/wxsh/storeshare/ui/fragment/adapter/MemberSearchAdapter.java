/*
 * Binds a list of Vips members to ListView rows for member search results. Each row shows phone,
 * name, plate, card number, memo, a deposit icon and an optional frozen label. getView builds a
 * row once per position and keeps it in viewCache, then refills its fields from getVips on every
 * call. The showFrozen and selectMode flags are read at bind time, so a change appears only when
 * the list redraws its rows.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.util.ListViewUtil;

public class MemberSearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Vips> vipsList;
	/**
	 * When false, the frozen label is hidden on every row whatever the member's is_freeze value.
	 */
	private boolean showFrozen = false;
	/**
	 * Switches rows between a read-only check box that mirrors is_selected and the more icon.
	 */
	private boolean selectMode=false;
	/**
	 * Maps a position to the row view inflated for it. Entries are never removed, so a position
	 * keeps the same view object for the adapter's lifetime.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();

	public MemberSearchAdapter(Context context, ArrayList<Vips> vipsList) {
		this.context = context;
		this.vipsList = vipsList;
	}

	@Override
	public Object getItem(int position) {
		return getVips(position);
	}

	/**
	 * 控制是否显示 冻结
	 * @param showFrozen
	 */
	public void setShowFrozen(boolean showFrozen) {
		this.showFrozen = showFrozen;
	}

	@Override
	public int getCount() {
		// A list that ListViewUtil.isEmpty reports as empty or null counts as zero rows.
		return ListViewUtil.isEmpty(vipsList) ? 0 : vipsList.size();
	}

	public Vips getVips(int position) {
		return ListViewUtil.isEmpty(vipsList) ? null : vipsList.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, one for each is_freeze value, whatever the list size. Android requires each
		// value from getItemViewType to lie between 0 and this count minus one.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (!ListViewUtil.isEmpty(vipsList)) {
			// is_freeze is used directly as the view type, so it must be 0 or 1 to stay within
			// getViewTypeCount.
			return getVips(position).getIs_freeze();
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		MemberViewHolder vh;
		// The passed convertView is ignored. Reuse is keyed by position through viewCache, so a
		// row is inflated only the first time its position is shown.
		if (viewCache.get(position) == null) {
			vh = new MemberViewHolder();
			// The row is inflated with a null parent, so the item layout's root layout params are
			// not taken from the ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_memberfuzzysearch_item, null);
			vh.phone = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_phone);
			vh.name = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_name);
			vh.licensePlate = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_licenseplate);
			vh.cardNumber = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_cardnumber);
			vh.remark = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_remark);
			vh.depositIcon = (ImageView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_deposit);
			vh.frozenText = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_frozen);
			vh.moreIcon = (ImageView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_more);
			vh.checkBox =(CheckBox) convertView.findViewById(R.id.listview_memberfuzzysearch_item_checked);
			// The holder is stored as the tag so that a cached view can return its child views
			// without repeated findViewById lookups.
			convertView.setTag(vh);
			viewCache.put(position, convertView);
		} else {
			convertView = viewCache.get(position);
			vh = (MemberViewHolder) convertView.getTag();
		}

		Vips vips = getVips(position);
		if (vips != null) {
			vh.phone.setText(vips.getPhone());
			vh.name.setText(vips.getMember_name());
			vh.licensePlate.setText(vips.getCar_no());
			vh.cardNumber.setText(vips.getCard_no());
			vh.remark.setText(vips.getMemo());
			if (vips.isDeposit()) {
				vh.depositIcon.setVisibility(View.VISIBLE);
			} else {
				vh.depositIcon.setVisibility(View.GONE);
			}
			// 显示 冻结
			if (showFrozen) {
				if (vips.getIs_freeze() == 1) {
					vh.frozenText.setVisibility(View.VISIBLE);
				} else {
					vh.frozenText.setVisibility(View.GONE);
				}
			} else {
				vh.frozenText.setVisibility(View.GONE);
			}
			if(selectMode){
				vh.moreIcon.setVisibility(View.GONE);
				vh.checkBox.setVisibility(View.VISIBLE);
				vh.checkBox.setChecked(vips.getIs_selected()==1?true:false);
				// The box is not clickable, so a tap reaches the row instead of toggling the box,
				// and its state follows only is_selected.
				vh.checkBox.setClickable(false);
			}else{
				vh.checkBox.setVisibility(View.GONE);
				vh.moreIcon.setVisibility(View.VISIBLE);
			}
			
		}
		return convertView;
	}

	class MemberViewHolder {
		TextView phone;
		TextView name;
		TextView licensePlate;
		TextView cardNumber;
		TextView remark;
		ImageView depositIcon;
		TextView frozenText;
		ImageView moreIcon;
		CheckBox checkBox;
	}
}
