/*
 * Draws a line after each child of a RecyclerView. The constructor checks the orientation and
 * reads the theme's list divider drawable. getItemOffsets reserves dividerSize pixels below every
 * item, and onDraw paints each divider into that gap before the items are drawn. With the
 * four-argument constructor, a filled Paint of the given color is also drawn over the same
 * rectangle, so both the theme drawable and the color can show.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration
{
    /**
     * Single-attribute array passed to obtainStyledAttributes, so index 0 of the result is the
     * theme's listDivider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private int orientation;
    private Drawable divider;
    /**
     * Thickness in pixels of both the reserved gap and the drawn line; it stays 2 unless the
     * four-argument constructor sets it.
     */
    private int dividerSize = 2;
    /**
     * Stays null with the two-argument constructor, and then only the theme drawable is painted.
     */
    private Paint paint;

    public ListDividerDecoration(Context context, int orientation)
    {
	// Any value other than the two LinearLayoutManager constants is rejected before any field is
	// set.
	if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL)
	{
	    throw new IllegalArgumentException("");
	}
	this.orientation = orientation;
	TypedArray a = context.obtainStyledAttributes(ATTRS);
	divider = a.getDrawable(0);
	// The TypedArray is handed back once the drawable has been read from it.
	a.recycle();
    }
    public ListDividerDecoration(Context context, int orientation, int dividerSize, int dividerColor)
    {
	// Runs the orientation check and drawable lookup first, then replaces the default size.
	this(context,orientation);
	this.dividerSize = dividerSize;
	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	paint.setColor(dividerColor);
	paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
	super.getItemOffsets(outRect, view, parent, state);
	// Every item gets dividerSize at its bottom edge whatever the orientation, e.g. 2 pixels under
	// each row with the default.
	outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
	super.onDraw(c, parent, state);
	
	// Any non-vertical value reaches drawHorizontal, since the constructor allows only the two
	// constants.
	if(orientation == LinearLayoutManager.VERTICAL)
	{
	    drawVertical(c, parent);
	}else
	{
	    drawHorizontal(c, parent);
	}
    }
    
    private void drawVertical(Canvas c, RecyclerView parent)
    {
	// The line spans the parent's width inside its padding and is drawn only for attached
	// children.
	final int left = parent.getPaddingLeft();
	final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
	final int childCount = parent.getChildCount();
	
	for(int i=0;i<childCount;i++)
	{
	    final View child = parent.getChildAt(i);
	    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
	    // Starts just past the child's bottom margin, e.g. a child ending at 100 with margin 4 and
	    // size 2 gives a line from 104 to 106.
	    final int top = child.getBottom() + params.bottomMargin;
	    final int bottom = top + dividerSize;
	    if(divider != null)
	    {
		divider.setBounds(left,top,right,bottom);
		divider.draw(c);
	    }
	    if(paint != null)
	    {
		c.drawRect(left,top,right,bottom,paint);
	    }
	}
    }
    private void drawHorizontal(Canvas c, RecyclerView parent)
    {
	// Mirror of drawVertical: the full height inside the padding, with a dividerSize-wide strip
	// placed to the right of each child's right margin.
	final int top = parent.getPaddingTop();
	final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
	final int childCount = parent.getChildCount();
	
	for(int i=0;i<childCount;i++)
	{
	    final View child = parent.getChildAt(i);
	    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
	    final int left = child.getRight() + params.rightMargin;
	    final int right = left + dividerSize;
	    if(divider != null)
	    {
		divider.setBounds(left,top,right,bottom);
		divider.draw(c);
	    }
	    if(paint != null)
	    {
		c.drawRect(left,top,right,bottom,paint);
	    }
	}
    }
}
