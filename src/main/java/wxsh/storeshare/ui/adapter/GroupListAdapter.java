/*
 * Lists groups by name using the popup-list row layout, with one TextView per row. setGroups swaps
 * the list by reference and requests a redraw. When ListViewUtil.isEmpty reports the list empty,
 * getCount returns 0 and getGroup returns null.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Group;
import wxsh.storeshare.util.ListViewUtil;

public class GroupListAdapter extends BaseAdapter {

    private List<Group> groups;
    private Context context;

    public GroupListAdapter(Context context, List<Group> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListViewUtil.isEmpty(groups) ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public Group getGroup(int position) {
        return ListViewUtil.isEmpty(groups) ? null : groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay tied to a group if the list is
        // reordered or replaced.
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        GroupViewHolder viewHolder = null;

        // The name view is found once per inflated row and cached in the holder stored as its tag.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_poplist_item, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.listview_poplist_item_name);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (GroupViewHolder) view.getTag();
        }

        Group item = getGroup(position);

        // A null group leaves a reused row with its earlier text.
        if (item != null) {
            viewHolder.nameView.setText(item.getGroup_name());
        }
        return view;
    }

    class GroupViewHolder {
        TextView nameView;
    }
}
