/*
 * Shows a narrow list of payment methods, plus a button for all of them, in a popup that uses the
 * right-side animation, and passes the choice to a listener. The list is fixed at construction,
 * and the adapter is built inside bindViews. For that reason the constructor stores payMethods
 * before calling bindViews. No dismiss listener is set here.
 */
package wxsh.storeshare.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.ui.fragment.adapter.AllPayMethodsAdapter;
import wxsh.storeshare.util.AppSession;

public class PayMethodsPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View contentView;
    private Button allButton;
    private ListView listView;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 监听器
     */
    private OnPayMethodSelectedListener listener;
    private AllPayMethodsAdapter adapter;
    private List<PayMethods> payMethods;

    public PayMethodsPopup(Context context, OnPayMethodSelectedListener listener, List<PayMethods> payMethods) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.payMethods = payMethods;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_paymethods, null);
        bindViews(contentView);
        setContentView(contentView);
        // Width is AppSession's getDisplayWidth() divided by three with integer division; for
        // example, 1080 gives 360.
        setWidth(AppSession.getInstance().getDisplayWidth() / 3);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim_right);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    /**
     * Also builds AllPayMethodsAdapter from the constructor's list. onItemClick later indexes that
     * same list object by row position.
     */
    private void bindViews(View view) {
        allButton = (Button) view.findViewById(R.id.view_popupwindow_paymethods_all);
        listView = (ListView) view.findViewById(R.id.view_popupwindow_paymethods_listview);
        listView.setOnItemClickListener(this);
        allButton.setOnClickListener(this);
        if (adapter == null) {
            adapter = new AllPayMethodsAdapter(payMethods);
            listView.setAdapter(adapter);
        } else {
            adapter.setPayMethods(payMethods);
        }
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_popupwindow_paymethods_all:
                if (listener != null) {
                    dismiss();
                    listener.onSelectAll();
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            dismiss();
            listener.onPayMethodSelected(payMethods.get(position));
        }
    }

    /**
     * Receives either one chosen method or the request for all methods.
     */
    public interface OnPayMethodSelectedListener {
        void onPayMethodSelected(PayMethods payMethod);

        void onSelectAll();
    }
}
