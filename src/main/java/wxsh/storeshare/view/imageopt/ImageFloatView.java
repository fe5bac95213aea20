/*
 * Holds one crop rectangle in picture coordinates together with the picture's bounds. Screen
 * positions come from mapping the rectangle through the owning view's current image matrix, and
 * screen deltas are converted back with the inverse of its x scale. hit classifies a touch point
 * against a band around the box's screen outline. moveBy and growBy change the picture-space
 * rectangle and then clamp it inside the picture. draw dims everything outside the box and strokes
 * the box outline.
 */
package wxsh.storeshare.view.imageopt;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * One crop box over an ImageCropView. The box is kept in picture coordinates, inside the
 * picture; on screen the picture outside the box is dimmed.
 */
public class ImageFloatView {

    /**
     * ImageCropView compares hit results with these to choose between doing nothing, moving the
     * box and resizing it.
     */
    static final int HIT_NONE = 0;
    static final int HIT_INSIDE = 1;
    static final int HIT_EDGE = 2;

    /**
     * The smallest width or height, in picture pixels, that growBy allows.
     */
    private static final float MIN_SIZE = 32F;

    private final ImageCropView view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect imageRect = new Rect();
    private RectF cropRect = new RectF();
    private boolean maintainAspectRatio;
    private boolean focused;

    public ImageFloatView(ImageCropView view) {
        this.view = view;
    }

    public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
        // The rectangles are copied, so later changes to the caller's objects do not move this
        // box.
        this.imageRect = new Rect(imageRect);
        this.cropRect = new RectF(cropRect);
        this.maintainAspectRatio = maintainAspectRatio;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
        view.invalidate();
    }

    /** The box in picture pixels. */
    public Rect getCropRect() {
        // Each side is cut to an int by truncation toward zero.
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    private RectF screenRect() {
        RectF screen = new RectF();
        view.getImageMatrix().mapRect(screen, cropRect);
        return screen;
    }

    /** Picture pixels per screen pixel. */
    private float toImage() {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // With a fitted scale of 0.5 this returns 2 picture pixels per screen pixel, and a zero
        // scale falls back to 1 instead of dividing by zero.
        return values[Matrix.MSCALE_X] == 0 ? 1 : 1 / values[Matrix.MSCALE_X];
    }

    int hit(float x, float y) {
        RectF screen = screenRect();
        // The band reaches 24 dp both outside and inside the outline; if the box is narrower than
        // two bands, inner is inverted, so any touch within outer counts as HIT_EDGE.
        float edge = 24 * view.getResources().getDisplayMetrics().density;
        RectF outer = new RectF(screen.left - edge, screen.top - edge, screen.right + edge, screen.bottom + edge);
        if (!outer.contains(x, y)) {
            return HIT_NONE;
        }
        RectF inner = new RectF(screen.left + edge, screen.top + edge, screen.right - edge, screen.bottom - edge);
        return inner.contains(x, y) ? HIT_INSIDE : HIT_EDGE;
    }

    /** Moves the box by a screen distance, keeping it inside the picture. */
    void moveBy(float dx, float dy) {
        float scale = toImage();
        cropRect.offset(dx * scale, dy * scale);
        // The first offset pushes the box right or down when it crosses the left or top edge, for
        // example by +10 when left is -10 and the picture starts at 0; the second pulls it back
        // from the right or bottom.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
    }

    /** Grows (or shrinks) the box around its centre by a screen distance, keeping its shape. */
    void growBy(float dx, float dy) {
        float scale = toImage();
        // The larger of the two drag components drives the change, and every side moves by it, so
        // a 200x100 box dragged 10 px at scale 1 with aspect kept becomes 220x110.
        float grow = (Math.abs(dx) > Math.abs(dy) ? dx : dy) * scale;
        float ratio = cropRect.height() / Math.max(1F, cropRect.width());
        float growX = grow;
        float growY = maintainAspectRatio ? grow * ratio : dy * scale;
        float width = cropRect.width() + 2 * growX;
        float height = cropRect.height() + 2 * growY;
        // A step that would go below MIN_SIZE or beyond the picture's size is dropped whole, with
        // no partial change.
        if (width < MIN_SIZE || height < MIN_SIZE || width > imageRect.width() || height > imageRect.height()) {
            return;
        }
        cropRect.inset(-growX, -growY);
        // A zero move only runs the clamping, which shifts a box that grew past an edge back
        // inside the picture.
        moveBy(0, 0);
    }

    void draw(Canvas canvas) {
        RectF screen = screenRect();
        int save = canvas.save();
        Path path = new Path();
        path.addRect(screen, Path.Direction.CW);
        // The DIFFERENCE clip limits drawColor to the area outside the box, and the restore
        // removes the clip before the outline is drawn.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawColor(focused ? 0x99000000 : 0x44000000);
        canvas.restoreToCount(save);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * view.getResources().getDisplayMetrics().density);
        paint.setColor(focused ? Color.rgb(0xFF, 0x8A, 0x00) : Color.WHITE);
        canvas.drawRect(screen, paint);
    }
}
