/*
 * Cancellable view contract for an industry-type screen, covering list loading and empty results,
 * submit, save and delete outcomes, refresh, and generic error or warning messages.
 */
package wxsh.storeshare.mvp.industry;

import java.util.List;

import wxsh.storeshare.beans.IndustryTypeBean;
import wxsh.storeshare.mvp.Cancellable;

public interface IndustryView extends Cancellable {
	void onEmpty();
	void showLoadError(String message);
	void showIndustries(List<? extends IndustryTypeBean> industries);
	void showSubmitError(String message);
	void onSaveSuccess();
	void showSaveError(String message);
	void showDeleteError(String message);
	void onRefresh();
	void showError(String message);
	void showWarning(String message);
}
