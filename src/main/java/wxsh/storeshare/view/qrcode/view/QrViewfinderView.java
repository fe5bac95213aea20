/*
 * On every pass, draws a translucent mask over the whole view except a centred square whose side
 * is two thirds of the shorter side, then draws green L-shaped marks in the four corners of that
 * square. The square is recomputed in onDraw from the current size, and drawViewfinder only asks
 * for a redraw.
 */
package wxsh.storeshare.view.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan screen's frame: the preview is dimmed outside a centred square, whose corners are
 * marked, and the code is to be held inside it.
 */
public final class QrViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = Color.rgb(0x4C, 0xD9, 0x64);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();

    public QrViewfinderView(Context context) {
        super(context);
    }

    public QrViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the frame anew. */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // E.g. 1080 by 1920 gives side 720 and a frame from (180, 600) to (900, 1320).
        int side = Math.min(width, height) * 2 / 3;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setColor(MASK_COLOR);
        // The four mask rectangles do not overlap: top and bottom span the full width and the side
        // strips only the frame's height, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(CORNER_COLOR);
        int length = side / 8;
        // For side 720 each corner arm is 90 px long and 12 px thick; the thickness never drops
        // below 4 px.
        int thick = Math.max(4, side / 60);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, paint);
    }
}
