/*
 * Results of StoreClassPresenter: outcomes for name save, address save, class list, industry
 * notice and delete, each as a success callback or an error with server or fallback text.
 */
package wxsh.storeshare.mvp.store;

import java.util.List;

import wxsh.storeshare.beans.IndustryTypeBean;
import wxsh.storeshare.mvp.Cancellable;

public interface StoreClassView extends Cancellable {

    void onSaveSuccess();

    void showStoreClasses(List<IndustryTypeBean> mClassList);

    void showIndustryNotice(String message);

    void onSaveError(String message);

    void onLocationSaved();

    void onLocationError(String message);

    void onClassListError(String message);

    void onIndustryError(String message);

    void onDeleteSuccess();

    void onDeleteError(String message);

}
