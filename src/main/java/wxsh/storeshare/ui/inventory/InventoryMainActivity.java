/*
 * Inventory home screen: a grid of menu entries whose taps are gated by permission and then routed
 * to an inbound list, outbound list, stock-take or stock query screen for a chosen store. onCreate
 * fills the grid with default menus and asks InventoryPermissionPresenter for permission, and a
 * grant appends the stock-take menus. A tap on positions 0 to 3 records the position in
 * selectedPosition and requests the authorized stores. showAuthStore later reads that field to
 * pick the target screen: no stores gives a message, one store opens the screen at once, and
 * several open a store picker first.
 */
package wxsh.storeshare.ui.inventory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.SRMenu;
import wxsh.storeshare.beans.inventorymodel.InventoryAuthStore;
import wxsh.storeshare.beans.inventorymodel.InventoryAuthStoreBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.inventory.stock.InventoryPermissionPresenter;
import wxsh.storeshare.mvp.inventory.stock.InventoryPermissionView;
import wxsh.storeshare.ui.adapter.MenuAdapter2;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.MyGridView;

import android.view.View.OnClickListener;

public class InventoryMainActivity extends MvpActivity implements OnClickListener, AdapterView.OnItemClickListener, InventoryPermissionView {
    private MyGridView menuGrid;
    private LinearLayout backLayout;

    private List<SRMenu> menus;

    /**
     * False until onPermissionChecked grants it, so taps that arrive before the check answers are
     * refused.
     */
    private boolean hasPermission;
    /**
     * Links a tap to the later store response: 0 is the inbound list, 1 the outbound list, 2
     * stock-take and 3 stock query. It is set only when a tap passes the checks.
     */
    private int selectedPosition;

    @Override
    protected BasePresenter createPresenter() {
        return createMainPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_mainactivity);

        // findViews must run first because initMenu and bindListeners use menuGrid and backLayout.
        // The permission request comes last, so a grant appends to menus that already exist.
        findViews();
        initMenu();
        bindListeners();
        ((InventoryPermissionPresenter) presenter).checkPermission();
    }

    protected InventoryPermissionPresenter createMainPresenter() {
        return new InventoryPermissionPresenter(this);
    }

    @Override
    public void onPermissionChecked(boolean hasPermission) {
        // Stored for onItemClick, which reads it on every tap.
        this.hasPermission = hasPermission;
        if (hasPermission) {
            // The new items go after the default ones, so existing entries keep their grid
            // positions, and a new adapter is built over the enlarged list.
            menus.addAll(SRMenu.getMakeInventoryMenus());
            menuGrid.setAdapter(new MenuAdapter2(this, menus));
        }
    }

    @Override
    public void showAuthStore(InventoryAuthStoreBean authStore) {
        // An empty store list stops here with a message asking the user to have an administrator
        // add a store.
        if (ListViewUtil.isEmpty(authStore.getShoplist())) {
            DialogUtils.showMessage(activity, "门店不存在,请联系管理员增加门店");
        } else {
            // With exactly one store no picker is shown, and that store goes to the next screen as
            // the Serializable extra key_make_inventory_auth_store.
            if (authStore.getShoplist().size() == 1) {
                if (selectedPosition == 2) {
                    Intent makeInventoryIntent = new Intent(activity, MakeInventoryListActivity.class);
                    makeInventoryIntent.putExtra("key_make_inventory_auth_store", (Serializable) authStore.getShoplist().get(0));
                    startActivity(makeInventoryIntent);
                } else if (selectedPosition == 3) {
                    Intent stockList = new Intent(activity, StockListActivity.class);
                    stockList.putExtra("key_make_inventory_auth_store", (Serializable) authStore.getShoplist().get(0));
                    startActivity(stockList);
                } else if (selectedPosition == 0) {
                    // Positions 0 and 1 open the same list screen and differ only in the
                    // inventory_type extra.
                    Intent inventoryInList = new Intent(this, InventoryInListActivity.class);
                    inventoryInList.putExtra("key_make_inventory_auth_store", (Serializable) authStore.getShoplist().get(0));
                    inventoryInList.putExtra("inventory_type", "inventory_type_in");
                    startActivity(inventoryInList);
                } else if (selectedPosition == 1) {
                    Intent inventoryOutList = new Intent(this, InventoryInListActivity.class);
                    inventoryOutList.putExtra("key_make_inventory_auth_store", (Serializable) authStore.getShoplist().get(0));
                    inventoryOutList.putExtra("inventory_type", "inventory_type_out");
                    startActivity(inventoryOutList);
                }
            } else {
                // With two or more stores, the user picks one before navigation.
                showStorePicker(authStore.getShoplist());
            }
        }
    }

    @Override
    public void showError(String message) {
        DialogUtils.showMessage(activity, message);
    }

    @Override
    public void showMessage(String message) {
    }

    private void initMenu() {
        menus = SRMenu.getDefaultInventoryMenus();
        menuGrid.setAdapter(new MenuAdapter2(this, menus));
    }

    private void bindListeners() {
        backLayout.setOnClickListener(this);
        menuGrid.setOnItemClickListener(this);
    }

    private void findViews() {
        menuGrid = (MyGridView) findViewById(R.id.inventory_menu_list);
        backLayout = (LinearLayout) findViewById(R.id.activity_coupon_backview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_coupon_backview:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The four cases are identical. Each needs both an authorized session and hasPermission,
        // and only then stores the position and asks for stores; other positions do nothing.
        switch (position) {
            case 0:
                if (AppSession.getInstance().isAuthorized() && hasPermission) {
                    selectedPosition = position;
                    ((InventoryPermissionPresenter) presenter).loadAuthStore();
                } else {
                    DialogUtils.showMessage(activity, "没有操作权限");
                }
                break;
            case 1:
                if (AppSession.getInstance().isAuthorized() && hasPermission) {
                    selectedPosition = position;
                    ((InventoryPermissionPresenter) presenter).loadAuthStore();
                } else {
                    DialogUtils.showMessage(activity, "没有操作权限");
                }
                break;
            case 2:
                if (AppSession.getInstance().isAuthorized() && hasPermission) {
                    selectedPosition = position;
                    ((InventoryPermissionPresenter) presenter).loadAuthStore();
                } else {
                    DialogUtils.showMessage(activity, "没有操作权限");
                }
                break;
            case 3:
                if (AppSession.getInstance().isAuthorized() && hasPermission) {
                    selectedPosition = position;
                    ((InventoryPermissionPresenter) presenter).loadAuthStore();
                } else {
                    DialogUtils.showMessage(activity, "没有操作权限");
                }
                break;
            default:
                break;
        }

    }

    //授权门店选择器
    private void showStorePicker(final List<InventoryAuthStore> stores) {
        // Dialog rows follow the order of stores, so the clicked row position indexes stores
        // directly in the callback.
        ArrayList<DialogMenuItem> arrayList = new ArrayList<>();
        int size = stores.size();
        for (int i = 0; i < size; i++) {
            arrayList.add(new DialogMenuItem(stores.get(i).getStore_name(), 0));
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(activity, arrayList, null);
        // Only stock-take gets its own title; the other three positions share the stock store
        // title.
        if (selectedPosition == 2) {
            dialog.title("请选择盘点门店");
        } else {
            dialog.title("请选择库存门店");
        }
        dialog.titleTextColor(Color.parseColor("#666666"));
        dialog.itemTextColor(Color.parseColor("#007AFF"));
        dialog.isTitleShow(true).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same routing as the single-store branch of showAuthStore, but with the picked
                // store.
                if (selectedPosition == 2) {
                    Intent makeInventoryIntent = new Intent(activity, MakeInventoryListActivity.class);
                    makeInventoryIntent.putExtra("key_make_inventory_auth_store", (Serializable) stores.get(position));
                    startActivity(makeInventoryIntent);
                    dialog.dismiss();
                } else if (3 == selectedPosition) {//库存查询
                    Intent stockList = new Intent(activity, StockListActivity.class);
                    stockList.putExtra("key_make_inventory_auth_store", (Serializable) stores.get(position));
                    startActivity(stockList);
                    dialog.dismiss();
                } else if (selectedPosition == 0) {//入库
                    // InventoryMainActivity.this is needed here because a plain this inside the
                    // listener refers to the anonymous OnOperItemClickL.
                    Intent inventoryInList = new Intent(InventoryMainActivity.this, InventoryInListActivity.class);
                    inventoryInList.putExtra("inventory_type", "inventory_type_in");
                    inventoryInList.putExtra("key_make_inventory_auth_store", (Serializable) stores.get(position));
                    startActivity(inventoryInList);
                } else if (1 == selectedPosition) {//出库
                    Intent inventoryOutList = new Intent(InventoryMainActivity.this, InventoryInListActivity.class);
                    inventoryOutList.putExtra("inventory_type", "inventory_type_out");
                    inventoryOutList.putExtra("key_make_inventory_auth_store", (Serializable) stores.get(position));
                    startActivity(inventoryOutList);
                }
            }
        });
    }

    @Override
    public void onNetworkUnavailable() {
        showNetworkUnavailable();
    }
}
