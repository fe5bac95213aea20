/*
 * Declares two callbacks: one receives a list of ActivityV3InfoEntity items, the other an error
 * message.
 */
package wxsh.storeshare.mvp.activity;

import java.util.List;

import wxsh.storeshare.beans.memberactivev3.ActivityV3InfoEntity;

public interface ActivityInfoView {
    void showError(String message);

    void showInfos(List<ActivityV3InfoEntity> responses);
}
