/*
 * Shows a paged, pull-to-refresh list of trade photos of the type given to setType, and opens a
 * photo's detail screen when a row is tapped. Every resume and every pull-down loads page 1.
 * Pull-up asks for the next page until the page count reported by the server is reached. Each
 * successful response sets currentPage and pageCount, clears the list on page 1 and appends
 * otherwise, then passes photos to the adapter.
 */
package wxsh.storeshare.ui.fragment.updata;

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
import wxsh.storeshare.beans.TradePhoto;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.TradPhotoEntity;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.ui.TradCameraDetialsActivity;
import wxsh.storeshare.ui.fragment.adapter.TradePhotoAdapter;
import wxsh.storeshare.util.ListViewUtil;

public class TradCameraMsgFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TradePhotoAdapter adapter;
    /**
     * Sent with every request. setType must run before the first resume, or the default 0 is sent.
     */
    private int type;
    /**
     * Both start at 1 and are overwritten by each successful response, so a pull-up before any
     * load reports that there are no more pages.
     */
    private int currentPage, pageCount;
    private ArrayList<TradePhoto> photos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tradcameramsg, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        pageCount = 1;
        currentPage = 1;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1, which replaces the list.
        reload();
    }

    public void reload() {
        loadPage(1);
    }

    private void loadPage(int page) {
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getTradePhotos(page, type), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String json) {
                // The refresh indicator is stopped before parsing, so it ends even when parsing
                // fails.
                refreshListView.onRefreshComplete();
                try {
                    Gson gson = new Gson();
                    DataEntity<TradPhotoEntity<ArrayList<TradePhoto>>> result = gson.fromJson(json, new TypeToken<DataEntity<TradPhotoEntity<ArrayList<TradePhoto>>>>() {
                    }.getType());
                    if (result != null && result.getErrorCode() == 0 && result.getData() != null) {
                        currentPage = result.getData().getCurrentIndex();
                        pageCount = result.getData().getPageCount();
                        // The current index returned by the server, not the page that was asked
                        // for, decides whether to clear. Later pages append to what is already
                        // shown.
                        if (currentPage == 1) {
                            photos.clear();
                        }
                        if (!ListViewUtil.isEmpty(result.getData().getTradePhotos())) {
                            photos.addAll(result.getData().getTradePhotos());
                        }
                        updateAdapter();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String error) {
                refreshListView.onRefreshComplete();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the adapter around photos on the first load and afterwards passes the same list
     * again.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new TradePhotoAdapter(activity, photos, BaseApplication.getInstance().getDisplayOptions());
            listView.setAdapter(adapter);
        } else {
            adapter.setTradePhotos(photos);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At the last page, for example currentPage 3 of pageCount 3, no request is made and the
        // indicator is stopped after 1000 ms instead.
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        loadPage(currentPage + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position is reduced by one before indexing, so the row at position 1 opens
        // photos[0].
        bundle.putParcelable("tradphoto", photos.get(position - 1));
        Intent intent = new Intent();
        intent.setClass(activity, TradCameraDetialsActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void setType(int type) {
        this.type = type;
    }
}
