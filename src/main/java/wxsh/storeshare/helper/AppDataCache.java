/*
 * Process-wide singleton that caches app data in memory and stores part of it through PrefsUtil.
 * Express templates, the default address, product lists and the food-account host and port are
 * each read from memory first, then loaded from PrefsUtil on a miss and kept in memory. Their save
 * methods write both places, so the two stay in step as long as all writes go through this class.
 * It also builds fixed lists of select-type and base-list items, keeps a selected type id, and
 * offers a one-shot handoff of an express template between screens.
 */
package wxsh.storeshare.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.beans.Address;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.SelectTypeBean;
import wxsh.storeshare.beans.expressmodel.ExpressModelList;
import wxsh.storeshare.beans.inventorymodel.ProductBean;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.city.Province;

public class AppDataCache {

    private static AppDataCache instance;

    /**
     * Lazy singleton; synchronized so two threads calling at the same time cannot each create an
     * instance.
     */
    public static synchronized AppDataCache getInstance() {
        if (instance == null)
            instance = new AppDataCache();
        return instance;
    }


    /**
     * In-memory express templates keyed by the current store's id, or by "" when no store is
     * current; the PrefsUtil key is the same id appended to a fixed prefix.
     */
    private HashMap<String, ExpressModelList> expressModels = new HashMap<>();

    /**
     * Writes the JSON to PrefsUtil before updating the map, so a later process reads back what was
     * saved here.
     */
    public void saveExpressModel(ExpressModelList expressModel) {
        String json = new Gson().toJson(expressModel);
        String storeId = "";
        if (AppSession.getInstance().getCurrentStore() == null) {
            storeId = "";
        } else {
            storeId = String.valueOf(AppSession.getInstance().getCurrentStore().getId());
        }
        PrefsUtil.putString(BaseApplication.getInstance(), "key_express_model_default" + storeId, json);
        expressModels.put(storeId, expressModel);
    }

    /**
     * Resolves the store key the same way saveExpressModel does; a template saved under one store
     * is not returned after switching to another.
     */
    public ExpressModelList getExpressModel() {
        String storeId = "";
        if (AppSession.getInstance().getCurrentStore() == null)
            storeId = "";
        else
            storeId = String.valueOf(AppSession.getInstance().getCurrentStore().getId());
        if (expressModels.get(storeId) != null) {
            return expressModels.get(storeId);
        }

        String json = PrefsUtil.getString(BaseApplication.getInstance(), "key_express_model_default" + storeId);
        // Nothing stored for this store yields null and leaves the map untouched, so the next call
        // reads PrefsUtil again.
        if (json == null)
            return null;
        ExpressModelList expressModel = new Gson().fromJson(json, ExpressModelList.class);
        expressModels.put(storeId, expressModel);
        return expressModel;
    }


    /**
     * Held only in memory; it is null until setProvinces is called and is lost when the process
     * ends.
     */
    private List<Province> provinces;

    public List<Province> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<Province> provinces) {
        this.provinces = provinces;
    }


    /**
     * 初始化操作加载
     */
    public List<SelectTypeBean> getDefaultSelectTypes() {
        // Returns a new list on each call with three beans in the order 99, 11, 10, all marked
        // selected; callers may change it freely.
        List<SelectTypeBean> lists = new ArrayList<SelectTypeBean>();
        SelectTypeBean b1 = new SelectTypeBean();
        b1.setName("");
        b1.setDesc("");
        b1.setSelect(true);
        b1.setTypeId("99");
        SelectTypeBean b3 = new SelectTypeBean();
        b3.setName("");
        b3.setDesc("(前往电脑端进行绑定)");
        b3.setTypeId("11");
        b3.setSelect(true);
        SelectTypeBean b4 = new SelectTypeBean();
        b4.setName("");
        b4.setDesc("(前往电脑端进行绑定)");
        b4.setSelect(true);
        b4.setTypeId("10");
        lists.add(b1);
        lists.add(b3);
        lists.add(b4);
        return lists;
    }


    /**
     * One-shot handoff: set stores a template and raises the flag, and take returns it once. Take
     * lowers the flag but keeps the reference, so a second take returns null until set is called
     * again.
     */
    private boolean expressModelPending;
    private ExpressModelList expressModel;

    public void setPendingExpressModel(ExpressModelList expressModel) {
        expressModelPending = true;
        this.expressModel = expressModel;
    }

    public ExpressModelList takePendingExpressModel() {
        // Returns null both when nothing is pending and when a null template was set; in the null
        // case the flag stays raised.
        if (!expressModelPending || expressModel == null) {
            return null;
        }
        expressModelPending = false;
        return expressModel;
    }

    /**
     * 初始化基础类型
     */
    public List<BaseListItem> getBaseListItems() {
        // Ids are positions while str_id follows the array order, so they do not match one to one:
        // the item with id 2 has str_id "004" and the item with id 3 has "003".
        List<BaseListItem> lists = new ArrayList<BaseListItem>();
        String[] arrays = {"", "", "", "", ""};
        String[] strId = {"001", "002", "004", "003", "005"};
        for (int i = 0; i < arrays.length; i++) {
            BaseListItem item = new BaseListItem();
            item.setName(arrays[i]);
            item.setStr_id(strId[i]);
            item.setId(i);
            lists.add(item);
        }
        return lists;
    }

    /**
     * Starts as "001", the str_id of the first base list item. It is in memory only, so it returns
     * to "001" after a restart.
     */
    private String selectedTypeId = "001";

    public void setSelectedTypeId(String typeId) {
        selectedTypeId = typeId;
    }

    public String getSelectedTypeId() {
        return selectedTypeId;
    }

    /**
     * 根据id获取类型
     */
    public List<SelectTypeBean> getSelectTypesByIds(String typeIds) {
        // Output follows the order of the comma-separated input and skips ids other than 99, 10
        // and 11. Repeated ids give repeated beans, so "10,99,10" yields three beans: 10, 99, 10.
        // A null argument throws on split.
        List<SelectTypeBean> lists = new ArrayList<SelectTypeBean>();
        String[] typeIdList = typeIds.split(",");
        for (int i = 0; i < typeIdList.length; i++) {
            if (typeIdList[i].equals("99")) {
                SelectTypeBean b1 = new SelectTypeBean();
                b1.setName("");
                b1.setDesc("");
                b1.setSelect(true);
                b1.setTypeId("99");
                lists.add(b1);
            } else if (typeIdList[i].equals("10")) {
                SelectTypeBean b4 = new SelectTypeBean();
                b4.setName("");
                b4.setDesc("(前往电脑端进行绑定)");
                b4.setSelect(true);
                b4.setTypeId("10");
                lists.add(b4);
            } else if (typeIdList[i].equals("11")) {
                SelectTypeBean b3 = new SelectTypeBean();
                b3.setName("");
                b3.setDesc("(前往电脑端进行绑定)");
                b3.setTypeId("11");
                b3.setSelect(true);
                lists.add(b3);
            }
        }


        return lists;
    }

    /**
     * 初始化加载
     */
    public List<SelectTypeBean> getSelectTypesWithChecks(String typeStr) {
        // The three beans take their select flags from the same containsValue test on the split
        // entries, so the flags always agree; the order 99, 11, 10 is the same as in
        // getDefaultSelectTypes.
        String[] typeIds = typeStr.split(",");
        SelectTypeBean b1 = new SelectTypeBean();
        b1.setName("");
        b1.setDesc("");
        List<SelectTypeBean> mSelectType = new ArrayList<SelectTypeBean>();
        if (containsValue("", typeIds)) {
            b1.setSelect(true);
        } else {
            b1.setSelect(false);
        }
        b1.setTypeId("99");
        SelectTypeBean b3 = new SelectTypeBean();
        b3.setName("");
        b3.setDesc("(前往电脑端进行绑定)");
        b3.setTypeId("11");
        if (containsValue("", typeIds)) {
            b3.setSelect(true);
        } else {
            b3.setSelect(false);
        }
        SelectTypeBean b4 = new SelectTypeBean();
        b4.setName("");
        b4.setDesc("(前往电脑端进行绑定)");
        if (containsValue("", typeIds)) {
            b4.setSelect(true);
        } else {
            b4.setSelect(false);
        }
        b4.setTypeId("10");
        mSelectType.add(b1);
        mSelectType.add(b3);
        mSelectType.add(b4);
        return mSelectType;
    }

    /**
     * Linear scan that stops at the first equal entry. It returns false for an empty array and
     * throws if value is null.
     */
    private boolean containsValue(String value, String[] values) {
        boolean flag = false;
        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i])) {
                flag = true;
                break;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    private Address address;

    /**
     * Loaded from PrefsUtil on first use and kept in memory afterwards, so later changes made
     * directly in PrefsUtil are not seen.
     */
    public Address getAddress() {
        if (address != null) {
            return address;
        }

        String json = PrefsUtil.getString(BaseApplication.getInstance(), "key_address_default");
        if (json == null)
            return null;
        address = new Gson().fromJson(json, Address.class);
        return address;
    }


    /**
     * Writes PrefsUtil and memory together so that getAddress returns this object without parsing
     * again.
     */
    public void saveAddress(Address address) {
        String json = new Gson().toJson(address);
        PrefsUtil.putString(BaseApplication.getInstance(), "key_address_default", json);
        this.address = address;
    }


    /**
     * Clears both stores; otherwise getAddress would keep returning the old in-memory address.
     */
    public void clearAddress() {
        PrefsUtil.remove(BaseApplication.getInstance(), "key_address_default");
        address = null;
    }

    private Map<String, List<ProductBean>> productCache = new HashMap<>();

    /**
     * Needs both a staff member and an inventory-auth store in AppSession, because it reads the id
     * of each. The result is used as a map key and also as the raw PrefsUtil key, with no prefix.
     */
    public String getProductCacheKey() {

        return String.valueOf(AppSession.getInstance().getStaff().getId() +
                AppSession.getInstance().getInventoryAuthStore().getId());

    }

    /**
     * The list reference is kept in memory as given, so later changes to it by the caller show up
     * in getProducts until the process restarts.
     */
    public void saveProducts(List<ProductBean> products) {
        String key = getProductCacheKey();
        productCache.put(key, products);
        String json = new Gson().toJson(products);
        PrefsUtil.putString(BaseApplication.getInstance(), key, json);
    }

    public List<ProductBean> getProducts() {
        String key = getProductCacheKey();
        // An empty cached list counts as a miss, so PrefsUtil is read again for it.
        if (!ListViewUtil.isEmpty(productCache.get(key)))
            return productCache.get(key);

        String json = PrefsUtil.getString(BaseApplication.getInstance(), getProductCacheKey());
        if (json == null)
            return null;
        List<ProductBean> list = new Gson().fromJson(json, new TypeToken<List<ProductBean>>() {
        }.getType());

        productCache.put(key, list);
        return list;
    }

    /**
     * Stores null under the key instead of removing it; getProducts treats that as a miss and then
     * finds nothing in PrefsUtil.
     */
    public void clearProducts() {
        String key = getProductCacheKey();
        productCache.put(key, null);
        PrefsUtil.remove(BaseApplication.getInstance(), key);
    }


    /**
     * Keeps host and port in memory and writes each to its own PrefsUtil key.
     */
    public void saveFoodAccount(String host, String port) {
        foodAccountHost = host;
        foodAccountPort = port;
        PrefsUtil.putString(BaseApplication.getInstance(), "FOOD_ACCOUNT_HOST", host);
        PrefsUtil.putString(BaseApplication.getInstance(), "FOOD_ACCOUNT_PORT", port);
    }

    private String foodAccountHost;
    private String foodAccountPort;

    public String getFoodAccountHost() {
        // An empty in-memory value counts as a miss, so an empty stored host causes a PrefsUtil
        // read on every call.
        if (!StringUtils.isEmpty(foodAccountHost)) {
            return foodAccountHost;
        }
        foodAccountHost = PrefsUtil.getString(BaseApplication.getInstance(), "FOOD_ACCOUNT_HOST");
        return foodAccountHost;
    }


    public String getFoodAccountPort() {
        // Same fallback as the host: an empty cached port sends each call back to PrefsUtil.
        if (!StringUtils.isEmpty(foodAccountPort)) {
            return foodAccountPort;
        }
        foodAccountPort = PrefsUtil.getString(BaseApplication.getInstance(), "FOOD_ACCOUNT_PORT");
        return foodAccountPort;
    }

}
