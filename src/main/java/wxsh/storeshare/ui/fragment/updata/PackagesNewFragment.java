/*
 * Shows a category column beside a pull-to-refresh package list, and lists only the packages whose
 * type matches the selected category. Categories come from AppDataCache. Each package request
 * fetches a store-wide page, groupPackagesByType sorts it into packagesByType, and
 * showPackagesOfType binds the selected type's list. The refreshing flag decides whether a
 * response rebuilds the map (first load or pull-down) or adds to it (pull-up), and loaded lets
 * category switches reuse the map without a request. Swipe-menu clicks shelve or delete through
 * currentPackages, which is the same list shown for the selected type.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PackagesEntity;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.PackagesEditActivity;
import wxsh.storeshare.ui.ProductManageActivity;
import wxsh.storeshare.ui.adapter.PackageClassAdapter;
import wxsh.storeshare.ui.adapter.PackagesAdapter3;
import wxsh.storeshare.ui.fragment.adapter.PackagesAdapter2;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.ToastUtil;

public class PackagesNewFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, PackageClassAdapter.SelectListener {

    /**
     * Spinner and notice text of the empty view, toggled by showLoading, showEmpty and
     * showContent.
     */
    @BindView(R.id.empty_view_progress)
    ProgressBar emptyProgress;
    @BindView(R.id.empty_view_notice)
    TextView emptyNotice;
    /**
     * The category column, bound to PackageClassAdapter with this fragment as selection listener.
     */
    @BindView(R.id.view_checkoutproductselected_list_listview)
    ListView mLvcategery;

    private ProductManageActivity productActivity;
    private PackageClassAdapter categoryAdapter;
    private PackagesAdapter3 packageAdapter;

    /**
     * True while the pending response should replace the grouped map (first load or pull-down).
     * False for a pull-up, whose response is added to the map; showError also reads it to decide
     * whether to step the page back.
     */
    private boolean refreshing;
    /**
     * Set after the first successful response. While it is true, loadCategory draws from
     * packagesByType without sending a request. onResume clears it to force a reload.
     */
    private boolean loaded;

    private PullToRefreshSwipemenuListView pullToRefreshList;

    private SwipeMenuListView swipeListView;
    private SwipeMenuCreator menuCreator;
    private PackagesAdapter2 listAdapter;

    private int pageNumber;
    private int pageStart;

    private List<BaseListItem> categories = new ArrayList<>();
    /**
     * Read from the session when the fragment is constructed, and setStoreId can replace it. Only
     * listing requests use it; shelf and delete requests read the store id from the session.
     */
    private long storeId = AppSession.getInstance().getStaff().getStore_id();
    /**
     * Packages grouped by their type string. A category's str_id selects one group.
     */
    private HashMap<String, List<Packages>> packagesByType = new HashMap<>();
    /**
     * Tracks the last page loaded per type.
     */
    private HashMap<String, Integer> pageByType = new HashMap<>();
    /**
     * str_id of the selected category. It stays null until the first onResume loads categories.
     */
    private String selectedType;
    /**
     * Shared across all types, because requests carry no type. It is overwritten by the server's
     * reported index.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Once a type is shown, this is the same list object as that type's entry in packagesByType,
     * so removing from it also removes from the map.
     */
    private List<Packages> currentPackages = new ArrayList<Packages>();

    /**
     * Read only in onCreateView, so setEditMode must be called before the view is created for item
     * clicks and swipe menus to be left out.
     */
    private boolean editMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.package_manager, container, false);

        // Binding fills the annotated empty-view and category fields that the show methods and the
        // category adapter use.
        ButterKnife.bind(this, view);

        pullToRefreshList = (PullToRefreshSwipemenuListView) view.findViewById(R.id.view_pulltorefresh_swipemenulistview);
        pullToRefreshList.setOnRefreshListener(this);
        swipeListView = (SwipeMenuListView) pullToRefreshList.getRefreshableView();

        pageStart = 1;
        pageNumber = 1;



        if (!editMode) {
            swipeListView.setOnItemClickListener(this);
            initMenuCreator();
            setupSwipeMenu();

        }

        // The host has to be a ProductManageActivity, or this cast fails. Its loading dialog is
        // used by the shelf and delete actions.
        productActivity = (ProductManageActivity) getContext();

        return view;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    /**
     * 创建左滑菜单
     */
    private void initMenuCreator() {

        if (this.menuCreator == null){

            this.menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {

                    // Unlike the other package list, viewType 0 gets shelf and delete here, and
                    // viewType 1 gets delete only.
                    switch (menu.getViewType()){
                        case 0:
                            addShelfMenu(menu);
                            break;
                        case 1:
                            addDeleteMenu(menu);
                            break;
                    }

                }
            };

        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Bundle bundle = new Bundle();
        // The position is shifted down by one, so position 1 opens the first package of the
        // selected type.
        bundle.putParcelable("packages", packagesByType.get(selectedType).get(position - 1));
        Intent intent = new Intent();
        intent.setClass(getContext(), PackagesEditActivity.class);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads the categories and selects the first one. Later resumes clear
        // loaded and re-request the selected category from page 1.
        if (selectedType == null) {
            loadFirstCategory();
        } else {
            loaded = false;
            loadCategory(selectedType);
        }

    }

    private void loadFirstCategory(){
        loadCategories();
    }

    /**
     * Needs the cache to hold at least one category, because the first one is marked selected and
     * loaded.
     */
    private void loadCategories() {
        categories = AppDataCache.getInstance().getBaseListItems();
        categories.get(0).setIs_selected(1);
        updateCategoryAdapter();
        loadCategory(categories.get(0).getStr_id());
    }

    private void updateCategoryAdapter() {

        // The first call creates the adapter. Later calls pass the list again so changed selection
        // flags redraw.
        if(categoryAdapter == null){
            categoryAdapter = new PackageClassAdapter(getContext(),this,categories);
            mLvcategery.setAdapter(categoryAdapter);
        }else {
            categoryAdapter.setItems(categories);
        }

    }

    private void loadCategory(String type) {

        // The selected type is also stored in AppDataCache.
        AppDataCache.getInstance().setSelectedTypeId(type);
        this.selectedType = type;
        // With data already loaded, switching categories only redraws from the map. Otherwise it
        // shows the loading view and requests page 1 with refreshing set.
        if (loaded) {
            if (!ListViewUtil.isEmpty(packagesByType.get(type))) {
                showContent();
                showPackagesOfType(type);
            } else {
                showEmpty();
            }
        } else {
            showLoading();
            refreshing = true;
            currentPage = 1;
            requestPackages(storeId, this.selectedType);
            pageByType.put(this.selectedType, currentPage);

        }

    }

    private void requestPackages(long store_id, final String type) {

        // The request carries only the store and the page, never the type. The type travels to
        // handlePackagesResponse only to choose which group to show.
        HttpManager.getInstance(productActivity).getJson(StoreApi.getInstance().getPackagesExtended(store_id, currentPage), new ResponseCallback() {

            @Override
            public void onError(Object obj) {
                onFailure((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                onSuccess((String) obj);
            }

            public void onSuccess(String json) {

                pullToRefreshList.onRefreshComplete();

                try {

                    DataEntity<PackagesEntity<List<Packages>>> response = new Gson().fromJson(json, new TypeToken<DataEntity<PackagesEntity<List<Packages>>>>() {}.getType());

                    // A non-zero error code or missing data goes to showError, the same as a
                    // network failure.
                    if (response != null && response.getErrorCode() == 0 && response.getData() != null) {

                        loaded = true;
                        handlePackagesResponse(response.getData(), type);

                    } else {
                        showError(null);
                    }

                }catch (Exception es){
                    showError(es.getMessage());
                }

            }

            public void onFailure(String msg) {

                showError(msg);

            }
        });

    }

    private void handlePackagesResponse(PackagesEntity<List<Packages>> data, String type) {

        // The server's index becomes the current page for every type.
        currentPage = data.getCurrentIndex();
        pageByType.put(type, currentPage);

        // A refresh replaces the map, but an empty first page shows the empty view and leaves the
        // map as it was. A pull-up adds to the map, or reports that the end is reached when the
        // page is empty. For example, a pull-up page with two type-A packages adds both to the A
        // list and redraws A.
        if (refreshing) {
            if (ListViewUtil.isEmpty(data.getPackages())) {
                showEmpty();
            } else {
                packagesByType.clear();
                groupPackagesByType(data.getPackages());
                showContent();
                showPackagesOfType(type);
            }
        } else {
            if (!ListViewUtil.isEmpty(data.getPackages())) {
                groupPackagesByType(data.getPackages());
                showContent();
                showPackagesOfType(type);
            } else {
                ToastUtil.showToast("亲，已经到底了");
            }
        }

        pullToRefreshList.onRefreshComplete();

    }

    private void groupPackagesByType(List<Packages> packages) {

        // Adds each package to its type's list, creating the list the first time a type appears,
        // so packages within a type stay in response order across pages.
        for(int i = 0;i < packages.size();i++){

            Packages tmpPackages = packages.get(i);
            if (packagesByType.get(tmpPackages.getType()) != null) {
                List<Packages> list = packagesByType.get(tmpPackages.getType());
                list.add(tmpPackages);
                packagesByType.put(tmpPackages.getType(), list);
            } else {
                List<Packages> list = new ArrayList<>();
                list.add(tmpPackages);
                packagesByType.put(tmpPackages.getType(), list);
            }

        }

    }

    /**
     * The message is not shown. Any error switches to the empty view and ends the pull. A failed
     * pull-up steps the page back, so the next pull-up asks for the same page again.
     */
    public void showError(String msg) {
        if (!refreshing && currentPage > 1) {
            currentPage--;
        }
        showEmpty();
        pullToRefreshList.onRefreshComplete();
    }

    /**
     * Builds a new PackagesAdapter3 on every call around the map's list. currentPackages is
     * pointed at that same list, so swipe positions index the rows that are shown.
     */
    private void showPackagesOfType(String type) {
        if (ListViewUtil.isEmpty(packagesByType.get(type))) {
            showEmpty();
        } else {
            currentPackages = packagesByType.get(type);
            packageAdapter = new PackagesAdapter3(getContext(), packagesByType.get(type));
            swipeListView.setAdapter(packageAdapter);
        }
    }


    private void showContent() {
        emptyProgress.setVisibility(View.GONE);
        emptyNotice.setVisibility(View.GONE);
        pullToRefreshList.setVisibility(View.VISIBLE);
    }

    /**
     * The loading and empty states both hide the list. They differ only in the spinner and the
     * notice text.
     */
    private void showLoading() {
        emptyProgress.setVisibility(View.VISIBLE);
        emptyNotice.setVisibility(View.VISIBLE);
        emptyNotice.setText("加载中");
        pullToRefreshList.setVisibility(View.GONE);
    }

    private void showEmpty() {
        emptyProgress.setVisibility(View.GONE);
        emptyNotice.setVisibility(View.VISIBLE);
        pullToRefreshList.setVisibility(View.GONE);
        emptyNotice.setText("暂无套餐信息.");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Pull-down restarts at page 1 and sets refreshing so that the response rebuilds the map.
        refreshing = true;
        currentPage = 1;
        requestPackages(storeId, selectedType);

        pageByType.put(selectedType, currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

        refreshing = false;
        // Requests are not typed, so paging continues from the last page of any type. A
        // non-positive page counts as 1. If 2 is current, page 3 is requested and 3 stored.
        if (currentPage < 1) {
            currentPage = 1;
        }
        currentPage++;
        requestPackages(storeId, selectedType);
    }


    @Override
    public void onSelect(int position) {

        // Flags are updated before loading so the category column shows the new selection at once.
        selectCategory(position);
        loadCategory(categories.get(position).getStr_id());

    }

    private void selectCategory(int index) {
        int i = Integer.parseInt(String.valueOf(index));
        // Clears every flag and then sets one. With three categories and index 2, the flags become
        // 0, 0, 1.
        for (int j = 0; j < categories.size(); j++) {
            categories.get(j).setIs_selected(0);
        }
        categories.get(i).setIs_selected(1);

        updateCategoryAdapter();
    }

    private void addDeleteMenu(SwipeMenu menu){

        SwipeMenuItem moveTopItem = new SwipeMenuItem(AppSession.getInstance().getContext());
        moveTopItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
        // The delete-only menu uses a 70 dp item. The shelf-and-delete menu below uses 60 dp items
        // with smaller text.
        moveTopItem.setWidth(DensityUtils2.dipToPx(getContext(), 70));
        moveTopItem.setTitle(getResources().getString(R.string.text_delete));
        moveTopItem.setTitleSize(18);
        moveTopItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(moveTopItem);

    }

    private void addShelfMenu(SwipeMenu menu){

        // The shelf item goes first so that it is index 0, which setupSwipeMenu treats as the
        // shelf action for type-0 rows.
        SwipeMenuItem ItemShelf = new SwipeMenuItem(AppSession.getInstance().getContext());
        ItemShelf.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
        ItemShelf.setWidth(DensityUtils2.dipToPx(productActivity, 60));
        ItemShelf.setTitle(getResources().getString(R.string.text_shelves));
        ItemShelf.setTitleSize(14);
        ItemShelf.setTitleColor(android.graphics.Color.BLACK);
        menu.addMenuItem(ItemShelf);

        SwipeMenuItem moveTopItem = new SwipeMenuItem(AppSession.getInstance().getContext());
        moveTopItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
        moveTopItem.setWidth(DensityUtils2.dipToPx(productActivity, 60));
        moveTopItem.setTitle(getResources().getString(R.string.text_delete));
        moveTopItem.setTitleSize(14);
        moveTopItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(moveTopItem);

    }

    private void setupSwipeMenu() {
        swipeListView.setMenuCreator(menuCreator);

        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Only index 0 of a type-0 row toggles the shelf. Every other click deletes,
                // including the only item of a type-1 row.
                if (menu != null && menu.getViewType() == 0 && index == 0){
                    toggleShelf(position);
                }else {
                    deletePackage(position);
                }

                return false;
            }
        });
    }

    /**
     * 修改套餐的上架状态
     */
    public void toggleShelf(int position){

        productActivity.showLoadingMessage(getResources().getString(R.string.progress_submit));

        // The package comes from currentPackages at the clicked position, the store id comes from
        // the session rather than from storeId, and 0 is always the last argument.
        HttpManager.getInstance(productActivity).getJson(StoreApi.getInstance().setPackageOnSale(AppSession.getInstance().getStaff().getStore_id(), currentPackages.get(position).getId(), 0), new ResponseCallback() {

            @Override
            public void onError(Object o) {
                onFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                onSuccess((String) o);
            }

            public void onSuccess(String json) {

                productActivity.hideLoadingDialog();
                pullToRefreshList.onRefreshComplete();

                try{

                    BaseEntity baseEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {}.getType());

                    if (baseEntity != null && baseEntity.getErrorCode() == 0){

                        // Requests page 1 here and again through onPullDownToRefresh. That method
                        // sets refreshing to true, so page-1 responses rebuild the map instead of
                        // adding to it.
                        currentPage = 1;
                        requestPackages(storeId, selectedType);

                        pageByType.put(selectedType, currentPage);
                        onPullDownToRefresh(pullToRefreshList);

                        Toast.makeText(productActivity, productActivity.getResources().getString(R.string.sucess_shelves), Toast.LENGTH_SHORT).show();

                    }

                }catch (Exception es){
                    Toast.makeText(productActivity, productActivity.getResources().getString(R.string.error_prompt) + es.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void onFailure(String msg) {

                productActivity.hideLoadingDialog();
                pullToRefreshList.onRefreshComplete();

                Toast.makeText(productActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 删除套餐,调用删除套餐的方法
     */
    private void deletePackage(final int position){

        productActivity.showLoadingMessage(getResources().getString(R.string.progress_submit));

        HttpManager.getInstance(productActivity).getJson(StoreApi.getInstance().deletePackage(
                AppSession.getInstance().getStaff().getStore_id(),
                String.valueOf(AppSession.getInstance().getStaff().getId()),
                currentPackages.get(position).getId()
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
                    productActivity.hideLoadingDialog();

                    BaseEntity baseEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {}.getType());

                    if (baseEntity != null && baseEntity.getErrorCode() == 0){


                        if (listAdapter != null) listAdapter.setPackages(currentPackages);


                        // Removing from currentPackages also removes the row from packagesByType,
                        // since both hold the same list. loadCategory then redraws from the map
                        // when loaded is set, or reloads page 1 otherwise.
                        currentPackages.remove(position);

                        loadCategory(selectedType);

                    }

                }catch (Exception es){
                    Toast.makeText(productActivity, productActivity.getResources().getString(R.string.error_prompt) + es.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void onFailure(String msg) {

                productActivity.hideLoadingDialog();

                Toast.makeText(productActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

}
