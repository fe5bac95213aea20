/*
 * Holds one ActiveCommon reference and exposes it through a read-only getter.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import wxsh.storeshare.beans.ActiveCommon;

/**
 * 用于持有通用活动对象
 */
public class ActiveCommonHolder {
    private ActiveCommon activeCommon;

    public ActiveCommon getActiveCommon() {
        return activeCommon;
    }
}
