/*
 * Stand-in for the maker's swipe-menu library (not served): fills the menu of a row.
 */
package com.wxsh.thirdpart.pulltorefresh.swipemenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
