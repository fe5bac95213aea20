/*
 * Entry screen for BD operations: a titled page with a back button and two rows. One row opens
 * OperatorMyAuthActivity and the other opens OperatorApplyListActivity. onCreate inflates the
 * layout, fills the view fields and attaches one shared click listener, which picks the action
 * from the view id. If the network is unavailable, the loading dialog is dismissed and the logout
 * dialog is shown.
 */
package wxsh.storeshare.ui.operator;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.authorize.AuthorizeBaseView;
import wxsh.storeshare.mvp.authorize.AuthorizePresenter;
import wxsh.storeshare.util.dialog.DialogUtils;

public class BDOperatorActivity extends MvpActivity implements AuthorizeBaseView {

    private TextView titleView;
    private LinearLayout backView;
    private ConstraintLayout myAuthLayout;
    private ConstraintLayout applyListLayout;

    /**
     * One listener serves all three clickable views. Any new clickable view needs both a case here
     * and a setOnClickListener call in bindListeners.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.commonbar_back:
                    finish();
                    break;
                case R.id.myAuthConst:
                    startActivity(new Intent(BDOperatorActivity.this, OperatorMyAuthActivity.class));
                    break;
                case R.id.applyListConst:
                    startActivity(new Intent(BDOperatorActivity.this, OperatorApplyListActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return this.newPresenter();
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(BDOperatorActivity.this, BDOperatorActivity.class);
    }

    /**
     * Separate from createPresenter so that a subclass can supply another AuthorizePresenter.
     */
    protected AuthorizePresenter newPresenter(){
        return new AuthorizePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator);

        // initViews has to run first, because bindListeners uses the views it assigns.
        initViews();
        bindListeners();
    }

    private void initViews(){
        titleView = findViewById(R.id.commonbar_title);
        backView = findViewById(R.id.commonbar_back);
        myAuthLayout = findViewById(R.id.myAuthConst);
        applyListLayout = findViewById(R.id.applyListConst);

        titleView.setText("BD运营");
    }

    private void bindListeners(){
        backView.setOnClickListener(clickListener);
        myAuthLayout.setOnClickListener(clickListener);
        applyListLayout.setOnClickListener(clickListener);
    }
}
