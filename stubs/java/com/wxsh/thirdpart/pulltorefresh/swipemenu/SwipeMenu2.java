/*
 * Stand-in for the maker's swipe-menu library (not served): the menu of the second flavour,
 * handed to a SwipeMenuCreator2.
 */
package com.wxsh.thirdpart.pulltorefresh.swipemenu;

import android.content.Context;

public class SwipeMenu2 extends SwipeMenu {

    public SwipeMenu2(Context context) {
        super(context);
    }
}
