/*
 * Receives the result of ActivityAwardPresenter.loadAwards: either the parsed award list or an
 * error text.
 */
package wxsh.storeshare.mvp.activity;

import java.util.List;

import wxsh.storeshare.beans.memberactivev3.ActiveAwardEntity;

public interface ActivityAwardView {
    void showError(String message);

    void showAwards(List<ActiveAwardEntity> awardEntities);
}
