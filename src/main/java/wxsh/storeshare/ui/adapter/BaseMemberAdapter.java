/*
 * Binds BaseMember entries to rows that show a package name, a selection checkbox and a type
 * label. setMembers swaps in a whole new list and asks the list to redraw. getView reuses
 * convertView through a MemberHolder kept as the view tag, then fills the row from getMember. The
 * list is held by reference, so a caller that changes it in place must call setMembers or
 * notifyDataSetChanged itself.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseMember;

/**
 * 用户包内不同会员选择
 */
public class BaseMemberAdapter extends BaseAdapter {

	private Context context;
	private List<BaseMember> members;

	public BaseMemberAdapter(Context context, List<BaseMember> members) {
		this.context = context;
		this.members = members;
	}

	/**
	 * 供ListView调用， 刷新ListView数据时用
	 */
	public void setMembers(List<BaseMember> members) {
		this.members = members;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// members must be non-null here, since neither the constructor nor setMembers checks it.
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	/**
	 * 返回包内不同会员指定索引项
	 */
	public BaseMember getMember(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow an entry when setMembers reorders
		// the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new MemberHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.listview_packageselected_item, null);
			holder.typeView = (TextView) view
					.findViewById(R.id.listview_packageselected_item_type);
			holder.nameView = (TextView) view
					.findViewById(R.id.listview_packageselected_item_name);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.listview_packageselected_item_checked);
			// The holder rides on the view tag, so later binds of a recycled row skip the
			// findViewById lookups.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MemberHolder) view.getTag();
		}
		BaseMember member = getMember(position);
		if (member != null) {
			holder.nameView.setText(member.getPackage_name());
			// selected == 1 checks the box and any other value clears it. Setting it every time
			// matters, because a recycled checkbox still holds the previous row's state.
			holder.checkBox.setChecked(member.getSelected() == 1 ? true : false);
			// Only these four type codes set typeView. Any other code leaves the text the row
			// already had, either from the layout or from the row it last showed.
			if ("001".equals(member.getType())) {
				holder.typeView.setText(context.getResources().getString(
						R.string.text_buygift));
			} else if ("002".equals(member.getType())) {
				holder.typeView.setText(context.getResources().getString(
						R.string.text_store));
			} else if ("003".equals(member.getType())) {
				holder.typeView.setText(context.getResources().getString(
						R.string.text_timing));
			} else if ("007".equals(member.getType())) {
				holder.typeView.setText(context.getResources().getString(
						R.string.text_no_packages));
			}
		}
		return view;
	}

	/**
	 * Caches the three child views that are looked up once per inflated row.
	 */
	class MemberHolder {
		TextView typeView;
		TextView nameView;
		CheckBox checkBox;
	}
}
