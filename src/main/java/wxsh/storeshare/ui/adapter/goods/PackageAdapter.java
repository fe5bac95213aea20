/*
 * Lists packages as cards. A card's look comes from its bean's isSelect flag at bind time, so a
 * changed flag shows only after that item is bound again. The adapter itself is the click listener
 * for every card: binding stores the position in the item view's tag, and onClick reads it back
 * and passes it to the OnItemClickListener. Each card shows name, price, validity period and the
 * names of the bean's first two items.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.industry.PackageInfoAndRenewInfo;

public class PackageAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private List<PackageInfoAndRenewInfo.GoodsBean> packages = new ArrayList<>();
    /**
     * Null until setOnItemClickListener is called; taps before that are ignored.
     */
    private OnItemClickListener listener = null;
    private Context context;

    public PackageAdapter(Context context, List<PackageInfoAndRenewInfo.GoodsBean> list) {
        this.context = context;
        this.packages = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPackageViewHolder(parent, viewType);
    }

    public PackageViewHolder createPackageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_list_item, parent, false);
        PackageViewHolder holder = new PackageViewHolder(view);
        // All item views share this one listener and are told apart by the position stored in
        // their tag.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPackage((PackageViewHolder) holder, position);
    }

    public void bindPackage(PackageViewHolder holder, int position) {
        // The tag is reset on every bind, so a recycled view always carries the position it
        // currently shows.
        holder.itemView.setTag(position);
        PackageInfoAndRenewInfo.GoodsBean bean = packages.get(position);
        // Both branches set the same six properties, so a recycled card never keeps the other
        // state's background or text color.
        if (!bean.isSelect()){
            holder.nameView.setBackground(context.getResources().getDrawable(R.drawable.package_background_unselect));
            holder.priceView.setTextColor(Color.parseColor("#AAAAAA"));
            holder.validityView.setTextColor(Color.parseColor("#AAAAAA"));
            holder.staffNumView.setTextColor(Color.parseColor("#AAAAAA"));
            holder.memberNumView.setTextColor(Color.parseColor("#AAAAAA"));
            holder.packageListView.setBackground(context.getResources().getDrawable(R.drawable.package_unselect));
        }else {
            holder.nameView.setBackground(context.getResources().getDrawable(R.drawable.package_background_select));
            holder.priceView.setTextColor(Color.parseColor("#EB0710"));
            holder.validityView.setTextColor(Color.parseColor("#EB0710"));
            holder.staffNumView.setTextColor(Color.parseColor("#EB0710"));
            holder.memberNumView.setTextColor(Color.parseColor("#EB0710"));
            holder.packageListView.setBackground(context.getResources().getDrawable(R.drawable.package_select));
        }
        holder.nameView.setText(bean.getPackage_name());
        holder.priceView.setText("¥" + bean.getPrice());
        // With buy_year 1 and give_month 3 this reads "有效期：1年送3个月".
        holder.validityView.setText("有效期：" + bean.getBuy_year() +"年送"+ bean.getGive_month()+"个月");
        // The first item's name fills the staff view and the second's the member view. A bean with
        // fewer than two items throws IndexOutOfBoundsException.
        holder.staffNumView.setText(bean.getItems().get(0).getGoods_name());
        holder.memberNumView.setText(bean.getItems().get(1).getGoods_name());
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    class PackageViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView priceView;
        private TextView validityView;
        private TextView staffNumView;
        private TextView memberNumView;
        private LinearLayout packageListView;

        public PackageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.package_name);
            priceView = itemView.findViewById(R.id.package_price);
            validityView = itemView.findViewById(R.id.period_can_use);
            staffNumView = itemView.findViewById(R.id.staff_num);
            memberNumView = itemView.findViewById(R.id.member_num);
            packageListView = itemView.findViewById(R.id.package_list_view);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Unboxes the Integer that bindPackage stored as the view's tag.
            listener.onItemClick(view, (Integer) view.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
