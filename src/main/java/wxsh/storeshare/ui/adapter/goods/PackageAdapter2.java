/*
 * Lists PackageInfoAndRenewInfo.GoodsBean packages, showing name, price and description in
 * listview_ss_industry_item rows. The adapter itself is the click listener for every row.
 * onBindViewHolder stores the row's position in the view's tag, and onClick reads it back and
 * passes it to the OnPackageClickListener.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.industry.PackageInfoAndRenewInfo;

public class PackageAdapter2 extends RecyclerView.Adapter<PackageAdapter2.PackageViewHolder> implements View.OnClickListener {

    private Context context;
    private List<PackageInfoAndRenewInfo.GoodsBean> packages = new ArrayList<>();
    /**
     * Stays null until setOnPackageClickListener is called, and taps made before then are ignored.
     */
    private OnPackageClickListener clickListener = null;

    public PackageAdapter2(Context context, List<PackageInfoAndRenewInfo.GoodsBean> packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_ss_industry_item, parent, false);
        PackageViewHolder viewHolder = new PackageViewHolder(view);
        // Registered once for each created view, so every row shares this adapter's single
        // onClick.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position) {
        // the position is read back from the tag in onClick
        holder.itemView.setTag(position);
        PackageInfoAndRenewInfo.GoodsBean bean = packages.get(position);
        holder.nameView.setText(bean.getPackage_name());
        // price and package_desc go through String.valueOf, so numbers use Java's default
        // formatting. For example, a double price of 99 shows as 99.0.
        holder.priceView.setText(String.valueOf(bean.getPrice()));
        holder.descView.setText(String.valueOf(bean.getPackage_desc()));
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The cast unboxes the Integer tag stored at the row's last bind. For example, a row
            // last bound at position 2 reports 2.
            clickListener.onPackageClick(v, (Integer) v.getTag());
        }
    }

    public void setOnPackageClickListener(OnPackageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnPackageClickListener {
        void onPackageClick(View view, int position);
    }

    class PackageViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, priceView, descView;

        public PackageViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.packageNameTV);
            priceView = (TextView) itemView.findViewById(R.id.packageMoneyTV);
            descView = (TextView) itemView.findViewById(R.id.packageDescTV);
        }
    }
}
