/*
 * Edits the permissions of one role passed in as the "role" extra. The list is loaded from the
 * server on every resume and on each pull-down or pull-up, and is shown through PermissionAdapter.
 * A popup applies select-all or invert to the list held in permissions. Saving collects the ids
 * whose is_selected is 1, sends them as one comma-separated string, and closes the page when the
 * server answers with errorCode 0. With no role, nothing is loaded and the title falls back to a
 * default name.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Permissions;
import wxsh.storeshare.beans.Roles;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PermisssionsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.PermissionAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.SelectedPopup;

/**
 * 
 * 权限设置
 */
public class CompetenceActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, SelectedPopup.OnSelectedActionListener {

    private LinearLayout backView;
    private TextView titleText;
    private TextView selectedButton;
    private TextView saveButton;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;

    private Roles.Role role;
    /**
     * Current permission rows; after a load it is the server's list, and the same list is handed
     * to the adapter.
     */
    private List<Permissions> permissions = new ArrayList<Permissions>();
    private PermissionAdapter permissionAdapter;
    private RelativeLayout titleLayout;
    private SelectedPopup rolePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competence);
        // Without extras role stays null, which turns loading into a no-op and gives the title its
        // default name.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            role = bundle.getParcelable("role");
        }
        initViews();
        bindListeners();
        updateTitle();
    }

    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.activity_competence_titleView);
        backView = (LinearLayout) findViewById(R.id.activity_competence_backview);
        titleText = (TextView) findViewById(R.id.activity_competence_title);
        selectedButton = (TextView) findViewById(R.id.activity_competence_selected);
        saveButton = (TextView) findViewById(R.id.activity_competence_save);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = pullRefreshList.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        selectedButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        pullRefreshList.setOnRefreshListener(this);
    }

    private void updateTitle() {
        // Fills the title template with the role name, or a default string when role is null.
        // Titles longer than 7 characters keep 6 characters plus "...", e.g. a 10-character title
        // becomes 9 characters shown.
        String title = String.format(getResources().getString(R.string.title_act_competence_add), role == null ? getResources().getString(
                R.string.title_act_main) : role.getRole_name());
        if (title.length() > 7) {
            title = title.substring(0, 6) + "...";
        }
        titleText.setText(title);
    }

    /**
     * 获取权限列表
     */
    private void loadPermissions() {
        // Completes the refresh spinner even when nothing is requested, so a pull gesture does not
        // stay stuck.
        if (role == null) {
            pullRefreshList.onRefreshComplete();
            return;
        }
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getRolePermission(role.getId()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        showMessage((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    private void handleResponse(String response) {
                        // The spinner is stopped before parsing, so it ends even when parsing
                        // throws.
                        pullRefreshList.onRefreshComplete();
                        try {
                            DataEntity<PermisssionsEntity<List<Permissions>>> data = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<PermisssionsEntity<List<Permissions>>>>() {
                                    }.getType());
                            if (data != null && data.getErrorCode() == 0) {
                                if (data.getData() != null) {
                                    // An empty or missing list from the server keeps the rows
                                    // already shown instead of clearing them.
                                    if (!ListViewUtil.isEmpty(data.getData().getPermissions())) {
                                        permissions.clear();
                                        permissions = data.getData().getPermissions();
                                        refreshAdapter();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(CompetenceActivity.this,
                                    CompetenceActivity.this.getResources().getString(R.string.error_prompt)
                                            + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    private void showMessage(String response) {
                        pullRefreshList.onRefreshComplete();
                        Toast.makeText(CompetenceActivity.this,response,Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Creates the adapter on the first load only; later loads hand the new list to the existing
     * adapter.
     */
    private void refreshAdapter() {
        if (permissionAdapter == null) {
            permissionAdapter = new PermissionAdapter(this, permissions);
            listView.setAdapter(permissionAdapter);
        } else {
            permissionAdapter.setPermissions(permissions);
        }
    }

    /**
     * 保存权限
     */
    private void savePermissions() {
        // Prefers the adapter's list so toggles made in the rows are included. Before any load it
        // falls back to the field.
        permissions = permissionAdapter == null ? permissions : permissionAdapter.getPermissions();
        StringBuilder permission_id = new StringBuilder();
        for (Permissions permission : permissions) {
            if (permission.getIs_selected() == 1) {
                permission_id.append(permission.getId()).append(",");
            }
        }
        // No selected permission leaves the builder empty, so the user is asked to choose one and
        // no request is sent.
        if (StringUtils.isEmpty(permission_id.toString())) {
            Toast.makeText(this, "请设置权限!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Drops the trailing comma, e.g. selected ids 3 and 7 build "3,7," and are sent as "3,7".
        permission_id.setLength(permission_id.length() - 1);
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().setRolePermission(role.getId(), permission_id.toString()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        showMessage((String) response);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    private void handleResponse(String response) {
                        try {
                            BaseEntity dataEntity = new Gson().fromJson(response,
                                    new TypeToken<BaseEntity>() {
                                    }.getType());
                            // Only a reply with errorCode 0 closes the page; other codes keep it
                            // open without a message.
                            if (dataEntity != null && dataEntity.getErrorCode() == 0) {
                                finish();
                            }
                        } catch (Exception e) {
                            Toast.makeText(CompetenceActivity.this,
                                    CompetenceActivity.this.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    private void showMessage(String response) {
                        Toast.makeText(CompetenceActivity.this,response,Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Runs after onCreate and on every return to the page, so the list is reloaded from the server
     * each time. Unsaved selections are replaced whenever the server returns a non-empty list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (role != null) {
            loadPermissions();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_competence_backview:
            finish();
            break;
        case R.id.activity_competence_save:
            savePermissions();
            break;
        case R.id.activity_competence_selected:
            showPopup();
            break;
        default:
            break;
        }
    }

    private void showPopup() {
        if (rolePopup == null) {
            rolePopup = new SelectedPopup(this, this);
        }
        // Drops the popup below the title bar, shifted right by twice the bar's width.
        rolePopup.showAsDropDown(titleLayout, titleLayout.getWidth() * 2, 0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPermissions();
    }

    /**
     * Pull-up reloads the same full list as pull-down; there is no paging.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPermissions();
    }

    /**
     * Marks every row in the field list as selected and pushes the list to the adapter when one
     * exists.
     */
    @Override
    public void onSelectAll() {
        for (int i = 0; i < permissions.size(); i++) {
            permissions.get(i).setIs_selected(1);
        }
        if (permissionAdapter != null) {
            permissionAdapter.setPermissions(permissions);
        }
    }

    @Override
    public void onInvertSelection() {
        for (int i = 0; i < permissions.size(); i++) {
            // Any value other than 1 becomes 1, so rows with unexpected values end up selected.
            permissions.get(i).setIs_selected(permissions.get(i).getIs_selected() == 1 ? 0 : 1);
        }
        if (permissionAdapter != null) {
            permissionAdapter.setPermissions(permissions);
        }
    }
}
