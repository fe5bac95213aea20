/*
 * Provides menu entries for the current default store. getMenus2 looks first at an in-memory map
 * keyed by store, then at JSON saved in PrefsUtil, then at the bundled main-item asset, and the
 * asset path also writes that JSON back. saveShopItems writes the same map and PrefsUtil key in
 * the same JSON shape, so parseMainItems can read it back. Both parsers copy the link and bdcode
 * of the first session main item onto any "102" entry. Other methods filter the menus for the home
 * screen, group them into categories by the first digit of module_type, and map module types to
 * drawable ids.
 */
package wxsh.storeshare.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.MainItem;
import wxsh.storeshare.beans.MenuCategory;
import wxsh.storeshare.beans.ShopItem;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.MainEntity;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.FileUtil;

public class MenuCache {

    private static MenuCache instance;

    /**
     * Lazy singleton, synchronized so concurrent first calls cannot create two instances; the
     * constructor stays public, so other instances can still be made.
     */
    public static synchronized MenuCache getInstance() {
        if (instance == null)
            instance = new MenuCache();
        return instance;
    }

    public MenuCache() {
        initIconResIds();
    }

    private ArrayList<ShopItem> shopItems;
    private Map<String, ArrayList<ShopItem>> shopItemsByUser = new HashMap<>();

    /**
     * Filled once in the constructor; "102" is put twice with the same drawable, so the second put
     * changes nothing.
     */
    private Map<String, Integer> iconResIds = new HashMap<>();

    private void initIconResIds() {
        iconResIds.put("100", R.drawable.shop_bill_icon);
        iconResIds.put("101", R.drawable.shop_verification_icon);
        iconResIds.put("102", R.drawable.shop_sale_icon);
        iconResIds.put("103", R.drawable.shop_settlement_icon);
        iconResIds.put("102", R.drawable.shop_sale_icon);
        iconResIds.put("201", R.drawable.shop_total_icon);
        iconResIds.put("202", R.drawable.shop_branch_icon);
        iconResIds.put("203", R.drawable.shop_cardtype_icon);
        iconResIds.put("204", R.drawable.shop_product_icon);
        iconResIds.put("205", R.drawable.shop_producttype_icon);
        iconResIds.put("206", R.drawable.shop_adminstration_icon);
        iconResIds.put("207", R.drawable.shop_post_icon);
        iconResIds.put("208", R.drawable.shop_staff_icon);
        iconResIds.put("209", R.drawable.shop_member_icon);
        iconResIds.put("300", R.drawable.shop_intergralp_icon);
        iconResIds.put("301", R.drawable.shop_intergral_icon);
        iconResIds.put("302", R.drawable.shop_photoconfirm_icon);
        iconResIds.put("210", R.drawable.icon_inventory);
        iconResIds.put("213", R.drawable.icon_food_accounts);
        iconResIds.put("214", R.drawable.icon_food_accounts);
        iconResIds.put("211", R.drawable.icon_smallruntine_img);
        iconResIds.put("212", R.drawable.sr_express_modle);
        iconResIds.put("303", R.drawable.payment_center_icon);
        iconResIds.put("501", R.drawable.shop_pushmessage_icon);
        iconResIds.put("502", R.drawable.shop_userfailback_icon);
        iconResIds.put("503", R.drawable.shop_bdcard_icon);
        iconResIds.put("504", R.drawable.trusteeship);
        iconResIds.put("400", R.drawable.main_bill_icon);
        iconResIds.put("401", R.drawable.main_verification_icon);
        iconResIds.put("402", R.drawable.main_camera_icon);
        iconResIds.put("403", R.drawable.main_ative);
        iconResIds.put("404", R.drawable.main_active_wz);
        iconResIds.put("405", R.drawable.icon_discount_active);
        iconResIds.put("406", R.drawable.icon_alliance);
        iconResIds.put("407", R.drawable.icon_operator);
        iconResIds.put("002", R.drawable.main_add_icon);
    }

    /**
     * An unknown module type makes get return null, and unboxing that null to int throws
     * NullPointerException, so callers must pass a code registered in initIconResIds.
     */
    public int getIconResId(String moduleType) {
        return iconResIds.get(moduleType);
    }

    /**
     * Also copies the raw asset JSON to PrefsUtil under this store's key, so later sessions take
     * readLocalMenus' path instead of reading the asset.
     */
    private ArrayList<ShopItem> loadLocalMainItems() {
        String json = FileUtil.readAssetFile(BaseApplication.getInstance(), "josn_mainitem.json");
        PrefsUtil.putString(BaseApplication.getInstance(), "local_menus" + getUserKey(), json);
        return parseMainItems(json);
    }

    /**
     * Cached in one field shared by all stores, not per store; an empty parse result is not
     * cached, so the asset is read again on the next call.
     */
    public ArrayList<ShopItem> getShopItems() {
        if (shopItems != null && shopItems.size() > 0)
            return shopItems;

        String json = FileUtil.readAssetFile(BaseApplication.getInstance(), "josn_shopitem.json");
        shopItems = parseShopItems(json);

        return shopItems;
    }


    /**
     * Entries of type "002" are dropped before saving, both in memory and in PrefsUtil; a null
     * module_type throws here.
     */
    public void saveShopItems(ArrayList<ShopItem> shopItems) {
        ArrayList<ShopItem> list = new ArrayList<>();
        for (int i = 0; i < shopItems.size(); i++) {
            if (shopItems.get(i).getModule_type().equals("002"))
                continue;
            list.add(shopItems.get(i));
        }
        shopItemsByUser.put(getUserKey(), list);
        String json = serializeMainItems(list);
        PrefsUtil.putString(BaseApplication.getInstance(), "local_menus" + getUserKey(), json);
    }


    /**
     * The default store's id, or "default" when there is none, so menus saved before a store is
     * set stay apart from store menus.
     */
    private String getUserKey() {
        return AppSession.getInstance().getDefaultStore() == null ? "default" :
                String.valueOf(AppSession.getInstance().getDefaultStore().getId());
    }

    /**
     * An empty list held in memory counts as a miss, so PrefsUtil and then the asset are consulted
     * again. The returned list is the cached one itself, so changes by callers affect later calls.
     */
    public ArrayList<ShopItem> getMenus2() {
        if (!ListViewUtil.isEmpty(shopItemsByUser.get(getUserKey()))) {
            return shopItemsByUser.get(getUserKey());
        }

        ArrayList<ShopItem> items = readLocalMenus();
        if (!ListViewUtil.isEmpty(items)) {
            shopItemsByUser.put(getUserKey(), items);
        } else {
            shopItemsByUser.put(getUserKey(), loadLocalMainItems());

        }

        return shopItemsByUser.get(getUserKey());
    }

    private ArrayList<ShopItem> readLocalMenus() {
        String json = PrefsUtil.getString(BaseApplication.getInstance(), "local_menus" + getUserKey());
        return parseMainItems(json);
    }

    /**
     * Empty JSON, or JSON whose data part is missing, gives an empty list; any parse exception is
     * printed and the list built so far is returned. Gson builds List fields as ArrayList, which
     * the cast depends on.
     */
    private ArrayList<ShopItem> parseMainItems(String json) {
        ArrayList<ShopItem> list = new ArrayList<>();
        if (!StringUtils.isEmpty(json)) {
            try {
                DataEntity<MainEntity<List<ShopItem>>> entity =
                        new Gson().fromJson(json, new TypeToken<DataEntity<MainEntity<List<ShopItem>>>>() {
                        }.getType());
                if (entity != null && entity.getData() != null) {
                    list = (ArrayList<ShopItem>) entity.getData().getMainitem();

                    // Each "102" entry takes its link and bdcode from the first session main item,
                    // and only when the session has main items.
                    if (!ListViewUtil.isEmpty(AppSession.getInstance().getMainItems())) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getModule_type().equals("102")) {
                                list.get(i).setModule_link(AppSession.getInstance().getMainItems().get(0).getModule_link());
                                list.get(i).setBdcode(AppSession.getInstance().getMainItems().get(0).getBdcode());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * Same steps as parseMainItems, but reads the shopitem list from the JSON instead of mainitem.
     */
    private ArrayList<ShopItem> parseShopItems(String json) {
        ArrayList<ShopItem> list = new ArrayList<>();
        if (!StringUtils.isEmpty(json)) {
            try {
                DataEntity<MainEntity<List<ShopItem>>> entity =
                        new Gson().fromJson(json, new TypeToken<DataEntity<MainEntity<List<ShopItem>>>>() {
                        }.getType());
                if (entity != null && entity.getData() != null) {
                    list = (ArrayList<ShopItem>) entity.getData().getShopitem();

                    if (!ListViewUtil.isEmpty(AppSession.getInstance().getMainItems())) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getModule_type().equals("102")) {
                                list.get(i).setModule_link(AppSession.getInstance().getMainItems().get(0).getModule_link());
                                list.get(i).setBdcode(AppSession.getInstance().getMainItems().get(0).getBdcode());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Sets only the mainitem list inside the DataEntity and MainEntity wrappers, the shape
     * parseMainItems reads, so saved menus can be parsed back.
     */
    private String serializeMainItems(ArrayList<ShopItem> list) {
        DataEntity<MainEntity<List<ShopItem>>> entity = new DataEntity<>();

        MainEntity<List<ShopItem>> mainEntity = new MainEntity<>();

        entity.setData(mainEntity);

        mainEntity.setMainitem(list);

        return new Gson().toJson(entity);
    }


    /**
     * 我的菜单
     */
    public ArrayList<ShopItem> getHomeShopItems() {
        // Skips entries with an empty module_type or type "002", so the home list never holds the
        // add entry even when the asset menu includes it.
        ArrayList<ShopItem> homeItems = new ArrayList<ShopItem>();
        ArrayList<ShopItem> items = getMenus2();
        for (int i = 0; i < items.size(); i++) {
            if (StringUtils.isEmpty(items.get(i).getModule_type()))
                continue;
            if (items.get(i).getModule_type().equals("002"))
                continue;
            homeItems.add(items.get(i));
        }
        return homeItems;
    }

    /**
     * 比对：模版里的条目是否在首页菜单中存在
     *
     * @param homeItems    首页菜单
     * @param module_type  模版里的数据
     */
    private boolean containsModuleType(List<ShopItem> homeItems, String module_type) {
        // Linear scan by module_type; a home item with a null module_type throws here.
        boolean isContain = false;
        for (int i = 0; i < homeItems.size(); i++) {
            if (homeItems.get(i).getModule_type().equals(module_type)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * 分割 模版结构--》》categories
     */
    public List<MenuCategory> buildMenuCategories(ArrayList<ShopItem> items, ArrayList<ShopItem> homeItems) {
        // One empty category is created per name, and entries are placed by the first character of
        // module_type: "1" goes to index 0, "2" and "3" both go to index 1, "4" to index 2 and "5"
        // to index 3. Other codes, such as "002", are left out. For example, "302" lands beside
        // "201" in index 1. There must be at least four names, or index 3 throws.
        List<MenuCategory> categories = new ArrayList<>();
        for (String name : ShopItem.MAIN_ITEMS_CATEGORY_NAMES) {
            MenuCategory menuCategory = new MenuCategory();
            menuCategory.setCategoryName(name);
            menuCategory.setMenus(new ArrayList<ShopItem>());
            categories.add(menuCategory);
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getModule_type().startsWith("1")) {
                categories.get(0).getMenus().add(items.get(i));
                // setHomeMenu changes the ShopItem itself, which is shared with the caller's items
                // list, so the flag is visible there too.
                categories.get(0).getMenus().get(categories.get(0).getMenus().size() - 1).setHomeMenu(containsModuleType(homeItems, items.get(i).getModule_type()));

            } else if (items.get(i).getModule_type().startsWith("2")) {
                categories.get(1).getMenus().add(items.get(i));
                categories.get(1).getMenus().get(categories.get(1).getMenus().size() - 1).setHomeMenu(containsModuleType(homeItems, items.get(i).getModule_type()));
            } else if (items.get(i).getModule_type().startsWith("3")) {
                categories.get(1).getMenus().add(items.get(i));
                categories.get(1).getMenus().get(categories.get(1).getMenus().size() - 1).setHomeMenu(containsModuleType(homeItems, items.get(i).getModule_type()));
            } else if (items.get(i).getModule_type().startsWith("4")) {
                categories.get(2).getMenus().add(items.get(i));
                categories.get(2).getMenus().get(categories.get(2).getMenus().size() - 1).setHomeMenu(containsModuleType(homeItems, items.get(i).getModule_type()));
            } else if (items.get(i).getModule_type().startsWith("5")) {
                categories.get(3).getMenus().add(items.get(i));
                categories.get(3).getMenus().get(categories.get(3).getMenus().size() - 1).setHomeMenu(containsModuleType(homeItems, items.get(i).getModule_type()));
            }

        }
        return categories;
    }

    /** The items a store may edit: filterOutIcon210 under the name the edit screen uses. */
    public ArrayList<ShopItem> filterShopItems(ArrayList<ShopItem> items) {
        return filterOutIcon210(items);
    }

    /**
     * 过滤icon210
     */
    public ArrayList<ShopItem> filterOutIcon210(ArrayList<ShopItem> items) {
        // 如果主菜单包含了icon002，则不移除库存
        boolean isMainItmesContains002 = false;
        // If any session main item has type "002", inventory ("210") is kept; otherwise it is
        // removed.
        List<MainItem> mainItems = AppSession.getInstance().getMainItems();
        if (!ListViewUtil.isEmpty(mainItems)) {
            for (MainItem mainItem : mainItems) {
                if ("002".equals(mainItem.getModule_type())) {
                    isMainItmesContains002 = true;
                    break;
                }
            }
        }
        if (!isMainItmesContains002) {
            for (ShopItem item : items) {
                if ("210".equals(item.getModule_type())) {
                    // Changes the caller's list directly; the break right after remove stops the
                    // loop before its iterator would see the modified list, and only the first
                    // "210" entry is removed.
                    items.remove(item);
                    break;
                }
            }
        }
        return items;
    }
}
