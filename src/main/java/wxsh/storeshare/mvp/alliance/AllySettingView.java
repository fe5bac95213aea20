/*
 * Alliance settings screen callbacks: show loaded settings or an error, and report an action's
 * success or failure.
 */
package wxsh.storeshare.mvp.alliance;

import wxsh.storeshare.beans.staticbean.AllySettingEntity;
import wxsh.storeshare.mvp.Cancellable;

public interface AllySettingView extends Cancellable {
    void showSetting(AllySettingEntity allySettingEntity);

    void showError(String message);

    void onSuccess();

    void onFailure(String s);
}
