/*
 * Draws a line chart of numeric values against text labels, with a grid, a tinted area under the
 * line, ringed points and value labels. Callers set labels with setxValue and values with
 * setyValue, then call refresh. refresh finds the largest value and turns each pair into pixel
 * positions using the size and padding stored by onMeasure. onDraw draws nothing until refresh has
 * produced positions, and refresh itself does not request a redraw. Both arrays are indexed
 * together, so they need the same length of at least two.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import wxsh.storeshare.util.DisplayUtil;

public class MyLineChart extends View {

	public MyLineChart(Context context) {
		super(context);
		this.context = context;
	}
	
	public MyLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 对外公开的接口，用来刷新界面
	 */
	public void refresh() {
		// The positions depend on viewWidth and viewHeight, so this should run after the view has
		// been measured.
		layoutChart();
	}

	/**
	 * 重新布局
	 */
	private void layoutChart() {
		computeMaxValue(); // 计算y方向最大值
		computeXPositions(); // 计算折点x坐标
		computeYPositions(); // 计算折点y坐标
	}

	/**
	 * 计算y方向最大值
	 */
	private void computeMaxValue() {
		// Starting from 0 means the maximum is never below zero.
		maxValue = 0;
		for (int i = 0; i < yValues.length; i++) {
			if (yValues[i] > maxValue) {
				maxValue = yValues[i];
			}
		}
	}

	/**
	 * 计算折点x坐标
	 */
	private void computeXPositions() {
		xPositions = new float[xValues.length];
		for (int i = 0; i < xPositions.length; i++) {
			// Points are spread evenly between the side paddings; with width 1000, padding 50 and
			// 5 labels they land at 50, 275, 500, 725 and 950.
			xPositions[i] = horizontalPadding
					+ (viewWidth - horizontalPadding * 2) * i
					/ (xValues.length - 1);
		}
	}

	/**
	 * 计算折点y坐标
	 */
	private void computeYPositions() {
		yPositions = new float[yValues.length];
		for (int i = 0; i < yPositions.length; i++) {
			// The baseline sits at viewHeight minus the padding, and the largest value reaches the
			// top padding. With height 600 and padding 50, the maximum maps to y 50 and half of it
			// to y 300.
			yPositions[i] = viewHeight - verticalPadding
					- scaleValue(yValues[i]);
		}
	}

	/**
	 * 根据缩放倍数进行二次运算
	 */
	private float scaleValue(float value) {
		// With a maximum of 0, every point sits on the baseline and the division is avoided.
		if (maxValue == 0) {
			return 0;
		}
		return (value * 1.0f / maxValue * (viewHeight - verticalPadding * 2)) ;
	}

	/**
	 * 画图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Positions exist only after refresh, so drawing is skipped before then.
		if (xPositions == null || yPositions == null) {
			return;
		}
		drawGrid(canvas); // 画横纵坐标
		drawFill(canvas); // 填充图形区域颜色
		drawLine(canvas); // 画折线
		drawPoints(canvas); // 画小圆点
	}

	/**
	 * 画横纵坐标网格线
	 */
	private void drawGrid(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);

		// 画横坐标
		for (int i = 0; i < xPositions.length; i++) {
			// One horizontal line per label, spaced evenly from the baseline up to the top
			// padding.
			canvas.drawLine(this.horizontalPadding, viewHeight
					- verticalPadding - (viewHeight - verticalPadding * 2) * i
					/ (xPositions.length - 1), viewWidth - horizontalPadding,
					viewHeight - verticalPadding
							- (viewHeight - verticalPadding * 2) * i
							/ (xPositions.length - 1), paint);
		}

		// 画纵坐标
		for (int i = 0; i < yPositions.length; i++) {
			// One vertical line per value, placed from the right padding leftward, so with equal
			// array lengths they line up with the point x positions.
			canvas.drawLine(viewWidth - horizontalPadding
					- (viewWidth - horizontalPadding * 2) * i
					/ (yPositions.length - 1), verticalPadding, viewWidth
					- horizontalPadding
					- (viewWidth - horizontalPadding * 2) * i
					/ (yPositions.length - 1), viewHeight - verticalPadding,
					paint);
		}

	}

	/**
	 * 填充折线下方区域的背景颜色
	 */
	private void drawFill(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#55FFD3A7"));
		paint.setStyle(Paint.Style.FILL);
		Path path = new Path();
		// Each segment fills its own four-sided shape from the baseline up to two neighbouring
		// points. The path is reset each time so the shapes do not pile up.
		for (int i = 0; i < yPositions.length - 1; i++) {
			path.reset();
			// 折点坐标
			path.moveTo(xPositions[i], viewHeight - verticalPadding);
			path.lineTo(xPositions[i], yPositions[i]);
			path.lineTo(xPositions[i + 1], yPositions[i + 1]);
			path.lineTo(xPositions[i + 1], viewHeight - verticalPadding);
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * 画折线图
	 */
	private void drawLine(Canvas canvas) {
		Path linePath = new Path(); // 画线
		linePath.reset();
		linePath.moveTo(xPositions[0], yPositions[0]);
		for (int i = 0; i < yPositions.length; i++) {
			linePath.lineTo(xPositions[i], yPositions[i]);
		}
		Paint linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#FF7E00"));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(DisplayUtil.dip2px(2));
		canvas.drawPath(linePath, linePaint);
	}

	/**
	 * 画折线的小圆点
	 */
	private void drawPoints(Canvas canvas) {
		Paint colorPaint = new Paint();
		colorPaint.setColor(Color.parseColor("#FF7E00"));
		colorPaint.setStyle(Paint.Style.FILL);
		Paint whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStyle(Paint.Style.FILL);
		Paint txtPaint = new Paint();
		txtPaint.setColor(Color.parseColor("#FF7E00"));
		txtPaint.setTextSize(DisplayUtil.scaleTextSize(30));
		txtPaint.setStyle(Paint.Style.FILL);
		int pointRadius = DisplayUtil.dip2px(3);// 折线点的大圆
		int whitePointRadius = DisplayUtil.dip2px(2);// 折线点的小圆

		// Each point is a 3dp colored disc with a 2dp white disc on top, which gives a ring.
		for (int i = 0; i < yPositions.length; i++) {
			// 大圆
			canvas.drawCircle(xPositions[i], yPositions[i], pointRadius,
					colorPaint);
			// 小圆
			canvas.drawCircle(xPositions[i], yPositions[i], whitePointRadius,
					whitePaint);

			// 横坐标
			float txtWidth = (txtPaint.measureText(xValues[i].trim()) / 2);
			// The label is centered under its point using half its trimmed width. It is drawn
			// inside the bottom padding, a third of the padding above the bottom edge.
			canvas.drawText(xValues[i], xPositions[i] - txtWidth, (viewHeight
					- verticalPadding / 3), txtPaint);

			// Y值，当数值达到5位时按数值宽度左移，以免出界
			if (String.valueOf((int) yValues[i]).trim().length() > 4) {
				// Values with five or more integer digits, such as 10000, shift left by the full
				// text width, and shorter ones like 9999 shift by three eighths of it. Both are
				// drawn a quarter of the padding above the point.
				float yTxtWidth = (txtPaint.measureText(String.valueOf(yValues[i])
						.trim()));
				canvas.drawText("" + (int) yValues[i], xPositions[i]
						- yTxtWidth, yPositions[i] - verticalPadding / 4,
						txtPaint);
			} else {
				float yTxtWidth = (txtPaint.measureText(String.valueOf(yValues[i])
						.trim()) * 3 / 8);
				canvas.drawText("" + (int) yValues[i], xPositions[i]
						- yTxtWidth, yPositions[i] - verticalPadding / 4,
						txtPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 初始化坐标系
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Both paddings come from the width, so a 1000-pixel-wide view gets 50 pixels of padding
		// on every side.
		verticalPadding = viewWidth * 0.05f;
		horizontalPadding = viewWidth * 0.05f;
	}

	private int viewWidth;
	private int viewHeight;
	private float horizontalPadding = 0;
	private float verticalPadding = 0;
	private float maxValue = 0;
	private float[] yValues;
	private String[] xValues;

	Context context;

	private float[] yPositions;
	private float[] xPositions;

	public float[] getyValue() {
		return yValues;
	}

	public void setyValue(float[] yValue) {
		// Stores the given array itself, so refresh must be called afterwards for new values to
		// take effect.
		this.yValues = yValue;
	}

	public String[] getxValue() {
		return xValues;
	}

	public void setxValue(String[] xValues) {
		this.xValues = xValues;
	}
}
