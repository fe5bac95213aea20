/*
 * Shows one member's recharge bill records as a paged list with amount, operator and time columns,
 * loaded from the store API. The member must be set through setVip before the view is created,
 * because onCreateView requests the first page using the member's id. Pull-down reloads from page
 * 1 and pull-up asks for the next page. Each successful reply sets the paging fields from the
 * server and either replaces or extends billItems before the adapter is updated. Tapping a row
 * opens the detail screen for that bill.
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
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ItemEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.RechargeBillDetialsActivity;
import wxsh.storeshare.ui.adapter.BillDetailAdapter;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 会员充值
 */
public class MemberRechargeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private View rootView;

    /**
     * These are the table's header cells; initViews hides the first one and gives the others fixed
     * labels.
     */
    private TextView headerColumn1;
    private TextView headerColumn2;
    private TextView headerColumn3;
    private TextView headerColumn4;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private BillDetailAdapter adapter;
    /**
     * Page index and total page count from the last successful reply; both start at 1.
     */
    private int currentPage;
    private int pageCount;

    /**
     * The adapter shows these rows; a reply with page index 1 replaces them, and any other reply
     * extends them.
     */
    private ArrayList<BillItem> billItems = new ArrayList<BillItem>();

    /**
     * The member must be set before onCreateView, because loadBills reads its id on every request.
     */
    private Vips vip;

    public void setVip(Vips vip) {
        this.vip = vip;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_memberconsume, container, false);
        initViews(rootView);

        pageCount = 1;
        currentPage = 1;
        initListeners();
        // The first page is requested as soon as the view is built.
        loadFirstPage();
        return rootView;
    }

    private void initViews(View view) {
        headerColumn1 = (TextView) view.findViewById(R.id.view_detialslistitem_layout_rect01);
        headerColumn2 = (TextView) view.findViewById(R.id.view_detialslistitem_layout_rect02);
        headerColumn3 = (TextView) view.findViewById(R.id.view_detialslistitem_layout_rect03);
        headerColumn4 = (TextView) view.findViewById(R.id.view_detialslistitem_layout_rect04);
        // Only columns 2 to 4 are used, for amount, operator and time.
        headerColumn1.setVisibility(View.GONE);
        headerColumn2.setVisibility(View.VISIBLE);
        headerColumn3.setVisibility(View.VISIBLE);
        headerColumn4.setVisibility(View.VISIBLE);
        headerColumn2.setText("金额");
        headerColumn3.setText("操作员");
        headerColumn4.setText("时间");
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
    }

    private void initListeners() {
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    private void loadFirstPage() {
        // Both time bounds are passed as 0, here and in every other call in this class.
        loadBills(0L, 0L, currentPage);
    }

    /**
     * 加载账单列表
     */
    private void loadBills(long start_time, long end_time, final int page) {
        // The request takes the member id, the two time bounds, the page and a fixed string
        // argument; unlike the member list, no loading dialog is shown.
        HttpManager.getInstance(activity).getJson(
                StoreApi.getInstance().getVipCaRecords(vip.getId(), start_time, end_time, page, "001"),
                new HttpCallbacks.ResponseCallback() {

                    // As in the member list, the error text is only toasted, and the response
                    // body is parsed as the bill JSON.
                    @Override
                    public void onFailure(Object response) {
                        showError((String) response);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        parseResponse((String) result);
                    }

                    public void parseResponse(String response) {
                        // The refresh indicator closes before parsing, so it closes even when
                        // parsing fails or the server reports an error.
                        refreshListView.onRefreshComplete();
                        try {
                            DataEntity<ItemEntity<ArrayList<BillItem>>> result = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>() {
                                    }.getType());

                            // A null result or a non-zero error code is ignored without a message.
                            if (result != null) {
                                if (result.getErrorCode() == 0 && result.getData() != null) {
                                    // The paging rule is the same as in the member list: the
                                    // server's page index decides whether rows are replaced (index
                                    // 1) or appended. For example, a reply for page 2 adds its
                                    // items after those of page 1.
                                    currentPage = result.getData().getCurrentIndex();
                                    pageCount = result.getData().getPageCount();
                                    if (currentPage == 1) {
                                        billItems.clear();
                                    }

                                    if (!ListViewUtil.isEmpty(result.getData().getItems())) {
                                        billItems.addAll(result.getData().getItems());
                                    }
                                    refreshAdapter();
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures show the generic error text followed by the exception
                            // message.
                            Toast.makeText(activity,
                                    activity.getResources().getString(R.string.error_prompt) + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void showError(String info) {
                        refreshListView.onRefreshComplete();
                        Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void refreshAdapter() {
        // The adapter is created and attached only once, with mode 201; later replies pass the
        // list to it through setBills.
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
        // Resetting to page 1 makes the reply replace all rows.
        currentPage = 1;
        loadBills(0L, 0L, currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At or past the last page nothing is requested; a message appears, and the indicator
        // closes after one second.
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
        } else {
            // The next page is requested without moving the page number; a successful response
            // sets it to the server's index.
            loadBills(0L, 0L, currentPage + 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the bill id is copied, as the recharge order id, into a new Recharges object for
        // the detail screen.
        Recharges recharges = new Recharges();
        // Subtracting 1 maps list position 1 to the first bill.
        recharges.setRcorder_id(billItems.get(position - 1).getBill_id());

        Bundle bundle = new Bundle();
        bundle.putParcelable("recharges", recharges);

        Intent intent = new Intent();
        // The detail screen receives the object under the key recharges.
        intent.setClass(activity, RechargeBillDetialsActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
