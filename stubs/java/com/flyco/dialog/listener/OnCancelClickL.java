/* Stand-in for the flyco dialog library (not served): a click on an action sheet's cancel button. */
package com.flyco.dialog.listener;

public interface OnCancelClickL {
    void onCancelClick();
}
