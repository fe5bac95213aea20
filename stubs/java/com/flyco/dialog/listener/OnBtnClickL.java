/* Stand-in for the flyco dialog library (not served): a dialog button's click. */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
