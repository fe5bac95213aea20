/*
 * Lets the user choose which shop modules appear on the home grid, and opens a module when it is
 * tapped outside edit mode. initItems loads the filtered module list and the current home list
 * from MenuCache, which also groups them into categories. One adapter shows the home items in a
 * grid and another shows the categories in a four-column recycler. The top-right text toggles
 * editMode; while it is on, taps add items to homeItems or remove them and change each item's home
 * flag. Leaving edit mode saves homeItems to MenuCache and rebuilds the categories, adapters and
 * listeners, and openModule maps an item's module type string to the activity it starts.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.beans.MenuCategory;
import wxsh.storeshare.beans.ShopItem;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.helper.MenuCache;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.active.DiscountListActivity;
import wxsh.storeshare.ui.adapter.MenuAdapter;
import wxsh.storeshare.ui.adapter.goods.MenuAdapter2;
import wxsh.storeshare.ui.alliance.AllianceNewMainActivity;
import wxsh.storeshare.ui.cashier.CashierMainActivity;
import wxsh.storeshare.ui.food_accounts.CheckoutDemoFoodAccountActivity;
import wxsh.storeshare.ui.food_accounts.SetServiceHostActivity;
import wxsh.storeshare.ui.inventory.InventoryMainActivity;
import wxsh.storeshare.ui.operator.BDOperatorActivity;
import wxsh.storeshare.ui.paymentcenter.PaymentCenterMainActivity;
import wxsh.storeshare.ui.smallroutine.activity.SRExpressModelActivity;
import wxsh.storeshare.ui.smallroutine.activity.SRMainActivity;
import wxsh.storeshare.ui.turntable.TurnTableMainActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.view.MyGridView;

/**
 * The click listeners change homeItems and the category items in place and then call
 * notifyDataSetChanged on both adapters, so the lists must stay the ones the adapters were built
 * with until setupAdapters runs again.
 */
public class MainShopItemEditActivity extends BaseNewActivity {

    @InjectView(R.id.commonbar_title)
    private TextView titleView;
    @InjectView(R.id.commonbar_right_text)
    private TextView rightTextView;
    @InjectView(R.id.menu_edit_recycle)
    private RecyclerView menuRecycler;
    @InjectView(R.id.main_se_homepage)
    private MyGridView homeGrid;
    /**
     * The full module list after MenuCache filtering; it is kept across edits so the categories
     * can be rebuilt from it when edit mode ends.
     */
    private ArrayList<ShopItem> allItems;
    /**
     * The modules currently on the home grid; changed in place during edit mode and saved to
     * MenuCache when edit mode ends.
     */
    private ArrayList<ShopItem> homeItems;
    /**
     * Built from allItems and homeItems; category clicks index into it by group and menu position,
     * so it has to match what categoryAdapter shows.
     */
    private List<MenuCategory> categories;
    /**
     * Decides whether a tap changes the home set or opens the module; only clickRightTopBtn
     * changes it.
     */
    private boolean editMode = false;
    private MenuAdapter homeMenuAdapter;
    private MenuAdapter2 categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initItems because setupAdapters and setListeners use the
        // injected views.
        setContentView(R.layout.main_shopitem_edit);
        initItems();
    }

    @Override
    public void onWindowAttached() {
        titleView.setText("管理应用");
        // The right text starts as the same label that clickRightTopBtn compares against, so the
        // first tap enters edit mode.
        rightTextView.setText("编辑");
        rightTextView.setVisibility(View.VISIBLE);
    }

    private void initItems() {
        allItems = new ArrayList<>();
        // The cached items are copied into a new list and passed through filterShopItems, and the
        // returned list replaces the copy.
        allItems.addAll(MenuCache.getInstance().getShopItems());
        allItems = MenuCache.getInstance().filterShopItems(allItems);
        homeItems = MenuCache.getInstance().getHomeShopItems();
        // Categories depend on both lists, so homeItems is loaded first; the adapters and
        // listeners need the lists, so they are set up last.
        categories = MenuCache.getInstance().buildMenuCategories(allItems, homeItems);
        setupAdapters();
        setListeners();
    }

    private void setListeners() {
        //首页应用点击事件
        homeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In edit mode a tap removes the home item. Its flag is cleared, and so is the
                // flag of every category entry with the same module name. Only then is it dropped
                // from homeItems, because the loop still reads homeItems.get(position).
                if (editMode) {
                    homeItems.get(position).setHomeMenu(false);
                    for (MenuCategory menuCategory : categories) {
                        for (ShopItem s : menuCategory.getMenus()) {
                            if (StringUtils.isEqual(s.getModule_name(), homeItems.get(position).getModule_name())) {
                                s.setHomeMenu(false);
                            }
                        }
                    }
                    homeItems.remove(position);
                    // Both adapters are refreshed, since the home list and the category items have
                    // both changed.
                    homeMenuAdapter.notifyDataSetChanged();
                    categoryAdapter.notifyDataSetChanged();
                } else {
                    openModule(homeItems.get(position), homeItems.get(position).getModule_type());
                }
            }
        });
        //分类点击事件
        categoryAdapter.setListener(new MenuAdapter2.OnMenuClickListener() {
            @Override
            public void onMenuClick(int groupIndex, int menuIndex) {
                // groupIndex and menuIndex come from MenuAdapter2 and index into categories, then
                // into that group's menus.
                ShopItem item = categories.get(groupIndex).getMenus().get(menuIndex);
                if (editMode) {
                    // Toggles the tapped item. If it is not on home, it is flagged and appended
                    // unless a home item already has the same module name. If it is on home, every
                    // home entry with that module name is removed and the flag is cleared.
                    boolean isHome = item.isHomeMenu();
                    // Module names of the current home items, used to keep a second entry with the
                    // same name out of homeItems.
                    ArrayList<String> modules = new ArrayList<>();
                    for (ShopItem shopItem : homeItems) {
                        modules.add(shopItem.getModule_name());
                    }
                    if (!isHome) {
                        item.setHomeMenu(true);
                        if (modules.contains(item.getModule_name()) == false) {
                            homeItems.add(item);
                        }
                    } else {
                        // Walks backwards so that removals don't shift the indexes still to be
                        // visited. For example, with home names [A, B, A] and item A, index 2 and
                        // then index 0 are removed, which leaves [B].
                        for (int i = homeItems.size() - 1; i >= 0; i--) {
                            ShopItem shopItem = homeItems.get(i);
                            if (item.getModule_name().equals(shopItem.getModule_name())) {
                                homeItems.remove(shopItem);
                            }
                        }
                        item.setHomeMenu(false);
                        homeItems.remove(item);
                    }
                    homeMenuAdapter.notifyDataSetChanged();
                    categoryAdapter.notifyDataSetChanged();
                }
                else {
                    openModule(item, item.getModule_type());
                }
            }
        });
    }

    private void setupAdapters() {
        // Both adapters get the current lists here. This runs again when edit mode ends and
        // replaces both adapters with new ones.
        homeMenuAdapter = new MenuAdapter(activity, homeItems);
        homeGrid.setAdapter(homeMenuAdapter);

        //分类
        categoryAdapter = new MenuAdapter2(activity, categories);
        // Four columns; the adapter receives the same manager, with its header shown and its
        // footer hidden.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        menuRecycler.setLayoutManager(manager);
        categoryAdapter.setGridLayoutManager(manager);
        categoryAdapter.setShowHeader(true);
        categoryAdapter.setShowFooter(false);
        menuRecycler.setAdapter(categoryAdapter);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        onBackPressed();
    }

    @OnClick(R.id.commonbar_right_text)
    void clickRightTopBtn() {
        // The button's label also holds the mode. While it reads the edit label, a tap enters edit
        // mode. Any other label ends edit mode.
        if(rightTextView.getText().toString().equals("编辑")){
            editMode = true;
            rightTextView.setText("完成");
            homeMenuAdapter.setEditMode(true);
            categoryAdapter.setEditMode(true);
        } else {
            editMode = false;
            rightTextView.setText("编辑");
            homeMenuAdapter.setEditMode(false);
            // Ending edit mode saves the home set, rebuilds the categories from allItems and the
            // saved home items, and then recreates the adapters. categoryAdapter is not switched
            // out of edit mode here because setupAdapters replaces it with a new one.
            MenuCache.getInstance().saveShopItems(homeItems);
            categories.clear();
            categories = MenuCache.getInstance().buildMenuCategories(allItems, homeItems);
            setupAdapters();
            // setListeners has to follow setupAdapters because it attaches the menu click listener
            // to the new categoryAdapter.
            setListeners();
        }
    }

    /**
     * Checks the type string against a chain of literal codes; each matching code starts one
     * activity. Several pass a "pid" string or an "index_type" int in the extras to pick a page
     * inside the target. A null or unknown type matches nothing and does nothing, because each
     * literal calls equals on the argument.
     */
    private void openModule(ShopItem item, String type) {
        if ("400".equals(type)) {
            Intent dingdong = new Intent(activity, CouponActivity.class);
            startActivity(dingdong);
        } else if ("401".equals(type)) {
            Intent toEquityPackActivity = new Intent(context, ActiveNewActivity.class);
            Bundle bundle = new Bundle();
            // pid travels as a String, for example "1", so the receiving activity has to parse it.
            bundle.putString("pid", String.valueOf(1));
            toEquityPackActivity.putExtras(bundle);
            startActivity(toEquityPackActivity);
        } else if ("402".equals(type)) {
            Intent toTurnTable = new Intent(context, TurnTableMainActivity.class);
            startActivity(toTurnTable);
        }else if ("403".equals(type)) {
            Intent toEquityPackActivity = new Intent(context, ActiveNewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pid", String.valueOf(3));
            toEquityPackActivity.putExtras(bundle);
            startActivity(toEquityPackActivity);
        }else if ("404".equals(type)) {
            Intent toPromotionActivity = new Intent(context, ActiveNewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pid", String.valueOf(4));
            toPromotionActivity.putExtras(bundle);
            startActivity(toPromotionActivity);
        }else if ("405".equals(type)) {
            Intent toDisCountActivity = new Intent(context, DiscountListActivity.class);
            startActivity(toDisCountActivity);
        }else if ("100".equals(type)) {
            Intent toTurnActivity = new Intent(context, BillActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pid", String.valueOf(1));
            toTurnActivity.putExtras(bundle);
            startActivity(toTurnActivity);
        } else if ("101".equals(type)) {
            Intent toWaiMaiActivity = new Intent(context, BillActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pid", String.valueOf(2));
            toWaiMaiActivity.putExtras(bundle);
            startActivity(toWaiMaiActivity);
        } else if ("103".equals(type)) {
            Intent toShopBill = new Intent(this, ShopBillActivity.class);
            startActivity(toShopBill);
        } else if ("201".equals(type)) {
            Intent toShopDetail = new Intent(this, ShopDetailActivity.class);
            startActivity(toShopDetail);
        } else if ("202".equals(type)) {
            Intent toProductLib = new Intent(this, ManagerProductActivity.class);
            startActivity(toProductLib);
        } else if ("203".equals(type)) {
            Bundle intbun = new Bundle();
            // ListActivity is told what to list through an int "index_type" extra rather than a
            // pid string.
            intbun.putInt("index_type", 402);
            Intent lin = new Intent(this, ListActivity.class);
            lin.putExtras(intbun);
            startActivity(lin);
        } else if ("204".equals(type)) {
            Intent toProductLib = new Intent(context, ProductManageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pid", String.valueOf(1));
            toProductLib.putExtras(bundle);
            startActivity(toProductLib);
        } else if ("205".equals(type)) {
            Intent toProductLib = new Intent(context, ProductManageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pid", String.valueOf(3));
            toProductLib.putExtras(bundle);
            startActivity(toProductLib);
        } else if ("206".equals(type)) {
            Intent toProductLib = new Intent(context, ProductManageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pid", String.valueOf(2));
            toProductLib.putExtras(bundle);
            startActivity(toProductLib);
        }  else if ("207".equals(type)) {
            // ManagerActivity decodes this pid with Integer.decode; 1 starts it on the group
            // fragment and 2 on the manager fragment.
            Intent toAccount = new Intent(context, ManagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pid", String.valueOf(1));
            toAccount.putExtras(bundle);
            startActivity(toAccount);
        } else if ("208".equals(type)) {
            Intent toAccount = new Intent(context, ManagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pid", String.valueOf(2));
            toAccount.putExtras(bundle);
            startActivity(toAccount);
        }  else if ("209".equals(type)) {
            Intent toAccount = new Intent(this, UserInfoActivity.class);
            startActivity(toAccount);
        }else if ("300".equals(type)) {
            Intent toIntegralActivity = new Intent(context, IntegralManagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pid", String.valueOf(1));
            toIntegralActivity.putExtras(bundle);
            startActivity(toIntegralActivity);
        } else if ("301".equals(type)) {
            Intent toRuleActivity = new Intent(context, IntegralManagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pid", String.valueOf(2));
            toRuleActivity.putExtras(bundle);
            startActivity(toRuleActivity);
        } else if ("302".equals(type)) {
            Intent toTradlist = new Intent(this, TradListActivity.class);
            startActivity(toTradlist);
        } else if ("501".equals(type)) {
            Bundle intbun = new Bundle();
            intbun.putInt("index_type", 406);
            Intent lin = new Intent(this, ListActivity.class);
            lin.putExtras(intbun);
            startActivity(lin);
        } else if ("502".equals(type)) {
            Intent keyFeed = new Intent(this, UserFeedBackActivity.class);
            startActivity(keyFeed);
        } else if ("503".equals(type)) {
            Bundle intbun = new Bundle();
            intbun.putInt("index_type", 400);
            Intent lin = new Intent(this, ListActivity.class);
            lin.putExtras(intbun);
            startActivity(lin);
        } else if ("504".equals(type)) {
            Intent intMessage = new Intent(this, DepositMessageActivity.class);
            startActivity(intMessage);
        } else if ("102".equals(type)) {
            // An empty link shows the error toast and returns before any URL is built.
            if(StringUtils.isEmpty(item.getModule_link())){
                Toast.makeText(this, getResources().getString(R.string.error_link),Toast.LENGTH_SHORT).show();
                return;
            }
            String web_url = UrlUtil.normalizeUrl(item.getModule_link());
            // The openid goes on as a query parameter, joined with "&" when the URL already has a
            // query and with "?" otherwise. For example, a link ending in ?a=1 becomes
            // ...?a=1&openid=<id>.
            if (web_url.contains("?"))
                web_url += "&";
            else
                web_url += "?";
            web_url += "openid="
                    + AppSession.getInstance().getUser().getOpenid();

            Bundle web_bundle = new Bundle();
            web_bundle.putString("web_url", web_url);
            // The item's bdcode is sent to WebViewActivity along with the URL.
            web_bundle.putString("bdcode", item.getBdcode());
            Intent web_intent = new Intent(activity, WebViewActivity.class);
            web_intent.putExtras(web_bundle);
            startActivity(web_intent);

        } else if("210".equals(type)){
            Intent openInventory = new Intent(this, InventoryMainActivity.class);
            startActivity(openInventory);
        } else if("211".equals(type)){
            Intent openSmallRoutine = new Intent(this, SRMainActivity.class);
            startActivity(openSmallRoutine);
        } else if("212".equals(type)){
            Intent openSmallRoutine = new Intent(this, SRExpressModelActivity.class);
            startActivity(openSmallRoutine);
        } else if("213".equals(type)){
            // If no food service URL is configured, the user is sent to set the host first;
            // otherwise checkout opens directly.
            if(StringUtils.isEmpty(AppConfig.getFoodServiceUrl())){
                Intent intSetService = new Intent(activity, SetServiceHostActivity.class);
                startActivity(intSetService);
            } else {
                Intent intCheckout = new Intent(activity, CheckoutDemoFoodAccountActivity.class);
                startActivity(intCheckout);
            }
        } else if("214".equals(type)){
            Intent cashier = new Intent(this, CashierMainActivity.class);
            startActivity(cashier);
        } else if("406".equals(type)){
            Intent openSmallRoutine = new Intent(this, AllianceNewMainActivity.class);
            startActivity(openSmallRoutine);
        } else if("303".equals(type)){
            // 303 is the only code that calls the server before it navigates.
            openPaymentCenter();
        } else if("407".equals(type)){
            Intent openSmallRoutine = new Intent(this, BDOperatorActivity.class);
            startActivity(openSmallRoutine);
        }
    }

    /**
     * Shows a loading dialog and posts to the store payment permissions endpoint. On success it
     * opens PaymentCenterMainActivity; on failure it shows a no-permission toast. Both paths
     * dismiss the dialog first, and both cast the callback argument to String.
     */
    private void openPaymentCenter() {
        showMessageDialog("加载中...");
        HttpManager.getInstance(this).postText(StoreApi.getInstance().getStorePaymentPermissions(), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String msg) {
                dismissMessageDialog();
                // The response body is not read; reaching onSuccess is enough to open the payment
                // center.
                startActivity(new Intent(MainShopItemEditActivity.this, PaymentCenterMainActivity.class));
            }

            public void handleFailure(String msg) {
                dismissMessageDialog();
                showTopToast("没有权限操作");
            }
        });
    }


}
