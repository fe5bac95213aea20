/*
 * Callbacks for a screen that lists industry types, shows the list and messages, and reports a
 * plain success or an error.
 */
package wxsh.storeshare.mvp.store;

import java.util.List;

import wxsh.storeshare.beans.IndustryTypeBean;
import wxsh.storeshare.mvp.Cancellable;

/**
 * show the industry types
 */
public interface IndustryTypeView extends Cancellable {

    void showIndustryTypes(List<? extends IndustryTypeBean> industryTypeList);

    void showMessage(String message);

    void onSuccess();

    void onError(String message);
}
