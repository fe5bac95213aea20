package wxsh.storeshare.mvp.alliance;

import wxsh.storeshare.beans.alliance.AllyAchievementBaseBean;
import wxsh.storeshare.mvp.Cancellable;

/**
 * Callbacks for AllyAchievementPresenter2: the store's own ticket figures and the summary that
 * the detail page is opened with. onNetworkUnavailable() is the offline answer.
 */
public interface AllyAchievementView2 extends Cancellable {

    void showAchievement(AllyAchievementBaseBean response);

    void showAchievementError(String error);

    void showSummary(AllyAchievementBaseBean response);

    void showSummaryError(String error);
}
