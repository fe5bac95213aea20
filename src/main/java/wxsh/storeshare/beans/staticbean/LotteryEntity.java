/*
 * Paged result carrying a lottery activity of type L and two link strings, all stored and returned
 * exactly as set.
 */
package wxsh.storeshare.beans.staticbean;

public class LotteryEntity<L> extends PageEntity {

	private L LotteryActivity;
	/**
	 * link_url and link_urlV2 are separate fields, so setting one leaves the other unchanged and
	 * null until it is set itself.
	 */
	private String link_url;
	/**富友V2支付 */
	private String link_urlV2;

	public L getLotteryActivity() {
		return LotteryActivity;
	}
	public void setLotteryActivity(L lotteryActivity) {
		LotteryActivity = lotteryActivity;
	}
	
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public void setLink_urlV2(String link_urlV2) {
		this.link_urlV2 = link_urlV2;
	}
	public String getLink_urlV2() {
		return link_urlV2;
	}
}
