/*
 * Shows one member's consumption records in a paged pull-to-refresh list and opens the bill detail
 * screen for a tapped row. setVip must be called before onCreateView, because the first load reads
 * the member's id. Each response sets currentPage and pageCount from the server; page 1 replaces
 * billItems and later pages append to it, and the single adapter is built on that same list, so it
 * sees every change.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ItemEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.CheckOutBillDetialsActivity;
import wxsh.storeshare.ui.adapter.BillDetailAdapter;

/**
 * @Description:会员消费记录
 */
public class MemberConsumeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private View rootView;// 缓存Fragment
    private TextView rect01Text;// 矩形区域1
    private TextView amountText;// 矩形区域2
    private TextView operatorText;// 矩形区域3
    private TextView timeText;// 矩形区域4

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private BillDetailAdapter adapter;
    private int currentPage;
    private int pageCount;
    private ArrayList<BillItem> billItems = new ArrayList<BillItem>();
    private Vips vip;

    public void setVip(Vips vip) {
        this.vip = vip;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_memberconsume, container, false);
        initViews(rootView);
        pageCount = 1;
        currentPage = 1;
        bindListeners();
        loadData();
        return rootView;
    }

    /**
     * The header row reuses the list item layout: its first cell is hidden and the other three get
     * fixed column titles for amount, operator and time.
     */
    private void initViews(View view) {
        rect01Text = (TextView) view.findViewById(R.id.view_detialslistitem_layout_rect01);
        amountText = (TextView) view.findViewById(R.id.view_detialslistitem_layout_rect02);
        operatorText = (TextView) view.findViewById(R.id.view_detialslistitem_layout_rect03);
        timeText = (TextView) view.findViewById(R.id.view_detialslistitem_layout_rect04);
        rect01Text.setVisibility(View.GONE);
        amountText.setVisibility(View.VISIBLE);
        operatorText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        amountText.setText("金额");
        operatorText.setText("操作员");
        timeText.setText("时间");

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
    }

    private void bindListeners() {
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Loads currentPage without a time range; every caller in this fragment passes 0 for both
     * start and end.
     */
    public void loadData() {
        loadBills(0, 0, currentPage);
    }

    /**
     * Requests one page of the member's records, filtered by the fixed type code passed as the
     * last argument. The response's index decides the page state, so index 1 clears billItems
     * before the new rows are appended, while any other index appends to what is already there.
     */
    private void loadBills(long start, long end, int page) {
        HttpManager.getInstance(activity).getJson(
                StoreApi.getInstance().getVipCaRecords(vip.getId(), start, end, page, "002"),
                new HttpCallbacks.ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        // Ended before parsing so the indicator closes even when the reply fails
                        // to parse.
                        refreshListView.onRefreshComplete();// 刷新完毕
                        try {
                            DataEntity<ItemEntity<ArrayList<BillItem>>> entities = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>() {
                                    }.getType());
                            if (entities != null && entities.getErrorCode() == 0 && entities.getData() != null) {
                                currentPage = entities.getData().getCurrentIndex();
                                pageCount = entities.getData().getPageCount();
                                if (currentPage == 1) {
                                    billItems.clear();
                                }
                                // A null items list makes addAll throw, which the catch below
                                // reports as a toast with the exception message.
                                billItems.addAll(entities.getData().getItems());
                                // 更新适配器
                                updateAdapter();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(
                                    activity,
                                    activity.getResources().getString(R.string.error_prompt)
                                            + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String errorInfo) {
                        refreshListView.onRefreshComplete();// 刷新完毕
                        Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds the adapter once, in mode 201, around billItems; later calls hand the same list back
     * so the adapter redraws with the appended rows.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new BillDetailAdapter(activity, billItems);
            adapter.setMode(201);
            listView.setAdapter(adapter);
        } else {
            adapter.setBills(billItems);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        loadBills(0, 0, currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On the last page no request is made, so the indicator is closed by hand after 1000 ms;
        // otherwise the next page is requested and its rows appended.
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
        } else {
            // 加载下一页数据
            loadBills(0, 0, currentPage + 1);
        }
    }

    // 点击查看账单详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are one ahead of billItems indices, so position 1 opens billItems index 0.
        // Only the bill id is copied into the Order, which is passed as the "order" parcelable to
        // the detail activity.
        Order order = new Order();
        order.setOrder_id(billItems.get(position - 1).getBill_id());
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", order);
        Intent intent = new Intent();
        intent.setClass(activity, CheckOutBillDetialsActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
