/*
 * TextView that sizes its compound drawable from a width and height read from its attributes. Both
 * sizes must be set, and then the bounds are applied to one drawable only.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import wxsh.storeshare.R;

/**
 * 自定义TextView
 */

public class DrawableTextView extends TextView {

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);

        // Index 1 is read as the width and index 0 as the height; -1 marks a size that is not set.
        int drawableWidth = typedArray.getDimensionPixelSize(1, -1);
        int drawableHeight = typedArray.getDimensionPixelSize(0, -1);
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawable = null;
        // Keeps the last non-null of left, top, right and bottom, so when several drawables are
        // set only that one is sized.
        for (Drawable draw : drawables) {
            if (draw != null)
                drawable = draw;
        }
        if (drawable != null && drawableWidth != -1 && drawableHeight != -1) {
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        // setCompoundDrawables draws each drawable with its own bounds, so setting the array again
        // makes the new size take effect.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        typedArray.recycle();
    }

}
