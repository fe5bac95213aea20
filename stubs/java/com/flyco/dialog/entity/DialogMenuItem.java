/* Stand-in for the flyco dialog library (not served): an action sheet item (text, icon, text colour). */
package com.flyco.dialog.entity;

public class DialogMenuItem {
    public String operName;
    public int resId;
    /** Text colour, 0 for the sheet's item colour. */
    public int color;

    public DialogMenuItem(String operName, int resId) {
        this(operName, resId, 0);
    }

    public DialogMenuItem(String operName, int resId, int color) {
        this.operName = operName;
        this.resId = resId;
        this.color = color;
    }
}
