/*
 * Draws a vertical index strip of "#" and the letters A to Z and turns touches on it into letter
 * picks. onDraw spaces the 27 entries evenly down the view's height, and dispatchTouchEvent maps
 * the touch y to the same index, reporting each change of letter to the listener and to the
 * optional hint TextView. lastIndex holds the letter last reported, so a touch that stays on one
 * letter fires only once.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {

    public static String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H","I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T","U",
            "V","W","X","Y","Z"};// 26个字母

    private OnTouchingLetterChangedListener touchListener;

    /**
     * -1 means no letter is active; it is reset on release so that touching the same letter again
     * reports it.
     */
    private int lastIndex = -1;

    private TextView hintView;

    private Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView mTextView) {
        this.hintView = mTextView;
    }

    /**
     * 重写这个方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        float singleHeight = height * 1f  ;
        // Step between baselines. Example with height 540: 540/27/2 = 10 and (540-10)/27 ≈ 19.6,
        // so entry i sits at 19.6*(i+1) and the last one at about 530.
        float y = (singleHeight - singleHeight/letters.length/2)/letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.rgb(86, 86, 86));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            // Text size is in pixels; the paint is reset after each letter, so every property is
            // set again inside the loop.
            paint.setTextSize(23);
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            canvas.drawText(letters[i], xPos, y * i + y, paint);
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldIndex = lastIndex;// 上次点击的位置
        final OnTouchingLetterChangedListener listener = touchListener;
        // Example with height 540 and y = 100: 100/540*27 = 5, which selects "E". Indexes outside
        // 0..26 are ignored below.
        final int newIndex = (int)(y / getHeight()*letters.length);// 点击y坐标所占总高度的比例*字母数组的长度就等于点击的字母位置.

        switch (action) {
        // Only ACTION_UP clears the highlight and hides the hint; every other action, including
        // down, move and cancel, goes through the default branch.
        case MotionEvent.ACTION_UP: {
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            lastIndex = -1;
            invalidate();
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
            break;
        }
        default: {
            setBackgroundDrawable(new ColorDrawable(0x13161316));
            if (oldIndex != newIndex) {
                if (newIndex >= 0 && newIndex < letters.length) {
                    if (listener != null) {
                        listener.onLetterTouched(letters[newIndex]);
                    }
                    if (hintView != null) {
                        hintView.setText(letters[newIndex]);
                        hintView.setVisibility(View.VISIBLE);
                    }

                    lastIndex = newIndex;
                    invalidate();
                }
            }
            break;
        }
        }
        // Every touch event is consumed.
        return true;
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.touchListener = listener;
    }

    /**
     * 接口
     *
     */
    public interface OnTouchingLetterChangedListener {
         void onLetterTouched(String s);
    }

}
