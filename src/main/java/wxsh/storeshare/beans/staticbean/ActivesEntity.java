/*
 * Paged activity list that keeps its own PageCount and CurrentIndex instead of extending
 * PageEntity, and also holds the list, a single activity and two links. ActivityCommonList and
 * Activity share the type parameter A, so an instantiation with a list type also makes the single
 * Activity a list.
 */
package wxsh.storeshare.beans.staticbean;

public class ActivesEntity<A> {
	/**
	 * Both paging ints start at 0 until set, and nothing here checks that CurrentIndex stays
	 * within PageCount.
	 */
	private int PageCount;
	private int CurrentIndex;
	private A ActivityCommonList;
	private A Activity;
	private String link_url;
	private String link_urlV2;

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public int getCurrentIndex() {
		return CurrentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		CurrentIndex = currentIndex;
	}

	public A getActivityCommonList() {
		return ActivityCommonList;
	}

	public void setActivityCommonList(A activityCommonList) {
		ActivityCommonList = activityCommonList;
	}

	public A getActivity() {
		return Activity;
	}

	public void setActivity(A activity) {
		Activity = activity;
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
