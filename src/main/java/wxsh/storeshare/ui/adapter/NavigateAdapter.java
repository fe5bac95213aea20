/*
 * Lists Navigate entries as single-line rows that show each entry's name. Rows are reused through
 * a NavigateViewHolder stored in the view tag. setNavigates swaps the backing list and redraws.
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
import wxsh.storeshare.beans.Navigate;
import wxsh.storeshare.util.StringUtils;

public class NavigateAdapter extends BaseAdapter {

    private Context context;
    private List<Navigate> navigates;

    public NavigateAdapter(Context context, List<Navigate> navigates) {
        this.context = context;
        this.navigates = navigates;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then notifies the view so the visible
     * rows are bound again.
     */
    public void setNavigates(List<Navigate> navigates) {
        this.navigates = navigates;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, since neither the constructor nor setNavigates checks it.
        return navigates.size();
    }

    @Override
    public Object getItem(int position) {
        return getNavigateAt(position);
    }

    public Navigate getNavigateAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return navigates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigateViewHolder holder;

        if (convertView == null) {
            holder = new NavigateViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_string_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.listview_string_item_name);
            convertView.setTag(holder);
        } else {
            holder = (NavigateViewHolder) convertView.getTag();
        }

        Navigate navigate = getNavigateAt(position);

        if (!StringUtils.isEmpty(navigate.getName())) {
            holder.nameText.setText(navigate.getName());
        }

        return convertView;
    }

    class NavigateViewHolder {
        TextView nameText;
    }
}
