/*
 * Lists payment methods in a full-width bottom popup through PayMethodsAdapter, with one entry
 * marked, and reports the tapped row or -1 on cancel. The list shows nothing until setPayMethods
 * runs. Its first call creates the adapter and later calls reuse it.
 */
package wxsh.storeshare.view.popup;

import wxsh.storeshare.view.dim.DismissAlphaListener;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.ui.fragment.adapter.PayMethodsAdapter;

/**
 * 支付方式
 */
public class NewPayMethodsPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View contentView;
    private TextView cancelView;
    private ListView listView;
    /**
     * 上下文
     */
    private Activity activity;

    /**
     * 监听器
     */
    private OnIndexSelectedListener listener;
    private PayMethodsAdapter adapter;
    private List<PayMethods> payMethods;
    private int selectedIndex = 0;

    /**
     * Width and height are fixed here and do not depend on how many methods there are. On dismiss,
     * DismissAlphaListener is given the activity.
     */
    public NewPayMethodsPopup(Activity activity, OnIndexSelectedListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_newpaymethods, null);
        bindViews(contentView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setOnDismissListener(new DismissAlphaListener(activity));
    }

    private void bindViews(View view) {
        cancelView = (TextView) view.findViewById(R.id.view_popupwindow_newpaymethods_cancel);
        listView = (ListView) view.findViewById(R.id.view_popupwindow_newpaymethods_listview);
        cancelView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * payMethods must be non-null because its size is read. An index greater than the size becomes
     * 0; for example, 4 with 2 methods gives 0.
     */
    public void setPayMethods(List<PayMethods> payMethods, int selectedIndex) {
        this.payMethods = payMethods;
        this.selectedIndex = selectedIndex > payMethods.size() ? 0 : selectedIndex;
        refreshAdapter();
    }

    /**
     * Builds and attaches the adapter once, with the current selection. After that it only passes
     * the new list and index to setPayMethods.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new PayMethodsAdapter(activity, payMethods);
            adapter.setSelectedIndex(selectedIndex);
            listView.setAdapter(adapter);
        } else {
            adapter.setPayMethods(payMethods, selectedIndex);
        }
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_popupwindow_newpaymethods_cancel:
                if (listener != null) {
                    listener.onIndexSelected(-1);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            selectedIndex = position;
            dismiss();
            listener.onIndexSelected(position);
        }
    }

    /**
     * index is a row position, or -1 when cancel was pressed.
     */
    public interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }
}
