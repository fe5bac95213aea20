/*
 * Carries one goods line of a stock-in record: its own id, the stock-in, goods and SKU ids, the
 * quantity and audit fields. An extended block follows with product details: pre-count stock,
 * reference price, name, barcode, three category levels, three prices, SKU colour, size, model,
 * code, unit and stock, a gift flag and a cost price. Every member is a plain getter or setter
 * over one field, and nothing is derived or checked.
 */
package wxsh.storeshare.beans.inventorymodel;

import java.io.Serializable;

/**
 * 类描述：入库商品Bean
 */
public class InventoryINProductBean implements Serializable{
    /**
     * id is an int while stockin_id, goods_id and sku_id are Strings, so the line's own key and
     * its references use different types.
     */
    private int id;
    private String stockin_id;
    private String goods_id;
    private String sku_id;
    /**
     * qty is a float, so fractional quantities such as 2.5 are kept.
     */
    private float qty;
    private String add_user;
    /**
     * add_time is an int. last_user has no matching last-time field in this class.
     */
    private int add_time;
    /**
     * disabled is a plain int, and this class gives its values no meaning.
     */
    private int disabled;
    private String last_user;
    //扩展字段
    //        盘前库存
    private float qty_stock;
    //    参考零售价
    public float price;
    //    商品名称
    private String goods_name;
    //    条形码
    private String barcode;

    /**
     * The Pro_ fields start with a capital letter, so their setters assign without a this prefix.
     * Each setter's parameter differs from its field only in the case of the first letter, so
     * renaming one without the other breaks the assignment.
     */
    private String Pro_ChName;
    private String Pro_Brand;
    private String Pro_Year;
    /**
     * Each category level (big, middle, small) has a code field paired with a field of the same
     * name ending in Show. The two are set separately, so nothing keeps them in step.
     */
    private String Pro_BigType;
    private String Pro_BigTypeShow;
    private String Pro_Sku_Barcode;
    private String Pro_MiddleType;
    private String Pro_MiddleTypeShow;
    private String Pro_SmallType;
    private String Pro_SmallTypeShow;
    /**
     * These three prices are floats, like price and cost_price, so amounts such as 19.9 are held
     * only approximately.
     */
    private float Pro_Origin_Price;
    private float Pro_Goods_Price;
    private float Pro_Vip_Price;
    private String Pro_Sku_Pk;
    private String Pro_Guid;
    /**
     * Colour and size each come as two fields, a plain one and one ending in _Name, set
     * independently.
     */
    private String Pro_Sku_Colour;
    private String Pro_Sku_Colour_Name;
    private String Pro_Sku_Size;
    private String Pro_Sku_Size_Name;
    private String Pro_Sku_Model;
    private String Pro_Code;
    private String Pro_Unit_Name;
    /**
     * Pro_Sku_Stock is an int while qty_stock and qty are floats, so stock figures on the same
     * line must be converted before they are compared.
     */
    private int Pro_Sku_Stock;
    private int is_gift;//是否允许赠品
    private float cost_price;//进货价

//     --------get/set---------

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStockin_id() {
        return stockin_id;
    }

    public void setStockin_id(String stockin_id) {
        this.stockin_id = stockin_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public float getQty() {
        return qty;
    }

    public void setQty(float qty) {
        this.qty = qty;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public String getLast_user() {
        return last_user;
    }

    public void setLast_user(String last_user) {
        this.last_user = last_user;
    }


    public float getQty_stock() {
        return qty_stock;
    }

    public void setQty_stock(float qty_stock) {
        this.qty_stock = qty_stock;
    }

    /**
     * price is the only public field, so it can be read and written directly as well as through
     * getPrice and setPrice, and both paths touch the same value.
     */
    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getPro_ChName() {
        return Pro_ChName;
    }

    public void setPro_ChName(String pro_ChName) {
        Pro_ChName = pro_ChName;
    }

    public String getPro_Brand() {
        return Pro_Brand;
    }

    public void setPro_Brand(String pro_Brand) {
        Pro_Brand = pro_Brand;
    }

    public String getPro_Year() {
        return Pro_Year;
    }

    public void setPro_Year(String pro_Year) {
        Pro_Year = pro_Year;
    }

    public String getPro_BigType() {
        return Pro_BigType;
    }

    public void setPro_BigType(String pro_BigType) {
        Pro_BigType = pro_BigType;
    }

    public String getPro_BigTypeShow() {
        return Pro_BigTypeShow;
    }

    public void setPro_BigTypeShow(String pro_BigTypeShow) {
        Pro_BigTypeShow = pro_BigTypeShow;
    }

    public String getPro_Sku_Barcode() {
        return Pro_Sku_Barcode;
    }

    public void setPro_Sku_Barcode(String pro_Sku_Barcode) {
        Pro_Sku_Barcode = pro_Sku_Barcode;
    }

    public String getPro_MiddleType() {
        return Pro_MiddleType;
    }

    public void setPro_MiddleType(String pro_MiddleType) {
        Pro_MiddleType = pro_MiddleType;
    }

    public String getPro_MiddleTypeShow() {
        return Pro_MiddleTypeShow;
    }

    public void setPro_MiddleTypeShow(String pro_MiddleTypeShow) {
        Pro_MiddleTypeShow = pro_MiddleTypeShow;
    }

    public String getPro_SmallType() {
        return Pro_SmallType;
    }

    public void setPro_SmallType(String pro_SmallType) {
        Pro_SmallType = pro_SmallType;
    }

    public String getPro_SmallTypeShow() {
        return Pro_SmallTypeShow;
    }

    public void setPro_SmallTypeShow(String pro_SmallTypeShow) {
        Pro_SmallTypeShow = pro_SmallTypeShow;
    }

    public float getPro_Origin_Price() {
        return Pro_Origin_Price;
    }

    public void setPro_Origin_Price(float pro_Origin_Price) {
        Pro_Origin_Price = pro_Origin_Price;
    }

    public float getPro_Goods_Price() {
        return Pro_Goods_Price;
    }

    public void setPro_Goods_Price(float pro_Goods_Price) {
        Pro_Goods_Price = pro_Goods_Price;
    }

    public float getPro_Vip_Price() {
        return Pro_Vip_Price;
    }

    public void setPro_Vip_Price(float pro_Vip_Price) {
        Pro_Vip_Price = pro_Vip_Price;
    }

    public String getPro_Sku_Pk() {
        return Pro_Sku_Pk;
    }

    public void setPro_Sku_Pk(String pro_Sku_Pk) {
        Pro_Sku_Pk = pro_Sku_Pk;
    }

    public String getPro_Guid() {
        return Pro_Guid;
    }

    public void setPro_Guid(String pro_Guid) {
        Pro_Guid = pro_Guid;
    }

    public String getPro_Sku_Colour() {
        return Pro_Sku_Colour;
    }

    public void setPro_Sku_Colour(String pro_Sku_Colour) {
        Pro_Sku_Colour = pro_Sku_Colour;
    }

    public String getPro_Sku_Colour_Name() {
        return Pro_Sku_Colour_Name;
    }

    public void setPro_Sku_Colour_Name(String pro_Sku_Colour_Name) {
        Pro_Sku_Colour_Name = pro_Sku_Colour_Name;
    }

    public String getPro_Sku_Size() {
        return Pro_Sku_Size;
    }

    public void setPro_Sku_Size(String pro_Sku_Size) {
        Pro_Sku_Size = pro_Sku_Size;
    }

    public String getPro_Sku_Size_Name() {
        return Pro_Sku_Size_Name;
    }

    public void setPro_Sku_Size_Name(String pro_Sku_Size_Name) {
        Pro_Sku_Size_Name = pro_Sku_Size_Name;
    }

    public String getPro_Sku_Model() {
        return Pro_Sku_Model;
    }

    public void setPro_Sku_Model(String pro_Sku_Model) {
        Pro_Sku_Model = pro_Sku_Model;
    }

    public int getPro_Sku_Stock() {
        return Pro_Sku_Stock;
    }

    public void setPro_Sku_Stock(int pro_Sku_Stock) {
        Pro_Sku_Stock = pro_Sku_Stock;
    }

    public String getPro_Code() {
        return Pro_Code;
    }

    public void setPro_Code(String pro_Code) {
        Pro_Code = pro_Code;
    }

    public String getPro_Unit_Name() {
        return Pro_Unit_Name;
    }

    public void setPro_Unit_Name(String pro_Unit_Name) {
        Pro_Unit_Name = pro_Unit_Name;
    }

    /**
     * is_gift is an int, not a boolean, so callers compare it against a number; the class checks
     * no value.
     */
    public int getIs_gift() {
        return is_gift;
    }

    public void setIs_gift(int is_gift) {
        this.is_gift = is_gift;
    }

    public float getCost_price() {
        return cost_price;
    }

    public void setCost_price(float cost_price) {
        this.cost_price = cost_price;
    }
}
