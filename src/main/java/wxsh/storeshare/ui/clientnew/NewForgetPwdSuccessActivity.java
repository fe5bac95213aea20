/*
 * Shows a confirmation screen after a password change, titled 修改成功. The title bar back row and the
 * back-to-login button both just finish this activity. When it is started from
 * NewForgetPwdActivity, that activity has already finished itself, so leaving returns to the
 * screen that opened the reset form.
 */
package wxsh.storeshare.ui.clientnew;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;

public class NewForgetPwdSuccessActivity extends BaseNewActivity implements View.OnClickListener {

    private TextView titleText;

    private LinearLayout backView;
    private Button backToLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pswd_change_success_new);
        findViews();
        initTitle();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.commonbar_title);
        backView = (LinearLayout) findViewById(R.id.commonbar_back);
        backToLoginButton = (Button) findViewById(R.id.activity_back_to_login_btn);
    }

    private void initTitle() {
        titleText.setText("修改成功");
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        backToLoginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to finish; no login screen is started from here.
        switch (v.getId()) {
            case R.id.commonbar_back :
                finish();
                break;
            case R.id.activity_back_to_login_btn :
                finish();
                break;
        }
    }
}
