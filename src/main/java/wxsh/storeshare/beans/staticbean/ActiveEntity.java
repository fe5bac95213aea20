/*
 * Paged activity response, extending PageEntity, that bundles activity data, its items and a
 * lottery activity with three money figures, a member id and two links. Activity, Items and
 * LotteryActivity all use the single type parameter A, so one instantiation gives all three the
 * same type: ActiveEntity<List<X>> makes Activity a List<X> as well. The money values are doubles
 * that are stored and returned unchanged, with no rounding here.
 */
package wxsh.storeshare.beans.staticbean;

public class ActiveEntity<A> extends PageEntity{
	private A Activity;
	private A Items;
	private double InMoney;
	private double OutMoney;
	private A LotteryActivity;
	private double MayUseMoney;
	private long vip_id;
	private String link_url;
	private String link_urlV2;

	public A getActivity() {
		return Activity;
	}

	public void setActivity(A activity) {
		Activity = activity;
	}

	public A getItems() {
		return Items;
	}

	public void setItems(A items) {
		Items = items;
	}

	public double getInMoney() {
		return InMoney;
	}

	public void setInMoney(double inMoney) {
		InMoney = inMoney;
	}

	public double getOutMoney() {
		return OutMoney;
	}

	public void setOutMoney(double outMoney) {
		OutMoney = outMoney;
	}

	public A getLotteryActivity() {
		return LotteryActivity;
	}

	public void setLotteryActivity(A lotteryActivity) {
		LotteryActivity = lotteryActivity;
	}

	public double getMayUseMoney() {
		return MayUseMoney;
	}

	public void setMayUseMoney(double mayUseMoney) {
		MayUseMoney = mayUseMoney;
	}

	public long getVip_id() {
		return vip_id;
	}

	public void setVip_id(long vip_id) {
		this.vip_id = vip_id;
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
