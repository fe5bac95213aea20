/*
 * Wraps one page of a paged result: PageCount and CurrentIndex give the paging position, and the
 * type parameter S holds the payload.
 */
package wxsh.storeshare.beans;

public class StoreParsEntity<S> extends BaseEntity{

    private int PageCount;
    private int CurrentIndex;

    private S StorePars;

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

    public S getStorePars() {
        return StorePars;
    }

    public void setStorePars(S storePars) {
        StorePars = storePars;
    }
}
