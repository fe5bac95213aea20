/*
 * Draws a small red badge with a white "1" and flies it from a start point to an end point along a
 * quadratic Bezier arc, then removes it from its parent. Callers set both positions and then call
 * runFlyAnimation. A ValueAnimator drives BezierEvaluator, and onAnimationUpdate applies each
 * returned point as the view's X and Y. The badge size comes from dpToPx in onMeasure, and onDraw
 * paints the circle beneath the text.
 */
package wxsh.storeshare.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class NXHooldeView extends AppCompatTextView implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Both points must be set before runFlyAnimation, which otherwise returns without animating.
     * They are applied through setX/setY, so they are in the parent's coordinate space.
     */
    protected Point startPosition, endPosition;
    protected int radius;
    protected Paint paint;
    protected Context context;

    public NXHooldeView(Context context) {
        this(context, null);
    }

    public NXHooldeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NXHooldeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        setGravity(Gravity.CENTER);
        setText("1");
        setTextColor(Color.WHITE);
        setTextSize(12);
    }

    public void setStartPosition(Point startPosition) {
        // Shifts the caller's own Point 10 px up before storing it, so passing the same object
        // twice moves it up 20 px.
        startPosition.y -= 10;
        this.startPosition = startPosition;
    }

    public void setEndPosition(Point endPosition) {
        this.endPosition = endPosition;
    }

    /**
     * 我们的圆球定义直径为20dp
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and always uses a 20 dp square; at densityDpi 480 that is 60
        // px, giving radius 30.
        int size = (int) dpToPx(20, context);
        setMeasuredDimension(size, size);
        radius = size / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is drawn before super.onDraw so the text lands on top of it.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, paint);
        super.onDraw(canvas);
    }

    public void runFlyAnimation() {
        if (startPosition == null || endPosition == null) {
            return;
        }
        int halfX = (startPosition.x + endPosition.x) / 2;
        // Example at densityDpi 480: start (0, 500) and end (400, 500) give control point (200,
        // 200).
        int halfY = (int) (startPosition.y - dpToPx(100, context)); // 抛物线的顶部高度为起始位置向上100dp

        // 构建数据的时候把控制点传过去
        Point controlPoint = new Point(halfX, halfY);
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint), startPosition, endPosition);
        animator.addUpdateListener(this);
        animator.setDuration(400);
        // When the animation ends the view detaches from its parent, if it is still attached
        // when the 400 ms run finishes.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(NXHooldeView.this);
                }
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame the evaluator returns a new Point, and setting X and Y moves the view without
        // a new layout pass.
        Point point = (Point) animation.getAnimatedValue();
        setX(point.x);
        setY(point.y);
        invalidate();
    }

    public static float dpToPx(float dp, Context context) {
        // The scale factor is densityDpi over 160 (DENSITY_DEFAULT); for example, 480 dpi gives 3,
        // so 100 dp becomes 300 px.
        float scaledDensity =
                (float) context.getResources().getDisplayMetrics().densityDpi
                        / DisplayMetrics.DENSITY_DEFAULT;
        // dp转px
        float value = dp * scaledDensity;

        return value;
    }

    public class BezierEvaluator implements TypeEvaluator {
        private Point controlPoint;

        public BezierEvaluator(Point controlPoint) {
            this.controlPoint = controlPoint;
        }

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            // The animator is built with Point values in runFlyAnimation, so both casts hold.
            Point point = evaluateBezier(t, (Point) startValue, (Point) endValue);
            return point;
        }

        public Point evaluateBezier(float t, Point startPoint, Point endPoint) {
            // 二次贝塞尔曲线计算公式
            // B(t) = (1 - t)^2 * P0 + 2t(1 - t) * P1 + t^2 * P2, t ∈ [0,1]
            int x = (int) ((1 - t) * (1 - t) * startPoint.x + 2 * t * (1 - t) * controlPoint.x + t * t * endPoint.x);
            int y = (int) ((1 - t) * (1 - t) * startPoint.y + 2 * t * (1 - t) * controlPoint.y + t * t * endPoint.y);
            return new Point(x, y);
        }
    }
}
