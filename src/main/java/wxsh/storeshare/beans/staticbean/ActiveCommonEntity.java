/*
 * Generic holder for one activity of caller-chosen type R, together with its numeric id and two
 * link strings, link_url and link_urlV2. Neither link is derived from the other or from the id, so
 * each one must be set separately.
 */
package wxsh.storeshare.beans.staticbean;

public class ActiveCommonEntity<R> {
	private long activity_id;
	private String link_url;
	private String link_urlV2;
	private R Activity;

	public long getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public R getActivity() {
		return Activity;
	}

	public void setActivity(R activity) {
		Activity = activity;
	}

	public void setLink_urlV2(String link_urlV2) {
		this.link_urlV2 = link_urlV2;
	}

	public String getLink_urlV2() {
		return link_urlV2;
	}
}
