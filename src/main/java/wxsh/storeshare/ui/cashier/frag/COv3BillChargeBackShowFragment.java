/*
 * Shows the refund details of an OrderV3 passed to the constructor. onCreateView inflates the
 * layout, bindViews looks up the two text views, and showChargeBack fills them, so bindViews must
 * run first. With no order, both views are hidden.
 */
package wxsh.storeshare.ui.cashier.frag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.checkout.OrderV3;
import wxsh.storeshare.ui.fragment.updata.BaseFragment;

@SuppressLint("ValidFragment")
public class COv3BillChargeBackShowFragment extends BaseFragment{
    /**
     * 退款方式和退款信息
     * View
     */
    private TextView chargeBackWay;
    private TextView chargeBackText;

    /**
     * Stays null when the no-argument constructor is used, for example when the system recreates
     * the fragment, and then nothing is shown.
     */
    private OrderV3 order;

    public COv3BillChargeBackShowFragment(){
    }

    public COv3BillChargeBackShowFragment(OrderV3 order){
        this.order = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_charge_back,container,false);
        bindViews(view);
        showChargeBack();
        return view;
    }

    private void bindViews(View view){
        chargeBackWay = (TextView)view.findViewById(R.id.fragment_bill_charge_back_way);
        chargeBackText = (TextView)view.findViewById(R.id.fragment_bill_charge_back_text);
    }

    private void showChargeBack(){
        if (order == null){
            chargeBackText.setVisibility(View.GONE);
            chargeBackWay.setVisibility(View.GONE);
            return;
        }

        chargeBackText.setVisibility(View.VISIBLE);
        chargeBackWay.setVisibility(View.VISIBLE);
        // Only the refund way gets text, from getReturnorderpay. chargeBackText keeps its layout
        // text and is only made visible.
        chargeBackWay.setText(order.getReturnorderpay());

    }

}
