/*
 * Lets a RecyclerView take the summed size of its items when the parent does not give an exact
 * size on both axes. onMeasure fetches each adapter position from the Recycler, measures it with
 * an unspecified spec along the scroll axis, adds up main-axis sizes and takes the cross-axis size
 * from the first item, stopping once a given limit is reached. childSize carries the last measured
 * size from item to item and between calls, and setOrientation resets it. When built with a
 * RecyclerView set to OVER_SCROLL_IF_CONTENT_SCROLLS, each such measure also switches that view's
 * over-scroll on or off.
 */
package wxsh.storeshare.view.layoutmanager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    private boolean skipChildMeasure;
    /**
     * Last measured child width and height, margins and decorations included; reused for a
     * position that is skipped or whose view cannot be fetched.
     */
    private final int[] childSize = new int[2];
    /**
     * Main-axis size assumed before anything is measured, e.g. 100 pixels per item in vertical
     * mode.
     */
    private int defaultSize = 100;
    /**
     * Read from the RecyclerView when it is constructed; only OVER_SCROLL_IF_CONTENT_SCROLLS makes
     * onMeasure change the view's mode.
     */
    private int overScrollMode = View.OVER_SCROLL_ALWAYS;
    private final Rect decorRect = new Rect();
    private final RecyclerView recyclerView;


    /**
     * Only the constructors taking a RecyclerView turn on the over-scroll switching; the Context
     * ones leave recyclerView null.
     */
    public FullyLinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        this.overScrollMode = ViewCompat.getOverScrollMode(this.recyclerView);
    }

    public FullyLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        this.overScrollMode = ViewCompat.getOverScrollMode(this.recyclerView);
    }

    public FullyLinearLayoutManager(Context context) {
        super(context);
        this.recyclerView = null;
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.recyclerView = null;
    }

    /**
     * The RecyclerView built here measures a LinearLayoutManager itself after onMeasure, laying out
     * only the items that fit the size hint a parent such as ScrollView passes with UNSPECIFIED;
     * this manager's own onMeasure, over every item, is to decide the size instead.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    /**
     * Size 0 with UNSPECIFIED lets a child be as large as it wants along that axis.
     */
    public static int makeUnspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        boolean hasWidthSize = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean hasHeightSize = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean isExactWidth = widthMode == View.MeasureSpec.EXACTLY;
        boolean isExactHeight = heightMode == View.MeasureSpec.EXACTLY;
        int unspecified = makeUnspecifiedSpec();
        // With both sides exact, the parent's size stands and the usual LinearLayoutManager
        // measuring applies.
        if (isExactWidth && isExactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            int height = 0;
            int width = 0;
            int itemCount;
            boolean isVertical = (getOrientation() == LinearLayoutManager.VERTICAL);
            initChildSize(widthSize, heightSize, isVertical);
            // Clears the recycler's scrap before positions are fetched one by one below.
            recycler.clear();
            itemCount = state.getItemCount();
            // Positions at or beyond the state's count but inside the adapter's count are not
            // measured, yet still add the last childSize.
            int adapterItemsCount = getItemCount();
            for (int i = 0; i < adapterItemsCount; i++) {
                if (isVertical) {
                    if (!skipChildMeasure) {
                        if (i < itemCount) {
                            measureChild(recycler, i, widthSize, unspecified, childSize);
                        } else {
                            skipChild(i);
                        }
                    }
                    // Example: AT_MOST 500 with items 120 tall gives running heights 120, 240,
                    // 360, 480 and 600, which stops the loop; padding is then added and the result
                    // capped at 500.
                    height += childSize[1];
                    if (i == 0) {
                        width = childSize[0];
                    }
                    if (hasHeightSize && height >= heightSize) break;
                } else {
                    if (!skipChildMeasure) {
                        if (i < itemCount) {
                            measureChild(recycler, i, unspecified, heightSize, childSize);
                        } else {
                            skipChild(i);
                        }
                    }
                    width += childSize[0];
                    if (i == 0) {
                        height = childSize[1];
                    }
                    if (hasWidthSize && width >= widthSize) break;
                }
            }
            // Exact sides take the parent's size; otherwise padding is added and any AT_MOST limit
            // caps the result.
            if (isExactWidth) {
                width = widthSize;
            } else {
                width += getPaddingLeft() + getPaddingRight();
                if (hasWidthSize) {
                    width = Math.min(width, widthSize);
                }
            }
            if (isExactHeight) {
                height = heightSize;
            } else {
                height += getPaddingTop() + getPaddingBottom();
                if (hasHeightSize) {
                    height = Math.min(height, heightSize);
                }
            }
            setMeasuredDimension(width, height);
            if (this.recyclerView != null && this.overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
                // content that does not fill the available space cannot scroll, so over-scroll is turned off
                boolean fitsInParent = (isVertical && (!hasHeightSize || height < heightSize))
                        || (!isVertical && (!hasWidthSize || width < widthSize));
                // fitsInParent is also true when the scroll axis had no limit, so an unbounded
                // parent turns over-scroll off.
                ViewCompat.setOverScrollMode(recyclerView, fitsInParent ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
            }
        }
    }

    /**
     * Seeds childSize only while both entries are zero: the cross axis takes the parent's size and
     * the main axis defaultSize, e.g. {1080, 100} for a vertical list 1080 wide.
     */
    private void initChildSize(int widthSize, int heightSize, boolean isVertical) {
        if (childSize[0] == 0 && childSize[1] == 0) {
            if (isVertical) {
                childSize[0] = widthSize;
                childSize[1] = defaultSize;
            } else {
                childSize[0] = defaultSize;
                childSize[1] = heightSize;
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // childSize is still null if this runs from the superclass constructor, before field
        // initialisers have run.
        if (childSize != null) {
            // Reset only on an actual change, so initChildSize seeds sizes for the new axis on the
            // next measure.
            if (getOrientation() != orientation) {
                childSize[0] = 0;
                childSize[1] = 0;
            }
        }
        super.setOrientation(orientation);
    }

    /**
     * Each spec starts from the space already used (padding, margins and item decorations) and
     * getChildMeasureSpec combines it with the parent size and the item's layout width or height.
     * The result includes decorations and margins, and the view returns to the recycler right
     * after.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSize, int heightSize, int[] measuredDimension) {
        View view;
        try {
            // A position the recycler cannot supply leaves measuredDimension unchanged, so the
            // previous size counts again.
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = getPaddingLeft() + getPaddingRight();
        int childHeightSpec = getPaddingTop() + getPaddingBottom();
        childWidthSpec += p.leftMargin + p.rightMargin;
        childHeightSpec += p.topMargin + p.bottomMargin;
        // The params are flagged before decorations are computed and again before the view is
        // recycled.
        markLayoutParamsDirty(p);
        calculateItemDecorationsForChild(view, decorRect);
        childWidthSpec += getRightDecorationWidth(view) + getLeftDecorationWidth(view);
        childHeightSpec += getTopDecorationHeight(view) + getBottomDecorationHeight(view);
        childWidthSpec = getChildMeasureSpec(widthSize, childWidthSpec, p.width, canScrollHorizontally());
        childHeightSpec = getChildMeasureSpec(heightSize, childHeightSpec, p.height, canScrollVertically());
        view.measure(childWidthSpec, childHeightSpec);
        measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
        markLayoutParamsDirty(p);
        recycler.recycleView(view);
    }

    private void skipChild(int position) {

    }

    /**
     * Static, so one failed lookup turns the flagging off for every instance for the rest of the
     * process.
     */
    private static boolean useReflection = true;
    private static Field reflectField;

    /**
     * Sets the field named e, declared on RecyclerView.LayoutParams, to true by reflection,
     * looking the Field up once and caching it in reflectField. If the field is missing or
     * inaccessible, later calls return at once.
     */
    private static void markLayoutParamsDirty(RecyclerView.LayoutParams p) {
        if (!useReflection) {
            return;
        }
        try {
            if (reflectField == null) {
                reflectField = RecyclerView.LayoutParams.class.getDeclaredField("e");
                reflectField.setAccessible(true);
            }
            reflectField.set(p, true);
        } catch (NoSuchFieldException e) {
            disableReflection();
        } catch (IllegalAccessException e) {
            disableReflection();
        }
    }

    private static void disableReflection() {
        useReflection = false;
    }

}
