/*
 * Wraps each Recharges bean in a RechargesItem that creates and fills its own row view. fillItems
 * stamps the member's vip_id onto every bean, tags the item with the bean's type code, and
 * rebuilds the list. setRecharges runs it again and notifies the list. getView sets the item's
 * position and returns a fresh view from the AppSession context.
 */
package wxsh.storeshare.ui.fragment.updata.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.ui.fragment.updata.view.RechargesItem;
import wxsh.storeshare.ui.fragment.updata.view.RechargesItemSetter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 功能：充值列表适配器
 * 
 */
public class RechargesAdapter extends BaseAdapter {

	/**
	 * Owned wrapper list. It is rebuilt on every fillItems call, never appended to.
	 */
	private List<RechargesItem> items = new ArrayList<RechargesItem>();

	public RechargesAdapter(final List<Recharges> recharges, final long vip_id) {
		fillItems(recharges, vip_id);
	}

	public void setRecharges(final List<Recharges> recharges, final long vip_id) {
		fillItems(recharges, vip_id);
		notifyDataSetChanged();
	}

	private void fillItems(final List<Recharges> recharges, final long vip_id) {
		this.items.clear();
		for (int i = 0; i < recharges.size(); i++) {
			final RechargesItem item = new RechargesItem();
			// This changes the caller's own Recharges objects: each one gets the given vip_id
			// before it is wrapped, so the rows can carry it.
			recharges.get(i).setVip_id(vip_id);
			item.setRecharges(recharges.get(i));

			// Five codes are recognised. The checks are exclusive, so their order does not matter.
			// Any other type leaves the item's type unset.
			if ("001".equals(recharges.get(i).getType())) {
				item.setType("001");
			} else if ("002".equals(recharges.get(i).getType())) {
				item.setType("002");
			} else if ("003".equals(recharges.get(i).getType())) {
				item.setType("003");
			} else if ("007".equals(recharges.get(i).getType())) {
				item.setType("007");
			} else if ("004".equals(recharges.get(i).getType())) {
				item.setType("004");
			}
			this.items.add(item);
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	public RechargesItem getItemAt(final int position) {
		// Returns null for an empty list. For a non-empty list the position must be in range.
		return ListViewUtil.isEmpty(this.items) ? null : this.items.get(position);
	}

	@Override
	public Object getItem(final int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final RechargesItemSetter view = (RechargesItemSetter) convertView;
		final RechargesItem item = this.items.get(position);
		item.setPosition(position);
		// A new view is created on every call, and convertView is not reused.
		final RechargesItemSetter v = item.createView(AppSession.getInstance().getContext(), null);
		v.setItemData(item);
		return (View) v;
	}

}
