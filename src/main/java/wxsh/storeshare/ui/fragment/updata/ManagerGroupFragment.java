/*
 * Manages the current store's roles in a pull-to-refresh swipe list. Roles are fetched on resume
 * and on pull. A swipe opens a delete button that asks for confirmation, and a row tap offers
 * renaming or opening CompetenceActivity for that role. Each server call goes through HttpManager
 * with a callback that parses the JSON reply with Gson. Deletes, renames and adds act only when
 * the error code is 0. Successful deletes and renames are mirrored into the shared roles list
 * through removeRoleLocal and updateRoleLocal, which refresh the adapter. A successful add opens
 * CompetenceActivity with the new role instead of inserting it into the list.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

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
import wxsh.storeshare.ui.CompetenceActivity;
import wxsh.storeshare.ui.adapter.RoleListAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.dialog.CustomDialog;

/**
 * Acts as its own row-tap listener and pull-refresh listener; onCreateView registers both.
 */
public class ManagerGroupFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshSwipemenuListView refreshListView;
    private SwipeMenuListView menuListView;
    private SwipeMenuCreator menuCreator;
    private RoleListAdapter roleAdapter;
    /**
     * Rows in adapter order. Each successful load replaces this field with a new list object,
     * while the local rename and remove helpers edit it in place. The swipe menu and the row tap
     * both index into it.
     */
    private List<Roles.Role> roles = new ArrayList<Roles.Role>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_pulltorefresh_swipemenu, container, false);
        refreshListView = (PullToRefreshSwipemenuListView) layout.findViewById(R.id.view_pulltorefresh_swipemenulistview);
        menuListView = (SwipeMenuListView) refreshListView.getRefreshableView();
        // The adapter outlives the view and is reattached when the view is recreated, so old rows
        // show until the next load.
        if (roleAdapter != null) {
            menuListView.setAdapter(roleAdapter);
        }
        refreshListView.setOnRefreshListener(this);
        menuListView.setOnItemClickListener(this);
        initMenuCreator();
        // initMenuListener passes menuCreator to the list view, so initMenuCreator has to run
        // first.
        initMenuListener();
        return layout;
    }


    private void initMenuCreator(){
        // Built once per fragment instance and reused across view recreations.
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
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

    private void initMenuListener(){
        menuListView.setMenuCreator(menuCreator);
        menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The swipe position indexes roles directly. Nothing is deleted until the
                // confirmation dialog's first button is pressed.
                confirmDeleteRole(roles.get(position));
                return false;
            }
        });
    }

    /**
     * The dialog title formats the role name into a resource string. The first button sends the
     * delete and the second only dismisses. If building or showing the dialog throws, the stack
     * trace is printed and no dialog appears.
     */
    private void confirmDeleteRole(final Roles.Role role){
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitle(String.format(getResources().getString(R.string.dialog_title_delusergroup),role.getRole_name()));
            builder.addButton(getResources().getString(R.string.dialog_text_defindel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteRole(role);
                    // The dismiss happens right after the request is sent and does not wait for
                    // the reply.
                    dialogInterface.dismiss();
                }
            });
            builder.addButton(getResources().getString(R.string.dialog_text_error), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().fitWidth().show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes by role id. The local row is removed only when the reply parses and reports error
     * code 0, so any other reply leaves the list as it was.
     */
    private void deleteRole(final Roles.Role role){
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().deleteStoreRole(role.getId()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                showError((String)result);
            }

            @Override
            public void onSuccess(Object result) {
                parseResponse((String)result);
            }

            public void parseResponse(String result){
                try {
                    BaseEntity entity = new Gson().fromJson(result, new TypeToken<BaseEntity>() {}.getType());
                    if (entity!=null&&entity.getErrorCode()==0){
                        removeRoleLocal(role);
                    }
                }catch (Exception e){
                    Toast.makeText(activity, getResources().getString(R.string.error_prompt)+e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String errorMassage){
                Toast.makeText(activity, errorMassage,Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Unlike the staff load, no loading dialog is shown here; only the pull-to-refresh spinner is
     * closed when the reply arrives.
     */
    private void loadRoles(){
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getStoreRoles(AppSession.getInstance().getStaff().getStore_id()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                showError((String)result);
            }

            @Override
            public void onSuccess(Object result) {
                parseResponse((String)result);
            }

            public void parseResponse(String result){
                // The spinner is stopped before parsing, so it also stops when parsing throws.
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<Roles> entity = new Gson().fromJson(result, new TypeToken<DataEntity<Roles>>() {}.getType());
                    if (entity!=null&&entity.getErrorCode()==0&&entity.getData()!=null){
                        // A non-zero error code, missing data or an empty role list keeps the rows
                        // already shown.
                        if (!ListViewUtil.isEmpty(entity.getData().getRoles())){
                            // Empties the previous list object, then points the field at the newly
                            // parsed list.
                            roles.clear();
                            roles = entity.getData().getRoles();
                            refreshAdapter();
                        }
                    }
                }catch (Exception e){
                    Toast.makeText(activity, getResources().getString(R.string.error_prompt)+e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String errorMassage){
                refreshListView.onRefreshComplete();
                Toast.makeText(activity, errorMassage,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The adapter is created once and attached to each new list view. After that only its list
     * is replaced.
     */
    private void refreshAdapter(){
        if (roleAdapter==null){
            roleAdapter = new RoleListAdapter(activity,roles);
            menuListView.setAdapter(roleAdapter);
        }else{
            roleAdapter.setRoles(roles);
        }
    }


    /**
     * Upserts by id. Every entry with the same id takes the new name, and if none matches, the
     * role is appended. Example: with roles of ids 3 and 7, updating id 7 to a new name renames
     * the second entry, while id 9 would be added at the end. The adapter is refreshed in both
     * cases.
     */
    private void updateRoleLocal(Roles.Role role){
        boolean isExist = false;
        for (int i=0;i<roles.size();i++){
            if (role.getId()==roles.get(i).getId()){
                roles.get(i).setRole_name(role.getRole_name());
                isExist = true;
            }
        }
        if (!isExist){
            roles.add(role);
        }
        refreshAdapter();
    }

    /**
     * Removal uses equals, so it matches the same Role object that the swipe position read from
     * roles.
     */
    private void removeRoleLocal(Roles.Role role){
        roles.remove(role);
        refreshAdapter();
    }


    /**
     * Shows a dialog holding a single-line EditText, 50 dp tall with 10 dp side padding, and the
     * group-name hint. The add button sends the typed text to addRole and the cancel button only
     * dismisses. Any exception while building the dialog is printed and no dialog appears.
     */
    public void showAddRoleDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        try {
            builder.setTitle(getResources().getString(R.string.group_input_add));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils2.dipToPx(activity, 50.0F));
            final EditText input = new EditText(activity);
            input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            input.setBackgroundResource(R.drawable.text_input_bg);
            input.setTextColor(getResources().getColor(R.color.text_main));
            input.setPadding(DensityUtils2.dipToPx(activity, 10.0F), 0, DensityUtils2.dipToPx(activity, 10.0F), 0);
            input.setSingleLine();
            input.setHint(getResources().getString(R.string.group_input_name));
            builder.setContentView(input, params);
            builder.addButton(getResources().getString(R.string.dialog_text_addgroup), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The text is read when the button is clicked, not when the dialog is built.
                    addRole(input.getText().toString());
                    dialogInterface.dismiss();
                }
            });
            builder.addButton(getResources().getString(R.string.dialog_text_cancelgroup), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().fitWidth().show();

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Creates a role with the given name in the session user's store. The roles list is not
     * changed here, so the new role appears after the next load, which runs when this fragment
     * resumes.
     */
    private void addRole(final String name){
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().addStoreRole(name,AppSession.getInstance().getStaff().getStore_id()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                showError((String)result);
            }

            @Override
            public void onSuccess(Object result) {
                parseResponse((String)result);
            }

            public void parseResponse(String result){
                try {
                    DataEntity<RoleEntity> roleEntity  = new Gson().fromJson(result, new TypeToken<DataEntity<RoleEntity>>() {}.getType());
                    if (roleEntity!=null&&roleEntity.getErrorCode()==0){
                        // A local Role is built from the returned role_id and the typed name and
                        // handed to CompetenceActivity. A reply with code 0 but no data throws at
                        // getData and ends in the error toast.
                        Roles.Role role = new Roles.Role();
                        role.setId(roleEntity.getData().getRole_id());
                        role.setRole_name(name);
                        openCompetence(role);
                    }

                }catch (Exception e){
                    Toast.makeText(activity, getResources().getString(R.string.error_prompt)+e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String errorMessage){
                Toast.makeText(activity, errorMessage,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showEditRoleDialog(final Roles.Role role) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        try {
            // The title joins the edit prefix, the current name and the group-name suffix. The
            // hint shows the current name, so the field itself starts empty.
            builder.setTitle(getResources().getString(R.string.dialog_title_edit)+role.getRole_name()+getResources().getString(R.string.dialog_text_groupname));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils2.dipToPx(activity, 50.0F));
            final EditText input = new EditText(activity);
            input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            input.setBackgroundResource(R.drawable.text_input_bg);
            input.setTextColor(getResources().getColor(R.color.text_main));
            input.setPadding(DensityUtils2.dipToPx(activity, 10.0F), 0, DensityUtils2.dipToPx(activity, 10.0F), 0);
            input.setSingleLine();
            input.setHint(role.getRole_name());
            builder.setContentView(input, params);
            builder.addButton(getResources().getString(R.string.dialog_text_submitmodify), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Sends the typed name with the role's id. The Role object in the list is not
                    // touched until the server confirms.
                    modifyRole(input.getText().toString(),role.getId());
                    dialogInterface.dismiss();
                }
            });
            builder.addButton(getResources().getString(R.string.dialog_text_cancelmodify), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().fitWidth().show();

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * On error code 0 it builds a fresh Role from the session store id, the given id and the new
     * name. updateRoleLocal copies only the name onto the matching entry.
     */
    private void modifyRole(final String name,final long role_id){
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().updateStoreRole(name,role_id), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                showError((String)result);
            }

            @Override
            public void onSuccess(Object result) {
                parseResponse((String)result);
            }

            public void parseResponse(String result){
                try {
                    BaseEntity entity  = new Gson().fromJson(result, new TypeToken<BaseEntity>() {}.getType());
                    if (entity!=null&&entity.getErrorCode()==0){
                        Roles.Role role = new Roles.Role();
                        role.setStore_id(AppSession.getInstance().getStaff().getStore_id());
                        role.setId(role_id);
                        role.setRole_name(name);
                        updateRoleLocal(role);
                    }
                }catch (Exception e){
                    Toast.makeText(activity, getResources().getString(R.string.error_prompt)+e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String errorMessage){
                Toast.makeText(activity, errorMessage,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openCompetence(Roles.Role role){
        Bundle bundle = new Bundle();
        // The role is passed as a Parcelable under the key "role".
        bundle.putParcelable("role",role);
        Intent intent = new Intent();
        intent.setClass(activity, CompetenceActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches roles every time the fragment resumes, for example after CompetenceActivity
        // closes.
        loadRoles();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // A pull runs the same load as a resume; both reply paths stop the spinner.
        loadRoles();
    }

    /**
     * Shows an untitled three-button dialog: rename, open CompetenceActivity, or cancel. The tap
     * position is one greater than the roles index, so the first role row gives 1 and reads
     * roles.get(0). The index is resolved when a button is pressed, against whatever roles holds
     * at that moment.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        try {
            builder.addButton(getResources().getString(R.string.dialog_text_modifyname), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showEditRoleDialog(roles.get(position-1));
                    dialogInterface.dismiss();
                }
            });
            builder.addButton(getResources().getString(R.string.dialog_text_modifycompetence), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    openCompetence(roles.get(position-1));
                    dialogInterface.dismiss();
                }
            });
            builder.addButton(getResources().getString(R.string.dialog_text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().fitWidth().show();

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
