/*
 * Shows a member's trade-evidence photos as a paged pull-to-refresh list and opens a detail screen
 * for a tapped photo. Every resume and every pull-down reloads page 1. Pull-up asks for the page
 * after the server's last reported index until pageCount is reached. The success handler takes the
 * reply's index and page count, clears photoList on page 1, appends the returned photos and passes
 * the list to the adapter. setVips and setPhotoType must be called before the fragment resumes,
 * because each request reads the member id, the store id and the photo type.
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

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.TradPhotosEntity;
import wxsh.storeshare.beans.TradePhoto;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.TradCameraDetialsActivity;
import wxsh.storeshare.ui.clientnew.NewBaseFragment;
import wxsh.storeshare.ui.fragment.adapter.TradePhotoAdapter;
import wxsh.storeshare.util.ListViewUtil;

public class TradCameraFragment extends NewBaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

  private PullToRefreshListView refreshListView;
  private ListView listView;
  private TradePhotoAdapter adapter;

  private int currentPage;
  private int pageCount;
  /**
   * Sent as the last request argument. It stays 0 unless setPhotoType is called first.
   */
  private int photoType;
  private Vips vips;
  /**
   * One instance shared with the adapter. Replies clear or extend it in place.
   */
  private ArrayList<TradePhoto> photoList = new ArrayList<TradePhoto>();

  /**
   * 交易佐证列表
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_tradcamera, container, false);

    refreshListView = (PullToRefreshListView) view
        .findViewById(R.id.fragment_pulltorefresh_listview);
    listView = refreshListView.getRefreshableView();

    refreshListView.setOnRefreshListener(this);
    listView.setOnItemClickListener(this);

    // Starting both at 1 means a pull-up before the first reply stops without sending a request.
    pageCount = 1;
    currentPage = 1;
    return view;
  }

  private void loadPhotos(int pageIndex) {
    HttpManager manager = HttpManager.getInstance(context);
    manager.getJson(
        StoreApi.getInstance().getTradePhotosByToken(vips.getId(), vips.getStore_id(), pageIndex,
            photoType), new HttpCallbacks.ResponseCallback() {

          @Override
          public void onSuccess(Object object) {
            handleSuccess((String) object);
          }

          @Override
          public void onFailure(Object object) {
            handleFailure((String) object);
          }

          private void handleSuccess(String string) {
            // The indicator is stopped first, so it closes even if the reply is rejected or fails
            // to parse.
            refreshListView.onRefreshComplete();
            try {
              Gson gson = new Gson();
              DataEntity<TradPhotosEntity<ArrayList<TradePhoto>>> mTradPhotosEntity = gson.fromJson(
                  string, new TypeToken<DataEntity<TradPhotosEntity<ArrayList<TradePhoto>>>>() {
                  }.getType());
              if (null == mTradPhotosEntity || mTradPhotosEntity.getErrorCode() != 0
                  || null == mTradPhotosEntity.getData()) {
                return;
              }
              currentPage = mTradPhotosEntity.getData().getCurrentIndex();
              pageCount = mTradPhotosEntity.getData().getPageCount();
              // Page 1 replaces the photos. For example, after pages 1 and 2 are loaded, a resume
              // reloads page 1 and the list then holds only its photos.
              if (currentPage == 1) {
                photoList.clear();
              }
              if (!ListViewUtil.isEmpty(mTradPhotosEntity.getData().getTradePhotos())) {
                photoList.addAll(mTradPhotosEntity.getData().getTradePhotos());
              }
              updateAdapter();
            } catch (Exception e) {
              // Parse errors are only printed as a stack trace, and the list stays as it was.
              e.printStackTrace();
            }
          }

          private void handleFailure(String string) {
            refreshListView.onRefreshComplete();
            Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
          }
        });
  }

  private void updateAdapter() {
    if (adapter == null) {
      // The adapter is created once, with the application's display options. Later replies pass
      // the same list to setTradePhotos.
      adapter = new TradePhotoAdapter(context, photoList, BaseApplication.getInstance()
          .getDisplayOptions());
      listView.setAdapter(adapter);
    } else {
      adapter.setTradePhotos(photoList);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume and reloads the list from page 1.
    currentPage = 1;
    loadPhotos(currentPage);
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    currentPage = 1;
    loadPhotos(currentPage);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Example: with currentPage 4 and pageCount 4, the no-more toast is shown and the indicator
    // closes after one second; no request is sent.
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
    loadPhotos(currentPage + 1);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Bundle bundle = new Bundle();
    // Position 1 maps to photoList.get(0). The photo is passed as a Parcelable under the key
    // "tradphoto".
    bundle.putParcelable("tradphoto", photoList.get(position - 1));
    Intent intent = new Intent();
    intent.setClass(context, TradCameraDetialsActivity.class);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  public void setPhotoType(int photoType) {
    this.photoType = photoType;
  }

  public void setVips(Vips vips) {
    this.vips = vips;
  }
}
