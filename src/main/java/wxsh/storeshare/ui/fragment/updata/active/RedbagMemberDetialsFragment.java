/*
 * Shows one member's red-packet records for a date range, together with the remaining usable
 * balance and the totals paid in and out. When the view is created, the default range is set and
 * two independent requests go out: one for the usable balance and one for page 1 of the records.
 * The records page through a pull-to-refresh list. Pulling down or pressing search reloads page 1,
 * which clears the rows and refreshes the totals, and pulling up asks for the next page until the
 * server's page count is reached. Picking a start or end date only changes the stored range, and
 * nothing reloads until search is pressed or the list is pulled.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.ActiveEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.adapter.ActiveItemAdapter;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;

public class RedbagMemberDetialsFragment extends BaseActiveFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Page numbers as reported by the server in the last record response: pageIndex is the last
     * page loaded and pageCount is the total, and both start at 1.
     */
    private int pageIndex;
    private int pageCount;

    /**
     * The member whose records are shown. Both requests read its id, so setVip has to be called
     * before onCreateView.
     */
    private Vips vip;

    public void setVip(Vips vip) {
        this.vip = vip;
    }

    private TextView surplusMoneyView;
    private Button searchButton;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView allMoneyView;
    private TextView useMoneyView;

    private PullToRefreshListView refreshListView;
    private ListView listView;

    private ActiveItemAdapter adapter;

    /**
     * The rows backing the adapter. A page-1 response replaces them and later pages are appended.
     */
    private ArrayList<ActiveCommon.Item> items = new ArrayList<ActiveCommon.Item>();

    /**
     * Range bounds as timestamps from TimeUtils. The date pickers change them, and every record
     * request sends them.
     */
    private long startTime;

    private long endTime;

    /**
     * Totals of money in and out, taken only from a page-1 response.
     */
    private double inMoney;

    private double outMoney;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redbagmemberdetials, container, false);
        initViews(view);
        bindListeners();
        // Both counters are reset before the first load, because resetRangeAndLoad requests page
        // pageIndex.
        pageCount = 1;
        pageIndex = 1;
        resetRangeAndLoad();
        return view;
    }

    private void initViews(View view) {
        surplusMoneyView = (TextView) view.findViewById(R.id.fragment_redbagmemberdetials_surplusmoney);
        searchButton = (Button) view.findViewById(R.id.fragment_redbagmemberdetials_searchBtn);
        startTimeView = (TextView) view.findViewById(R.id.fragment_redbagmemberdetials_startTime);
        endTimeView = (TextView) view.findViewById(R.id.fragment_redbagmemberdetials_endTime);
        allMoneyView = (TextView) view.findViewById(R.id.fragment_redbagmemberdetials_allmoney);
        useMoneyView = (TextView) view.findViewById(R.id.fragment_redbagmemberdetials_usemoney);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
        // The adapter field outlives the view, so a recreated view shows the rows already loaded
        // instead of an empty list until the next response arrives.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }

    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
    }


    private void resetRangeAndLoad() {
        startTime = TimeUtils.getDefaultStartTime();
        endTime = TimeUtils.getDefaultEndTime();
        // The labels show only the date, though the stored bounds are full timestamps.
        startTimeView.setText(DateUtil.formatTimestampWithPattern(startTime, "yyyy-MM-dd"));
        endTimeView.setText(DateUtil.formatTimestampWithPattern(endTime, "yyyy-MM-dd"));
        // The balance and record requests are independent and may finish in either order, and each
        // one updates only its own views.
        loadMayUseMoney();
        loadRecords(startTime, endTime, pageIndex);
    }

    private void loadMayUseMoney() {
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getVipRedPacketStore(vip.getId()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object res) {
                        handleFailure((String) res);
                    }

                    @Override
                    public void onSuccess(Object res) {
                        handleSuccess((String) res);
                    }

                    // A parse failure, a nonzero error code or missing data leaves the balance
                    // label unchanged, and no message is shown. A network failure is also ignored
                    // here, unlike the record request, which shows a toast.
                    public void handleSuccess(String res) {
                        try {
                            DataEntity<ActiveEntity<ActiveCommon>> dataEntity = new Gson()
                                    .fromJson(res, new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>() {
                                    }.getType());
                            if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                                showMayUseMoney(dataEntity.getData().getMayUseMoney());
                            }
                        } catch (Exception e) {

                        }

                    }

                    public void handleFailure(String res) {

                    }
                });
    }

    private void showMayUseMoney(double money) {
        surplusMoneyView.setText(StringUtils.formatMoney(money));
    }

    private void showStartDatePicker() {
        // The dialog opens on today's date, not on the start date currently stored.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog dialog = new DatePickerDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker gives monthOfYear zero-based, so the label adds 1: March 5
                        // arrives as month 2 and is shown with month 3, unpadded, unlike the
                        // yyyy-MM-dd default labels.
                        startTime = TimeUtils.toTimestamp(year, monthOfYear, dayOfMonth);
                        startTimeView.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(getResources().getString(R.string.text_time_start));
        dialog.show();
    }

    private void showEndDatePicker() {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog dialog = new DatePickerDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        endTimeView.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                        // As with the start date, only the stored bound and its label change, and
                        // the list is not reloaded here.
                        endTime = TimeUtils.toTimestamp(year, monthOfYear, dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(getResources().getString(R.string.text_time_end));
        dialog.show();
    }

    /**
     * page is the server page to fetch. The range is passed in rather than read from the fields,
     * though every caller passes the fields.
     */
    private void loadRecords(long startTime, long endTime, int page) {
        HttpManager.getInstance(activity).getJson(
                StoreApi.getInstance().getRedpacketItemsOfVip(vip.getId(), startTime, endTime, page),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object res) {
                        handleFailure((String) res);
                    }

                    @Override
                    public void onSuccess(Object res) {
                        handleSuccess((String) res);
                    }

                    public void handleSuccess(String res) {
                        // The spinner is stopped before parsing, so it closes even when parsing
                        // throws.
                        refreshListView.onRefreshComplete();
                        try {
                            DataEntity<ActiveEntity<List<ActiveCommon.Item>>> dataEntity = new Gson().fromJson(res,
                                    new TypeToken<DataEntity<ActiveEntity<List<ActiveCommon.Item>>>>() {
                                    }.getType());
                            if (null != dataEntity && 0 == dataEntity.getErrorCode() &&
                                    null != dataEntity.getData()) {
                                // The page index and page count are taken from the server, so
                                // later paging follows the server's numbering.
                                pageIndex = dataEntity.getData().getCurrentIndex();
                                pageCount = dataEntity.getData().getPageCount();
                                // Only a first page resets the list and the totals. For example,
                                // with pageCount 3, page 1 clears and fills the rows, and pages 2
                                // and 3 append to them.
                                if (pageIndex == 1) {
                                    items.clear();
                                    inMoney = dataEntity.getData().getInMoney();
                                    outMoney = dataEntity.getData().getOutMoney();
                                    showMoney(inMoney, outMoney);
                                }

                                // A page without items still refreshes the list, so a page-1
                                // reload that returns nothing shows the cleared list.
                                if (!ListViewUtil.isEmpty(dataEntity.getData().getItems()))
                                    items.addAll(dataEntity.getData().getItems());

                                refreshList();
                            }
                        } catch (Exception e) {
                            // A parse error shows the generic prompt followed by the exception
                            // message.
                            Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String res) {
                        refreshListView.onRefreshComplete();
                        // The failure text from the HTTP layer is shown directly.
                        Toast.makeText(activity, res, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showMoney(double inMoney, double outMoney) {
        // Both totals go through formatMoney and are then put into the yuan unit template.
        allMoneyView.setText(String.format(getResources().getString(R.string.text_unit_money_yuan),
                StringUtils.formatMoney(inMoney)));
        useMoneyView.setText(String.format(getResources().getString(R.string.text_unit_money_yuan),
                StringUtils.formatMoney(outMoney)));
    }

    private void refreshList() {
        // The adapter is created on the first result, and later results just hand it the same list
        // again.
        if (adapter == null) {
            adapter = new ActiveItemAdapter(activity, items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts from page 1, which clears the rows and reloads the totals when
        // the response arrives.
        pageIndex = 1;
        loadRecords(startTime, endTime, pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, after page 3 of 3 has loaded, pageIndex and pageCount are both 3, so no
        // request is made: the toast shows and the spinner closes after 1000 ms.
        if (pageIndex >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
        } else {
            // pageIndex is not advanced here. It changes only when a response reports its
            // currentIndex, so a failed request leaves it where it was.
            loadRecords(startTime, endTime, pageIndex + 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_redbagmemberdetials_startTime:
                showStartDatePicker();
                break;
            case R.id.fragment_redbagmemberdetials_endTime:
                showEndDatePicker();
                break;
            case R.id.fragment_redbagmemberdetials_searchBtn:
                // Search applies the range currently chosen in the pickers and starts again from
                // page 1.
                pageIndex = 1;
                loadRecords(startTime, endTime, pageIndex);
                break;
        }
    }
}
