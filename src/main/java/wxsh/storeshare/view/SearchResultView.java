/*
 * Runs a paged product stock search for the inventory store and shows the results in a
 * pull-to-refresh list. search() and the pull gestures set the shared paging state (isNewSearch,
 * pageIndex, keyword) before calling requestProducts, whose callback parses the JSON into
 * DataEntity and routes it to onProductsLoaded, showEmptyMessage or onRequestFailed. A new search
 * replaces products and rebuilds the adapter and the list height; a load-more appends and notifies
 * the existing adapter. Empty and error results are shown as one placeholder row whose goods_id is
 * "-1", which onPullUpToRefresh checks to avoid paging.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.inventorymodel.ProductBean;
import wxsh.storeshare.beans.inventorymodel.ProductResponseBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.ProductSearchAdapter;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.NetworkUtil;
import wxsh.storeshare.util.DensityUtils2;

public class SearchResultView extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

    private LinearLayout loadingLayout,contentLayout;
    private View emptyOneView,emptyTwoView,emptyThreeView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * Backing list passed to every ProductSearchAdapter this view creates; it is cleared and
     * refilled in place rather than reassigned.
     */
    private List<ProductBean> products = new ArrayList<>();
    private ProductSearchAdapter adapter;
    private String keyword;
    /**
     * 1-based page number sent as pageindex; reset to 1 for each new search or pull-down.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * True while the current request replaces results, false while it appends a further page;
     * onProductsLoaded and refreshAdapter read it to pick that behaviour.
     */
    private boolean isNewSearch;
    private OnSearchItemClickListener itemClickListener;
    /**
     * When false, item taps are not forwarded to itemClickListener; the value is also passed to
     * each new adapter.
     */
    private boolean resultSelectType = true;

    public SearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setResultSelectType(boolean resultSelectType) {
        this.resultSelectType = resultSelectType;
    }

    public interface OnSearchItemClickListener{
        public void onSearchItemSelected(ProductBean bean);
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener listener){
        this.itemClickListener = listener;
    }


    public SearchResultView(Context context) {
        this(context,null);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initViews() {
        View v = View.inflate(getContext(), R.layout.search_result_view,null);
        loadingLayout = (LinearLayout) v.findViewById(R.id.search_result_loading_lin);
        contentLayout = (LinearLayout) v.findViewById(R.id.search_result_content_lin);
        emptyOneView = v.findViewById(R.id.search_result_emptyone);
        emptyTwoView = v.findViewById(R.id.search_result_emptytwo);
        emptyThreeView = v.findViewById(R.id.search_result_emptythree);
        pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.search_pulltorefresh_listview);
        listView = pullToRefreshListView.getRefreshableView();
        // This divider height of 1 also enters the height calculation in
        // setListViewHeightBasedOnChildren.
        listView.setDividerHeight(1);
        bindListeners();
        addView(v);
    }

    private void bindListeners(){
        pullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        emptyOneView.setOnClickListener(this);
        emptyTwoView.setOnClickListener(this);
        emptyThreeView.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on the content background or on any of the three empty views hides the whole
        // result view.
        switch (v.getId()){
            case R.id.search_result_content_lin://隐藏
            case R.id.search_result_emptyone:
            case R.id.search_result_emptythree:
            case R.id.search_result_emptytwo:
                setVisibility(GONE);
                break;
        }
    }

    public void search(String searchText) {
        showLoading();
        // The paging state is set before the request because requestProducts and its callbacks
        // read isNewSearch and pageIndex from fields rather than taking them as arguments.
        isNewSearch = true;
        pageIndex = 1;
        keyword = searchText;
        requestProducts(searchText);
    }

    private void requestProducts(String searchText) {

        // With no network, a dialog is shown, the view hides and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance().getApplicationContext())) {
            DialogUtils.showMessage(getContext(), "当前网络不稳定，请检查网络设置");
            // On a load-more, this undoes the increment made in onPullUpToRefresh, so the same
            // page is asked for again next time.
            if (!isNewSearch) {
                pageIndex--;
            }
            // Ends the refresh indicator so a pending pull gesture does not stay in its loading
            // state.
            pullToRefreshListView.onRefreshComplete();
            hide();
            return;
        }

        RequestParams params = new RequestParams();
        // Requires an inventory auth store in AppSession; its id scopes the search.
        params.put("store_id", String.valueOf(AppSession.getInstance().getInventoryAuthStore().getId()));
        params.put("pageindex", pageIndex + "");
        params.put("pagesize", pageSize + "");
        params.put("searchval", searchText);


        HttpManager.getInstance(BaseApplication.getInstance()).postForm(StoreApi.getInstance().getGoodsStockBySearch(),
                params,new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object o) {
                        // Both callbacks cast the payload to String.
                        handleFailure((String) o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String result) {
                        DataEntity<ProductResponseBean> dataEntity = new Gson()
                                .fromJson(result,new TypeToken<DataEntity<ProductResponseBean>>(){}.getType());

                        // The outer code must be 0 and the data present, otherwise the request is
                        // treated as failed and the view hides. If the inner code is 0 but the
                        // list is null, it is handled as an empty result.
                        if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                            if (dataEntity.getData().getErrorCode() == 0 && dataEntity.getData().getGoodsStocks() != null) {
                                onProductsLoaded(dataEntity.getData().getGoodsStocks());
                            }else if (dataEntity.getData().getErrorCode() != 0) {
                                // The placeholder row carries the outer entity's error message.
                                showEmptyMessage(dataEntity.getErrorMessage());
                            } else {
                                onProductsLoaded(new ArrayList<ProductBean>());
                            }
                        } else {
                            onRequestFailed("数据解析失败，请重试");
                        }
                    }

                    public void handleFailure(String error) {
                        onRequestFailed(error);
                    }
                });
    }

    private void showEmptyMessage(String error) {

        // Replaces every row with a single placeholder bean whose goods_id "-1" marks it as a
        // message row and whose name carries the text.
        pullToRefreshListView.onRefreshComplete();
        showContent();
        products.clear();

        ProductBean bean = new ProductBean();
        bean.setGoods_id("-1");
        bean.setGoods_name(error);
        products.add(bean);
        refreshAdapter();
    }

    private void onProductsLoaded(List<ProductBean> products) {
        showContent();
        pullToRefreshListView.onRefreshComplete();
        // A new search with no rows shows the placeholder message instead of an empty list; an
        // empty further page only shows a toast and leaves the existing rows untouched.
        if (isNewSearch) {//刷新
            this.products.clear();
            if (ListViewUtil.isEmpty(products)) {
                showEmptyMessage("商品不存在，请先添加商品");
            } else {
                this.products.addAll(products);
                refreshAdapter();
            }
        } else {//加载更多
            if (ListViewUtil.isEmpty(products)) {
                ToastUtil.showToast("没有更多数据了");
            } else {
                this.products.addAll(products);
                refreshAdapter();
            }
        }
    }

    private void refreshAdapter() {
        // A new search always builds a fresh adapter and resizes the list; paging reuses the
        // adapter, creating one only if none exists yet.
        if (isNewSearch) {
            adapter = new ProductSearchAdapter(getContext(), products,resultSelectType);
            pullToRefreshListView.setAdapter(adapter);
            //根据数据设置listview的高度
            setListViewHeightBasedOnChildren(listView);
        } else {
            if (adapter == null) {
                adapter = new ProductSearchAdapter(getContext(), products,resultSelectType);
                pullToRefreshListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 根据数据设置该listview 的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        //得到listView里面的适配器
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null){
        // pre-condition
            return;
        }
        //根据数据计算得到该listview设置之后的高度
        int totalHeight = DensityUtils2.dip2px(getContext(), 78) * products.size()
                + listView.getDividerHeight() * (products.size() - 1);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is capped at the screen height minus 125dp; past that cap the list scrolls
        // within the capped height.
        int useHight = DensityUtils.getScreenHeight(getContext())
                - DensityUtils2.dip2px(getContext(), 125);
        if (totalHeight >= useHight) {
            totalHeight = useHight;
        }
        params.height = totalHeight;
        // The params are applied to the pull-to-refresh wrapper, not to the inner ListView passed
        // in.
        pullToRefreshListView.setLayoutParams(params);
    }

    /**
     * Any request failure shows the message as a toast and hides the view; products are left as
     * they were.
     */
    private void onRequestFailed(String error) {
        pullToRefreshListView.onRefreshComplete();
        ToastUtil.showToast(error);
        hide();
    }

    private void showLoading(){
        loadingLayout.setVisibility(VISIBLE);
        contentLayout.setVisibility(GONE);
    }

    private void showContent(){
        loadingLayout.setVisibility(GONE);
        contentLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (itemClickListener != null && resultSelectType) {
            // The list position is shifted down by one before indexing products, so position 1
            // selects products[0].
            itemClickListener.onSearchItemSelected(products.get(position - 1));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from page 1 with the last keyword and replaces the current rows.
        isNewSearch = true;
        pageIndex = 1;
        requestProducts(keyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // When only the placeholder row is shown, no request is made; the refresh indicator is
        // just closed after one second.
        if (products.size() == 1 && products.get(0).getGoods_id().equals("-1")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 1000);
        } else {
            isNewSearch = false;
            // The page number moves forward before the request, whether or not that page returns
            // rows; it moves back when no request can be sent.
            pageIndex++;
            requestProducts(keyword);
        }
    }


}
