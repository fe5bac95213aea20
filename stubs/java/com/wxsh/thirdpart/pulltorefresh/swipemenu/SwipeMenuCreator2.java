/*
 * Stand-in for the maker's swipe-menu library (not served): fills a row's menu of the second
 * flavour.
 */
package com.wxsh.thirdpart.pulltorefresh.swipemenu;

public abstract class SwipeMenuCreator2 {
    public abstract void create(SwipeMenu2 menu);
}
