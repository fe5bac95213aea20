/*
 * Shows a payment-success screen whose views and click handlers are bound through
 * PaySuccessActivity_ViewBinding. onCreate reads an optional float "money" extra and shows it
 * beside the currency label only when it is non-zero. The back control pops this screen, and the
 * login control opens NewLoginActivity and closes this one.
 */
package wxsh.storeshare.ui.paymentcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;

public class PaySuccessActivity extends BaseNewActivity {
    @BindView(R.id.textMoneyUnitTV)
    TextView textMoneyUnitTV;//金额￥
    @BindView(R.id.pricePayedTV)
    TextView pricePayedTV;//支付总金额
    @BindView(R.id.commonbar_title)
    TextView commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // Stays 0 when the intent has no extras or no "money" key, and that hides both amount
        // views below.
        float payMoney = 0;
        if (null != getIntent().getExtras()) {
            payMoney = getIntent().getExtras().getFloat("money", 0);
        }

        if (payMoney == 0) {
            textMoneyUnitTV.setVisibility(View.GONE);
            pricePayedTV.setVisibility(View.GONE);
        } else {
            textMoneyUnitTV.setVisibility(View.VISIBLE);
            pricePayedTV.setVisibility(View.VISIBLE);
            // String.valueOf gives the raw float text, so 10 shows as "10.0" and 12.5 as "12.5".
            pricePayedTV.setText(String.valueOf(payMoney));
        }

    }

    //点击返回
    @OnClick(R.id.commonbar_back)
    public void paySuccessClickBack(View v) {
        onBackPressed();
    }

    // 点击跳登录
    @OnClick(R.id.open_login)
    public void paySuccessClick(View v) {

        startActivity(new Intent(this, NewLoginActivity.class));
        // Finishing here drops the success screen from the back stack, so backing out of login
        // does not return to it.
        finish();
    }


}
