/*
 * Paged feedback list that keeps its own PageCount and CurrentIndex instead of extending
 * PageEntity, plus a FeedBacks payload of type F. Both ints start at 0 until set.
 */
package wxsh.storeshare.beans.staticbean;

public class FeedBacksEntity<F> {
	private int PageCount;
	private int CurrentIndex;
	private F FeedBacks;

	public F getFeedBacks() {
		return FeedBacks;
	}

	public void setFeedBacks(F feedBacks) {
		FeedBacks = feedBacks;
	}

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
}
