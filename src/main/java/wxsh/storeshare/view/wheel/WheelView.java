/*
 * Draws a column of text items from an ArrayWheelAdapter around currentItem and moves currentItem
 * during a vertical drag. onTouchEvent adds the finger's travel to offset and turns each half item
 * of it into one step through setCurrentItem, which clamps the index and tells every changing
 * listener. onDraw shifts the text by the offset that remains. On release the offset returns to
 * zero and onScrollingFinished runs.
 */
package wxsh.storeshare.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.view.wheel.adapters.ArrayWheelAdapter;

/**
 * A vertical wheel of text items. The current item sits in the middle between two lines; a
 * vertical drag turns the wheel item by item, and each change of the current item is told to the
 * changing listeners.
 */
public class WheelView extends View {

    private static final int COLOR_CURRENT = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_OTHER = Color.rgb(0xAA, 0xAA, 0xAA);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private final int itemHeight;
    private float lastY;
    /**
     * Pixels the text is shifted from its resting place; positive when the finger moved down.
     */
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 36 dp per item; at density 2 that is 72 px, so five visible items make the view 360 px
        // tall plus padding.
        itemHeight = (int) (36 * density);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // A new adapter starts at its first item without telling the listeners.
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public ArrayWheelAdapter<?> getViewAdapter() {
        return adapter;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (kept inside the items) and tells the listeners when it changed. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Clamped into the items: with 10 items, 12 becomes 9 and -1 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Listeners are called on a copy, so a listener may add or remove listeners while it is
        // being told.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    /** Called when a drag ends and the wheel rests on its current item. */
    protected void onScrollingFinished() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(COLOR_OTHER);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        int count = getItemsCount();
        // One item past each edge is drawn so that items sliding in during a drag show; five
        // visible items draw current - 3 to current + 3.
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + (i - currentItem) * itemHeight + offset;
            paint.setColor(i == currentItem ? COLOR_CURRENT : COLOR_OTHER);
            // Ascent is negative, so subtracting half of ascent plus descent puts the middle of
            // the text on y.
            canvas.drawText(adapter.getItemText(i).toString(), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // Returning false lets a disabled or empty wheel pass the touch on.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // A drag of half an item or more turns the wheel by one item.
                while (offset >= itemHeight / 2f && currentItem > 0) {
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // At the first or last item the loop stops, so offset is not used up and the text
                // follows the finger until release.
                while (offset <= -itemHeight / 2f && currentItem < getItemsCount() - 1) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the offset snaps the current item back to the middle.
                offset = 0;
                invalidate();
                onScrollingFinished();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
