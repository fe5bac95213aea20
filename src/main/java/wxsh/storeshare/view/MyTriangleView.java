/*
 * Draws a filled right triangle in the top-right corner of the view, with a short label rotated 45
 * degrees along it. The constructors read the display density, scaleByDensity turns textSize into
 * pixels, and drawCorner measures the label at that size to decide how large the triangle is.
 * onMeasure supplies viewWidth, which fixes the corner's x position. Only setTriangleColor
 * requests a redraw; the text setters take effect on the next draw.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

//绘制顶角的三角形
public class MyTriangleView extends View {
    private int viewWidth;
    private int viewHeight;

    private int triangleColor = Color.RED;
    private String text = "进行中";
    private int textSize = 12;
    private int textColor = Color.WHITE;
    /**
     * Every constructor replaces this with the real display density, so 1.5 only applies before
     * that point.
     */
    private float density = 1.5f;

    private final float cornerAngle = 45.0f;
    private Context context;

    public MyTriangleView(Context context) {
        super(context);
        this.context = context;
        initDensity();
    }

    public MyTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDensity();
    }

    public MyTriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDensity();
    }

    private void initDensity() {
        density = getDesity();
    }

    private float getDesity() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCorner(canvas);
        super.onDraw(canvas);
    }

    private void drawCorner(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        paint.setTextSize(scaleByDensity(textSize));
        canvas.drawText(text, viewWidth - paint.measureText(text), scaleByDensity(textSize), paint);

        // The label's bounds at the scaled size set both legs to its width plus its height. A 54 x
        // 18 px label gives a triangle with corners at (viewWidth - 72, 0), (viewWidth, 0) and
        // (viewWidth, 72).
        Rect bounds = new Rect();
        // 返回包围整个字符串的最小的一个Rect区域
        paint.getTextBounds(text, 0, text.length(), bounds);

        paint.reset();
        //画直角三角形
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(triangleColor);
        Path mPath = new Path();
        mPath.moveTo(viewWidth, 0);
        mPath.lineTo(viewWidth - bounds.width() - bounds.height(), 0);
        mPath.lineTo(viewWidth, bounds.width() + bounds.height());

        mPath.close();
        canvas.drawPath(mPath, paint);
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(scaleByDensity(textSize));
        // Rotating about the point one label-width left of the right edge lays the text along a 45
        // degree line running down toward the right edge.
        canvas.rotate(45, viewWidth - bounds.width(), 0);
        // The x offset w*(√2 - 1)/2, about 11 px for w = 54, moves the text along the slanted
        // line. The y offset uses int division, so an 18 px high label sits at 9 - 3 = 6.
        canvas.drawText(text, viewWidth - bounds.width() + (float) (bounds.width() * (Math.sqrt(2) - 1) / 2), bounds.height() / 2 - bounds.height() / 5, paint);
        canvas.save();
        canvas.restore();
    }


    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This uses the size part of each spec whatever its mode, so viewWidth is the width
        // offered by the parent, not necessarily the width set by super.onMeasure.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * 根据屏幕密度进行缩放
     */
    private float scaleByDensity(float pixel) {
        // With a density of 3.0, the default size of 12 gives 36 px text.
        return pixel * density;
    }

    /**
     * 设置三角区域颜色
     */
    public void setTriangleColor(int Color) {
        this.triangleColor = Color;
        invalidate();
    }

    /**
     * 设置显示的文字内容
     */
    public void setText(String str) {
        this.text = str;
    }


    /**
     * 设置显示的文字的大小
     *
     */
    public void setTextSize(int size) {
        this.textSize = size;
    }

    /**
     * 设置显示的文字的颜色
     *
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }
}
