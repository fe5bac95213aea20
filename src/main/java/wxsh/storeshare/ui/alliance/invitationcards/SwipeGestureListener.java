/*
 * Turns horizontal flings into onSwipeLeft or onSwipeRight calls. As an OnTouchListener it feeds
 * each touch event to its own GestureDetector, which calls onFling on this same object. Both swipe
 * hooks are empty and return false.
 */
package wxsh.storeshare.ui.alliance.invitationcards;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    /**
     * Thresholds in pixels and in pixels per second.
     */
    private int minSwipeDistance = 100;
    private int minSwipeVelocity = 200;

    private GestureDetector gestureDetector;

    public SwipeGestureListener(Context context){
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
        // A swipe left needs the finger to end more than 100 px left of where it started, at a
        // horizontal speed above 200. For example, moving from x 400 to 250 at -500 px/s counts as
        // a left swipe.
        if(e1.getX() - e2.getX() > minSwipeDistance && Math.abs(velocityX) > minSwipeVelocity){
            onSwipeLeft();
        }

        if(e2.getX() - e1.getX() > minSwipeDistance && Math.abs(velocityX) > minSwipeVelocity){
            onSwipeRight();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    public boolean onSwipeLeft(){
        return false;
    }

    public boolean onSwipeRight(){
        return false;
    }
}
