/*
 * Shows a pull-to-refresh list of lottery items fetched for one vip. setVip must be called before
 * the view is created, because onCreateView starts the first load through initList and the request
 * reads the vip's id. A successful response refills the shared items list and pushes it into the
 * adapter; both success and error stop the refresh spinner, and pulling the list loads again. The
 * share callbacks and the lifecycle overrides add nothing to the base class.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import wxsh.storeshare.ui.fragment.updata.active.BaseActiveFragment;
import wxsh.storeshare.util.ListViewUtil;

public class PrizeDetialsFragment extends BaseActiveFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private ListView listView;
    private PullToRefreshListView listContainer;
    private TurntableListAdapter adapter;
    private Vips vip;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place on each successful
     * load rather than replaced.
     */
    private ArrayList<ActiveCommon.Item> items = new ArrayList<>();
    public void setVip(Vips vip) {
        this.vip = vip;
    }

    @Override
    public void onMessageShare() {

    }

    @Override
    public void onLinkShare() {

    }

    @Override
    public void onCodeShare() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listContainer = (PullToRefreshListView)inflater.inflate(R.layout.pulltorefresh_listview_layout,container,false);
        listView = listContainer.getRefreshableView();
        // The adapter outlives the view as a field, so a rebuilt list view shows the items already
        // loaded while the reload is still running.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        initList();
        return listContainer;
    }
    private void initList() {
        loadItems();
        listContainer.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    private void loadItems() {
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getVipDrawLotteryItemsByToken(vip.getId()),
                new HttpCallbacks.ResponseCallback() {
            @Override
            public void onError(Object error) {
                handleError((String) error);
            }

            @Override
            public void onSuccess(Object json) {
                handleSuccess((String) json);
            }

            public void handleSuccess(String json) {
                listContainer.onRefreshComplete();
                try {
                    DataEntity<ActiveEntity<List<ActiveCommon.Item>>> dataEntity = new Gson().fromJson(json, new TypeToken<DataEntity<ActiveEntity<List<ActiveCommon.Item>>>>() {
                    }.getType());
                    // Only a response with error code 0 and a data object touches the list;
                    // otherwise the old items stay on screen. A missing or empty item list still
                    // clears it, leaving the view empty.
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        items.clear();
                        if (!ListViewUtil.isEmpty(dataEntity.getData().getItems())) {
                            items.addAll(dataEntity.getData().getItems());
                        }
                        refreshAdapter();
                    }
                } catch (Exception e) {
                    // a malformed response is ignored
                }

            }

            public void handleError(String error) {
                listContainer.onRefreshComplete();
            }

        });
    }

    private void refreshAdapter() {
        // The first success creates the adapter over the items list; later ones hand the same list
        // back to it through setItems.
        if (adapter == null) {
            adapter = new TurntableListAdapter(activity, items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        items.get(position - 1).getStatus();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // A pull reloads the full list, since this list has no paging.
        loadItems();
    }
}
