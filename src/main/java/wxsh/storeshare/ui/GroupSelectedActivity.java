/*
 * Shows a store's roles as a selectable list and returns the chosen role to the calling screen. A
 * staff member passed in under "staff" decides which store's roles load and which row starts
 * selected. Without that extra, the session staff supplies the store and no row is preselected.
 * Roles reload on every resume and on either refresh gesture, and applySelection marks the staff
 * member's current role before setupAdapter gives the list and the selected index to the adapter.
 * The save button reads the adapter's selected position and returns that role under "role" with
 * RESULT_OK.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Roles;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.RoleSelectAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 功能描述：权限分组
 */
public class GroupSelectedActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    //返回视图
    private LinearLayout backView;
    //保存视图
    private LinearLayout saveView;
    //下拉刷新
    private PullToRefreshListView refreshList;
    //listview
    private ListView listView;
    //适配器
    private RoleSelectAdapter adapter;
    //选择权限分组
    private Staff staff;
    //数据源
    private List<Roles.Role> roles = new ArrayList<Roles.Role>();
    /**
     * Index into roles of the chosen row, where -1 means none. It is set from the staff member's
     * role id when roles load, and from the adapter when saving.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupselected);
        // The extras may be absent, which leaves staff null.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            staff = mBundle.getParcelable("staff");
        }
        //初始化控件
        initViews();
        bindListeners();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_groupselected_backview);
        saveView = (LinearLayout) findViewById(R.id.activity_groupselected_saveview);
        refreshList = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshList.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        refreshList.setOnRefreshListener(this);
    }

    /**
     * 加载角色列表
     */
    private void loadRoles() {
        Staff paStaff = this.staff;
        if (paStaff == null) {
            paStaff = AppSession.getInstance().getStaff();
        }
        // A store id below 1 skips the request entirely and leaves the list as it was.
        final long storeId = paStaff.getStore_id();
        if (storeId < 1) {
            return;
        }
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().
                getStoreRoles(storeId), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String s) {
                refreshList.onRefreshComplete();
                try {
                    DataEntity<Roles> entity = new Gson().fromJson(s, new TypeToken<DataEntity<Roles>>() {
                    }.getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        if (entity.getData() != null) {
                            // An empty list keeps the current rows and shows a toast asking the
                            // user to add a role group first.
                            if(!ListViewUtil.isEmpty(entity.getData().getRoles())){
                                roles.clear();
                                roles = entity.getData().getRoles();
                                applySelection();
                            }else{
                                Toast.makeText(GroupSelectedActivity.this, "请到首页岗位权限，添加岗位组", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(GroupSelectedActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String msg) {
                refreshList.onRefreshComplete();
                Toast.makeText(GroupSelectedActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 应用选中值
     */
    private void applySelection() {
        // Each row's selected flag is set to 1 when its id equals the staff member's role id, and
        // to 0 otherwise. Example: staff role 5 with ids 2, 5 and 8 gives flags 0, 1, 0 and
        // selectedIndex 1. If no id matches, selectedIndex keeps its earlier value. With no staff,
        // the flags stay as the server sent them.
        if (staff != null) {
            for (int i = 0; i < roles.size(); i++) {
                if (staff.getRole_id() == roles.get(i).getId()) {
                    selectedIndex = i;
                    roles.get(i).setSelected(1);
                } else {
                    roles.get(i).setSelected(0);
                }
            }
        }
        setupAdapter();
    }

    private void setupAdapter() {
        // On both paths, the selected position is given to the adapter before the list.
        if (adapter == null) {
            adapter = new RoleSelectAdapter(this, roles);
            adapter.setSelectedPosition(selectedIndex);
            listView.setAdapter(adapter);
        } else {
            adapter.setSelectedPosition(selectedIndex);
            adapter.setRoles(roles);
        }
    }

    /**
     * 保存选中值
     */
    private void saveSelection() {
        Bundle mBundle = new Bundle();
        // If roles never loaded, the adapter is null and the result is an empty bundle with
        // RESULT_OK.
        if (adapter != null) {
            selectedIndex = adapter.getSelectedPosition();
            if (selectedIndex == -1) {
                showToast("请选择权限");
                return;
            }
            // The adapter's position is used directly as the roles index.
            mBundle.putParcelable("role", roles.get(selectedIndex));
        }
        Intent mIntent = new Intent();
        mIntent.putExtras(mBundle);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRoles();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_groupselected_backview:
                finish();
                break;
            case R.id.activity_groupselected_saveview:
                saveSelection();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadRoles();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadRoles();
    }
}
