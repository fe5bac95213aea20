/*
 * Shows the current store's staff in a pull-to-refresh list and opens an edit screen when a row is
 * tapped. Swiping a row reveals a red delete button. Each resume and each pull fetches the store's
 * staff over HTTP, parses the JSON with Gson, and swaps the result into the shared staffs list and
 * its adapter. A swipe delete first refuses super admins and the logged-in staff member. It then
 * asks the server to delete by phone number and drops the entry locally after the reply is parsed.
 * Views, menu creator and listeners are wired in onCreateView, before onResume starts the first
 * load.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.StaffsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.ManagerInfoEditActivity;
import wxsh.storeshare.ui.adapter.StaffListAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;

/**
 * Acts as its own row-tap listener and pull-refresh listener; onCreateView registers both.
 */
public class ManagerFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshSwipemenuListView refreshListView;
    private SwipeMenuListView menuListView;
    private SwipeMenuCreator menuCreator;
    private StaffListAdapter staffAdapter;
    /**
     * Rows in adapter order, shared by the swipe menu, the row tap and the delete callback. Each
     * successful load replaces this field with a new list object, so don't keep a reference to it
     * across loads.
     */
    private List<Staff> staffs = new ArrayList<Staff>();
    /**
     * The adapter receives these settings when it is first built. They are set in onCreateView,
     * which runs before any load started from onResume.
     */
    private DisplayImageOptions imageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_pulltorefresh_swipemenu,container,false);
        refreshListView = (PullToRefreshSwipemenuListView) layout.findViewById(R.id.view_pulltorefresh_swipemenulistview);
        menuListView = (SwipeMenuListView) refreshListView.getRefreshableView();
        // The adapter outlives the view. When the view is recreated, the existing adapter is
        // reattached, so the old rows show until the next load finishes.
        if (staffAdapter != null) {
            menuListView.setAdapter(staffAdapter);
        }
        refreshListView.setOnRefreshListener(this);
        menuListView.setOnItemClickListener(this);
        initImageOptions();
        // initMenuListener hands menuCreator to the list view, so the creator must be built first.
        initMenuCreator();
        initMenuListener();
        return layout;
    }

    private void initImageOptions(){
        // Missing or failing images show the loading-fail icon. Images are downsampled by a
        // power-of-two factor, decoded as RGB_565, cached in memory and on disk, and loaded after
        // a 200 ms delay. They are drawn with rounded corners of radius 200.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_loading_fail)
                .showImageOnFail(R.drawable.icon_loading_fail)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //缩放
                .bitmapConfig(Bitmap.Config.RGB_565)//格式
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(200)
                .displayer(new RoundedBitmapDisplayer(200))
                .build();
    }

    private void initMenuCreator()
    {
        // Built once per fragment instance and reused each time the view is recreated.
        if (menuCreator == null)
        {
            menuCreator = new SwipeMenuCreator()
            {
                @Override
                public void create(SwipeMenu menu)
                {
                    // Each row's menu holds only this delete item, so the click listener does not
                    // look at the item index.
                    createDeleteItem(menu);
                }
            };
        }
    }

    private void createDeleteItem(SwipeMenu menu){
        SwipeMenuItem deleteItem = new SwipeMenuItem(AppSession.getInstance().getContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
        // The 70 dp width is converted to pixels for the current screen density.
        deleteItem.setWidth(DensityUtils2.dipToPx(activity, 70.0F));
        deleteItem.setTitle(getResources().getString(R.string.text_delete));
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    private void initMenuListener()
    {
        menuListView.setMenuCreator(menuCreator);
        menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
            {
                // The swipe position indexes staffs directly, with no offset.
                deleteStaff(staffs.get(position));
                return false;
            }
        });
    }


    /**
     * Both checks run locally before any request. A super admin, or a staff member whose id equals
     * the logged-in session user's id, only gets a toast, and nothing is sent.
     */
    public void deleteStaff(final Staff staff) {
        /***
         * 判断是否是超级管理员
         */
        if (staff.superAdmin())
        {
            Toast.makeText(activity,"超级管理员不可删除！",Toast.LENGTH_SHORT).show();
            return ;
        }
        /***
         * 判断是否删除自己
         */
        if (staff.getId()==AppSession.getInstance().getStaff().getId()){
            Toast.makeText(activity,"不可以删除自己！",Toast.LENGTH_SHORT).show();
            return ;
        }

        // The server call identifies the staff member by phone number, not by id.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().deleteStoreStaff(staff.getPhone()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                showError(((String)result));
            }

            @Override
            public void onSuccess(Object result) {
                parseResponse((String)result);
            }

            public void parseResponse(String result){
                try {
                    BaseEntity entity = new Gson().fromJson(result, new TypeToken<BaseEntity>() {}.getType());
                    if (entity==null||entity.getErrorCode()==0){
                        // Removes by equals on the same Staff object taken from staffs. The
                        // adapter is then given the list again, so the row disappears without a
                        // reload.
                        staffs.remove(staff);
                        if (staffAdapter!=null)
                        staffAdapter.setStaffs(staffs);
                    }

                }catch (Exception e){
                    // A parse failure shows the generic error prompt followed by the exception
                    // message.
                    Toast.makeText(activity, getResources().getString(R.string.error_prompt)+e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String errorMessage){
                Toast.makeText(activity,errorMessage,Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void loadStaffs(){
        // The loading dialog and the pull-to-refresh spinner are both closed in the parse path and
        // in the error path, so neither stays open after a reply.
        activity.showLoadingMessage(getResources().getString(R.string.progress_loading));
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getStoreStaffs(AppSession.getInstance().getStaff().getStore_id()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                showError(((String)result));
            }

            @Override
            public void onSuccess(Object result) {
                parseResponse((String)result);
            }

            public void parseResponse(String result){
                activity.hideLoadingDialog();
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<StaffsEntity<List<Staff>>> baseEntity  = new Gson().fromJson(result, new TypeToken<DataEntity<StaffsEntity<List<Staff>>>>() {}.getType());
                    if (baseEntity!=null&&baseEntity.getErrorCode()==0&&(baseEntity.getData()!=null)){
                        // A non-zero error code, missing data or an empty staff list leaves the
                        // current rows untouched rather than clearing them.
                        if (!ListViewUtil.isEmpty(baseEntity.getData().getStaffs())){
                            // Empties the previous list object before the field is pointed at the
                            // freshly parsed list.
                            staffs.clear();
                            staffs = baseEntity.getData().getStaffs();
                            refreshAdapter();
                        }
                    }
                }catch (Exception e){
                    Toast.makeText(activity, getResources().getString(R.string.error_prompt)+e.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }

            public void showError(String errorMessage){
                activity.hideLoadingDialog();
                refreshListView.onRefreshComplete();
                Toast.makeText(activity, errorMessage,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The adapter is created once and attached to each new list view. Later loads only swap its
     * list, because staffs is replaced by a new list object on each load.
     */
    private void refreshAdapter(){
        if (staffAdapter==null){
            staffAdapter = new StaffListAdapter(activity,imageOptions,staffs);
            menuListView.setAdapter(staffAdapter);
        }else{
            staffAdapter.setStaffs(staffs);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refetched every time the fragment resumes, for example after the edit screen
        // closes.
        loadStaffs();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Bundle bundle = new Bundle();
        // The tap position is one greater than the staffs index: tapping the first staff row gives
        // 1 and reads staffs.get(0). The Staff goes to the edit screen as a Parcelable under the
        // key "staff".
        bundle.putParcelable("staff",staffs.get(position-1));
        Intent intent = new Intent();
        intent.setClass(activity, ManagerInfoEditActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // A pull runs the same load as a resume. Both reply paths call onRefreshComplete to stop
        // the spinner.
        loadStaffs();
    }
}
