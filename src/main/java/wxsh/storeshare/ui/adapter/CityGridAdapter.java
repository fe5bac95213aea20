/*
 * Backs a grid of city names for one province and keeps a selected flag for each row in
 * selectedStates, matched to the cities list by index. The constructor seeds the flags once from
 * each CityBean's isSelected value. After that the flags alone drive the highlight, and a tap does
 * not write back to the beans. A tap flips one flag, rebuilds the list of flagged cities and
 * passes it with the stored group index to the listener, then redraws. selectAll and clearAll
 * change every flag and redraw without calling the listener.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.view.city.CityBean;

public class CityGridAdapter extends BaseAdapter {

    private Context context;

    private List<CityBean> cities; //城市集合

    private List<Boolean> selectedStates; //是否已选中，持有状态集合，用于点击后显示变化

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    /**
     * The cities list is held by reference, not copied; the flags are built to its size here and
     * later code only sets them, never adds or removes any.
     */
    public CityGridAdapter(Context context, List<CityBean> cities) {

        this.context = context;
        this.cities = cities;

        //初始化持有状态
        selectedStates = new ArrayList<>();
        boolean noSelect = true;
        for (int i = 0; cities != null && i < cities.size(); i++) {

            // Only the value 1 counts as selected; for example isSelected values 1, 0, 1 give
            // flags true, false, true.
            if (cities.get(i).getIsSelected() == 1) {

                selectedStates.add(true);
                noSelect = false;

            } else {
                selectedStates.add(false);
            }
        }

        //没有选中的城市时全部置为未选中
        if (noSelect) {

            for (int i = 0; i < cities.size(); i++)
                selectedStates.set(i, false);

        }

    }

    @Override
    public int getCount() {
        return cities.size();
    }

    public CityBean getCity(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CityViewHolder holder;
        // A recycled cell keeps its holder in the view tag, so inflation and findViewById run only
        // for new cells.
        if (convertView == null) {

            holder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_sr_cityitem, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.sr_city_gv_name);

            convertView.setTag(holder);

        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        holder.nameView.setText(getCity(position).getAreaname());

        // A new listener is set on every bind and replaces the recycled cell's old one, so the
        // captured position always matches the city now shown.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //是否选中
                Boolean selTag = selectedStates.get(position);

                //点击时改变状态
                if (selTag) {
                    selectedStates.set(position, false);
                } else {
                    selectedStates.set(position, true);
                }

                //调用用户设置的监听接口
                if (listener != null) {

                    // The selection is rebuilt from all flags on every tap, so the listener gets
                    // the full current set in list order rather than the single change; an empty
                    // list means nothing is ticked.
                    List<CityBean> selectedCitys = new ArrayList<>();

                    for(int i=0; i<selectedStates.size(); i++){
                        if(selectedStates.get(i)){
                            selectedCitys.add(cities.get(i));
                        }
                    }
                    listener.onSelectionChanged(selectedCitys, groupIndex);
                }

                // The redraw applies the new background and text colour to the tapped cell through
                // getView.
                notifyDataSetChanged();

            }
        });

        //根据状态改变样式
        boolean selected = selectedStates.get(position);
        if (selected) {
            holder.nameView.setBackground(context.getResources().getDrawable(R.drawable.text_red_solid_tran_stroke));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.nameView.setBackground(context.getResources().getDrawable(R.drawable.text_tran_solid_red_stroke));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.red_gray));
        }

        return convertView;
    }

    class CityViewHolder {
        TextView nameView;
    }

    private OnSelectionChangedListener listener; // 选中状态变化的监听

    /**
     * Position of the owning province row, passed back unchanged in every callback so one listener
     * can serve many grids.
     */
    private int groupIndex;

    //设置选中状态变化的监听及所属分组
    public void setOnSelectionChangedListener(OnSelectionChangedListener listener, int groupIndex) {
        this.listener = listener;
        this.groupIndex=groupIndex;
    }

    //全选
    public void selectAll(){

        // Neither this nor clearAll calls the listener, so a caller that follows the selection
        // through callbacks does not see these bulk changes.
        for (int i = 0; i < cities.size(); i++)
            selectedStates.set(i, true);

        notifyDataSetChanged();
    }

    //全不选
    public void clearAll(){

        for (int i = 0; i < cities.size(); i++)
            selectedStates.set(i, false);

        notifyDataSetChanged();
    }

    //城市选中状态变化的回调接口
    public interface OnSelectionChangedListener {
        /**
         * selectedCitys holds every flagged city after the tap, and groupIndex is the value given
         * to setOnSelectionChangedListener.
         */
        void onSelectionChanged(List<CityBean> selectedCitys, int groupIndex);
    }

}
