/*
 * Lists provinces, each with a selectable name, a price input and a collapsible grid of its
 * cities. Two results are collected, keyed by province name: the selected cities and the entered
 * price. The constructor seeds these and each city's isSelected value from saved provinces matched
 * by areano. getView creates and caches one CityGridAdapter per position and registers this
 * adapter as its listener, so city taps return through onSelectionChanged. Tapping a name selects
 * or clears all its cities, tapping the row expands the grid, and PriceTextWatcher keeps prices
 * current.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyGridView;
import wxsh.storeshare.view.city.CityBean;
import wxsh.storeshare.view.city.Province;

public class ProvinceCityAdapter extends BaseAdapter implements CityGridAdapter.OnSelectionChangedListener {

    private Context context;

    private List<Province> provinces;  //省份集合

    private List<Province> savedProvinces; //已设置数据集合

    private List<Boolean> provinceSelected; //省份是否已选中，持有状态集合，用于点击后显示变化

    private List<Boolean> cityExpanded; //省份下的城市是否展开，持有状态集合，点击后显示变化

    private int unselectedIndex = -1;

    private int invalidIndex = -2;

    private int expandedIndex = -1; //最近点击的省份

    /**
     * Keyed by row position and filled on first bind in getView, so a province's grid keeps its
     * flags across redraws; a position never bound has no entry.
     */
    private HashMap<Integer, CityGridAdapter> cityAdapters; //记录所有adapter

    /**
     * The constructor may store an empty list here for a saved province that had no cities;
     * selectProvince and onSelectionChanged later add and remove entries.
     */
    private HashMap<String, List<CityBean>> selectedCities = new HashMap<>(); //省份名 -> 已选城市

    /**
     * Seeded from saved money values and then updated by the price inputs; an entry is removed
     * when its input is emptied or does not parse.
     */
    private HashMap<String, Float> prices = new HashMap<>(); //省份名 -> 价格

    @Override
    public Object getItem(int position) {
        return getProvince(position);
    }

    public ProvinceCityAdapter(Context context, List<Province> provinces, List<Province> selectedProvinces) {

        this.cityAdapters = new HashMap<>();

        this.context = context;

        // The list is copied, but the Province and CityBean objects inside it are shared with the
        // caller, and their isSelected values are rewritten below.
        this.provinces = new ArrayList<>();
        this.provinces.addAll(provinces);

        this.savedProvinces = selectedProvinces;

        this.provinceSelected = new ArrayList<>();
        this.cityExpanded = new ArrayList<>();

        //初始化持有状态
        if (ListViewUtil.isEmpty(selectedProvinces)) {

            for (int i = 0; i < this.provinces.size(); i++) {

                provinceSelected.add(false);
                cityExpanded.add(false);
            }

        } else {

            for (int i = 0; i < this.provinces.size(); i++) {

                boolean proSelected = false;
                // price and proSelected are set together, so the -1 default never reaches the
                // prices map.
                float price = -1;
                List<CityBean> sCities = new ArrayList<>();

                for (int j = 0; j<savedProvinces.size(); j++) {

                    // Matching uses areano, not name, and the break below makes the first saved
                    // province with the same areano the one that is used.
                    if (provinces.get(i).getAreano() == savedProvinces.get(j).getAreano()) {

                        proSelected = true;
                        price = selectedProvinces.get(j).getMoney();

                        if(!ListViewUtil.isEmpty(selectedProvinces.get(j).getCitys())){

                            // The saved city list object itself becomes this province's entry in
                            // selectedCities; it is not copied.
                            sCities = savedProvinces.get(j).getCitys();

                            //处理省份已被选中的数据
                            //遍历此省份下的全部城市
                            for(int k = 0; k < this.provinces.get(i).getCitys().size(); k++){

                                //表示当前省份下的当前城市是否已选中
                                boolean selected = false;
                                // Each city is marked 1 if its areano appears among the saved
                                // cities and 0 otherwise; saved cities 101 and 103 in a province
                                // of 101, 102, 103 give 1, 0, 1, and the CityGridAdapter reads
                                // these values when first built.
                                for(int m = 0; m<savedProvinces.get(j).getCitys().size(); m++){
                                    //判断当前省份下的当前城市是否已选中
                                    if(this.provinces.get(i).getCitys().get(k).getAreano()==savedProvinces.get(j).getCitys().get(m).getAreano()){
                                        selected=true;
                                        break;
                                    }
                                }

                                //将当前省份下的当前城市设置为选中；
                                if(selected){
                                    this.provinces.get(i).getCitys().get(k).setIsSelected(1);
                                }else {
                                    //处理同时选中多个城市中的一个，剩下的城市应该为未选中的状态
                                    this.provinces.get(i).getCitys().get(k).setIsSelected(0);
                                }
                            }

                        }else {
                            //当一个省份下没有选中的城市时
                            //将此省份下的城市全部设为未选中
                            for(int k = 0; k < this.provinces.get(i).getCitys().size(); k++){

                                this.provinces.get(i).getCitys().get(k).setIsSelected(0);
                            }
                        }

                        break;
                    }

                }

                // Results are stored under areaname, although the matching above used areano.
                if (proSelected) {

                    provinceSelected.add(true);

                    prices.put(this.provinces.get(i).getAreaname(), price);

                    selectedCities.put(this.provinces.get(i).getAreaname(), sCities);

                } else {
                    provinceSelected.add(false);
                }
                // Every province starts collapsed, whether it was saved or not.
                cityExpanded.add(false);
            }

        }

    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    public Province getProvince(int position) {
        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ProvinceViewHolder holder;

        if (convertView == null) {

            holder = new ProvinceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_sr_city_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.sr_city_item_province);

            holder.priceInput = (EditText) convertView.findViewById(R.id.sr_city_item_price);

            holder.moreIcon = (ImageView) convertView.findViewById(R.id.sr_city_item_more_icon);

            holder.cityDetailLayout = (LinearLayout) convertView.findViewById(R.id.sr_city_item_city_detail_view);

            holder.cityGrid = (MyGridView) convertView.findViewById(R.id.sr_city_item_detail_gv);

            holder.provinceLayout = (LinearLayout) convertView.findViewById(R.id.sr_city_item_provice_view);

            convertView.setTag(holder);

            //设置Tag避免错位
            //给EditText设置Tag是为了记录控件所属的位置 因为控件需要联系外部数据集
            holder.priceInput.setTag(position);
            holder.nameView.setTag(position);
            holder.provinceLayout.setTag(position);

        } else {

            holder = (ProvinceViewHolder) convertView.getTag();

            // The recycled row now shows another province, so its tags move to the new position;
            // the click handlers and the price watchers read these tags rather than a captured
            // index.
            holder.priceInput.setTag(position);
            holder.nameView.setTag(position);
            holder.provinceLayout.setTag(position);

        }

        final Province province = provinces.get(position);

        holder.nameView.setText(province.getAreaname());

        CityGridAdapter cityGA;
        // A cached grid adapter keeps its flags across scrolling; the CityBean isSelected values
        // are read only when the adapter is created here.
        if (cityAdapters.get(position) != null) {
            cityGA = cityAdapters.get(position);
        } else {
            cityGA = new CityGridAdapter(context, province.getCitys());
            cityAdapters.put(position, cityGA);
        }
        // Registering on each bind sets the same listener and group index again.
        cityGA.setOnSelectionChangedListener(this, position);
        holder.cityGrid.setAdapter(cityGA);

        //点击省份文字时
        //更改状态并调用adapter根据状态来显示不同的UI
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag gives the province this row shows now, set by the latest bind.
                int position = (int) v.getTag();

                boolean selected = provinceSelected.get(position);

                if (selected) {
                    provinceSelected.set(position, false);
                } else {
                    provinceSelected.set(position, true);
                }

                expandedIndex = position;
                // Selecting a province ticks all its cities and clearing it unticks them; ticking
                // single cities in the grid never changes the province flag.
                selectProvince(position, provinceSelected.get(position));

                notifyDataSetChanged();

            }
        });


        //点击空区域事件展开/回收
        //更改状态并调用adapter根据状态显示/隐藏城市列表
        holder.provinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = (int) v.getTag();

                // Expansion is kept apart from selection, so a province can be selected while
                // collapsed or expanded while unselected.
                boolean expanded = cityExpanded.get(position);

                if (expanded) {
                    cityExpanded.set(position, false);
                } else {
                    cityExpanded.set(position, true);
                }

                notifyDataSetChanged();

            }
        });


        //根据状态改变样式
        boolean selected = provinceSelected.get(position);
        if (selected) {
            holder.nameView.setBackground(context.getResources().getDrawable(R.drawable.text_red_solid_tran_stroke));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.nameView.setBackground(context.getResources().getDrawable(R.drawable.text_tran_solid_red_stroke));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.red_gray));
        }

        //当前行已处理过点击的省份后复位
        if (expandedIndex == position && provinceSelected.get(expandedIndex)) {

            expandedIndex = -1;

        } else if (expandedIndex == position && !provinceSelected.get(expandedIndex)) {

            expandedIndex = -1;
        }

        // A watcher is added on every bind with this position as its second argument, and it
        // updates prices only while the input's tag still equals that position.
        holder.priceInput.addTextChangedListener(new PriceTextWatcher(holder, position));
        //回显已保存的价格
        if (prices.get(province.getAreaname()) != null) {

            //由于position的变化 当控件位置与当前position不同时清空当前控件的值
            if(position == (int)holder.priceInput.getTag()){

                // setText fires onTextChanged, which stores the same value again under this
                // province; a stored 12.5 is shown as "12.5".
                holder.priceInput.setText(prices.get(province.getAreaname())+"");
                Log.e("testCityList","set: "+position+"|"+province.getAreaname()+"|"+prices.get(province.getAreaname()));

            } else {

                holder.priceInput.setText("");
            }
        }else{

            // Clearing the input makes the matching watcher remove this province's price, which is
            // already absent.
            holder.priceInput.setText("");
        }

        //根据状态展开城市列表
        if (cityExpanded.get(position)) {

            holder.cityDetailLayout.setVisibility(View.VISIBLE);

        } else {

            holder.cityDetailLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ProvinceViewHolder {

        TextView nameView;

        ImageView moreIcon;

        EditText priceInput;

        LinearLayout cityDetailLayout;

        LinearLayout provinceLayout;

        MyGridView cityGrid;
    }

    @Override
    public void onSelectionChanged(List<CityBean> selectedCitys, int groupIndex) {

        // A non-empty list replaces the province's entry and an empty one removes it, so a
        // province's key remains only while at least one of its cities is ticked.
        if (!ListViewUtil.isEmpty(selectedCitys)) {

            selectedCities.put(provinces.get(groupIndex).getAreaname(), selectedCitys);

        } else {

            selectedCities.remove(provinces.get(groupIndex).getAreaname());
        }

    }

    //用户设置省份是否被选择
    private void selectProvince(int position, boolean selected) {

        if (selected) {

            // All cities are copied in, because selectAll does not call back and so this entry is
            // the only record of the full selection.
            List<CityBean> cities = new ArrayList<>();
            cities.addAll(provinces.get(position).getCitys());
            selectedCities.put(provinces.get(position).getAreaname(), cities);

            // A row that has never been bound has no cached grid adapter, so only the map changes;
            // a grid created later starts from the CityBean isSelected values instead.
            if (cityAdapters.get(position) != null) {
                cityAdapters.get(position).selectAll();
            }

        } else {

            // Clearing removes the entry entirely rather than storing an empty list.
            if (selectedCities.get(provinces.get(position).getAreaname()) != null) {
                selectedCities.remove(provinces.get(position).getAreaname());
            }

            if (cityAdapters.get(position) != null) {
                cityAdapters.get(position).clearAll();
            }

        }

    }

    //已选城市
    public HashMap<String, List<CityBean>> getSelectedCities() {
        // Returns the live map, not a copy; entries with empty lists can remain from the
        // constructor's seeding.
        return selectedCities;
    }

    //已填价格
    public HashMap<String, Float> getPrices() {
        // Returns the live map of province name to price; provinces with no valid input have no
        // entry.
        return prices;
    }

    class PriceTextWatcher implements TextWatcher {

        private ProvinceViewHolder holder;

        /**
         * Holds the row position the watcher was created for, compared with the input's tag so
         * updates meant for another row are skipped.
         */
        private int fieldIndex;

        public PriceTextWatcher(ProvinceViewHolder holder, int fieldIndex) {
            this.holder = holder;
            this.fieldIndex = fieldIndex;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            //拿到当前取值的EditText所处的position.
            int positionTag = (int) (holder.priceInput).getTag();

            //当当前传入的EditText的位置与position相同时进行状态更新
            if(fieldIndex == positionTag){

                // An emptied input removes the price instead of storing zero.
                if(s.length()==0){

                    prices.remove(provinces.get(positionTag).getAreaname());

                } else if(!StringUtils.isEmpty(s.toString())){

                    Log.e("testCityList","onTextChanged: "+positionTag+"|"+s.toString());
                    // Text such as "." fails to parse and removes the entry rather than keeping
                    // the last valid price, while "12." parses to 12.0.
                    try {
                        prices.put(provinces.get(positionTag).getAreaname(), Float.valueOf(s.toString()));
                    } catch (NumberFormatException e) {
                        prices.remove(provinces.get(positionTag).getAreaname());
                    }

                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
