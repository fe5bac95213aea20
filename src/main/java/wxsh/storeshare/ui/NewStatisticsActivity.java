/*
 * Shows one member's bills of a single day as a paged, pull-to-refresh list, together with the
 * day's total amount. The type extra chooses between the sign and write-off titles and is also
 * sent with each request. loadDayRange turns dayOffset into a start/end timestamp pair, shows it,
 * and asks for page 1. The reply callback stores the server's page index, page count and total,
 * then appends or replaces rows in billItems, which the adapter renders. The arrow buttons and
 * pull gestures all go back through loadDayRange or requestBills.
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
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;

public class NewStatisticsActivity extends NewBaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout backView;
    private TextView titleView, timeRangeView, totalMoneyView, grandTotalView, rect01View, rect02View,
            rect03View, rect04View;

    private ImageView lastTimeButton, nextTimeButton;

    private PullToRefreshListView refreshListView;
    private ListView listView;

    private SignWriteOffAdapter billAdapter;
    /**
     * Single list shared with the adapter. A reply for page 1 clears it first, and later pages
     * append to it, so it holds every page loaded so far for the current day.
     */
    private List<BillItem> billItems = new ArrayList<BillItem>();

    /**
     * currentPage and pageCount are overwritten by each successful reply, and pull-up paging
     * compares them to decide whether a next page exists.
     */
    private int currentPage, pageCount;
    private double totalAmount;

    /**
     * Passed to TimeUtils to pick the day; the arrow buttons move it by one in each direction.
     */
    private int dayOffset;
    /**
     * Used only when the intent carries no extras. If extras exist but lack "type", onCreate uses
     * "002" instead.
     */
    private String type = "001";
    private Vips vip;

    private long startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberstatistics_new);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // vip may stay null; requestBills then only closes the refresh indicator and sends
            // nothing.
            vip = bundle.getParcelable("vip");
            type = bundle.getString("type", "002");
        }

        initViews();
        bindListeners();

        // These must be reset before initData(), because loadDayRange() reads dayOffset to build the
        // first day range.
        dayOffset = 0;
        totalAmount = 0;
        pageCount = 1;
        currentPage = 1;

        initData();
    }

    public void initViews() {
        backView = (LinearLayout) this.findViewById(R.id.activity_memberstatistics_backview);
        titleView = (TextView) this.findViewById(R.id.activity_memberstatistics_title);
        grandTotalView = (TextView) this.findViewById(R.id.activity_memberstatistics_grand);

        lastTimeButton = (ImageView) this.findViewById(R.id.activity_memberstatistics_lasttime);
        nextTimeButton = (ImageView) this.findViewById(R.id.activity_memberstatistics_nexttime);

        totalMoneyView = (TextView) this.findViewById(R.id.activity_memberstatistics_totalmoney);
        timeRangeView = (TextView) this.findViewById(R.id.activity_memberstatistics_timerect);

        rect01View = (TextView) this.findViewById(R.id.view_detialslistitem_layout_rect01);
        rect02View = (TextView) this.findViewById(R.id.view_detialslistitem_layout_rect02);
        rect03View = (TextView) this.findViewById(R.id.view_detialslistitem_layout_rect03);
        rect04View = (TextView) this.findViewById(R.id.view_detialslistitem_layout_rect04);

        // The first header column is hidden, and the other three are labelled amount, operator and
        // time to match the adapter's rows.
        rect01View.setVisibility(View.GONE);
        rect02View.setVisibility(View.VISIBLE);
        rect03View.setVisibility(View.VISIBLE);
        rect04View.setVisibility(View.VISIBLE);

        rect02View.setText("金额");
        rect03View.setText("操作员");
        rect04View.setText("时间");

        refreshListView = (PullToRefreshListView) this.findViewById(R.id.fragment_pulltorefresh_listview);
        // Rows are set on the inner ListView, while refresh callbacks and completion go through
        // the PullToRefreshListView wrapper.
        listView = refreshListView.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        lastTimeButton.setOnClickListener(this);
        nextTimeButton.setOnClickListener(this);

        refreshListView.setOnRefreshListener(this);
    }

    private void initData() {
        initTitle();
        loadDayRange();
    }

    private void initTitle() {
        // Only "002" gets the sign strings. Any other value, including the default "001", gets the
        // write-off strings.
        if ("002".equals(type)) {
            titleView.setText(this.getResources().getString(R.string.title_act_membersign_statistics));
            grandTotalView.setText(this.getResources().getString(R.string.text_grandtotal_sign));
        } else {
            titleView.setText(this.getResources().getString(R.string.title_act_memberwriteoff_statistics));
            grandTotalView.setText(this.getResources().getString(R.string.text_grandtotal_writeoff));
        }
    }

    /**** 主流程控制-Begin ****/

    private void loadDayRange() {
        // Both branches compute the same whole-day range from dayOffset and show it as "yyyy-MM-dd
        // ~ yyyy-MM-dd".
        if ("002".equals(type)) {
            startTime = TimeUtils.getDayStartTimestamp(dayOffset);
            endTime = TimeUtils.getDayEndTimestamp(dayOffset);
            timeRangeView.setText(DateUtil.formatTimestampWithPattern(startTime, "yyyy-MM-dd") + " ~ "
                    + DateUtil.formatTimestampWithPattern(endTime, "yyyy-MM-dd"));
        } else {
            startTime = TimeUtils.getDayStartTimestamp(dayOffset);
            endTime = TimeUtils.getDayEndTimestamp(dayOffset);
            timeRangeView.setText(DateUtil.formatTimestampWithPattern(startTime, "yyyy-MM-dd") + " ~ "
                    + DateUtil.formatTimestampWithPattern(endTime, "yyyy-MM-dd"));
        }

        // A new day always starts from the first page, so the reply clears rows left over from the
        // previous day.
        currentPage = 1;
        requestBills(type, startTime, endTime, currentPage);
    }

    private void requestBills(String type, long startTime, long endTime, int currentPage) {
        // Without a member there is nothing to query, but a pull gesture still needs
        // onRefreshComplete so its spinner stops.
        if (vip == null) {
            refreshListView.onRefreshComplete();
            return;
        }
        HttpManager manager = HttpManager.getInstance(this);
        // The URL is built from this activity's type field, together with the member id, store id,
        // the range and the page asked for.
        String url = StoreApi.getInstance().getVipSignBillDlByToken(vip.getId(), vip.getStore_id(), this.type, startTime,
                endTime, currentPage);
        manager.getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object object) {
                handleFailure((String) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((String) object);
            }

            public void handleSuccess(String json) {
                // The refresh indicator is closed before parsing, so it also stops when the JSON
                // cannot be parsed.
                refreshListView.onRefreshComplete();
                try {
                    Gson gson = new Gson();
                    DataEntity<BillsEntity<ArrayList<BillItem>>> newDatas = gson.fromJson(json,
                            new TypeToken<DataEntity<BillsEntity<ArrayList<BillItem>>>>() {
                            }.getType());

                    // A reply with a nonzero error code or no data changes nothing on screen and
                    // shows no message.
                    if (newDatas != null && newDatas.getErrorCode() == 0 && newDatas.getData() != null) {
                        // The page index comes from the server, not from the number that was asked
                        // for. So a pull-up for page 3 sets currentPage to 3 only once that reply
                        // arrives.
                        NewStatisticsActivity.this.currentPage = newDatas.getData().getCurrentIndex();
                        pageCount = newDatas.getData().getPageCount();
                        // The total is replaced, not added to, on every page, so it reflects the
                        // server's figure for the whole range.
                        totalAmount = newDatas.getData().getTotolAmount();

                        // Page 1 means a fresh load (new day or pull-down), so earlier rows are
                        // dropped before the new ones are added.
                        if (NewStatisticsActivity.this.currentPage == 1) {
                            billItems.clear();
                        }

                        if (!ListViewUtil.isEmpty(newDatas.getData().getBills())) {
                            billItems.addAll(newDatas.getData().getBills());
                        }

                        showTotalAmount();
                        refreshList();
                    }
                } catch (Exception e) {
                    // Parse or cast errors end here and show the error prompt followed by the
                    // exception message.
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String error) {
                refreshListView.onRefreshComplete();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showTotalAmount() {
        totalMoneyView.setText(StringUtils.formatMoney(totalAmount));
    }

    private void refreshList() {
        // The adapter is created on the first successful reply and reused afterwards, receiving
        // the same billItems list each time.
        if (billAdapter == null) {
            billAdapter = new SignWriteOffAdapter(this, billItems);
            listView.setAdapter(billAdapter);
        } else {
            billAdapter.setBills(billItems);
        }
    }

    /**** 主流程控制-End ****/

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_memberstatistics_backview:
                finish();
                break;
            case R.id.activity_memberstatistics_lasttime:
                // Raises dayOffset by one and reloads page 1 for the new day; the other arrow
                // lowers it by one.
                dayOffset += 1;
                loadDayRange();
                break;
            case R.id.activity_memberstatistics_nexttime:
                dayOffset -= 1;
                loadDayRange();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads the current day from page 1, which clears the list when the reply
        // arrives.
        currentPage = 1;
        requestBills(type, startTime, endTime, currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with currentPage 3 and pageCount 3 there is no next page, so the end-of-list
        // prompt is shown and no request is sent.
        if (currentPage >= pageCount) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            // The indicator is closed one second later through the list view's handler, instead of
            // inside this callback.
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();

                }
            }, 1000);
            return;
        }

        // The next page is requested. A successful reply sets currentPage to the server's
        // index.
        requestBills(type, startTime, endTime, currentPage + 1);
    }
}
