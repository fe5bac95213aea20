/*
 * Draws a ring chart in which each entry of the angle array becomes a coloured wedge, a white disc
 * then covers the middle, and a label, the set number and a unit are written in the hole.
 * onMeasure derives the centre and both radii from the measured size. onDraw checks the arrays
 * supplied through the setters and then hands off to drawRing, which uses scaleToScreen for its
 * text sizes. The setters do not request a redraw, so new data appears on the next draw pass.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

//环形图
public class MyRingChartView extends View {
    private String[] colorStrings;
    private float[] angles;

    private float centerX;
    private float centerY;
    private float innerRadius;
    private float outerRadius;
    private int viewWidth;
    private int viewHeight;
    private String totalLabel = "共计";
    private String unitLabel = "人";
    private String numberText = "";

    private Context context;

    public MyRingChartView(Context context) {
        super(context);
        this.context = context;

    }

    public MyRingChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public MyRingChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    /**
     * Both radii scale with the width only. For a 300 px wide view the outer radius is 80 and the
     * inner radius is 52, which leaves a band 28 px thick.
     */
    private void updateDimensions() {
        this.outerRadius = this.viewWidth * 40.0F / 150.0F;
        this.innerRadius = this.viewWidth * 26.0F / 150.0F;
        this.centerX = this.viewWidth / 2.0F;
        this.centerY = this.viewHeight / 2.0F;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
        updateDimensions();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colorStrings == null || colorStrings.length <= 0) {
            return;
        }
        if (angles == null || angles.length <= 0) {
            return;
        }
        // Each wedge takes the colour at the same index, so more angles than colours means nothing
        // is drawn, while extra colours are simply ignored.
        if (angles.length > colorStrings.length) {
            return;
        }
        drawRing(canvas);
    }

    private void drawRing(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        RectF oval = new RectF(centerX - outerRadius, centerY - outerRadius,
                centerX + outerRadius, centerY + outerRadius);
        // Wedges start at 0 degrees (the 3 o'clock position) and run clockwise, each beginning
        // where the previous one ended. The angles are degrees, so a closed ring needs them to sum
        // to 360.
        float currentAngle = 0f;
        for (int i = 0; i < angles.length; i++) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // every colour string must be in a form such as "#RRGGBB".
            paint.setColor(Color.parseColor(colorStrings[i]));// 设置颜色
            // With useCenter set to true this draws filled pie wedges; the ring shape comes only
            // from the white disc painted over them afterwards.
            canvas.drawArc(oval, currentAngle, angles[i], true, paint);
            currentAngle += angles[i];
        }
        Path cPath = new Path();

        cPath.reset();
        paint.setColor(Color.WHITE);
        cPath.addCircle(centerX, centerY, innerRadius, Path.Direction.CCW);
        cPath.close();
        canvas.drawPath(cPath, paint);
        cPath.reset();
        Paint textPaint = new Paint();

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);// 设置颜色
        textPaint.setFakeBoldText(true);

        textPaint.setTextSize(scaleToScreen(45));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // This is the baseline that vertically centres one line of this font on centerY. The total
        // label sits one line height above it, and the number and unit sit one line height below
        // it.
        float baseline = centerY - fm.descent + ((fm.descent - fm.ascent) / 2);
        float left = centerX;
        float tatalLabelHeigth = fm.descent - fm.ascent;
        canvas.drawText(totalLabel + "", left, baseline - tatalLabelHeigth, textPaint);// 居中显示
        textPaint.setTextSize(scaleToScreen(45));

        Rect unitlabelRect = new Rect();

        textPaint.getTextBounds(unitLabel, 0, unitLabel.length(), unitlabelRect);
        textPaint.setTextSize(scaleToScreen(70));
        // The number is centred half a unit-width left of centre and the unit half a number-width
        // right of it. The number's right edge therefore meets the unit's left edge, and the pair
        // as a whole is centred on centerX.
        canvas.drawText(numberText + "", left - unitlabelRect.width() / 2, tatalLabelHeigth + baseline, textPaint);

        textPaint.setTextSize(scaleToScreen(70));
        Rect bounds1 = new Rect();
        // 返回包围整个字符串的最小的一个Rect区域
        textPaint.getTextBounds(numberText, 0, numberText.length(), bounds1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(scaleToScreen(45));
        canvas.drawText(unitLabel + "", left + bounds1.width() / 2, baseline + tatalLabelHeigth, textPaint);

    }

    // 按屏幕高度（以1920为基准）缩放尺寸
    private int scaleToScreen(int orginSize) {
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Sizes are given for a 1920 px tall screen. On a 1280 px screen, 45 becomes (int)(30.0) +
        // 2 = 32.
        return (int) (orginSize * 1.0f/1920 * displayMetrics.heightPixels)+2;
    }

    public void setColor_str(String[] colorStrings) {
        this.colorStrings = colorStrings;
    }

    public void setAngle_int(float[] angles) {
        this.angles = angles;
    }

    public void setNumber(String total) {
        this.numberText = total;
    }

}
