/*
 * Lists the turntable lottery items a member has won and shows a QR code for a claimable prize.
 * The whole list comes from one request with no paging. onCreateView triggers the first load, and
 * any pull on the list reloads it. Each reply replaces itemList before it is passed to the
 * adapter. setVips must be called before the view is created, because the request reads the member
 * id and the QR payload reads the store id. Tapping a row with status 1 opens the QR dialog for
 * that item.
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
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.ActiveEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.TurntableListAdapter;
import wxsh.storeshare.ui.fragment.updata.dialog.QrcodeDialogFragment;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class TurntableDetialsFragment extends NewBaseActiveFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

  private PullToRefreshListView refreshListView;
  private ListView listView;
  private TurntableListAdapter adapter;

  private Vips vips;
  private ArrayList<ActiveCommon.Item> itemList = new ArrayList<ActiveCommon.Item>();

  public void setVips(Vips vips) {
    this.vips = vips;
  }

  /**
   * 大转盘资源列表
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated layout root is itself the pull-to-refresh list view, and it is returned as the
    // fragment's view.
    refreshListView = (PullToRefreshListView) inflater.inflate(
        R.layout.pulltorefresh_listview_layout, container, false);
    listView = refreshListView.getRefreshableView();
    // Rebinds the adapter this instance already holds when the view is recreated, so old rows show
    // until the reload replies.
    if (adapter != null) {
      listView.setAdapter(adapter);
    }
    initView();
    return refreshListView;
  }

  private void initView() {
    // Loading starts here, so each creation of the view fetches the list again.
    loadGifts();

    refreshListView.setOnRefreshListener(this);
    listView.setOnItemClickListener(this);
  }

  private void loadGifts() {
    HttpManager manager = HttpManager.getInstance(context);
    manager.getJson(StoreApi.getInstance().getVipDrawLotteryItemsByToken(vips.getId()),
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
            refreshListView.onRefreshComplete();
            try {
              Gson gson = new Gson();
              DataEntity<ActiveEntity<List<ActiveCommon.Item>>> mActiveEntity = gson.fromJson(
                  string, new TypeToken<DataEntity<ActiveEntity<List<ActiveCommon.Item>>>>() {
                  }.getType());
              // A rejected or empty reply keeps the current items. Parse errors are ignored in the
              // same way.
              if (null == mActiveEntity || mActiveEntity.getErrorCode() != 0
                  || null == mActiveEntity.getData()) {
                return;
              }
              // Each reply replaces the whole list, since there is no page index to append by.
              itemList.clear();
              if (!ListViewUtil.isEmpty(mActiveEntity.getData().getItems())) {
                itemList.addAll(mActiveEntity.getData().getItems());
              }
              updateAdapter();
            } catch (Exception e) {

            }
          }

          // A request failure only stops the refresh indicator; no message is shown.
          private void handleFailure(String string) {
            refreshListView.onRefreshComplete();
          }
        });

  }

  private void updateAdapter() {
    if (adapter == null) {
      adapter = new TurntableListAdapter(context, itemList);
      listView.setAdapter(adapter);
    } else {
      adapter.setItems(itemList);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * 显示兑换码二维码
   */
  private void showGiftQrcode(int position) {
    // An item without a gift code shows a toast telling the member to collect the prize from the
    // store, and no dialog opens.
    if (StringUtils.isEmpty(itemList.get(position).getGift_code())) {
      Toast.makeText(context, "请到商家领取", Toast.LENGTH_SHORT).show();
      return;
    }
    // The payload is the fixed prefix, the store id, a comma and the gift code. For example, store
    // id 7 and code AB12 give "bd.lottery@7,AB12".
    String qrcode = "bd.lottery@" + vips.getStore_id() + ","
        + itemList.get(position).getGift_code();
    QrcodeDialogFragment dialogFragment = QrcodeDialogFragment.newInstanceWithFooter(context,
        qrcode, itemList.get(position).getGift_name(), itemList.get(position).getGift_code());
    dialogFragment.show(getFragmentManager(), "mQrcodeDialogFragment");
  }

  @Override
  public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    loadGifts();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions are offset by one against itemList, so position 1 is itemList.get(0). Tapping a
    // row whose status is not 1 does nothing.
    if (itemList.get(position - 1).getStatus() == 1) {
      showGiftQrcode(position - 1);
    }
  }

}
