package wxsh.storeshare.view.ninepathlock;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pattern lock of the pay password (PasswordLockPopup): the dots passed, in order, make the
 * password.
 */
@RunWith(RobolectricTestRunner.class)
public class SudokoViewTest {

    @Test
    public void passedDotsGiveTheirNumbersInOrder() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        SudokoView lock = new SudokoView(RuntimeEnvironment.getApplication());
        parent.addView(lock);
        lock.layout(0, 0, 300, 300);
        final List<String> inputs = new ArrayList<>();
        lock.setOnLockFinishListener(input -> inputs.add(input.toString()));

        // Cells are 100 px: dot 1 is at (50,50), dot 5 at (150,150), dot 9 at (250,250), dot 6
        // at (250,150). Passing dot 5 twice counts it once.
        touch(lock, MotionEvent.ACTION_DOWN, 50, 50);
        touch(lock, MotionEvent.ACTION_MOVE, 150, 150);
        touch(lock, MotionEvent.ACTION_MOVE, 250, 250);
        touch(lock, MotionEvent.ACTION_MOVE, 150, 150);
        touch(lock, MotionEvent.ACTION_MOVE, 250, 150);
        touch(lock, MotionEvent.ACTION_UP, 250, 150);
        // A touch that meets no dot gives no input.
        touch(lock, MotionEvent.ACTION_DOWN, 100, 100);
        touch(lock, MotionEvent.ACTION_UP, 100, 100);

        assertEquals("[1596]", inputs.toString());
    }

    private static void touch(SudokoView view, int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
