/*
 * Cancellable view that is told of success or given an error message.
 */
package wxsh.storeshare.mvp.industry;

import wxsh.storeshare.mvp.Cancellable;

public interface ConfirmView extends Cancellable {
	void onSuccess();
	void showError(String message);
}
