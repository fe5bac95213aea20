/*
 * Describes one entry of the home screen: a module with its ids, name, icon, type code, link,
 * description, order and status, plus a local drawable id and a home-menu flag. The string
 * constants are the type codes and category names that entries can carry. Instances move between
 * Android components as a Parcelable. writeToParcel writes twelve fields in a fixed order, and
 * CREATOR reads them back in that same order into an object built by the empty constructor.
 * toString renders the same twelve fields as a JSON object through Gson.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

/**
 * 主页条目
 * 
 */
public class ShopItem  implements Parcelable {

    /**
     * 存储主页类别名称
     */
    public static final String[] MAIN_ITEMS_CATEGORY_NAMES = new String[] { "账单",
            "管理", "营销", "消息"};

    /**
     * 主页 流水账
     */
    public static final String MAIN_ITEM_BILL = "100";
    /**
     * 主页 消费记录
     */
    public static final String MAIN_ITEM_CONSUMPTION = "101";
    /**
     * 主页 销售统计
     */
    public static final String MAIN_ITEM_SALE = "102";
    /**
     * 主页 财务结算
     */
    public static final String MAIN_ITEM_SETTLEMENT = "103";

    /**
     * 主页 总的管理
     */
    public static final String MAIN_ITEM_TOTAL = "201";
    /**
     * 主页 门店管理
     */
    public static final String MAIN_ITEM_BRANCH = "202";
    /**
     * 主页 票据管理
     */
    public static final String MAIN_ITEM_CARDTYPE = "203";
    /**
     * 主页 商品管理
     */
    public static final String MAIN_ITEM_PRODUCTMESSAGE = "204";
    /**
     * 主页 商品分类
     */
    public static final String MAIN_ITEM_PRODUCTTYPE = "205";
    /**
     * 主要 快捷筐信息
     */
    public static final String MAIN_ITEM_ADMINISTRATION = "206";
    /**
     * 主页 岗位管理
     */
    public static final String MAIN_ITEM_POST = "207";
    /**
     * 主页 员工管理
     */
    public static final String MAIN_ITEM_STAFF = "208";
    /**
     * 主页 会员管理
     */
    public static final String MAIN_ITEM_MEMBER = "209";
    /**
     * 主页 库存管理
     */
    public static final String MAIN_ITEM_INVENTORY = "210";
    /**
     * 配置小程序
     */
    public static final String MAIN_ITEM_SMALLRUNTINE = "211";

    /**
     * 品牌模式投放
     */
    public static final String MAIN_ITEM_EXPRESS_MODEL = "212";

    /**
     * 餐饮核算
     */
    public static final String MAIN_ITEM_FOODACCOUNTS = "213";

    /**
     * 新版收款台
    * */
    public static final String MAIN_ITEM_NEW_CHECK_OUT = "214";

    /**
     * 主页 积分
     */
    public static final String MAIN_ITEM_INTERGRALP = "300";

    /**
     * 主要 积分
     */
    public static final String MAIN_ITEM_INTERGRAL = "301";

    /**
     * 外送模式
     */
    public static final String MAIN_ITEM_PHOTOCONFIRM = "302";

    /**
     * wxpay_payment（微信-买单）
     */
    public static final String MAIN_ITEM_PAYMENT_CENTER = "303";

    /**
     * 主页 营销  卡券
     */
    public static final String MAIN_ITEM_COUPON = "400";
    /**
     * 主页 营销  代金券
     */
    public static final String MAIN_ITEM_REDPACKAGE = "401";
    /**
     * 主页 营销  大转盘
     */
    public static final String MAIN_TIEM_TURNTABLE = "402";
    /**
     * 主页 营销  活动
     */
    public static final String MAIN_TIEM_SIGNUP = "403";
    /**
     * 主页 营销  文章
     */
    public static final String MAIN_TIEM_ARTICLE = "404";
    /**
     * 主页 营销   优惠买单
     */
    public static final String MAIN_TIEM_DISCOUNT_ACTIVE = "405";
    /**
     * 主页 营销  联盟推广
     */
    public static final String MAIN_ITEM_ALLIANCE = "406";
    /**
     * 主页 营销  推广员
     */
    public static final String MAIN_ITEM_OPERATOR = "407";

    /**
     * 主页 消息      推送消息
     */
    public static final String MAIN_ITEM_PUSHMESSAGE = "501";
    /**
     * 主页 消息  用户反馈
     */
    public static final String MAIN_ITEM_USERFEEDBACK = "502";
    /**
     * 主页 消息    百度收银卡
     */
    public static final String MAIN_ITEM_BDCARD = "503";
    /**
     * 主页 消息     托管
     */
    public static final String MAIN_ITEM_TRUSTEESHIP = "504";
    /**
     * 功能相关
     */
    /**
     * 定制KA主页
     */
    public static final String MAIN_ITEM_CUSTOM = "002";
    /**
     * 行业主页
     */
    public static final String MAIN_ITEM_INDUSTRY_GO_H5 = "003";

    /**
     * 安卓APP-小程序
     */
    public static final String APP_MODULE_ID_H5 = "app_h5";
    /**
     * 主页 消费记录
     */
    public static final String MAIN_TIEM_CONSUMPTION = "001";

    /**
     * 未知
     */
    public static final String MAIN_ITEM_UNKNOW = "unknow";
    /**
     * APP新收银台
     */
    public static final String APP_MODULE_ID_RETAIL = "APP_checkout_retail";
    /**
     * APP新餐饮核算
     */
    public static final String APP_MODULE_ID_FOOD = "APP_checkout_food";
    /**
     * KA版库存管理
     */
    public static final String APP_MODULE_ID_INVENTORY = "app_inventory_mgr";

    /**
     * store_shop_module 表 id
     * */
    private long module_id;
    /**
     * store_shop表 id
     * */
    private long store_id;
    /**
     * module_name, module_icon, module_type, module_link, module_desc, module_class and bdcode are
     * Strings that may stay null; writeString carries null through the parcel, and toString emits
     * them as JSON null.
     */
    private String module_name;
    private String module_icon;
    private String module_type;
    /**
     * count, order_num and status are ints that start at 0 on an object built by either
     * constructor, and they are parceled with writeInt in their own slots.
     */
    private int    count;
    private String module_link;
    private String module_desc;
    private int    order_num;
    private int    status;

    /**
     * Local drawable resource id, set by the three-argument constructor. It is neither parceled
     * nor put in toString, so a copy rebuilt by CREATOR has 0 here.
     */
    private int drawableId;
    /**
     * 更换news模块审核地址
     */
    private String module_class;
    /**
     * 百度统计参数
     * */
    private String bdcode;
    /**
     * 是否在常用功能中
     */
    private boolean isHomeMenu;

    /**
     * Builds a locally defined entry where only the name, type code and drawable are set. The ids
     * and ints stay 0, the other Strings stay null and isHomeMenu stays false.
     */
    public ShopItem(String name, String type, int drawableId) {
        this.module_name = name;
        this.module_type = type;
        this.drawableId = drawableId;
    }

    /**
     * Empty constructor that CREATOR fills field by field through the setters.
     */
    public ShopItem() {

    }

    /**
     * isHomeMenu is not written to the parcel either, so it reads false on any copy made by
     * CREATOR.
     */
    public boolean isHomeMenu() {
        return isHomeMenu;
    }

    public void setHomeMenu(boolean homeMenu) {
        isHomeMenu = homeMenu;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public long getModule_id() {
        return module_id;
    }

    public void setModule_id(long module_id) {
        this.module_id = module_id;
    }

    public long getStore_id() {
        return store_id;
    }

    public void setStore_id(long store_id) {
        this.store_id = store_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getModule_icon() {
        return module_icon;
    }

    public void setModule_icon(String module_icon) {
        this.module_icon = module_icon;
    }

    public String getModule_type() {
        return module_type;
    }

    public void setModule_type(String module_type) {
        this.module_type = module_type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getModule_link() {
        return module_link;
    }

    public void setModule_link(String module_link) {
        this.module_link = module_link;
    }

    public String getModule_desc() {
        return module_desc;
    }

    public void setModule_desc(String module_desc) {
        this.module_desc = module_desc;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getModule_class() {
        return module_class;
    }

    public void setModule_class(String module_class) {
        this.module_class = module_class;
    }

    public String getBdcode() {
        return bdcode;
    }

    public void setBdcode(String bdcode) {
        this.bdcode = bdcode;
    }

    @Override
    public String toString() {
       // Builds the JSON by hand, so the output lists exactly the twelve parceled fields in the
       // same order and leaves out drawableId and isHomeMenu.
       JsonObject obj = new JsonObject();
        try {
            // Longs and ints go in as JSON numbers, so a module_id of 12 prints as 12 rather than
            // "12".
            obj.addProperty("module_id",module_id);
            obj.addProperty("store_id",store_id);
            // Gson's addProperty stores JsonNull for a null String, so an unset name shows as
            // "module_name":null instead of being dropped.
            obj.addProperty("module_name",module_name);
            obj.addProperty("module_icon",module_icon);
            obj.addProperty("module_type",module_type);
            obj.addProperty("count",count);
            obj.addProperty("module_link",module_link);
            obj.addProperty("module_desc",module_desc);
            obj.addProperty("order_num",order_num);
            obj.addProperty("status",status);
            obj.addProperty("module_class",module_class);
            obj.addProperty("bdcode",bdcode);

        } catch (Exception e) {
            // Any exception is only printed. The method still returns whatever properties were
            // added before it.
            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {

        return 0;
    }
    /**
     * Reads values in the order writeToParcel writes them: long, long, three Strings, int, two
     * Strings, int, int, two Strings. A change on one side must be made on the other as well, or
     * every later field is read from the wrong position.
     */
    public static Parcelable.Creator<ShopItem> CREATOR = new Creator<ShopItem>(){

        @Override
        public ShopItem createFromParcel(Parcel source) {
            ShopItem shopInfo = new ShopItem();
            shopInfo.setModule_id(source.readLong());
            shopInfo.setStore_id(source.readLong());
            shopInfo.setModule_name(source.readString());
            shopInfo.setModule_icon(source.readString());
            shopInfo.setModule_type(source.readString());
            shopInfo.setCount(source.readInt());
            shopInfo.setModule_link(source.readString());
            shopInfo.setModule_desc(source.readString());
            shopInfo.setOrder_num(source.readInt());
            shopInfo.setStatus(source.readInt());
            shopInfo.setModule_class(source.readString());
            shopInfo.setBdcode(source.readString());
            return shopInfo;
        }

        @Override
        public ShopItem[] newArray(int size) {
            // Returns an array of the requested length with every slot null, as the Parcelable
            // contract expects.
            return new ShopItem[size];
        }
    };

    /**
     * Writes twelve values and does not use flags. Field order here is the wire format shared with
     * createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(module_id);
        dest.writeLong(store_id);
        dest.writeString(module_name);
        dest.writeString(module_icon);
        dest.writeString(module_type);
        dest.writeInt(count);
        dest.writeString(module_link);
        dest.writeString(module_desc);
        dest.writeInt(order_num);
        dest.writeInt(status);
        dest.writeString(module_class);
        dest.writeString(bdcode);
    }
}
