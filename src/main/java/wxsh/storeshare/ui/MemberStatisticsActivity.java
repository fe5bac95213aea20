/*
 * Lists a member's sign or write-off bills for one time window, together with the window's total.
 * The type code from the launching intent picks the title and total label and goes into every list
 * request, while offset, moved by the two arrows, is turned by TimeUtils into startTime and
 * endTime. Each change of window reloads page 1, and every successful reply copies the server's
 * current page index, page count and total amount into fields. Pull-down reloads page 1 of the
 * same window and pull-up asks for the next page until pageCount is reached.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BillsEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.SignWriteOffAdapter;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;

public class MemberStatisticsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout backView;
    private TextView titleView;
    private TextView timeRangeView;
    private ImageView lastTimeView;
    private ImageView nextTimeView;

    private TextView totalMoneyView;
    private TextView grandTotalView;

    private TextView header1;
    private TextView header2;
    private TextView header3;
    private TextView header4;

    private PullToRefreshListView listView;
    private ListView listContent;
    private SignWriteOffAdapter adapter;

    /**
     * Page the server last reported as current; pull-up asks for the page after it.
     */
    private int pageNumber;
    private int pageCount;

    //data
    private Vips vip;
    /**
     * Bounds of the current window, kept so pull-to-refresh requests reuse the same window.
     */
    private long startTime;
    private long endTime;
    /**
     * Window step passed to TimeUtils; starts at 0, the previous arrow adds one and the next arrow
     * subtracts one.
     */
    private int offset;
    /**
     * Total reported by the server for the current query, shown by refreshTotal.
     */
    private double totalAmount;
    private List<BillItem> bills = new ArrayList<>();
    /**
     * Stays "001" only when the intent has no extras at all; extras without a "type" key give
     * "002".
     */
    private String type = "001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberstatistics);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            vip = bundle.getParcelable("vips");
            if(bundle.containsKey("type")){
                type = bundle.getString("type");
            }else{
                type = "002";
            }
        }
        initViews();
        bindListeners();
        offset = 0;
        totalAmount = 0.0f;
        pageCount = 1;
        pageNumber = 1;
        initData();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_memberstatistics_backview);
        titleView = (TextView) findViewById(R.id.activity_memberstatistics_title);

        grandTotalView = (TextView) findViewById(R.id.activity_memberstatistics_grand);

        lastTimeView = (ImageView) findViewById(R.id.activity_memberstatistics_lasttime);
        nextTimeView = (ImageView) findViewById(R.id.activity_memberstatistics_nexttime);


        totalMoneyView = (TextView) findViewById(R.id.activity_memberstatistics_totalmoney);
        timeRangeView = (TextView) findViewById(R.id.activity_memberstatistics_timerect);

        //title
        header1 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect01);
        header2 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect02);
        header3 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect03);
        header4 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect04);
        header1.setVisibility(View.GONE);
        header2.setVisibility(View.VISIBLE);
        header3.setVisibility(View.VISIBLE);
        header4.setVisibility(View.VISIBLE);
        header2.setText("金额");
        header3.setText("操作员");
        header4.setText("时间");

        //list
        listView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listContent = listView.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);

        lastTimeView.setOnClickListener(this);
        nextTimeView.setOnClickListener(this);
        listView.setOnRefreshListener(this);
    }

    private void initData() {
        refreshTitle();
        loadData();
    }

    private void refreshTitle() {
        // Only "002" gets the sign title and label; any other code, "001" included, gets the
        // write-off ones.
        if ("002".equals(type)) {
            titleView.setText(getResources().getString(R.string.title_act_membersign_statistics));
            grandTotalView.setText(getResources().getString(R.string.text_grandtotal_sign));
        } else {
            titleView.setText(getResources().getString(R.string.title_act_memberwriteoff_statistics));
            grandTotalView.setText(getResources().getString(R.string.text_grandtotal_writeoff));
        }
    }

    /**
     * Recomputes the window from offset, shows it as yyyy-MM-dd ~ yyyy-MM-dd and restarts the list
     * at page 1, so each arrow tap replaces the list instead of appending.
     */
    private void loadData() {
        if ("002".equals(type)) {
            startTime = TimeUtils.getStartTime(offset);
            endTime = TimeUtils.getEndTime(offset);
            timeRangeView.setText(DateUtil.formatTimestampWithPattern(startTime, "yyyy-MM-dd") + " ~ " + DateUtil.formatTimestampWithPattern(endTime, "yyyy-MM-dd"));
        } else {
            startTime = TimeUtils.getStartTime(offset);
            endTime = TimeUtils.getEndTime(offset);
            timeRangeView.setText(DateUtil.formatTimestampWithPattern(startTime, "yyyy-MM-dd") + " ~ " + DateUtil.formatTimestampWithPattern(endTime, "yyyy-MM-dd"));
        }
        pageNumber = 1;
        loadBills(type, startTime, endTime, pageNumber);
    }

    private void loadBills(String type, long startTime, long endTime, int pageNumber) {
        // The URL is built from the activity's type field along with the given times and page.
        String url = StoreApi.getInstance().getVipSignBillDl(vip.getId(), this.type, startTime, endTime, pageNumber);
        HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object tag) {
                handleFailure((String) tag);
            }

            @Override
            public void onSuccess(Object tag) {
                handleSuccess((String) tag);
            }

            private void handleSuccess(String responseString) {
                // Called before the try so the spinner stops even when parsing throws.
                listView.onRefreshComplete();
                try {
                    Gson gson = new Gson();
                    DataEntity<BillsEntity<ArrayList<BillItem>>> baseEntity = gson.fromJson(responseString, new TypeToken<DataEntity<BillsEntity<ArrayList<BillItem>>>>() {
                    }.getType());
                    if (null != baseEntity && baseEntity.getErrorCode() == 0) {
                        if (null != baseEntity.getData()) {
                            // The field follows the server's current index, not the requested
                            // page: at page 2 a pull-up asks for 3, and if that fails the field
                            // stays 2 and the next pull-up asks for 3 again, so no rollback is
                            // needed.
                            MemberStatisticsActivity.this.pageNumber = baseEntity.getData().getCurrentIndex();
                            pageCount = baseEntity.getData().getPageCount();
                            // The total is replaced on every reply, so it always matches the
                            // latest query rather than the rows loaded so far.
                            totalAmount = baseEntity.getData().getTotolAmount();
                            // Index 1 means a fresh query, so rows from the previous window or an
                            // earlier load are dropped before adding.
                            if (MemberStatisticsActivity.this.pageNumber == 1) {
                                bills.clear();
                            }
                            if (!ListViewUtil.isEmpty(baseEntity.getData().getBills())) {
                                bills.addAll(baseEntity.getData().getBills());
                            }
                            refreshTotal();
                            refreshList();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            private void handleFailure(String tag) {
                listView.onRefreshComplete();
                Toast.makeText(context, tag, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshTotal() {
        double money = totalAmount;
        totalMoneyView.setText(StringUtils.formatMoney(money));
    }

    private void refreshList() {
        if (null == adapter) {
            adapter = new SignWriteOffAdapter(this, bills);
            listContent.setAdapter(adapter);
        } else {
            adapter.setBills(bills);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_memberstatistics_backview:
                finish();
                break;
            case R.id.activity_memberstatistics_lasttime:
                // Moves one step in the direction of the "last" arrow and reloads; there is no
                // bound on offset in either direction.
                offset++;
                loadData();
                break;
            case R.id.activity_memberstatistics_nexttime:
                offset--;
                loadData();
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNumber = 1;
        loadBills(type, startTime, endTime, pageNumber);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with pageNumber 2 and pageCount 2, no request is sent; the error_down toast
        // shows and the spinner closes after 1000 ms.
        if (pageNumber >= pageCount) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // Requests pageNumber + 1 without touching the field; the reply's current index advances
        // it.
        loadBills(type, startTime, endTime, pageNumber + 1);
    }
}
