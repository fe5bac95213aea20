/*
 * Stand-in for the maker's swipe-menu library (com.wxsh.thirdpart...swipemenu, not served):
 * a ListView whose rows slide left to show the buttons that a SwipeMenuCreator puts in their menu;
 * a button click is reported to the menu item listener. The buttons have the ids button1 to button3,
 * left to right. Written from the app's calls.
 */
package com.wxsh.thirdpart.pulltorefresh.swipemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface SwipeMenuItemClickListener2 {
        boolean onMenuItemClick(int position, SwipeMenu2 menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private SwipeMenuCreator2 menuCreator2;
    private OnMenuItemClickListener menuItemClickListener;
    private SwipeMenuItemClickListener2 menuItemClickListener2;
    private OnSwipeListener swipeListener;
    private final int touchSlop;
    private int maxY;
    private int maxX;
    private boolean smoothMenuFullToOpen = true;
    private float downX;
    private float downY;
    private int touchPosition = INVALID_POSITION;
    private MenuLayout touchLayout;
    private MenuLayout openLayout;
    private boolean swiping;
    private boolean swallowing;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setMenuCreator(SwipeMenuCreator2 creator) {
        menuCreator2 = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnMenuItemClickListener(SwipeMenuItemClickListener2 listener) {
        menuItemClickListener2 = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    /** Most the list may be pulled past its ends, in pixels. */
    public void setMAX_Y(int maxY) {
        this.maxY = maxY;
    }

    /** Drag, in pixels, past which a released row opens its menu; by default half the menu. */
    public void setMAX_X(int maxX) {
        this.maxX = maxX;
    }

    /** Whether a released row slides open or shut, rather than jumping. */
    public void setSmoothMenuFullToOpen(boolean smooth) {
        smoothMenuFullToOpen = smooth;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxY > 0 ? maxY : maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swiping = false;
            touchPosition = pointToPosition((int) downX, (int) downY);
            View row = getChildAt(touchPosition - getFirstVisiblePosition());
            touchLayout = row instanceof MenuLayout ? (MenuLayout) row : null;
            if (openLayout != null && !(openLayout == touchLayout && openLayout.isInMenu(downX))) {
                openLayout.moveTo(0, smoothMenuFullToOpen);
                openLayout = null;
                swallowing = true;
                return true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (swallowing) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowing = false;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && (swiping || startsSwipe(event))) {
            int base = touchLayout.isOpen() ? touchLayout.menuWidth() : 0;
            touchLayout.moveTo(base + (int) (downX - event.getX()), false);
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
            swiping = false;
            int limit = maxX > 0 ? Math.min(maxX, touchLayout.menuWidth()) : touchLayout.menuWidth() / 2;
            // Only the drag distance decides here; the library also opens or shuts a row on a
            // quick horizontal fling.
            boolean open = action == MotionEvent.ACTION_UP && touchLayout.offset() > limit;
            touchLayout.moveTo(open ? touchLayout.menuWidth() : 0, smoothMenuFullToOpen);
            openLayout = open ? touchLayout : null;
            if (swipeListener != null) {
                swipeListener.onSwipeEnd(touchPosition);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean startsSwipe(MotionEvent event) {
        if (swiping) {
            return true;
        }
        float dx = downX - event.getX();
        if (touchLayout == null || touchLayout.menuWidth() == 0 || Math.abs(dx) <= touchSlop
                || Math.abs(dx) <= Math.abs(event.getY() - downY)) {
            return false;
        }
        swiping = true;
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (swipeListener != null) {
            swipeListener.onSwipeStart(touchPosition);
        }
        return true;
    }

    private SwipeMenu createMenu(int position, int viewType) {
        SwipeMenu menu;
        if (menuCreator2 != null) {
            SwipeMenu2 menu2 = new SwipeMenu2(getContext());
            menu2.setViewType(viewType);
            menu2.setPosition(position);
            menuCreator2.create(menu2);
            menu = menu2;
        } else {
            menu = new SwipeMenu(getContext());
            menu.setViewType(viewType);
            menu.setPosition(position);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
        }
        return menu;
    }

    private void onMenuButton(MenuLayout layout, int index) {
        int position = layout.position;
        boolean keepOpen = false;
        if (menuItemClickListener2 != null && layout.menu instanceof SwipeMenu2) {
            keepOpen = menuItemClickListener2.onMenuItemClick(position, (SwipeMenu2) layout.menu, index);
        } else if (menuItemClickListener != null) {
            keepOpen = menuItemClickListener.onMenuItemClick(position, layout.menu, index);
        }
        if (!keepOpen) {
            layout.moveTo(0, smoothMenuFullToOpen);
            if (openLayout == layout) {
                openLayout = null;
            }
        }
    }

    /** A row: the adapter's view with the menu buttons laid beside it, off the right edge. */
    private final class MenuLayout extends FrameLayout {
        final View content;
        final LinearLayout buttons;
        SwipeMenu menu;
        int position;
        private int offset;
        private ValueAnimator animator;

        MenuLayout(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            buttons = new LinearLayout(getContext());
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(SwipeMenu menu, int position) {
            this.menu = menu;
            this.position = position;
            buttons.removeAllViews();
            int width = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItem(i);
                TextView button = new TextView(getContext());
                // Ids here are the platform's button1 to button3 by index; the library's menu view
                // gives each button its index as its id.
                button.setId(new int[]{android.R.id.button1, android.R.id.button2, android.R.id.button3}[i]);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButton(MenuLayout.this, index);
                    }
                });
                buttons.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            buttons.getLayoutParams().width = width;
            setOffset(0);
        }

        int menuWidth() {
            return buttons.getLayoutParams().width;
        }

        int offset() {
            return offset;
        }

        boolean isOpen() {
            return offset > 0 && offset == menuWidth();
        }

        boolean isInMenu(float x) {
            return x >= getWidth() - offset;
        }

        void moveTo(int target, boolean smooth) {
            if (animator != null) {
                animator.cancel();
            }
            target = Math.max(0, Math.min(target, menuWidth()));
            if (!smooth) {
                setOffset(target);
                return;
            }
            animator = ValueAnimator.ofInt(offset, target).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        private void setOffset(int offset) {
            this.offset = offset;
            content.setTranslationX(-offset);
            buttons.setTranslationX(menuWidth() - offset);
        }
    }

    /** Wraps the caller's adapter so that each row comes inside a MenuLayout. */
    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuLayout recycled = convertView instanceof MenuLayout ? (MenuLayout) convertView : null;
            View content = adapter.getView(position, recycled == null ? null : recycled.content, parent);
            MenuLayout layout = recycled != null && recycled.content == content ? recycled : new MenuLayout(content);
            // The creator runs on every bind here; the library runs it only when it makes a new
            // row view, so a reused row keeps its first menu.
            layout.bind(createMenu(position, adapter.getItemViewType(position)), position);
            if (layout == openLayout) {
                openLayout = null;
            }
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
