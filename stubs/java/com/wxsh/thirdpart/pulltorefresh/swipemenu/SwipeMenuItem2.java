/*
 * Stand-in for the maker's swipe-menu library (not served): the menu button of its second
 * menu flavour, used with SwipeMenu2 and SwipeMenuCreator2.
 */
package com.wxsh.thirdpart.pulltorefresh.swipemenu;

import android.content.Context;

public class SwipeMenuItem2 extends SwipeMenuItem {

    public SwipeMenuItem2(Context context) {
        super(context);
    }
}
