/*
 * Shows a number that climbs toward targetValue: each message handled by updateHandler displays
 * currentValue, adds the step carried in the message, and re-sends itself until the target is
 * reached, then displays targetValue through the same DecimalFormat.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 动画text
 */
public class  RunningTextView extends TextView {
    private ExecutorService executor;
    private Handler updateHandler;
    // 目标值
    public double targetValue;
    // 当前值
    private double currentValue = 0;
    private int frames=25;
    private DecimalFormat format;


    public int getFrames() {
        return frames;
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }



    public RunningTextView(Context context) {
        super(context);
        init();
    }

    public void setFormat(String format) {
        this.format=new DecimalFormat(format);
    }

    public RunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RunningTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 初始化线程池
        executor = Executors.newFixedThreadPool(2);
        // The default pattern pads to two integer and two decimal digits, so 5.5 shows as "05.50";
        // setFormat replaces it.
        format=new DecimalFormat("00.00");
        // 对控件显示进行更新
        updateHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                RunningTextView.this.setText(format.format(currentValue).toString());
                // 按步长递增
                currentValue+=Double.parseDouble(msg.obj.toString());
                // Example with step 2.5 and target 10: the view shows 0, 2.5, 5 and 7.5;
                // currentValue then reaches 10, is not below the target, and the final text is the
                // formatted 10.
                if (currentValue<targetValue) {
                    Message message=updateHandler.obtainMessage();
                    message.obj = msg.obj;
                    updateHandler.sendMessage(message);
                } else {
                    RunningTextView.this.setText(format.format(targetValue).toString());
                }
            }
        };
    }
}
