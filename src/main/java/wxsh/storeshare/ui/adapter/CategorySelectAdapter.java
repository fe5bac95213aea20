/*
 * Fills a ListView with one row per category bean, showing the bean's name plus a check image and
 * red text when the bean reports itself selected, or grey text with the image removed otherwise.
 * The constructor keeps the caller's list by reference, and no method here calls
 * notifyDataSetChanged, so a caller that changes a bean's selected flag must refresh the list
 * itself.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.AlliTypeSelectBean;

public class CategorySelectAdapter extends BaseAdapter {

    private List<AlliTypeSelectBean> items;
    private Context context;

    public CategorySelectAdapter(Context context, List<AlliTypeSelectBean> types) {
        this.context = context;
        this.items = types;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called with no empty check.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public AlliTypeSelectBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        CategoryViewHolder viewHolder = null;

        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only once for each inflated row.
        if (convertView == null) {
            viewHolder = new CategoryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_con_select_item, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.categry_item_name);
            viewHolder.selectedView = (ImageView) view.findViewById(R.id.category_selected);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CategoryViewHolder) view.getTag();
        }
        AlliTypeSelectBean bean = getBean(position);
        viewHolder.nameView.setText(bean.getName());
        // Both branches set the colour and the visibility, because a recycled row may still show
        // the state of the bean it displayed last.
        if (bean.isSelected()) {
            viewHolder.selectedView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setTextColor(Color.parseColor("#F04B4B"));
        } else {
            viewHolder.nameView.setTextColor(Color.parseColor("#666666"));
            viewHolder.selectedView.setVisibility(View.GONE);
        }
        return view;
    }

    class CategoryViewHolder {
        TextView nameView;
        ImageView selectedView;
    }
}
