/*
 * Shows a bitmap scaled by an image matrix and keeps a list of crop boxes that it draws and moves.
 * center fits the drawable into the view with ScaleToFit.CENTER, and onSizeChanged calls it again
 * so a bitmap set before layout is still fitted. The boxes convert between picture and screen
 * coordinates through this view's image matrix. Touch handling picks a box on ACTION_DOWN, feeds
 * it each move as a delta from the previous event, and drops it on ACTION_UP or ACTION_CANCEL.
 */
package wxsh.storeshare.view.imageopt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture to crop, fitted and centred, with the crop boxes (ImageFloatView) on top.
 * Dragging inside the focused box moves it; dragging near its edge makes it larger or smaller.
 */
public class ImageCropView extends ImageView {

    private final List<ImageFloatView> floatViews = new ArrayList<>();
    private ImageCropper cropImage;
    private ImageFloatView dragged;
    private boolean resizing;
    private float lastX;
    private float lastY;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw with the matrix that center sets, which is also
        // the matrix the crop boxes map through.
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropImage(ImageCropper cropImage) {
        this.cropImage = cropImage;
    }

    public List<ImageFloatView> getmFloatViews() {
        return floatViews;
    }

    public void addFloatView(ImageFloatView floatView) {
        floatViews.add(floatView);
        invalidate();
    }

    /** The picture is shown at its fitted size; this view does not zoom. */
    public float getScale() {
        return 1F;
    }

    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        setImageBitmap(bitmap);
        // If the view has no size yet, center returns at once, and onSizeChanged fits the bitmap
        // later.
        center(true, true);
    }

    /** Fits the picture into the view and centres it. */
    public void center(boolean horizontal, boolean vertical) {
        // With no drawable or a zero-sized view there is nothing to fit, so the previous matrix
        // stays in place.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        // A 1000x500 bitmap in a 500x500 view scales by 0.5 to 500x250 and shifts down 125 px to
        // sit in the middle.
        matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center(true, true);
    }

    /** Takes away the crop boxes. */
    public void clear() {
        floatViews.clear();
        // Forgets the box being dragged, so later move events cannot act on a box that has been
        // removed.
        dragged = null;
        invalidate();
    }

    /** Takes away the crop boxes and the picture. */
    public void release() {
        clear();
        setImageDrawable(null);
        cropImage = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Boxes are drawn in list order over the picture, so the dimming of a later box covers an
        // earlier one.
        for (ImageFloatView floatView : floatViews) {
            floatView.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // Takes the first box in list order whose hit area holds the touch, whether or not
                // that box is focused; a hit in its edge band means resizing.
                for (ImageFloatView floatView : floatViews) {
                    int hit = floatView.hit(event.getX(), event.getY());
                    if (hit != ImageFloatView.HIT_NONE) {
                        dragged = floatView;
                        resizing = hit == ImageFloatView.HIT_EDGE;
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                // Returning false when no box is hit lets the rest of this gesture go elsewhere
                // instead of to this view.
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // Each move uses only the distance since the previous event, and lastX and
                    // lastY are then updated so the next delta starts from here.
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    if (resizing) {
                        dragged.growBy(dx, dy);
                    } else {
                        dragged.moveBy(dx, dy);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
