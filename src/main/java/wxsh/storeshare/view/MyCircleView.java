/*
 * Draws a round badge itself. onMeasure asks for an 18 dp square unless the parent fixes the size.
 * onDraw paints an outer circle in the side colour, a smaller inner circle in the fill colour over
 * it, and the text centred on top. Each setter stores its value and invalidates, so the next draw
 * uses it.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round badge: a filled circle with an outline of its own colour and a short text, such as an
 * unread count, in its middle.
 */
public class MyCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor = Color.WHITE;
    private int circleColor = Color.RED;
    private int sideColor = Color.RED;

    public MyCircleView(Context context) {
        super(context);
    }

    public MyCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
        invalidate();
    }

    public void setSideColor(int color) {
        this.sideColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 18 dp in pixels: at a density of 2 that is 36 px, and resolveSize lets an exact or
        // smaller parent spec win.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // The ring width is a tenth of the radius but at least one pixel, so a radius of 18 gives
        // 1.8.
        float side = Math.max(1f, radius / 10f);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(sideColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius - side, paint);

        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        // Texts longer than two characters get a smaller size so they fit inside the circle.
        paint.setTextSize(radius * (text.length() > 2 ? 0.8f : 1.1f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
    }
}
