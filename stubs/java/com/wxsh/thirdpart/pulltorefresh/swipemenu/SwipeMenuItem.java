/*
 * Stand-in for the maker's swipe-menu library (com.wxsh.thirdpart...swipemenu, not served):
 * one button of a row's swipe menu.
 */
package com.wxsh.thirdpart.pulltorefresh.swipemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Unlike the library's item, this one has no icon or id and takes no resource ids for its title or
 * background.
 */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    private Drawable background;
    private int titleSize = 16;
    private int titleColor = Color.WHITE;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
