package wxsh.storeshare.beans.smallruntine;

/**
 * An express company orders can be shipped with.
 */
public class ResponseSRExpressCompany {
	private String id;
	private String ch_name;

	public String getId() {
		return id;
	}

	public String getCh_name() {
		return ch_name;
	}
}
