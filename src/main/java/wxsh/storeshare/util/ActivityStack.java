package wxsh.storeshare.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

import roboguice.activity.RoboFragmentActivity;

/**
 * activity管理类
 *
 */
public class ActivityStack {

    /**
     * Lazy singleton without synchronization.
     */
    private static ActivityStack instance;
    private Stack<RoboFragmentActivity> activities = new Stack<RoboFragmentActivity>();

    private ActivityStack() {
    }

    /**
     * Method getInstance
     *
     * @return ActivityStack
     */
    public static ActivityStack getInstance() {
        if (null == instance) {
            instance = new ActivityStack();
        }
        return instance;
    }


    public boolean isEmpty() {
        return activities.isEmpty();
    }

    /**
     * 获取当前的activity
     *
     * @return Activity
     */
    public Activity currentActivity() {
        // Throws NoSuchElementException on an empty stack, so check isEmpty first.
        return activities.lastElement();
    }

    /**
     * 把activity添加到栈中去
     *
     * @param activity
     */
    public void push(RoboFragmentActivity activity) {
        if (ListViewUtil.isEmpty(activities)) {
            activities = new Stack<RoboFragmentActivity>();
        }
        activities.add(activity);
    }

    /**
     * 获取指定的activity在堆栈中的位置 (如果在栈中存在该Activity 则返回大于等于0的数值，如果不存在，返回-1)
     *
     * @param act
     */
    public int indexOfActivity(Class<? extends Context> act) {
        // Searches from the top, so the topmost index is returned. Only the exact class matches,
        // not subclasses.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.elementAt(i);
            if (null != activity) {
                if (activity.getClass().equals(act)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * 判断当前堆栈中 activity是否存在
     *
     * @param act
     * @return boolean
     */
    public boolean containsActivity(Class<? extends Context> act) {
        return -1 != indexOfActivity(act);
    }

    /**
     * 结束最顶层的一个同名activity
     *
     * @param rcls
     */
    public void finishFirstOf(Class<? extends Context> rcls) {
        /* Must iterator from the Last Pointer to the First Pointer */
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.elementAt(i);
            if (null != activity) {
                if (activity.getClass().equals(rcls)) {
                    // Stops after the topmost match, so lower instances of the same class stay
                    // open.
                    finishActivity(activity);
                    break;
                }
            }
        }
    }

    /**
     * 移除所有同名activity 从最顶层开始
     *
     * @param act
     */
    public void finishAllOf(Class<? extends Context> act) {
        /* Must iterator from the Last Pointer to the First Pointer */
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Walking from the top keeps the indices below i valid while finishActivity removes
            // entries.
            Activity activity = activities.elementAt(i);
            if (null != activity) {
                if (activity.getClass().equals(act)) {
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * 从栈中移除最顶层与act同类的记录，并结束act
     *
     * @param act
     */
    public void finishFirstSameClass(Activity act) {
        /* Must iterator from the Last Pointer to the First Pointer */
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.elementAt(i);
            if (null != act) {
                if (activity.getClass().equals(act.getClass())) {
                    // Removes the topmost entry of act's class, which need not be act itself, and
                    // then finishes act.
                    activities.remove(i);
                    act.finish();
                    break;
                }
            }
        }
    }

    /**
     * Method finishActivity
     *
     * @param activity
     */
    public void finishActivity(Activity activity) {
        // Null is ignored. An activity not in the stack is still finished.
        if (activity != null) {
            activity.finish();
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
        }
    }

    /**
     * 从栈中移除与par_act不同类的所有Activity，并结束这些Activity
     *
     * @param par_act
     */
    public void finishOthers(Activity par_act) {
        if (par_act != null) {
            /* Must iterator from the Last Pointer to the First Pointer */
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.elementAt(i);
                if (null != par_act) {
                    if (!activity.getClass().equals(par_act.getClass())) {
                        activities.remove(i);
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 结束最顶层的一个不属于rcls类的Activity
     *
     * @param rcls
     */
    public void finishFirstNotOf(Class<? extends Context> rcls) {
        /* Must iterator from the Last Pointer to the First Pointer */
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.elementAt(i);
            if (null != activity) {
                if (!activity.getClass().equals(rcls)) {
                    finishActivity(activity);
                    break;
                }
            }
        }
    }

    /**
     * Method exitApp
     *
     * @param killProcess
     *            boolean
     */
    public void exitApp(boolean killProcess) {
        // Terminates because each pass removes the current top through finishActivity.
        while (activities.size() > 0) {
            finishActivity(currentActivity());
        }
        if (killProcess) {
            // Runs only after every stacked activity has been asked to finish.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public int size() {
        return activities.size();
    }

    public int getActivityCount() {
        return size();
    }

    /** Takes the activity off the stack without finishing it. */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Takes every activity of the class off the stack without finishing them. */
    public void removeActivity(Class<? extends Context> act) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.elementAt(i);
            if (activity != null && activity.getClass().equals(act)) {
                activities.remove(i);
            }
        }
    }

    /** Finishes every activity of the class, as finishAllOf. */
    public void finishActivity(Class<? extends Context> act) {
        finishAllOf(act);
    }

    /** Finishes every activity that is not of the class, from the top. */
    public void finishAllExcept(Class<? extends Context> act) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.elementAt(i);
            if (activity != null && !activity.getClass().equals(act)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Method finish all
     */
    public void finishAll() {
        // Only calls finish(). The entries stay in the stack.
        for (int i = 0; i < activities.size(); i++) {
            RoboFragmentActivity activity = activities.elementAt(i);
            if (activity != null) {
                activity.finish();
            }
        }
    }

}
