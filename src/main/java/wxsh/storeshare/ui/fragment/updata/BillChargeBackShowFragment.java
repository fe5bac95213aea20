/*
 * Shows the refund-method row of a bill. onCreateView inflates the layout, initViews looks up the
 * caption and value views, and refreshView fills them from the Order passed to the one-argument
 * constructor.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Order;

/**
 * 描述：退款方式  界面
 */
@SuppressLint("ValidFragment")
public class BillChargeBackShowFragment extends BaseFragment {
    /**
     * Stays null when the no-argument constructor is used, and refreshView then hides both views.
     */
    private Order order;

    private TextView wayText;
    private TextView textView;

    public BillChargeBackShowFragment(Order order) {
        this.order = order;
    }

    public BillChargeBackShowFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bill_charge_back, container, false);
        initViews(rootView);
        refreshView();
        return rootView;
    }

    private void initViews(View rootView) {
        wayText = (TextView) rootView.findViewById(R.id.fragment_bill_charge_back_way);
        textView = (TextView) rootView.findViewById(R.id.fragment_bill_charge_back_text);
    }

    private void refreshView() {
        if (order == null) {
            textView.setVisibility(View.GONE);
            wayText.setVisibility(View.GONE);
        } else {
            // The caption and the value are toggled together, so neither appears on its own.
            textView.setVisibility(View.VISIBLE);
            wayText.setVisibility(View.VISIBLE);
            wayText.setText(order.getReturnorderpay());
        }
    }
}
