/*
 * Shows a list of City names, each row with a check box that this adapter always clears. getView
 * follows the convertView and view-holder pattern and rebinds the name on every call.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.City;

public class CitySelectAdapter extends BaseAdapter{
    private Context context;
    private List<City> items;
    
    public CitySelectAdapter(Context context, List<City> items) {
        this.context = context;
        this.items = items;
    }
    
    /**
     * Replaces the list reference and redraws; getCount and getItemAt read this list directly.
     */
    public void setItems(List<City> items) {
        this.items = items;
        this.notifyDataSetChanged();;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }
    
    public City getItemAt(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        View view  = convertView;
        if(view == null) {
            holder = new CityViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_selected_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.listview_selected_item_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.listview_selected_item_checked);
            view.setTag(holder);
        } else {
            holder = (CityViewHolder) view.getTag();
        }
        
        City city = getItemAt(position);
        if(city != null) {
            // The box is made non-clickable so a tap does not toggle it, and it is unchecked on
            // every bind so a recycled row never carries a check mark from another city.
            holder.checkBox.setClickable(false);
            holder.checkBox.setChecked(false);
            holder.nameView.setText(city.getAreaname());
        }
        return view;
    }
    

    class CityViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }
}
