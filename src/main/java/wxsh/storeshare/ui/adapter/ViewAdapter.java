/*
 * Pages through a fixed list of views supplied by the caller. Each page is the view at that index:
 * it is added to the container when instantiated, removed when destroyed, and serves as its own
 * key.
 */
package wxsh.storeshare.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewAdapter extends PagerAdapter {
    private List<View> views;

    public ViewAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance is added on every instantiation, so it must not still be attached
        // to another parent, or addView throws.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by looking it up from the list by position, so the list must not change
        // order while the pager is showing it.
        View view = views.get(position);
        container.removeView(view);
    }
}
