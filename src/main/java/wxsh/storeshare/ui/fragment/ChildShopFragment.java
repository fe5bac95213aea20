/*
 * Shows a store's branch shops in a pull-to-refresh list with a red swipe-to-delete button, and
 * opens the branch editor to add a branch or view one. Every onResume and every pull reloads the
 * list for the store of the staff member held in AppSession. A successful response replaces
 * storeList and feeds a BranchListAdapter, which is created once and then updated. A swipe
 * deletion sends a request for that branch and, on success, removes it from storeList and pushes
 * the list back to the adapter. Setup in initData binds the views first, then builds the menu
 * creator, then attaches it with its click listener.
 */
package wxsh.storeshare.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseFragment;
import wxsh.storeshare.beans.StoreInfo;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.StaffsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.ManagerInfobranchActivity;
import wxsh.storeshare.ui.adapter.BranchListAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;

public class ChildShopFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshSwipemenuListView refreshListView;
    private SwipeMenuListView swipeListView;
    private SwipeMenuCreator menuCreator;
    /**
     * Rows shown by the adapter. Each successful load with rows replaces it wholesale, and each
     * successful delete shrinks it.
     */
    private List<StoreInfo> storeList = new ArrayList<>();
    /**
     * Stays null until the first load that returns rows, so a delete before then only changes
     * storeList.
     */
    private BranchListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopbranch;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The root view comes from BaseFragment's rootView.get(). The order below matters because
        // bindMenuListener uses swipeListView from bindViews and menuCreator from initMenuCreator.
        bindViews(rootView.get());
        initMenuCreator();
        bindMenuListener();
    }

    private void bindViews(View rootView) {
        refreshListView = (PullToRefreshSwipemenuListView)rootView.findViewById(R.id.view_pulltorefresh_swipemenulistview);
        // The inner SwipeMenuListView takes item clicks and the swipe menu, while the outer
        // wrapper only reports pulls to this fragment.
        swipeListView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(this);
        swipeListView.setOnItemClickListener(this);
    }

    private void initMenuCreator(){
        // Built once, so a second initData call keeps the same creator.
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    addDeleteItem(menu);
                }
            };
        }
    }

    /**
     * Puts one delete button into each swipe menu the creator is asked to build: a red (255, 0, 0)
     * background, 70 dp wide, with white text of size 18.
     */
    private void addDeleteItem(SwipeMenu menu){
        SwipeMenuItem deleteItem = new SwipeMenuItem(AppSession.getInstance().getContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
        deleteItem.setWidth(DensityUtils2.dpToPx(getActivity(), 70.0F));
        deleteItem.setTitle(getResources().getString(R.string.text_delete));
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    private void bindMenuListener(){
        swipeListView.setMenuCreator(menuCreator);

        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu's position indexes storeList as is, while onItemClick subtracts one
                // from its position.
                deleteStore(storeList.get(position));
                return false;
            }
        });
    }

    public void deleteStore(final StoreInfo store){
        // Only the branch id goes to the server. The StoreInfo is final so the callback can remove
        // that same object once the reply arrives.
        HttpManager.getInstance(getActivity()).getJson(StoreApi.getInstance().deleteStoreShop(store.getId()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                showError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String json) {
                try {
                    BaseEntity entity = new Gson().fromJson(json, new TypeToken<BaseEntity>(){}.getType());
                    // A reply that parses to null counts the same as errorCode 0, and the branch
                    // is removed locally. Any other code leaves the list unchanged and shows no
                    // message.
                    if(entity == null || entity.getErrorCode() == 0){
                        // Removes by object through List.remove(Object), not by index.
                        storeList.remove(store);
                        if(adapter != null){
                            adapter.setBranches(storeList);
                        }
                    }
                }catch (Exception e){
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String errorMsg) {
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadStores(){
        ((BaseActivity)getActivity()).showLoadingMessage(getResources().getString(R.string.progress_loading));
        HttpManager.getInstance(getActivity()).getJson(StoreApi.getInstance().getStoreShopInfo(AppSession.getInstance().getStaff().getStore_id()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                showError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String json) {
                // A reply that arrives after the fragment is detached is dropped, because the
                // dialog, the toast and the resources all need the activity.
                if(getActivity() == null){
                    return;
                }
                ((BaseActivity)getActivity()).hideLoadingDialog();
                // Ends the pull animation whether the load came from a pull or from onResume.
                refreshListView.onRefreshComplete();
                try{
                    DataEntity<StaffsEntity<List<StoreInfo>>> data =
                            new Gson().fromJson(json, new TypeToken<DataEntity<StaffsEntity<List<StoreInfo>>>>(){}.getType());
                    // Only a non-empty list replaces the rows. A null data block or zero branches
                    // leaves the previous rows on screen.
                    if(data.getData() != null &&
                            !ListViewUtil.isEmpty(data.getData().getStore_shop())){
                        storeList.clear();
                        // storeList now refers to the parsed list, which later deletes and
                        // updateAdapter work on.
                        storeList = data.getData().getStore_shop();
                        updateAdapter();
                    }
                }catch (Exception e){
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String errorMsg) {
                if(getActivity() == null){
                    return;
                }
                ((BaseActivity)getActivity()).hideLoadingDialog();
                refreshListView.onRefreshComplete();
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateAdapter(){
        // The adapter is made and attached once; later loads pass the new list through
        // setBranches.
        if(adapter == null){
            adapter = new BranchListAdapter(getActivity(), storeList);
            swipeListView.setAdapter(adapter);
        }else{
            adapter.setBranches(storeList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because every resume reloads from the server, returning from ManagerInfobranchActivity
        // shows the list fetched again.
        loadStores();
    }

    @OnClick(R.id.shop_branch_add_btn)
    void clickAdd(View v){
        Intent intent = new Intent();
        intent.setClass(getActivity(), ManagerInfobranchActivity.class);
        Bundle bundle = new Bundle();
        // The "shop_branchdetails" extra set to "0" marks an add. onItemClick sends a "store_shop"
        // parcel instead.
        bundle.putString("shop_branchdetails", "0");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The row index is position minus one, so list position 1 opens storeList.get(0).
        bundle.putParcelable("store_shop", storeList.get(position-1));
        Intent intent = new Intent();
        intent.setClass(getActivity(), ManagerInfobranchActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull always reloads the whole list; this screen has no paging.
        loadStores();
    }
}
