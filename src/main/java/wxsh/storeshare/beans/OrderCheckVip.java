/*
 * Extends BaseEntity with an Order and a Vip value, which must share the one caller-chosen type K,
 * plus two strings, VipShow and H5Detail. Its accessors only read and write the fields.
 */
package wxsh.storeshare.beans;

public class OrderCheckVip<K> extends BaseEntity{
	private K Order; 
	private K Vip;
	private String VipShow;
	private String H5Detail;
	public String getH5Detail() {
		return H5Detail;
	}
	public void setH5Detail(String h5Detail) {
		H5Detail = h5Detail;
	}
	public K getOrder() {
		return Order;
	}
	public void setOrder(K order) {
		Order = order;
	}
	public K getVip() {
		return Vip;
	}
	public void setVip(K vip) {
		Vip = vip;
	}
	public String getVipShow() {
		return VipShow;
	}
	public void setVipShow(String vipShow) {
		VipShow = vipShow;
	}
	
}
