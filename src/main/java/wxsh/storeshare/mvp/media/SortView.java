/*
 * Cancellable view that receives a list of Sort entries or an error message.
 */
package wxsh.storeshare.mvp.media;

import java.util.List;

import wxsh.storeshare.beans.Sort;
import wxsh.storeshare.mvp.Cancellable;

/**
 * 栏目View
 */
public interface SortView extends Cancellable {
	void showError(String message);
	void showSorts(List<? extends Sort> sorts);
}
