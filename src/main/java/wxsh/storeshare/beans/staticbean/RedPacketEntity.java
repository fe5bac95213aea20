/*
 * Paged red packet result with four payloads that all share type R, a red packet id, two separate
 * link strings and a possible gift total. Each accessor passes its field straight through.
 */
package wxsh.storeshare.beans.staticbean;

public class RedPacketEntity<R>  extends PageEntity {

	/**
	 * The four R fields share one type parameter, so a caller must pick an R that fits all of
	 * them, such as a common supertype.
	 */
	private R RedpacketActivity;
	private String RedPacketId;
	private R RedpacketList;
	private R VipRedpacket;
	private String link_url;
	/**富友V2支付成功后的支付接口*/
	private String link_urlV2;
	/**储值赠送金额列表*/
	private R List;
	/**储值可能赠送总额*/
	private double MayUseMoney;

	public R getRedpacketActivity() {
		return RedpacketActivity;
	}

	public void setRedpacketActivity(R redpacketActivity) {
		RedpacketActivity = redpacketActivity;
	}
	
	public String getRedPacketId() {
		return RedPacketId;
	}

	public void setRedPacketId(String redPacketId) {
		RedPacketId = redPacketId;
	}

	public R getRedpacketList() {
		return RedpacketList;
	}

	public void setRedpacketList(R redpacketList) {
		RedpacketList = redpacketList;
	}

	public R getVipRedpacket() {
		return VipRedpacket;
	}

	public void setVipRedpacket(R vipRedpacket) {
		VipRedpacket = vipRedpacket;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public R getList() {
		return List;
	}

	public void setList(R list) {
		List = list;
	}

	/**
	 * Returned exactly as set, with no rounding applied.
	 */
	public double getMayUseMoney() {
		return MayUseMoney;
	}

	public void setMayUseMoney(double mayUseMoney) {
		MayUseMoney = mayUseMoney;
	}
	/**富友V2支付：设置支付成功后的链接*/
	public void setLink_urlV2(String link_urlV2) {
		this.link_urlV2 = link_urlV2;
	}
	/**富友v2支付：获取支付成功后的链接*/
	public String getLink_urlV2() {
		return link_urlV2;
	}
}
