/*
 * Callbacks that receive either a loaded AllyAchievementNewBaseBean or an error message text.
 */
package wxsh.storeshare.mvp.alliance;

import wxsh.storeshare.beans.alliance.AllyAchievementNewBaseBean;
import wxsh.storeshare.mvp.Cancellable;

public interface AllyAchievementView extends Cancellable {
    void showAchievement(AllyAchievementNewBaseBean achievement);

    void showError(String error);
}
