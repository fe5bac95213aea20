/*
 * Lists goods rows with name, price and an on-sale tag, and in edit mode swaps the tag for a tick
 * icon that toggles each row's selection. The selection flags live in a list parallel to the goods
 * list. updateSelection rebuilds that list from the goods the caller already holds as selected, so
 * it must run before rows are drawn in edit mode. A tap on the icon reports the change through
 * OnGoodsSelectListener, tagged with the source type given at construction, then flips the flag
 * and redraws.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.util.ListViewUtil;

public class GoodsSettingAdapter extends BaseAdapter {

    private Context context;
    private List<Goods> goods; // 由外部传入
    /**
     * Holds one flag per goods position, in the same order as goods; it is filled only by
     * updateSelection, and getView reads it by position whenever the icon is visible.
     */
    private List<Boolean> selected = new ArrayList<>();
    private OnGoodsSelectListener listener;
    /**
     * Passed back unchanged as the type argument of every listener callback, so one listener can
     * tell several adapters apart.
     */
    private String sourceType;
    /**
     * Set only through updateSelection; it decides which of the state tag and the select icon is
     * shown.
     */
    private boolean editMode;

    public interface OnGoodsSelectListener {
        void onGoodsSelectChanged(boolean selected, Goods goods, String type);
    }

    public GoodsSettingAdapter(Context context, List<Goods> goods, String type) {
        this.sourceType = type;
        this.context = context;
        this.goods = goods;
    }

    public void setListener(OnGoodsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    public Goods getGoods(int position) {
        return goods.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder { // 自定义控件集合
        TextView name;// 商品名
        TextView price;// 售价
        TextView state;
        ImageView selectIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_sr_pro_setting_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.sr_pro_item_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.sr_pro_item_price);
            viewHolder.state = (TextView) convertView.findViewById(R.id.sr_pro_item_up);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.edit_select_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Goods item = goods.get(position);
        viewHolder.name.setText(item.getGoods_name());
        viewHolder.price.setText("¥" + item.getGoods_price() + "元");
        // An is_sale of 1 shows the green on-shelf tag; any other value shows the orange off-shelf
        // tag.
        if (item.getIs_sale() == 1) {
            viewHolder.state.setText("已上架");
            viewHolder.state.setBackground(ContextCompat.getDrawable(context, R.drawable.text_green_light_solid_bg));
        } else {
            viewHolder.state.setText("未上架");
            viewHolder.state.setBackground(ContextCompat.getDrawable(context, R.drawable.text_oranger_light_solid_bg));
        }

        if (editMode) {
            // INVISIBLE rather than GONE keeps the tag's space in the layout while the select icon
            // is shown.
            viewHolder.state.setVisibility(View.INVISIBLE);
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.state.setVisibility(View.VISIBLE);
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        // The flag is read only while the icon shows, so in normal mode the selected list is not
        // touched here.
        if (viewHolder.selectIcon.getVisibility() == View.VISIBLE) {

            if (selected.get(position)) {
                viewHolder.selectIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_selected));
            } else {
                viewHolder.selectIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_unselected));
            }
        }

        viewHolder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told the new state before the flag flips, so a listener reading
                // this adapter still sees the old value; notifyDataSetChanged then redraws the
                // icon.
                if (selected.get(position)) {
                    notifyUnchecked(position);
                } else {
                    notifyChecked(position);
                }
                selected.set(position, !selected.get(position));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private void notifyChecked(int position) {
        if (null != listener) {
            listener.onGoodsSelectChanged(true, getGoods(position), sourceType);
        }
    }

    private void notifyUnchecked(int position) {
        if (null != listener) {
            listener.onGoodsSelectChanged(false, getGoods(position), sourceType);
        }
    }

    /**
     * Stores the mode and rebuilds selected to match goods position by position: a goods counts as
     * selected when some entry of selectedGoods has the same getId. E.g. goods ids [3,5,8] with
     * selectedGoods ids [8] give [false,false,true], and an empty selectedGoods gives all false.
     * When goods is empty, the old flags are left as they are.
     */
    public void updateSelection(boolean editMode, List<Goods> selectedGoods) {
        this.editMode = editMode;
        if (!ListViewUtil.isEmpty(goods)) {

            selected.clear();
            for (int i = 0; i < goods.size(); i++) {
                if (!ListViewUtil.isEmpty(selectedGoods)) {
                    boolean isFind = false;
                    for (int j = 0; j < selectedGoods.size(); j++) {

                        if (goods.get(i).getId() == selectedGoods.get(j).getId()) {
                            isFind = true;
                            break;
                        }
                    }
                    selected.add(isFind);
                } else {

                    selected.add(false);
                }
            }
        }
    }
}
