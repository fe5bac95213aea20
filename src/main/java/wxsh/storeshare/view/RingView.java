/*
 * Draws a pie-style ring of up to three colored sectors that grows clockwise from the top until
 * the full circle is covered. setSectorAngles resets progress to zero. Each onDraw then advances
 * progress by computeSpeed, draws every sector up to that progress, covers the center with a white
 * circle, and invalidates again until progress reaches 360. onMeasure must run before drawing,
 * since it builds the square bounds the arcs use.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;

public class RingView extends View {
    private Paint paint;

    /**
     * Indexed by sector position, so a list of more than three sectors runs past this array.
     */
    private int[] sectorColors = {Color.parseColor("#F26A55"), Color.parseColor("#FBE53B"), Color.parseColor("#FBA62E")};//扇形颜色

    /**
     * Used as the side of the centered square the arcs fill, which makes it the ring's outer
     * diameter.
     */
    private float strokeWidth;//圆环的外径

    private float progress = 0;//扇形的角度，全圆环就是360度

    private Context context;

    private float viewWidth, viewHeight, innerCircleSize;//控件宽、高、内圆大小

    private List<Float> sectorAngles; // 扇形的角度数组

    private RectF rectF;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sectorAngles = new ArrayList<>();
        this.context = context;
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        // Reads indices 0 and 1 of the RingView styleable directly; both default to 0, and a zero
        // outer size draws no sectors.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RingView);
        // 下标 1 为外径，0 为内圆大小
        strokeWidth = a.getDimension(1, 0);
        innerCircleSize = a.getDimension(0, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Centers a square of side strokeWidth: for example, width 200 and strokeWidth 160 give
        // left 20 and right 180.
        float pandding_left = (viewWidth - strokeWidth) / 2;
        float pandding_top = (viewHeight - strokeWidth) / 2;
        float pandding_right = viewWidth - (viewWidth - strokeWidth) / 2;
        float pandding_bottom = viewHeight - (viewHeight - strokeWidth) / 2;
        rectF = new RectF(pandding_left, pandding_top, pandding_right, pandding_bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //每次增加的角度
        float currentSpeed = computeSpeed(progress / 360);
        progress += currentSpeed;
        if (progress > 360) {
            progress = 360;
        }

        //每个扇形初始化的角度
        int initAngle = 0;
        int pillarAngle = 0;

        for (int i = 0; i < sectorAngles.size(); i++) {
            paint.setColor(sectorColors[i]);

            float useProgress = 0; // 此时需要绘制的真正进度

            if (sectorAngles.get(i) != 0) {// 该项占有进度不等于0，继续绘制
                // Example with sectors 90, 180, 90 and progress 100: the first sector is drawn
                // full (90), the second starts at 360 with sweep 10, and the loop stops since 100
                // < 270. Zero-size sectors are skipped without moving either angle.
                useProgress = progress - initAngle;
                // 上次绘制进度减去本次占有的进度而后与用来绘制的进度进行比较，大于则将用来绘制的真正进度定为该项占有的进度
                if (useProgress > sectorAngles.get(i))
                    useProgress = sectorAngles.get(i);

                //绘制扇形
                canvas.drawArc(rectF, 270 + pillarAngle, useProgress, true, paint);
                // The next sector starts only once this one is complete; otherwise the loop ends
                // and later sectors wait for later frames.
                if (progress >= (initAngle + sectorAngles.get(i))) {
                    pillarAngle = (int) (initAngle + sectorAngles.get(i));
                    initAngle += sectorAngles.get(i);
                } else {
                    break;
                }
            }
        }

        paint.setColor(Color.WHITE);
        // The white disc over the center turns the filled wedges into a ring; innerCircleSize is
        // its diameter.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, innerCircleSize / 2, paint);

        // Keeps requesting frames until the ring is complete.
        if (progress < 360) {
            invalidate();
        }
    }


    /**
     * Sets the sectors' angles in degrees (at most three, adding up to 360) and grows the ring
     * again from the top.
     */
    public void setSectorAngles(List<Float> angles) {
        sectorAngles = angles;
        progress = 0;
        invalidate();
    }

    public float computeSpeed(float progressNow) {
        float speed;

        // speed = 6 * (1 - |cos(pi * p)|) + 3 for p in [0, 1], so p = 0 gives 3, p = 0.5 gives 9
        // and p = 1 gives 3.
        double v = Math.PI * progressNow;
        v = Math.abs(Math.cos(v));
        v = 1 - v;

        speed = (float) (6 * v + 3);

        return speed;
    }
}
