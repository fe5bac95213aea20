/*
 * Shows a member's recharge records as a paged list. Pulling down reloads the list, pulling up
 * loads more, and tapping a row opens a detail screen. setVips, and setRecordType if needed, must
 * be called before the fragment resumes, because every request reads the member's store id and id.
 * loadRecharges sends a request for one page. Its success handler takes the server's current index
 * and page count, clears rechargeList when that index is 1, appends the returned records and
 * passes the list to the adapter. The pull handlers share currentPage and pageCount to decide
 * which page to ask for next.
 */
package wxsh.storeshare.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RechargesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.RechargeBillDetialsActivity;
import wxsh.storeshare.ui.adapter.RechargeListAdapter;
import wxsh.storeshare.ui.clientnew.NewBaseFragment;
import wxsh.storeshare.util.ListViewUtil;

public class RechargeRecordFragment extends NewBaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

  private View rootView;

  private PullToRefreshListView refreshListView;
  private ListView listView;
  private RechargeListAdapter adapter;

  /**
   * Holds the page index reported by the last server reply, not the one requested; pull-up asks
   * for currentPage + 1.
   */
  private int currentPage;
  private int pageCount;
  /**
   * Passed unchanged as the last request argument. It stays 0 unless setRecordType is called
   * before a load.
   */
  private int recordType = 0;
  private Vips vips;
  /**
   * One list instance shared with the adapter. Replies clear it or append to it but never replace
   * it.
   */
  private List<Recharges> rechargeList = new ArrayList<Recharges>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_rechargerecord, container, false);

    refreshListView = (PullToRefreshListView) rootView
        .findViewById(R.id.fragment_pulltorefresh_listview);
    listView = refreshListView.getRefreshableView();

    refreshListView.setOnRefreshListener(this);
    listView.setOnItemClickListener(this);

    // Both start at 1, so a pull-up before any reply finds currentPage >= pageCount and sends
    // nothing.
    pageCount = 1;
    currentPage = 1;
    return rootView;
  }

  private void loadRecharges(int pageIndex) {
    HttpManager manager = HttpManager.getInstance(context);
    manager.getJson(
        StoreApi.getInstance().getRechargesByToken(vips.getStore_id(), vips.getId(), pageIndex,
            recordType), new HttpCallbacks.ResponseCallback() {

          @Override
          public void onSuccess(Object object) {
            handleSuccess((String) object);
          }

          @Override
          public void onFailure(Object object) {
            handleFailure((String) object);
          }

          private void handleSuccess(String string) {
            refreshListView.onRefreshComplete();
            try {
              Gson gson = new Gson();
              DataEntity<RechargesEntity<List<Recharges>>> mRechargesEntity = gson.fromJson(string,
                  new TypeToken<DataEntity<RechargesEntity<List<Recharges>>>>() {
                  }.getType());
              // A null body, a non-zero error code or missing data ends the handler and leaves the
              // list unchanged. The indicator has already been stopped above.
              if (null == mRechargesEntity || mRechargesEntity.getErrorCode() != 0
                  || null == mRechargesEntity.getData()) {
                return;
              }
              currentPage = mRechargesEntity.getData().getCurrentIndex();
              pageCount = mRechargesEntity.getData().getPageCount();
              // A reply for page 1 replaces the earlier rows and later pages append. For example,
              // pages 1 and 2 of 20 rows each give 40 rows, and a pull-down afterwards leaves only
              // the 20 rows of page 1.
              if (currentPage == 1) {
                rechargeList.clear();
              }
              if (!ListViewUtil.isEmpty(mRechargesEntity.getData().getRecharges())) {
                rechargeList.addAll(mRechargesEntity.getData().getRecharges());
              }
              refreshList();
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

  private void refreshList() {
    updateAdapter();
  }

  private void updateAdapter() {
    // The first successful reply creates the adapter over rechargeList. Later replies hand the
    // same list to it again.
    if (adapter == null) {
      adapter = new RechargeListAdapter(context, rechargeList);
      listView.setAdapter(adapter);
    } else {
      adapter.setRecharges(rechargeList);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, including the return from the detail screen, and requests page 1,
    // which replaces the list.
    loadRecharges(1);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Bundle bundle = new Bundle();
    // Positions are offset by one, so position 1 opens rechargeList.get(0). The record is passed
    // as a Parcelable under the key "recharges".
    bundle.putParcelable("recharges", rechargeList.get(position - 1));
    Intent intent = new Intent();
    intent.putExtras(bundle);
    intent.setClass(context, RechargeBillDetialsActivity.class);
    context.startActivity(intent);
  }

  /**
   * 刷新操作
   *
   */
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    currentPage = 1;
    loadRecharges(currentPage);
  }

  /**
   * 加载更多
   */
  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Example: with pageCount 3 and currentPage 3, no request is sent. A toast is shown and the
    // indicator closes after one second.
    if (currentPage >= pageCount) {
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
    // The next page is requested. The reply then sets currentPage to the server's index.
    loadRecharges(currentPage + 1);
  }

  public void setRecordType(int recordType) {
    this.recordType = recordType;
  }

  public void setVips(Vips vips) {
    this.vips = vips;
  }
}
