package wxsh.storeshare.beans.smallruntine;

/**
 * The order a verification code belongs to.
 */
public class ResponseVerifyOrderResultBean {
	private String order_id;

	public String getOrder_id() {
		return order_id;
	}
}
