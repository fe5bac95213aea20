/*
 * Describes one paid product top-up: the payment serial number, the product order number and the
 * store name. It also holds counts before, granted and after the top-up, a type code, and a goods
 * payload of caller-chosen type T.
 */
package wxsh.storeshare.beans.industry;

public class PaymentProductInfoEntity<T> {

    //支付流水号
    private String bdOrderPayId;

    //产品类型单号
    private String payOrderNo;
    //店铺名
    private String store_name;

    //充值前可用次数
    private double laveqty;
    //总发放
    private int allqty;
    //充值后可用次数
    private int useqty;

    //1.短信 2.员工 3会员 4好友推广 5订单宝
    private String type;
    //商品信息
    private T goods;


    public String getBdOrderPayId() {
        return bdOrderPayId;
    }

    public void setBdOrderPayId(String bdOrderPayId) {
        this.bdOrderPayId = bdOrderPayId;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }


    /**
     * laveqty is a double while allqty and useqty are ints, so the before count can carry a
     * fractional part the other two cannot.
     */
    public double getLaveqty() {
        return laveqty;
    }

    public void setLaveqty(double laveqty) {
        this.laveqty = laveqty;
    }

    public int getAllqty() {
        return allqty;
    }

    public void setAllqty(int allqty) {
        this.allqty = allqty;
    }

    public int getUseqty() {
        return useqty;
    }

    public void setUseqty(int useqty) {
        this.useqty = useqty;
    }

    public String getType() {
        return type;
    }

    /**
     * type is a String, so the codes in its field comment are stored as text such as "1", not as
     * numbers.
     */
    public void setType(String type) {
        this.type = type;
    }

    public T getGoods() {
        return goods;
    }

    public void setGoods(T goods) {
        this.goods = goods;
    }
}
