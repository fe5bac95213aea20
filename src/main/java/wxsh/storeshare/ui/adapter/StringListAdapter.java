/*
 * Shows a plain list of strings with one TextView per row. Rows are reused through a StringHolder
 * kept in the view tag.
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
import wxsh.storeshare.util.StringUtils;

/**
 *  字符串列表适配器class
 */
public class StringListAdapter extends BaseAdapter {

    /**
     * The list must be non-null, because getCount reads its size directly.
     */
    private List<String> strings;
    private Context context;
    public StringListAdapter(Context context, List<String> strings){
        this.context = context;
        this.strings = strings;
    }

    public void setStrings(List<String> strings) {
        this.strings = strings;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    public String getString(int position) {
        // A position outside the list throws from List.get.
        return strings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getString(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StringHolder holder;
        View view = convertView;
        if(view == null){
            holder = new StringHolder();
            // The root passed is null, so the layout attributes on the row's root element are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.listview_string_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.listview_string_item_name);
            view.setTag(holder);
        } else {
            holder = (StringHolder) view.getTag();
        }
        String string = getString(position);
        // setText runs only when StringUtils.isEmpty reports the string non-empty. Otherwise the
        // label is left as it is.
        if(!StringUtils.isEmpty(string)){
            holder.nameView.setText(string);
        }
        return view;
    }

    class StringHolder {
        TextView nameView;
    }
}
