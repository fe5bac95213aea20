/*
 * Shows a titled list of navigation targets and reports the chosen target's id to
 * OnNavigateListener. The constructor inflates the layout, and initViews attaches a
 * NavigateAdapter over the popup's own navigateList. update later replaces that list's contents
 * and the title in place. A touch listener on the content view dismisses on a release above the
 * view's top. A row tap dismisses after reporting the id, except for id 2, which closes without a
 * callback.
 */
package wxsh.storeshare.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Navigate;
import wxsh.storeshare.ui.adapter.NavigateAdapter;
import wxsh.storeshare.util.StringUtils;

/**
 * [导航弹框]
 */
public class NavigatePopup extends PopupWindow implements View.OnTouchListener, AdapterView.OnItemClickListener {

    private Context context;
    private TextView titleText;
    private ListView listView;
    private NavigateAdapter adapter;

    private OnNavigateListener listener;
    /**
     * Owned by the popup and refilled in place by update. The adapter was created over this list.
     */
    private List<Navigate> navigateList = new ArrayList<Navigate>();
    /**
     * Holds its initial value until update is called. When non-empty it is shown after the "导航到："
     * prefix.
     */
    private String title = "";

    private View contentView;

    public NavigatePopup() {
    }

    public NavigatePopup(Context context, OnNavigateListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_navigate, null);

        initViews(contentView);
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(new BitmapDrawable());
        // Touches on the content view reach onTouch, which returns true and so consumes them.
        contentView.setOnTouchListener(this);

    }

    public void update(String title, List<Navigate> navigates) {
        this.title = title;
        // The entries are copied into the popup's own list, so the caller's list is never modified.
        List<Navigate> copy = new ArrayList<Navigate>(navigates);
        this.navigateList.clear();
        this.navigateList.addAll(copy);
        // The adapter and title view exist once construction finishes. The null checks matter only
        // for calls made before initViews.
        if (adapter != null) {
            adapter.setNavigates(this.navigateList);
        }
        if (titleText != null) {
            if (StringUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText("导航到：" + title);
            }
        }
    }


    private void initViews(View contentView) {
        titleText = (TextView) contentView.findViewById(R.id.view_popupwindow_navigate_title);
        listView = (ListView) contentView.findViewById(R.id.view_popupwindow_navigate_listview);

        // Runs during construction, before any update, so it reflects the title's initial value.
        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText("导航到：" + title);
        }

        if (adapter == null) {
            adapter = new NavigateAdapter(context, navigateList);
            listView.setAdapter(adapter);
        } else {
            adapter.setNavigates(navigateList);
        }
        listView.setOnItemClickListener(this);
    }


    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A release where y is less than top dismisses the popup. With top 200, y 150 closes it
        // and y 250 does not.
        final int top = contentView.getTop();
        final int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < top) {
                dismiss();
            }
        }
        // Every touch event is consumed, including those that do not dismiss.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An entry with id 2 is not reported, yet the popup still dismisses for every row.
        if (2 != navigateList.get(position).getId()) {
            if (listener != null) {
                listener.onNavigate(navigateList.get(position).getId());
            }
        }
        dismiss();
    }


    public interface OnNavigateListener {
        void onNavigate(int type);
    }
}
