/*
 * Lists every XML file in src/main/res/layout, finds its R.layout id by reflection from the file
 * name, and inflates it under the app theme, once for each of three checks. Failures are collected
 * rather than thrown, so a single assertion names every bad layout. The room check lays each
 * layout out in a fixed frame and walks its tree. The refresh check walks each inflated tree for
 * SwipeRefreshLayouts with too few children.
 */
package wxsh.storeshare;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;

/**
 * Every layout in src/main/res/layout inflates with the app's theme, so each view class it names
 * exists and takes (Context, AttributeSet), and the arrangement is one the framework accepts; on a
  * phone's screen the views that take the rest of the height (lists, pagers, fragment hosts) get room;
 * each pull-to-refresh container holds the view it refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The relative path needs the test's working directory to be the module root. listFiles
        // returns null if the folder is missing, which the assertion catches.
        File[] files = new File("src/main/res/layout").listFiles();
        assertTrue(files != null && files.length > 0);
        List<String> failed = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            try {
                // getField throws when no id was generated for the file; that lands in the catch
                // like any other failure.
                int id = R.layout.class.getField(name).getInt(null);
                // A parent with attachToRoot false lets the root's layout attributes resolve
                // without attaching it.
                inflater.inflate(id, new FrameLayout(context), false);
            } catch (Exception | LinkageError e) {
                Throwable cause = e;
                // Inflation errors arrive wrapped, so the innermost cause is the one that names
                // the real problem.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + cause);
            }
        }
        assertTrue(failed.size() + " of " + files.length + " layouts fail: " + failed, failed.isEmpty());
    }

    @Test
    public void viewsGivenTheRestOfTheHeightGetRoomOnAPhone() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        float dp = context.getResources().getDisplayMetrics().density;
        List<String> failed = new ArrayList<>();
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            FrameLayout screen = new FrameLayout(context);
            // Unlike the first test, an exception here ends the whole test, so this check assumes
            // every layout inflates.
            View root = LayoutInflater.from(context).inflate(R.layout.class.getField(name).getInt(null), screen, false);
            screen.addView(root);
            // a common phone (411x891dp) less its status bar and the app's bottom bar
            screen.measure(View.MeasureSpec.makeMeasureSpec((int) (411 * dp), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) (800 * dp), View.MeasureSpec.EXACTLY));
            // The layout pass sets getHeight, which crampedViews reads; measuring alone would
            // leave it at 0.
            screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
            crampedViews(name, root, dp, failed);
        }
        assertTrue(failed.size() + " views get no room: " + failed, failed.isEmpty());
    }

    @Test
    public void pullToRefreshContainersHoldWhatTheyRefresh() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> failed = new ArrayList<>();
        for (File file : new File("src/main/res/layout").listFiles()) {
            String name = file.getName().replace(".xml", "");
            emptyRefreshLayouts(name, LayoutInflater.from(context).inflate(R.layout.class.getField(name).getInt(null),
                    new FrameLayout(context), false), failed);
        }
        assertTrue("SwipeRefreshLayouts with nothing to refresh: " + failed, failed.isEmpty());
    }

    /**
     * Any view with at least two children passes, so a SwipeRefreshLayout holding its spinner and
     * anything else is accepted.
     */
    private static void emptyRefreshLayouts(String layout, View view, List<String> failed) {
        if (view instanceof android.support.v4.widget.SwipeRefreshLayout) {
            // its own spinner is its first child; the view it refreshes comes after
            if (((ViewGroup) view).getChildCount() < 2) {
                failed.add(layout + "/" + view.getResources().getResourceEntryName(view.getId()));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                emptyRefreshLayouts(layout, ((ViewGroup) view).getChildAt(i), failed);
            }
        }
    }

    /** Views of 0dp with a weight that take the height they are given, outside scrolling parents, under 40dp high. */
    private static void crampedViews(String layout, View view, float dp, List<String> failed) {
        // Scrolling parents measure children against unbounded height, so weights inside them are
        // skipped. Hidden subtrees are skipped too.
        if (view.getVisibility() != View.VISIBLE || view instanceof ScrollView || view instanceof AbsListView
                || view instanceof android.support.v4.widget.NestedScrollView || view instanceof PullToRefreshBase) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // A child is flagged only if all of these hold: 0dp height with weight in a
                // LinearLayout, visible, laid out under 40dp, and able to fill a given height.
                if (child.getLayoutParams() instanceof LinearLayout.LayoutParams && child.getLayoutParams().height == 0
                        && ((LinearLayout.LayoutParams) child.getLayoutParams()).weight > 0 && child.getVisibility() == View.VISIBLE
                        && child.getHeight() < 40 * dp && takesTheHeightGiven(child, dp)
                        && !(child instanceof android.webkit.WebView)) { // the host's WebView does not lay itself out
                    failed.add(layout + "/" + child.getResources().getResourceEntryName(child.getId()));
                }
                // Recursion goes into every child, flagged or not, so nested offenders are
                // reported too.
                crampedViews(layout, child, dp, failed);
            }
        }
    }

    /**
     * Measures the view alone against an exact 100dp height; only a view whose measured height
     * matches exactly counts. At density 2 that means 200px, so a view that settles on its content
     * size and measures less is not flagged.
     */
    private static boolean takesTheHeightGiven(View view, float dp) {
        view.measure(View.MeasureSpec.makeMeasureSpec((int) (411 * dp), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (100 * dp), View.MeasureSpec.EXACTLY));
        return view.getMeasuredHeight() == (int) (100 * dp);
    }
}
