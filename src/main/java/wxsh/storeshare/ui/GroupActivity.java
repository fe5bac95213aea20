/*
 * Lists a store's role groups in a pull-to-refresh swipe-menu list and lets the user add, rename,
 * delete and open each one for permission editing. Every change is an HTTP request built by
 * StoreApi, and the local roles list is changed only after a reply parses and carries error code
 * 0. Each local change ends in refreshRoles, which creates the adapter once and afterwards passes
 * it the current list. Roles are fetched on every resume and on either refresh gesture. Adding
 * does not insert a row locally: the new role goes straight to CompetenceActivity, and the reload
 * in onResume on return shows it.
 */
package wxsh.storeshare.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import wxsh.storeshare.beans.Roles;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RoleEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.RoleListAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.dialog.CustomDialog;

/**
 * 功能描述：权限分组
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    //返回
    private LinearLayout backView;
    //添加权限分组
    private Button addButton;
    //下拉刷新
    private PullToRefreshSwipemenuListView refreshList;
    //下拉刷新的listview
    private SwipeMenuListView swipeListView;
    //适配器
    private RoleListAdapter adapter;
    //手机滑动哪里的回调接口
    private SwipeMenuCreator menuCreator;
    //数据源
    private List<Roles.Role> roles = new ArrayList<>();

    /**
     * Order matters: views are looked up first so the listeners have targets, and initMenuCreator creates
     * the menu creator before bindMenuListeners passes it to the list, otherwise the list would
     * get null. Roles are not loaded here; onResume does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        //初始化控件
        initViews();
        bindListeners();
        initMenuCreator();
        //手动滑动的监听
        bindMenuListeners();
    }

    /**
     * swipeListView is the inner list hosted by the pull-to-refresh wrapper. Item clicks and the
     * swipe menu are set on this inner list, while the refresh listener and the adapter go on the
     * wrapper.
     */
    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_group_backview);
        addButton = (Button) findViewById(R.id.activity_group_add);
        refreshList = (PullToRefreshSwipemenuListView) findViewById(R.id.view_pulltorefresh_swipemenulistview);
        swipeListView = (SwipeMenuListView) refreshList.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // The activity itself is the two-way refresh listener, so pulling down and pulling up both
        // end in loadRoles.
        refreshList.setOnRefreshListener(this);
        swipeListView.setOnItemClickListener(this);
    }

    /**
     * 创建侧滑菜单
     */
    private void initMenuCreator() {
        // The null check keeps a single creator for the activity's life if this method is called
        // again.
        if (null == menuCreator) {
            // The list calls create for each row's menu, so every row gets the same single delete
            // item at menu index 0.
            menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    buildDeleteItem(menu);
                }
            };
        }
    }

    private void buildDeleteItem(SwipeMenu menu) {
        // The width is 70 dp converted to pixels for the screen density, so the button is the same
        // physical size on any screen. The red background and the white 18-size title mark it as
        // the delete action.
        SwipeMenuItem openItem = new SwipeMenuItem(AppSession.getInstance().getContext());
        openItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00, 0x00)));
        openItem.setWidth(DensityUtils2.dpToPx(context, 70.0F));
        openItem.setTitle("删除");
        openItem.setTitleSize(18);
        openItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem);
    }

    private void bindMenuListeners() {
        swipeListView.setMenuCreator(menuCreator);

        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is used as the roles index as given. The index is not checked because
                // the creator adds only one item, and a tap only opens the confirm dialog; nothing
                // is deleted here.
                confirmDelete(roles.get(position));
                return false;
            }
        });
    }

    /**
     * 加载角色
     */
    private void loadRoles() {
        // Fetches every role of the logged-in staff member's store. The store id is read from the
        // session staff, which must already be set when this runs.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getStoreRoles(AppSession.getInstance().
                getStaff().getStore_id()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String s) {
                // The refresh indicator is stopped before parsing, so it also ends when parsing
                // throws or the error code is nonzero.
                refreshList.onRefreshComplete();
                try {
                    DataEntity<Roles> entity = new Gson().fromJson(s, new TypeToken<DataEntity<Roles>>() {
                    }.getType());
                    // Error code 0 marks success. Any other code is dropped silently, with no
                    // toast.
                    if (entity != null && entity.getErrorCode() == 0) {
                        // A missing or empty role list leaves the current list and the rows on
                        // screen as they were.
                        if (entity.getData() != null && !ListViewUtil.isEmpty(entity.getData().getRoles())) {
                            roles.clear();
                            // The field now refers to the list from the response, so later
                            // updateRole and removeRole edits act on this list, and refreshRoles
                            // passes it to the adapter.
                            roles = entity.getData().getRoles();
                            refreshRoles();
                        }

                    }
                } catch (Exception e) {
                    // A parse failure, such as a body that does not have this JSON shape, shows
                    // the generic error text followed by the exception message.
                    Toast.makeText(GroupActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String message) {
                refreshList.onRefreshComplete();
                Toast.makeText(GroupActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 刷新角色列表
     */
    private void refreshRoles() {
        // The adapter is created on the first successful load and set on the pull-to-refresh
        // wrapper. Later calls pass it the current list through setRoles instead of replacing it.
        if (adapter == null) {
            adapter = new RoleListAdapter(this, roles);
            refreshList.setAdapter(adapter);
        } else {
            adapter.setRoles(roles);
        }
    }

    /**
     * 更新角色
     */
    private void updateRole(Roles.Role role) {
        // Roles are matched by id. A match takes only the new name, and the entry's other fields
        // stay. With no match, the role is appended. Example: with ids 3 and 7 in the list, role
        // id 7 named X renames the second entry, while role id 9 is added as a third entry.
        boolean isNew = true;
        for (int i = 0; i < roles.size(); i++) {
            if (role.getId() == roles.get(i).getId()) {
                roles.get(i).setRole_name(role.getRole_name());
                isNew = false;
            }
        }
        if (isNew) {
            roles.add(role);
        }
        refreshRoles();
    }

    /**
     * 删除角色
     */
    private void removeRole(Roles.Role role) {
        // The role passed here is the object taken from roles when its swipe menu was tapped, so
        // remove finds that same entry. This runs only after the server confirms the delete.
        roles.remove(role);
        refreshRoles();
    }

    /**
     * 输入添加权限分组
     */
    private void showAddDialog() {
        // The dialog holds one single-line text field, 50 dp high with 10 dp side padding. The add
        // button passes its text as it stands, with no empty check, to addRole.
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        try {
            builder.setTitle(getResources().getString(R.string.group_input_add));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils2.dpToPx(GroupActivity.this, 50.0F));
            final EditText edit = new EditText(this);
            edit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            edit.setBackgroundResource(R.drawable.text_input_bg);
            edit.setTextColor(getResources().getColor(R.color.text_main));
            edit.setPadding(DensityUtils2.dpToPx(GroupActivity.this, 10.0F), 0, DensityUtils2.dpToPx(GroupActivity.this, 10.0F), 0);
            edit.setSingleLine();
            edit.setHint(getResources().getString(R.string.group_input_name));
            builder.setContentView(edit, params);
            builder.addButton(getResources().getString(R.string.dialog_text_addgroup),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The text is read when the button is pressed, not when the dialog is
                            // built.
                            addRole(edit.getText().toString());
                            dialog.dismiss();
                        }
                    });
            builder.addButton(getResources().getString(R.string.dialog_text_cancelgroup),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // An exception while building or showing the dialog is only printed, and the dialog
            // does not appear.
            builder.create().fitWidth().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加角色
     */
    private void addRole(final String roleName) {
        // Sends the typed name and the session store id. On success, the server's new role id and
        // the typed name form a Role that opens the permission screen instead of being added to
        // the local list.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().addStoreRole(roleName, AppSession.getInstance().
                getStaff().getStore_id()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String s) {

                try {
                    DataEntity<RoleEntity> entity = new Gson().fromJson(s, new TypeToken<DataEntity<RoleEntity>>() {
                    }.getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        final Roles.Role role = new Roles.Role();
                        // getData is read without a null check. If it is null, the exception is
                        // caught below and the error toast appears.
                        role.setId(entity.getData().getRole_id());
                        role.setRole_name(roleName);
                        openCompetence(role);
                    }
                } catch (Exception e) {
                    Toast.makeText(GroupActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String message) {
                Toast.makeText(GroupActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 输入修改名称
     */
    private void showEditDialog(final Roles.Role role) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        try {
            // The title wraps the current name between two resource strings, and the hint repeats
            // the name, so the field itself starts empty.
            builder.setTitle(getResources().getString(R.string.dialog_title_edit) + role.getRole_name() + getResources().getString(R.string.dialog_text_groupname));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils2.dpToPx(GroupActivity.this, 50.0F));
            final EditText edit = new EditText(this);
            edit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            edit.setBackgroundResource(R.drawable.text_input_bg);
            edit.setTextColor(getResources().getColor(R.color.text_main));
            edit.setPadding(DensityUtils2.dpToPx(GroupActivity.this, 10.0F), 0, DensityUtils2.dpToPx(GroupActivity.this, 10.0F), 0);
            edit.setSingleLine();
            edit.setHint(role.getRole_name());
            builder.setContentView(edit, params);
            builder.addButton(getResources().getString(R.string.dialog_text_submitmodify),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The id comes from the role the dialog was opened for. The typed text
                            // becomes the new name with no empty check.
                            renameRole(edit.getText().toString(), role.getId());
                            dialog.dismiss();
                        }
                    });
            builder.addButton(getResources().getString(R.string.dialog_text_cancelmodify),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().fitWidth().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改角色名称
     */
    private void renameRole(final String roleName, final long id) {
        // Only the error code of the reply is read. On success, the local entry is built from the
        // values that were sent, not from server data.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().updateStoreRole(roleName, id), new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String s) {
                try {
                    BaseEntity entity = new Gson().fromJson(s, new TypeToken<BaseEntity>() {
                    }.getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        final Roles.Role role = new Roles.Role();
                        // A fresh Role with the session store id, the same id and the new name
                        // goes to updateRole, which copies only the name onto the matching entry.
                        role.setStore_id(AppSession.getInstance().getStaff().getStore_id());
                        role.setId(id);
                        role.setRole_name(roleName);
                        updateRole(role);
                    }
                } catch (Exception e) {
                    Toast.makeText(GroupActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String message) {
                Toast.makeText(GroupActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 确认删除
     */
    private void confirmDelete(final Roles.Role role) {
        try {
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            // Nothing is sent from this dialog until the confirm button is pressed. The cancel
            // button only closes it.
            builder.setTitle(String.format(getResources().getString(R.string.dialog_title_delusergroup), role.getRole_name()));
            builder.addButton(getResources().getString(R.string.dialog_text_defindel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteRole(role);
                            dialog.dismiss();
                        }
                    });
            builder.addButton(getResources().getString(R.string.dialog_text_error),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().fitWidth().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     */
    private void deleteRole(final Roles.Role role) {
        // Deletes by role id. The row is removed only when the reply parses and has error code 0,
        // so a failed delete shows a toast and keeps the row.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().deleteStoreRole(role.getId()), new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String s) {
                try {
                    BaseEntity entity = new Gson().fromJson(s, new TypeToken<BaseEntity>() {
                    }.getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        removeRole(role);
                    }
                } catch (Exception e) {
                    Toast.makeText(GroupActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String message) {
                Toast.makeText(GroupActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 打开权限分配
     */
    private void openCompetence(final Roles.Role role) {
        // The role travels as a Parcelable under the key "role", and the receiving screen reads it
        // back with that key.
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("role", role);
        Intent intent = new Intent();
        intent.setClass(this, CompetenceActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again on each return from another screen, such as
        // CompetenceActivity, so the list shows server changes made there.
        loadRoles();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Click ids not listed here are ignored.
            case R.id.activity_group_backview:
                finish();
                break;
            case R.id.activity_group_add:
                showAddDialog();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        try {
            builder.addButton(getResources().getString(R.string.dialog_text_modifyname),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The click position is one more than the roles index, so a tap at
                            // position 1 opens roles index 0.
                            showEditDialog(roles.get(position - 1));
                            dialog.dismiss();
                        }
                    });
            builder.addButton(getResources().getString(R.string.dialog_text_modifycompetence),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This button uses the same shifted index as the rename button and
                            // opens that role for permission editing.
                            openCompetence(roles.get(position - 1));
                            dialog.dismiss();
                        }
                    });
            builder.addButton(getResources().getString(R.string.dialog_text_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().fitWidth().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadRoles();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up does the same full reload as pulling down; there is no paging.
        loadRoles();
    }
}
