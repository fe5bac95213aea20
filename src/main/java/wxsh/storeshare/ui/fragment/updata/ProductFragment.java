/*
 * Lists the store's goods page by page in a pull-to-refresh list whose rows have a swipe menu with
 * one delete button. onCreateView wires the listeners and builds the image options and the menu,
 * and onResume or a pull down loads page 1; a pull up asks for the next page until the server's
 * page count is reached. Each accepted load response sets pageIndex and pageCount from the server
 * and either restarts goodsList (page 1) or appends to it, and the adapter displays that list. A
 * swipe delete calls the server and removes the row on success; tapping a row opens the edit
 * screen for that goods item.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.GoodEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.ProductEditActivity;
import wxsh.storeshare.ui.fragment.adapter.GoodsAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;

public class ProductFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshSwipemenuListView pullRefreshList;
    private SwipeMenuListView listView;
    private GoodsAdapter adapter;

    /**
     * The one list the adapter shows; loads, deletes and clicks all index into it, so it must stay
     * in the order the adapter displays.
     */
    private List<Goods> goodsList = new ArrayList<Goods> ();
    private SwipeMenuCreator menuCreator;

    /**
     * Current page as last reported by the server and the total page count; both start at 1 and
     * are overwritten by each accepted load.
     */
    private int pageIndex;
    private int pageCount;
    private DisplayImageOptions displayOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.layout_pulltorefresh_swipemenu, container, false);
        pullRefreshList = (PullToRefreshSwipemenuListView) mRootView.findViewById(R.id.view_pulltorefresh_swipemenulistview);
        listView = (SwipeMenuListView) pullRefreshList.getRefreshableView();
        pullRefreshList.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        pageCount = 1;
        pageIndex = 1;
        initImageOptions();
        initMenuCreator();
        initMenu();
        return mRootView;
    }

    private void initImageOptions() {
        // Loading, empty-URI and failure states all fall back to the same demo drawable; images
        // are cached in memory and on disk and shown after a 200 ms delay with rounded corners of
        // radius 200.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.product_demo)
                .showImageForEmptyUri(R.drawable.product_demo)
                .showImageOnFail(R.drawable.product_demo)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).delayBeforeLoading(200)
                .displayer(new RoundedBitmapDisplayer(200))
                .build();
    }

    private void initMenuCreator() {
        // Built only once per fragment, so a recreated view reuses the same creator.
        if (this.menuCreator == null) {
            this.menuCreator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    createDeleteItem(menu);
                }
            };
        }
    }

    private void createDeleteItem(SwipeMenu menu) {
        // The 70 dp width is converted to pixels for the current screen density.
        SwipeMenuItem deleteItem = new SwipeMenuItem(AppSession.getInstance().getContext());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00,
                0x00)));
        // set item width
        deleteItem.setWidth(DensityUtils2.dip2px(activity, 70.0F));
        // set item title
        deleteItem.setTitle(getResources().getString(R.string.text_delete));
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(deleteItem);
    }

    private void initMenu() {
        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, final int index) {
                deleteGoods(position);
                return false;
            }
        });
    }

    private void deleteGoods(final int position) {
        // The loading dialog stays up for the whole request and is hidden on error, on success and
        // again if parsing throws.
        activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
        // The goods id is read from goodsList at the swipe position when the request is built,
        // before any response arrives.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().deleteGoods(AppSession.getInstance().getStaff().getStore_id(), String.valueOf(AppSession.getInstance().getStaff().getId()),goodsList.get(position).getId()),new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object json) {
                handleSuccess((String) json);
            }

            @Override
            public void onError(Object error) {
               handleError((String) error);
            }

            public void handleError(String error) {
                activity.hideLoadingDialog();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            public void handleSuccess(String json) {
                try {
                    activity.hideLoadingDialog();
                    BaseEntity dataEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {
                    }.getType());
                    // Only error code 0 removes the row, using the position captured at swipe
                    // time, so the row removed is whichever sits at that index when the response
                    // arrives.
                    if (dataEntity != null && dataEntity.getErrorCode() == 0) {
                        goodsList.remove(position);
                        if (adapter != null) {
                            adapter.setItems(goodsList);
                        }
                    }
                } catch (Exception e) {
                    activity.hideLoadingDialog();
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }


        });
    }

    private void loadGoods(final int pageIndex) {
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getGoods(AppSession.getInstance().getStaff().getStore_id(), pageIndex),new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object json) {
                handleSuccess((String) json);
            }

            @Override
            public void onError(Object error) {
               handleError((String) error);
            }

            public void handleSuccess(String json) {
                pullRefreshList.onRefreshComplete();
                try {
                    DataEntity<GoodEntity<List<Goods>>> dataEntity = new Gson().fromJson(json, new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        // Example: a response with currentIndex 1 clears the list first, so a pull
                        // down or resume replaces all rows; currentIndex 2 keeps page 1 and
                        // appends page 2's goods after it.
                        ProductFragment.this.pageIndex = dataEntity.getData().getCurrentIndex();
                        ProductFragment.this.pageCount = dataEntity.getData().getPageCount();
                        if (ProductFragment.this.pageIndex == 1) {
                            goodsList.clear();
                        }
                        if (!ListViewUtil.isEmpty(dataEntity.getData().getGoodsList())) {
                            goodsList.addAll(dataEntity.getData().getGoodsList());
                        }
                        refreshList();
                    }
                } catch (Exception e) {
                    // A parse failure shows the error prompt followed by the exception message,
                    // and the list and page fields keep their previous values.
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(String error) {
                pullRefreshList.onRefreshComplete();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

        });

    }

    private void refreshList() {
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new GoodsAdapter(activity, displayOptions, goodsList);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(goodsList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen restarts from page 1, and the earlier pages are dropped once
        // that response arrives.
        pageIndex = 1;
        loadGoods(pageIndex);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        loadGoods(pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with pageIndex 3 and pageCount 3 the last page is already shown, so a toast
        // appears and the spinner is stopped after 1000 ms with no request; with pageIndex 2 the
        // call below asks for page 3.
        if (pageIndex >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            pullRefreshList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshList.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // Not advanced here; the response sets it to the server's currentIndex.
        loadGoods(pageIndex + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Click positions are one ahead of goodsList indexes, so position 1 opens goodsList[0];
        // the goods object is passed as a parcelable under the key "goods".
        bundle.putParcelable("goods", goodsList.get(position - 1));
        Intent intent = new Intent();
        intent.setClass(activity, ProductEditActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
