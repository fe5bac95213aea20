/*
 * Shows a member's red-packet summary: the available balance, the totals received and used, and a
 * paged list of red-packet items filtered by a start and end date. onCreateView binds the views,
 * sets the default date range and at once requests both the balance and page 1 of the items, so
 * setVips must be called before the view is created. Picking a date only updates startTime or
 * endTime and its label. The list is reloaded for the new range only by the search button or a
 * pull-down. Item replies update pageIndex and pageCount from the server. On page 1 they replace
 * the list and the totals; later pages append.
 */
package wxsh.storeshare.ui.fragment;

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
import wxsh.storeshare.ui.adapter.RedbagListAdapter;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;

public class RedbagDetialsFragment extends NewBaseActiveFragment implements View.OnClickListener,
    PullToRefreshBase.OnRefreshListener2<ListView> {

  private TextView surplusMoneyView; // 可用余额
  private Button searchButton; // 搜索按钮
  private TextView startTimeView; // 开始时间
  private TextView endTimeView; // 结束时间
  private TextView allMoneyView; // 累计获得金额
  private TextView useMoneyView; // 累计使用金额

  private PullToRefreshListView refreshListView;
  private ListView listView;

  /**
   * Page index from the last item reply. Pull-up requests pageIndex + 1, while search and
   * pull-down reset it to 1.
   */
  private int pageIndex;
  private int pageCount;
  private RedbagListAdapter adapter;
  private ArrayList<ActiveCommon.Item> itemList = new ArrayList<ActiveCommon.Item>();

  /**
   * Range bounds as timestamps built by TimeUtils. They are sent with every item request,
   * including later pages.
   */
  private long startTime;
  private long endTime;
  /**
   * Totals received and used, copied only from a page-1 reply.
   */
  private double inMoney;
  private double outMoney;

  private Vips vips;

  public void setVips(Vips vips) {
    this.vips = vips;
  }

  /**
   * 红包统计汇总界面
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_redbagdetials, container, false);
    bindViews(view);
    bindListeners();
    pageCount = 1;
    pageIndex = 1;
    loadData();
    return view;
  }

  private void bindViews(View view) {
    surplusMoneyView = (TextView) view.findViewById(R.id.fragment_redbagdetials_surplusmoney);
    searchButton = (Button) view.findViewById(R.id.fragment_redbagdetials_searchBtn);
    startTimeView = (TextView) view.findViewById(R.id.fragment_redbagdetials_startTime);
    endTimeView = (TextView) view.findViewById(R.id.fragment_redbagdetials_endTime);
    allMoneyView = (TextView) view.findViewById(R.id.fragment_redbagdetials_allmoney);
    useMoneyView = (TextView) view.findViewById(R.id.fragment_redbagdetials_usemoney);

    refreshListView = (PullToRefreshListView) view
        .findViewById(R.id.fragment_pulltorefresh_listview);
    listView = refreshListView.getRefreshableView();
    // When the view is recreated while this instance still holds its adapter, the new list view is
    // bound to that adapter, so existing rows show before any reply.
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

  /**
   * 加载数据
   */
  private void loadData() {
    // Each call resets the range to the TimeUtils defaults, discarding any dates picked earlier,
    // and shows them as yyyy-MM-dd.
    startTime = TimeUtils.getDefaultStartTime();
    endTime = TimeUtils.getDefaultEndTime();
    startTimeView.setText(DateUtil.formatTimestampWithPattern(startTime, "yyyy-MM-dd"));
    endTimeView.setText(DateUtil.formatTimestampWithPattern(endTime, "yyyy-MM-dd"));

    // The balance and the first item page are two separate requests, and their replies update
    // different views.
    loadMayUseMoney();
    loadItems(startTime, endTime, pageIndex);
  }

  /**
   * 加载可用金额
   */
  private void loadMayUseMoney() {
    HttpManager manager = HttpManager.getInstance(context);
    manager.getJson(
        StoreApi.getInstance().getRedPacketByToken(vips.getStore_id(), vips.getId()),
        new HttpCallbacks.ResponseCallback() {

          @Override
          public void onSuccess(Object object) {
            handleSuccess((String) object);
          }

          @Override
          public void onFailure(Object object) {
            handleFailure((String) object);
          }

          private void handleSuccess(String string) {
            try {
              Gson gson = new Gson();
              DataEntity<ActiveEntity<ActiveCommon>> mActiveEntity = gson.fromJson(string,
                  new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>() {
                  }.getType());
              // A null body, a non-zero error code or missing data leaves the balance label
              // unchanged. So do request failures and parse errors, whose handlers do nothing.
              if (null == mActiveEntity || mActiveEntity.getErrorCode() != 0
                  || null == mActiveEntity.getData()) {
                return;
              }
              double mayUseMoney = mActiveEntity.getData().getMayUseMoney();
              showSurplusMoney(mayUseMoney);
            } catch (Exception e) {
            }
          }

          private void handleFailure(String string) {

          }
        });
  }

  private void showSurplusMoney(double mayUseMoney) {
    surplusMoneyView.setText(StringUtils.formatMoney(mayUseMoney));
  }

  /**
   * 显示开始日期选择器
   */
  private void showStartDatePicker() {
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    dateAndTime = Calendar.getInstance(Locale.CHINA);
    // The dialog always opens on today's date from a China-locale calendar, not on the date picked
    // earlier.
    DatePickerDialog dialog = new DatePickerDialog(context, 4,
        new DatePickerDialog.OnDateSetListener() {
          public void onDateSet(DatePicker pDatePicker, int pYear, int pMonthOfYear,
              int pDayOfMonth) {
            // DatePicker months are zero-based, so the raw month goes to toTimestamp while the
            // label adds 1. For example, month index 2 is shown as 3, without the zero padding of
            // the yyyy-MM-dd default labels.
            startTime = TimeUtils.toTimestamp(pYear, pMonthOfYear, pDayOfMonth);
            startTimeView.setText(String.format("%d-%d-%d", pYear, pMonthOfYear + 1, pDayOfMonth));
          }
        }, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
        dateAndTime.get(Calendar.DAY_OF_MONTH));
    dialog.setTitle(getResources().getString(R.string.text_set_starttime));
    dialog.show();
  }

  /**
   * 显示结束日期选择器
   */
  private void showEndDatePicker() {
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    dateAndTime = Calendar.getInstance(Locale.CHINA);
    DatePickerDialog dialog = new DatePickerDialog(context, 4,
        new DatePickerDialog.OnDateSetListener() {
          public void onDateSet(DatePicker pDatePicker, int pYear, int pMonthOfYear,
              int pDayOfMonth) {
            // Only the end bound and its label change here. The list is not reloaded until search
            // or a pull-down.
            endTimeView.setText(String.format("%d-%d-%d", pYear, pMonthOfYear + 1, pDayOfMonth));
            endTime = TimeUtils.toTimestamp(pYear, pMonthOfYear, pDayOfMonth);

          }
        }, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
        dateAndTime.get(Calendar.DAY_OF_MONTH));
    dialog.setTitle(getResources().getString(R.string.text_set_endtime));
    dialog.show();
  }

  /**
   * 加载资源列表
   *
   * @param startTime
   * @param endTime
   */
  private void loadItems(long startTime, long endTime, int pageIndex) {
    HttpManager manager = HttpManager.getInstance(context);
    manager.getJson(StoreApi.getInstance().getRedpacketItemsOfVip(vips.getId(), startTime,
        endTime, pageIndex), new HttpCallbacks.ResponseCallback() {

      @Override
      public void onSuccess(Object object) {
        handleSuccess((String) object);
      }

      @Override
      public void onFailure(Object object) {
        handleFailure((String) object);
      }

      private void handleSuccess(String string) {
        // The indicator is stopped before parsing, so it closes even when the reply is rejected or
        // throws.
        refreshListView.onRefreshComplete();
        try {
          Gson gson = new Gson();
          DataEntity<ActiveEntity<List<ActiveCommon.Item>>> mActiveEntity = gson.fromJson(string,
              new TypeToken<DataEntity<ActiveEntity<List<ActiveCommon.Item>>>>() {
              }.getType());
          if (null == mActiveEntity || mActiveEntity.getErrorCode() != 0
              || null == mActiveEntity.getData()) {
            return;
          }
          // Qualified with the outer class because the loadItems parameter pageIndex shadows the
          // field inside this callback.
          RedbagDetialsFragment.this.pageIndex = mActiveEntity.getData().getCurrentIndex();
          pageCount = mActiveEntity.getData().getPageCount();
          // Only a page-1 reply clears the list and refreshes the received and used totals. Later
          // pages only append items.
          if (RedbagDetialsFragment.this.pageIndex == 1) {
            itemList.clear();
            double inMoneyValue = mActiveEntity.getData().getInMoney();
            double outMoneyValue = mActiveEntity.getData().getOutMoney();
            inMoney = inMoneyValue;
            outMoney = outMoneyValue;
            showMoneyTotals(inMoney, outMoney);
          }
          if (!ListViewUtil.isEmpty(mActiveEntity.getData().getItems())) {
            itemList.addAll(mActiveEntity.getData().getItems());
          }
          updateAdapter();
        } catch (Exception e) {
          Toast.makeText(
              context,
              context.getResources().getString(R.string.error_prompt) + e.getMessage(),
              Toast.LENGTH_SHORT).show();
        }
      }

      private void handleFailure(String string) {
        refreshListView.onRefreshComplete();
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void showMoneyTotals(double inMoneyValue, double outMoneyValue) {
    // Both totals use the text_money format string, with the amount formatted by
    // StringUtils.formatMoney.
    allMoneyView.setText(String.format(getResources().getString(R.string.text_money),
        StringUtils.formatMoney(inMoneyValue)));
    useMoneyView.setText(String.format(getResources().getString(R.string.text_money),
        StringUtils.formatMoney(outMoneyValue)));
  }

  private void updateAdapter() {
    if (adapter == null) {
      adapter = new RedbagListAdapter(context, itemList);
      listView.setAdapter(adapter);
    } else {
      adapter.setItems(itemList);
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    pageIndex = 1;
    loadItems(startTime, endTime, pageIndex);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // When no further page exists, a toast is shown and the pull-up indicator closes after one
    // second; no request is sent.
    if (pageIndex >= pageCount) {
      Toast.makeText(context, context.getResources().getString(R.string.error_down),
          Toast.LENGTH_SHORT).show();
      refreshListView.postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshListView.onRefreshComplete();
        }
      }, 1 * 1000);
      return;
    }
    // The next page is requested. The reply's current index then sets pageIndex.
    loadItems(startTime, endTime, pageIndex + 1);

  }

  @Override
  public void onClick(View v) {
    // The search button and the two date labels are handled here; any other clicked view falls
    // through to default.
    switch (v.getId()) {
      // Search restarts at page 1 with the currently chosen startTime and endTime.
      case R.id.fragment_redbagdetials_searchBtn:
        pageIndex = 1;
        loadItems(startTime, endTime, pageIndex);
        break;
      case R.id.fragment_redbagdetials_startTime:
        showStartDatePicker();
        break;
      case R.id.fragment_redbagdetials_endTime:
        showEndDatePicker();
        break;
      default:
        break;
    }
  }
}
