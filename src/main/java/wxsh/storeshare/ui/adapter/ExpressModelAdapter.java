/*
 * Lists freight templates, each row showing a title, a type label and four tap targets. Each tap
 * is passed to an OnModelActionListener as the row's position. The adapter changes no data when
 * tapped; the caller decides what edit, delete, item click and set-default mean. To mark a
 * default, the caller reports back through setSelectedPosition, which records the one highlighted
 * row and redraws. selectedPosition starts at -1, so no row is marked until that call.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.expressmodel.ExpressModelList;

public class ExpressModelAdapter extends BaseAdapter {

    private Context context;

    private List<ExpressModelList> models; //运费模板数据集合

    private int selectedPosition = -1; //哪个模板被用作默认的模板，默认不选

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public ExpressModelAdapter(Context context, List<ExpressModelList> models) {

        this.context = context;
        this.models = models;
    }

    /**
     * Optional; while it is null every tap on a row is ignored.
     */
    private OnModelActionListener listener;

    public void setListener(OnModelActionListener listener) {

        this.listener = listener;

    }

    //设置默认模板的位置并刷新
    public void setSelectedPosition(int position) {

        // Only one position is stored, so marking a new default unmarks the previous one. A value
        // outside 0 to count minus 1, such as -1, leaves every row unmarked.
        this.selectedPosition = position;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return models.size();
    }

    public ExpressModelList getModel(int position) {

        return models.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ExpressModelViewHolder holder;

        // The holder is built and stored in the view tag only for a newly inflated row; recycled
        // rows reuse it and skip the lookups.
        if (convertView == null) {

            holder = new ExpressModelViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.listview_sr_expressmodel_item, null);

            holder.selectIcon = (ImageView) convertView.findViewById(R.id.sr_model_item_select_icon);
            holder.defaultLabel = (TextView) convertView.findViewById(R.id.sr_model_item_select_default);

            holder.nameView = (TextView) convertView.findViewById(R.id.sr_model_item_name);
            holder.typeView = (TextView) convertView.findViewById(R.id.sr_model_item_type);

            holder.editAction = (LinearLayout) convertView.findViewById(R.id.sr_model_item_edit_action);
            holder.deleteAction = (LinearLayout) convertView.findViewById(R.id.sr_model_item_delete_action);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.model_list_item_lin);

            holder.setDefaultAction = (LinearLayout) convertView.findViewById(R.id.sr_model_item_set_default_action);

            convertView.setTag(holder);

        } else {
            holder = (ExpressModelViewHolder) convertView.getTag();
        }

        final ExpressModelList model = models.get(position);

        holder.nameView.setText(model.getTpl_title());

        // Type 1 shows the free-shipping label and 2 the delivery-to-chosen-cities label; any
        // other value, including 0, falls through to the delivery-within-range label.
        if (model.getModel_type() == 1) {

            holder.typeView.setText("包邮");

        } else if (model.getModel_type() == 2) {

            holder.typeView.setText("指定城市发货");

        } else {

            holder.typeView.setText("指定范围发货");
        }

        // Each branch sets both the label colour and the icon, so a recycled row never keeps the
        // marked or unmarked look of the row it showed before.
        if (selectedPosition == position) {

            holder.defaultLabel.setTextColor(ContextCompat.getColor(context, R.color.red_gray));
            holder.selectIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_selected));

        } else {

            holder.defaultLabel.setTextColor(ContextCompat.getColor(context, R.color.text_grey));
            holder.selectIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_unselected));
        }

        // Listeners are attached again on each bind and capture the current position. They report
        // only the index, so a receiver that needs the template looks it up with getModel.
        holder.editAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null)

                    listener.onEdit(position);

            }
        });

        holder.deleteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null)

                    listener.onDelete(position);

            }
        });

        // The whole row layout has its own tap, reported through onItemClick apart from the edit,
        // delete and set-default areas.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.setDefaultAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null)

                    listener.onSetDefault(position);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views so getView binds a recycled row without searching its view tree
     * again.
     */
    class ExpressModelViewHolder {

        TextView nameView;

        TextView typeView;

        ImageView selectIcon;

        TextView defaultLabel;

        LinearLayout editAction;

        LinearLayout deleteAction;

        LinearLayout itemLayout;

        LinearLayout setDefaultAction;
    }


    /**
     * Every callback gets the adapter position of the tapped row, which indexes the models list as
     * it stood at the last redraw.
     */
    public interface OnModelActionListener {

        void onEdit(int position);

        void onDelete(int position);

        void onItemClick(int position);

        void onSetDefault(int position);
    }

}
