/*
 * Draws a three-by-three grid of dots in a square and turns one finger gesture into the dots it
 * passed. onTouchEvent records indexes 0 to 8 in passed and asks for a redraw, and onDraw reads
 * the same list for the linking lines, the line to the finger and the coloured dots. When the
 * gesture ends, the indexes go to the listener as digits 1 to 9 in touch order and the list is
 * cleared.
 */
package wxsh.storeshare.view.ninepathlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A nine-dot pattern lock. The finger links dots into a path; on release the dots passed, as
 * digits 1 to 9 in the order they were touched, go to the OnLockFinishListener and the pattern
 * is cleared.
 */
public class SudokoView extends View {

    public interface OnLockFinishListener {
        void onLockFinish(StringBuilder input);
    }

    private static final int COLOR_DOT = Color.rgb(0xCC, 0xCC, 0xCC);
    private static final int COLOR_ON = Color.rgb(0x21, 0x96, 0xF3);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot indexes 0 to 8 in the order they were reached, each at most once; the row is index / 3
     * and the column index % 3.
     */
    private final List<Integer> passed = new ArrayList<>();
    private OnLockFinishListener listener;
    private float touchX;
    private float touchY;
    private boolean tracking;

    public SudokoView(Context context) {
        super(context);
    }

    public SudokoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLockFinishListener(OnLockFinishListener listener) {
        this.listener = listener;
    }

    /**
     * A third of the shorter side, so the grid is square and is centred along the longer side.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * E.g. width 300 and height 400 give cell 100; dot 4 sits at x = 0 + 100 * 1.5 = 150 and, by
     * centerY, y = (400 - 300) / 2 + 150 = 250.
     */
    private float centerX(int dot) {
        return (getWidth() - cell() * 3) / 2 + cell() * (dot % 3 + 0.5f);
    }

    private float centerY(int dot) {
        return (getHeight() - cell() * 3) / 2 + cell() * (dot / 3 + 0.5f);
    }

    /** The dot whose circle contains the point, or -1. */
    private int dotAt(float x, float y) {
        // The hit circle has radius cell / 3, twice the radius of the drawn dot, so a touch near a
        // dot counts.
        float radius = cell() / 3;
        for (int dot = 0; dot < 9; dot++) {
            float dx = x - centerX(dot);
            float dy = y - centerY(dot);
            if (dx * dx + dy * dy <= radius * radius) {
                return dot;
            }
        }
        return -1;
    }

    /**
     * The height follows the width, so the view is square unless the height spec is exact or
     * allows less.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() / 3;
        paint.setStrokeWidth(radius / 4);
        paint.setColor(COLOR_ON);
        // Lines are drawn before the dots, so each filled dot covers the line ends at its centre.
        for (int i = 1; i < passed.size(); i++) {
            canvas.drawLine(centerX(passed.get(i - 1)), centerY(passed.get(i - 1)),
                    centerX(passed.get(i)), centerY(passed.get(i)), paint);
        }
        if (tracking && !passed.isEmpty()) {
            int last = passed.get(passed.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
        for (int dot = 0; dot < 9; dot++) {
            paint.setColor(passed.contains(dot) ? COLOR_ON : COLOR_DOT);
            canvas.drawCircle(centerX(dot), centerY(dot), radius / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                passed.clear();
                tracking = true;
                // Keeps a scrolling parent from taking over the gesture while the pattern is
                // drawn.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touched dot counts
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(touchX, touchY);
                // Only the dot under the current touch point is checked, and a dot already in the
                // path is not added again.
                if (dot >= 0 && !passed.contains(dot)) {
                    passed.add(dot);
                }
                invalidate();
                // Returning true on ACTION_DOWN is what makes the view receive the moves that
                // follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (!passed.isEmpty() && listener != null) {
                    StringBuilder input = new StringBuilder();
                    for (int d : passed) {
                        // Index to digit: dots 0, 4 and 8 give "159".
                        input.append(d + 1);
                    }
                    listener.onLockFinish(input);
                }
                passed.clear();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
