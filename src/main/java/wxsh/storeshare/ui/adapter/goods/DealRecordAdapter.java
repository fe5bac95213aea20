/*
 * Lists deal records grouped into sections on top of the sectioned CommonAdapter. Each
 * DealRecordListBean is one section: its header shows the year and its rows come from its item
 * list. The base class asks for section and row counts and then calls the header, item and footer
 * bind hooks, which cast to DealRecordViewHolder and fill in text. One holder class serves every
 * view type; createRecordViewHolder only picks the layout. Row taps go through the holder to an
 * optional OnItemClickListener with the section and row taken from the holder's item target.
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
import wxsh.storeshare.beans.dealrecord.DealRecordItemListBean;
import wxsh.storeshare.beans.dealrecord.DealRecordListBean;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.section.CommonAdapter;
import wxsh.storeshare.util.section.CommonViewHolder;
import wxsh.storeshare.util.section.ItemTarget;

public class DealRecordAdapter extends CommonAdapter {
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * to that list show up when rows are bound again.
     */
    private List<DealRecordListBean> records = new ArrayList<>();
    private Context context;

    public DealRecordAdapter(Context context, List<DealRecordListBean> list) {
        this.records = list;
        this.context = context;
    }

    @Override
    public int getSectionCount() {
        return records.size();
    }

    @Override
    public int getItemCount(int section) {
        // A section's row count is its bean's list size, so an empty list gives a header with no
        // rows.
        return records.get(section).getList().size();
    }

    @Override
    public void onBindHeaderViewHolder(CommonViewHolder holder, int section, boolean expand) {
        bindHeader((DealRecordViewHolder) holder, section, expand);
    }

    public void bindHeader(DealRecordViewHolder holder, int section, boolean expand) {
        DealRecordListBean bean = records.get(section);
        // Appending "" turns the numeric year into text. setText with a bare int would treat the
        // number as a string resource id.
        holder.headerTimeView.setText(bean.getYear() + "");
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    @Override
    public void onBindItemViewHolder(CommonViewHolder holder, int section, int row, int index) {
        bindItem((DealRecordViewHolder) holder, section, row, index);
    }

    public void bindItem(DealRecordViewHolder holder, int section, int row, int index) {
        DealRecordItemListBean bean = records.get(section).getList().get(row);
        holder.memoView.setText(bean.getMemo());
        // add_time becomes a string before formatting with the pattern "MM-dd HH:mm", which gives
        // month-day and hour:minute.
        holder.timeView.setText(DateUtil.formatSecondsString(bean.getAdd_time() + "", "MM-dd HH:mm"));
        // The amount follows a yuan sign, so money 25 reads "¥25".
        holder.priceView.setText("¥" + bean.getMoney());
    }

    @Override
    public void onBindFooterViewHolder(CommonViewHolder holder, int section) {
        bindFooter((DealRecordViewHolder) holder, section);
    }

    public void bindFooter(DealRecordViewHolder holder, int section) {

    }

    @Override
    public int getItemViewType(int section, int row, int index) {
        return super.getItemViewType(section, row, index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordViewHolder(parent, viewType);
    }

    public DealRecordViewHolder createRecordViewHolder(ViewGroup parent, int layoutResId) {
        int resId = R.layout.activity_deal_record_list_item;
        // Every view type other than -2, footers included, uses the row layout.
        switch (layoutResId) {
            // section header
            case -2:
                resId = R.layout.activity_deal_record_header;
                break;
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(resId, parent, false);
        // findViewById returns null for ids missing from the inflated layout. Header holders
        // therefore have null row fields and row holders a null header field, and each bind method
        // touches only the fields its layout has.
        return new DealRecordViewHolder(itemView,this);
    }

    class DealRecordViewHolder extends CommonViewHolder implements View.OnClickListener {
        private TextView memoView;
        private TextView timeView;
        private TextView priceView;
        private TextView headerTimeView;
        private DealRecordAdapter adapter;


        public DealRecordViewHolder(View itemView, DealRecordAdapter adapter) {
            super(itemView);
            memoView = itemView.findViewById(R.id.record_name);
            timeView = itemView.findViewById(R.id.record_time);
            priceView = itemView.findViewById(R.id.record_price);
            headerTimeView = itemView.findViewById(R.id.header_time);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Header and footer taps are ignored. A row tap goes out only when a listener is set
            // and the holder has an item target; a null target drops the tap.
            if (isHeader())return;
            if (!isFooter() && adapter.getOnItemClickListener() != null) {
                ItemTarget target = getItemTarget();
                if (target ==null)return;
                adapter.getOnItemClickListener().onItemClick(target.getSection(), target.getRow());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int section, int row);
    }
}
