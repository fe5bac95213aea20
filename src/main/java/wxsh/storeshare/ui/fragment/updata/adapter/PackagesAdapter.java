/*
 * Wraps each Packages bean in a PackagesItem that builds its own row view. fillItems clears and
 * rebuilds the wrapper list. The constructor and setPackages both call it, and only setPackages
 * then notifies the list. getView stamps the position onto the item, has it create a view from the
 * AppSession context, and fills that view through setItemData.
 */
package wxsh.storeshare.ui.fragment.updata.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.ui.fragment.updata.view.PackagesItem;
import wxsh.storeshare.ui.fragment.updata.view.PackagesItemSetter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 功能：套餐列表适配器
 * 
 */
public class PackagesAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter and created up front, so fillItems can clear it even during
	 * construction.
	 */
	private List<PackagesItem> items = new ArrayList<PackagesItem>();

	public PackagesAdapter(final List<Packages> packs) {
		fillItems(packs);
	}

	public void setPackages(final List<Packages> packs) {
		fillItems(packs);
		notifyDataSetChanged();
	}

	private void fillItems(final List<Packages> packs) {
		this.items.clear();
		// packs is iterated without a null check. An empty list leaves the adapter with zero rows.
		for (int i = 0; i < packs.size(); i++) {
			final PackagesItem item = new PackagesItem();
			item.setPackages(packs.get(i));

			// Only these four package codes are copied onto the item. For any other code, such as
			// "005", setType is never called and the item keeps its own default type.
			if ("001".equals(packs.get(i).getPackage_type())) {
				item.setType("001");
			} else if ("002".equals(packs.get(i).getPackage_type())) {
				item.setType("002");
			} else if ("003".equals(packs.get(i).getPackage_type())) {
				item.setType("003");
			} else if ("004".equals(packs.get(i).getPackage_type())) {
				item.setType("004");
			}
			this.items.add(item);
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	public PackagesItem getItemAt(final int position) {
		// With an empty list this returns null instead of throwing. A non-empty list with an
		// out-of-range position still throws.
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
		final PackagesItemSetter view = (PackagesItemSetter) convertView;
		// Each call builds a brand-new view through createView rather than reusing convertView.
		final PackagesItem item = this.items.get(position);
		item.setPosition(position);
		final PackagesItemSetter v = item.createView(AppSession.getInstance().getContext(), null);
		v.setItemData(item);
		return (View) v;

	}
}
