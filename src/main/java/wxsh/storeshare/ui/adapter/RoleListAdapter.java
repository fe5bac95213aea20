/*
 * Lists roles by name, one text row each, using the group-list row layout. setRoles swaps the list
 * by reference and triggers a redraw. The list must be non-null, because getCount and getRole call
 * it without the ListViewUtil empty check that some sibling adapters use.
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
import wxsh.storeshare.beans.Roles;

public class RoleListAdapter extends BaseAdapter {

    private List<Roles.Role> roles;
    private Context context;

    public RoleListAdapter(Context context, List<Roles.Role> roles) {
        this.context = context;
        this.roles = roles;
    }

    public void setRoles(List<Roles.Role> roles) {
        this.roles = roles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int position) {
        return getRole(position);
    }

    public Roles.Role getRole(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it follows the row slot, not the role.
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        RoleViewHolder viewHolder = null;

        // The name view is looked up once per inflated row and then taken from the tag on reuse.
        if (convertView == null) {
            viewHolder = new RoleViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_grouplist_item, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.listview_grouplist_item_name);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (RoleViewHolder) view.getTag();
        }

        Roles.Role role = getRole(position);

        // A null role leaves a reused row showing its previous name.
        if (role != null) {
            viewHolder.nameView.setText(role.getRole_name());
        }
        return view;
    }

    class RoleViewHolder {
        TextView nameView;
    }
}
