/*
 * Shows a single-choice list of strings and reports the chosen index to OnOptionSelectListener. It
 * reuses the coupon popup layout and its view ids. The caller constructs it, then calls
 * setOptions, which sizes the window, clamps the starting index and builds or refreshes a
 * ChoiceListAdapter. A row tap records its position, dismisses and then reports it. Cancel reports
 * the index already held.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.adapter.ChoiceListAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.dim.DismissAlphaListener;

/**
 * [文字选项选择]
 */
public class StringOptionPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;
    private OnOptionSelectListener listener;
    private TextView cancelText;
    private ChoiceListAdapter adapter;
    private ListView listView;
    private List<String> options;

    /**
     * Starts at 0. It is set by setOptions and by a row tap, and reported by cancel.
     */
    private int selectedIndex = 0;


    /**
     * [构造函数]
     */
    public StringOptionPopup(Activity activity, OnOptionSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_coupon, null);
        initViews(contentView);
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        // options is still null in the constructor, so setOptions decides the height again once a
        // list arrives.
        if (!ListViewUtil.isEmpty(options) && options.size() > 7) {
            setHeight(AppSession.getInstance().getDisplayHeight() / 2);

        } else {
            setHeight(LayoutParams.WRAP_CONTENT);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new DismissAlphaListener(activity));
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.view_listview);
        cancelText = (TextView) view.findViewById(R.id.view_popupwindow_coupon_cancel);
        listView.setOnItemClickListener(this);
        cancelText.setOnClickListener(this);
    }

    public void setOptions(List<String> options, int index) {
        this.options = options;
        if (!ListViewUtil.isEmpty(options) && options.size() > 7) {
            // More than 7 options caps the height at half of getDisplayHeight(), so 1920 gives 960.
            // Seven or fewer options wrap their content.
            setHeight(AppSession.getInstance().getDisplayHeight() / 2);

        } else {
            setHeight(LayoutParams.WRAP_CONTENT);
        }
        // Only an index greater than the size falls back to 0: for 4 options, 6 becomes 0 and 2
        // stays 2.
        this.selectedIndex = index > options.size() ? 0 : index;
        refreshAdapter();
    }

    /**
     * Creates and attaches the adapter on the first call. Later calls pass the new list and
     * selection to it.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ChoiceListAdapter(activity, options);
            adapter.setSelectedIndex(selectedIndex);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(options, selectedIndex);
        }
    }


    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_popupwindow_coupon_cancel:
                // Cancel reports the current selection, so a listener receives an index on this
                // path as well.
                if (listener != null) {
                    listener.onOptionSelected(selectedIndex);
                }
                dismiss();

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Without a listener the tap is ignored and the popup stays open.
        if (listener != null) {
            selectedIndex = position;
            dismiss();
            listener.onOptionSelected(position);
        }
    }


    public interface OnOptionSelectListener {
        void onOptionSelected(int index);
    }
}
