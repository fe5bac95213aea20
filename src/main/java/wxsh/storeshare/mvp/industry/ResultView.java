/*
 * Cancellable view that shows a message and learns when work completes.
 */
package wxsh.storeshare.mvp.industry;

import wxsh.storeshare.mvp.Cancellable;

public interface ResultView extends Cancellable {
	void showMessage(String message);
	void onComplete();

}
