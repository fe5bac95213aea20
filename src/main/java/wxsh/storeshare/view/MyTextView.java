/*
 * Draws a fixed-size area sized from the screen and lined with eight horizontal dividers, and
 * keeps a Calendar whose year, month and day are exposed through getters. The constructor computes
 * every dimension once from the display metrics. onMeasure forces those sizes whatever the parent
 * asks for, and onDraw uses the derived cell height to place the lines. A touch press clears the
 * selected row and column.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Calendar;

public class MyTextView extends View {
    private int viewWidth;
    private int viewHeight;

    private int chartWidth;
    private int chartHeight;
    private int lineWidth;
    private int textColor;// 文本颜色
    private int lineColor;

    private int highlightColor;
    private int accentColor;
    private int defaultColor;
    private int todayColor;


    private int cellWidth;
    private int cellHeight;
    private float textSize;

    private Paint paint;
    private int lastColumn = -1;
    private int lastRow = -1;
    private Calendar today = Calendar.getInstance();

    private int selectedRow;
    private int selectedColumn;

    private ClickListener clickListener;

    private Calendar mCalendar;
    private Context context;

    public MyTextView(Context context) {
        this(context, null);
    }

    /**
     * The defStyle argument is not passed on, so this constructor behaves exactly like the
     * two-argument one.
     */
    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        viewWidth = displayMetrics.widthPixels;
        viewHeight = displayMetrics.heightPixels;

        // For a 1080x1920 screen this gives a chartWidth of 1026 and a chartHeight of 5760 / 7 =
        // 822 in integer division.
        this.chartWidth = viewWidth * 19 / 20;
        this.chartHeight = viewHeight * 3 / 7;
        this.lineWidth = 1;
        this.lineColor = Color.parseColor("#DEDEDE");
        this.textColor = Color.parseColor("#000000");
        this.highlightColor = Color.parseColor("#FFFFFF");
        this.accentColor = Color.parseColor("#FF0000");
        this.defaultColor = Color.GRAY;
        this.todayColor = Color.parseColor("#82551C");

        // Seven cells sit between eight 1 px lines, so the example above gives cells (1026 - 8) /
        // 7 = 145 wide and (822 - 8) / 7 = 116 high.
        this.cellWidth = (this.chartWidth - this.lineWidth * 8) / 7;
        this.cellHeight = (this.chartHeight - this.lineWidth * 8) / 7;
        // The integer division happens before the result is widened to float, so 1080 / 22 gives
        // 49.0, not 49.09.
        this.textSize = viewWidth / 22;
        this.paint = new Paint();
        paint.setAntiAlias(true);

        String[] calendar_weekday = {"日", "一", "二", "三", "四", "五", "六"};

        this.mCalendar = Calendar.getInstance();
    }

    public interface ClickListener {
    }

    public void setOnClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public Calendar getmCalendar() {
        return mCalendar;
    }


    public int getCurrCalenderYear() {
        return mCalendar.get(Calendar.YEAR);
    }

    public int getCurrCalenderMonth() {
        // Calendar.MONTH is zero-based, hence the +1 so that January reads as 1.
        return mCalendar.get(Calendar.MONTH) + 1;
    }

    public int getCurrCalenderDate() {
        return mCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public String getCurrCalender() {
        // Uses the same one-based month as getCurrCalenderMonth, with the 年 suffix after the year
        // and the 月 suffix after the month.
        return mCalendar.get(Calendar.YEAR) + "年" + (mCalendar.get(Calendar.MONTH) + 1) + "月";
    }


    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This overrides whatever super computed, so the layout width and height attributes have
        // no effect on this view's size.
        this.setMeasuredDimension(chartWidth, chartHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(lineColor);

        for (int i = 0; i < 8; i++) {
            // Line i sits at y = 1 + 117 * i with the example cell height, which places the lines
            // at 1, 118, up to 820, just inside the 822 px height.
            canvas.drawLine(0, lineWidth + (lineWidth + cellHeight) * i, getWidth(),
                    lineWidth + (lineWidth + cellHeight) * i, paint);
        }
        paint.setStrokeWidth(lineWidth);
        paint.setColor(textColor);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(textColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        e.getX();
        e.getY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            selectedRow = -1;
            selectedColumn = -1;
        }
        // Returning false declines the gesture, so after ACTION_DOWN this view receives no further
        // events from it.
        return false;

    }
}
