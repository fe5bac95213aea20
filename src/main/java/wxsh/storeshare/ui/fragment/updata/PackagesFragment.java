/*
 * Shows a store's packages in a pull-to-refresh list with per-row swipe menus, and lets staff
 * open, shelve or delete a package. loadPackages fetches one page for the staff member's store and
 * adds it to the shared packages list, clearing the list first when the server reports page 1.
 * updateAdapter then hands that same list to the adapter. Pull-down and onResume restart from page
 * 1, and pull-up asks for the next page until currentPage reaches pageCount. Swipe-menu clicks go
 * to toggleShelf or deletePackage, and both read the package at the clicked row position from
 * packages.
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
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PackagesEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.PackagesEditActivity;
import wxsh.storeshare.ui.fragment.adapter.PackagesAdapter2;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;

public class PackagesFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshSwipemenuListView pullToRefreshList;
    private SwipeMenuListView swipeListView;
    private SwipeMenuCreator menuCreator;
    private PackagesAdapter2 adapter;

    /**
     * Both values come from the last successful page response. Starting both at 1 means a pull-up
     * before any response counts as already being on the last page, since 1 >= 1.
     */
    private int currentPage; //当前页
    private int pageCount;

    /**
     * The one list shared with the adapter: loads add to it, a page-1 response clears it first,
     * and a successful delete removes from it.
     */
    private List<Packages> packages = new ArrayList<Packages>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_pulltorefresh_swipemenu, container, false);

        pullToRefreshList = (PullToRefreshSwipemenuListView) view.findViewById(R.id.view_pulltorefresh_swipemenulistview);

        // Item clicks and swipe menus attach to this inner list, while refresh callbacks attach to
        // the wrapper.
        swipeListView = (SwipeMenuListView) pullToRefreshList.getRefreshableView();

        pullToRefreshList.setOnRefreshListener(this);
        swipeListView.setOnItemClickListener(this);

        pageCount = 1;
        currentPage = 1;

        // The creator has to exist before initSwipeMenu installs it on the list.
        createMenuCreator();
        initSwipeMenu();

        return view;
    }

    /**
     * 创建左滑菜单
     */
    private void createMenuCreator() {

        // Built once; later calls keep the existing creator.
        if (this.menuCreator == null){

            this.menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {

                    // A menu.getViewType() of 0 adds only the delete item, and 1 adds shelf then delete. Any
                    // other value adds nothing.
                    switch (menu.getViewType()){
                        case 0:
                            addDeleteMenu(menu);
                            break;
                        case 1:
                            addShelfMenu(menu);
                            break;
                    }

                }
            };

        }

    }

    private void addDeleteMenu(SwipeMenu menu){

        // Red delete item, 70 dp wide, converted to pixels for the current screen.
        SwipeMenuItem moveTopItem = new SwipeMenuItem(AppSession.getInstance().getContext());
        moveTopItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
        moveTopItem.setWidth(DensityUtils2.dipToPx(activity, 70));
        moveTopItem.setTitle(getResources().getString(R.string.text_delete));
        moveTopItem.setTitleSize(18);
        moveTopItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(moveTopItem);

    }

    private void addShelfMenu(SwipeMenu menu){

        // The grey shelf item is added first so that it sits at index 0, which the click listener
        // relies on.
        SwipeMenuItem ItemShelf = new SwipeMenuItem(AppSession.getInstance().getContext());
        ItemShelf.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
        ItemShelf.setWidth(DensityUtils2.dipToPx(activity, 70));
        ItemShelf.setTitle(getResources().getString(R.string.text_shelves));
        ItemShelf.setTitleSize(18);
        ItemShelf.setTitleColor(android.graphics.Color.BLACK);
        menu.addMenuItem(ItemShelf);

        SwipeMenuItem moveTopItem = new SwipeMenuItem(AppSession.getInstance().getContext());
        moveTopItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
        moveTopItem.setWidth(DensityUtils2.dipToPx(activity, 70));
        moveTopItem.setTitle(getResources().getString(R.string.text_delete));
        moveTopItem.setTitleSize(18);
        moveTopItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(moveTopItem);

    }

    private void initSwipeMenu() {

        swipeListView.setMenuCreator(menuCreator);

        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Only index 0 of a type-1 row is the shelf item. Every other click deletes,
                // including one with a null menu or on any type-0 item. For example, viewType 1
                // with index 1 deletes.
                if (menu != null && menu.getViewType() == 1 && index == 0){
                    toggleShelf(position);
                }else {
                    deletePackage(position);
                }

                return false;
            }
        });

    }

    private void loadPackages(int page){

        // Requests one page for the logged-in staff member's store. Both callbacks end the
        // pull-refresh animation.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getPackagesExtended(AppSession.getInstance().getStaff().getStore_id(), page), new ResponseCallback() {

            @Override
            public void onError(Object obj) {
                onFailure((String)obj);
            }

            @Override
            public void onSuccess(Object obj) {
                onSuccess((String)obj);
            }

            public void onSuccess(String json) {


                pullToRefreshList.onRefreshComplete();

                try {

                    DataEntity<PackagesEntity<List<Packages>>> response = new Gson().fromJson(json, new TypeToken<DataEntity<PackagesEntity<List<Packages>>>>() {}.getType());
                    // A non-zero error code or missing data leaves the list untouched and shows no
                    // message.
                    if (response != null && response.getErrorCode() == 0 && response.getData() != null) {

                        // Paging state follows the index the server reports, not the page that was
                        // requested.
                        currentPage = response.getData().getCurrentIndex();
                        pageCount = response.getData().getPageCount();

                        // Page 1 replaces the list and later pages are added to it. For example, a
                        // 10-item page 1 followed by an 8-item page 2 leaves 18 entries.
                        if (currentPage == 1) {
                            packages.clear();
                        }

                        if (!ListViewUtil.isEmpty(response.getData().getPackages())) {
                            packages.addAll(response.getData().getPackages());
                        }

                        refreshList();

                    }

                }catch (Exception es){
                    // Parse or UI errors show the prompt text followed by the exception message.
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + es.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void onFailure(String msg) {

                pullToRefreshList.onRefreshComplete();

                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void refreshList(){// 刷新记录
        updateAdapter();
    }

    /**
     * The first call creates the adapter around the shared list. Later calls pass the same list
     * back so the adapter redraws.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new PackagesAdapter2(activity, packages);
            swipeListView.setAdapter(adapter);
        } else {
            adapter.setPackages(packages);
        }
    }

    /**
     * 修改套餐的上架状态
     */
    public void toggleShelf(int position){

        // The loading dialog is closed in both callbacks.
        activity.showLoadingMessage(getResources().getString(R.string.progress_submit));

        // The package is looked up by row position when the menu is clicked, and the request
        // always passes 0 as its last argument.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().setPackageOnSale(AppSession.getInstance().getStaff().getStore_id(), packages.get(position).getId(), 0), new ResponseCallback() {

            @Override
            public void onError(Object o) {
                onFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                onSuccess((String) o);
            }

            public void onSuccess(String json) {

                activity.hideLoadingDialog();
                pullToRefreshList.onRefreshComplete();

                try{

                    BaseEntity baseEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {}.getType());

                    if (baseEntity != null && baseEntity.getErrorCode() == 0){

                        // Reloads from page 1, which clears and refills the list when it arrives.
                        // refreshList redraws the current contents right away.
                        loadPackages(1);
                        refreshList();

                        Toast.makeText(activity, activity.getResources().getString(R.string.sucess_shelves), Toast.LENGTH_SHORT).show();

                    }

                }catch (Exception es){
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + es.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void onFailure(String msg) {

                activity.hideLoadingDialog();
                pullToRefreshList.onRefreshComplete();

                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 删除套餐,调用删除套餐的方法
     */
    private void deletePackage(final int position){

        activity.showLoadingMessage(getResources().getString(R.string.progress_submit));

        // Sends the session's store id, the staff id as a string, and the id of the clicked row's
        // package.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().deletePackage(
                AppSession.getInstance().getStaff().getStore_id(),
                String.valueOf(AppSession.getInstance().getStaff().getId()),
                packages.get(position).getId()
        ), new ResponseCallback() {

            @Override
            public void onError(Object o) {
                onFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                onSuccess((String) o);
            }

            public void onSuccess(String json) {

                try{
                    activity.hideLoadingDialog();

                    BaseEntity baseEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {}.getType());

                    if (baseEntity != null && baseEntity.getErrorCode() == 0){

                        // Removes the row at the clicked position locally instead of reloading,
                        // then redraws through the adapter.
                        packages.remove(position);
                        if (adapter != null) adapter.setPackages(packages);

                    }

                }catch (Exception es){
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + es.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void onFailure(String msg) {

                activity.hideLoadingDialog();

                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-requests from page 1. Only a response for page 1 clears the list
        // first.
        loadPackages(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

        // Pull-down always restarts at page 1, and the response for page 1 clears the list before
        // refilling it.
        currentPage = 1;
        loadPackages(currentPage);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

        // At or past the last page no request is sent, and the refresh indicator is dismissed
        // after 1000 ms instead. With currentPage 3 and pageCount 3 the toast shows; with
        // currentPage 2 the fragment loads page 3.
        if (currentPage >= pageCount){

            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            pullToRefreshList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshList.onRefreshComplete();
                }
            }, 1000);

        }else{

            loadPackages(currentPage + 1);

        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        Bundle bundle = new Bundle();
        // The list position is shifted down by one, so clicking position 1 opens packages.get(0).
        bundle.putParcelable("packages", packages.get(position - 1));
        Intent intent = new Intent();
        intent.setClass(activity, PackagesEditActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

}
