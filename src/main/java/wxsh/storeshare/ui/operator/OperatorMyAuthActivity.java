/*
 * Shows one store authorization, either an incoming application or the store's own current
 * authorization, and lets the user agree to it or cancel it. onCreate reads authorize_id, id and
 * status from the extras, and loadAuthState then picks the mode. If both ids are non-zero, it
 * loads the application detail with operation type 1 ("agree"); otherwise it loads the own
 * authorization with type 2 ("cancel"). showAuthorize stores the agent and record ids and shows
 * the module rows listed in store_authorize. The action button confirms through a dialog and then
 * calls updateAuthorize. On success, onAuthorizeAudited clears the ids and reloads in
 * own-authorization mode.
 */
package wxsh.storeshare.ui.operator;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.NormalDialog;

import java.util.Arrays;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.AuthorizeEntity;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.authorize.AuthorizeDetailPresenter;
import wxsh.storeshare.mvp.authorize.AuthorizeView;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

public class OperatorMyAuthActivity extends MvpActivity implements AuthorizeView {

    private TextView titleView;
    private LinearLayout backView;
    private ImageView allyIcon;
    private ImageView payIcon;
    private ImageView settingIcon;
    private TextView moreInfoView;
    private TextView emptyTextView;
    private Button cancelButton;
    private Button yearButton;

    private ConstraintLayout contentLayout;
    private ConstraintLayout allyLayout;
    private ConstraintLayout payLayout;
    private ConstraintLayout settingLayout;

    /**
     * status from the extras. When it is 1, showAuthorize hides the action button. It is also set
     * to 1 after a successful agree.
     */
    private int authStatus = 0;
    private int agentId = 0;
    /**
     * authorizeId and applyId come from the extras. Both must be non-zero for the application
     * mode, and both are set back to 0 after a successful update.
     */
    private int authorizeId = 0;
    private int applyId = 0;
    /**
     * authorizeRecordId and agentId come from the last showAuthorize. They stay 0 until an entity
     * with a non-zero agent id arrives, and they are what updateAuthorize receives.
     */
    private int authorizeRecordId = 0;
    private int validYear = 0;
    private String agentName = "";
    private String storeAuthorize = "";
    private int operationType = 1; // 1, 同意， 2 取消

    /**
     * The three module icons and the "more info" text only open help dialogs. Only the action
     * button and the back bar change anything.
     */
    private View.OnClickListener clickListener = view -> {

        switch (view.getId()) {
            case R.id.opAuthAllyBtn:
                DialogUtils.showTitledMessage(OperatorMyAuthActivity.this, "商业联盟介绍"
                        , OperatorMyAuthActivity.this.getResources().getString(R.string.op_auth_help_ally));
                break;
            case R.id.opAuthPayBtn:
                DialogUtils.showTitledMessage(OperatorMyAuthActivity.this, "缴费中心介绍",
                        OperatorMyAuthActivity.this.getResources().getString(R.string.op_auth_help_pay));
                break;
            case R.id.opAuthPaySetting:
                DialogUtils.showTitledMessage(OperatorMyAuthActivity.this, "商家设置介绍"
                        , OperatorMyAuthActivity.this.getResources().getString(R.string.op_auth_help_setting));
                break;
            case R.id.moreInfoText:
                DialogUtils.showMessage(OperatorMyAuthActivity.this, getResources().getString(R.string.op_auth_help_text));
                break;
            case R.id.cancelAuthBtn:
                // The cancel wording is the default, so it is also used if operationType is ever
                // something other than 1 or 2.
                String message = "您将取消所有授权申请功能版块吗?";
                switch (OperatorMyAuthActivity.this.operationType) {
                    case 1:
                        message = "确认同意本次授权?";
                        break;
                    case 2:
                        message = "您将取消所有授权申请功能版块吗?";
                        break;
                    default:
                        break;
                }
                NormalDialog dialog = DialogUtils.buildTwoButtonDialog(OperatorMyAuthActivity.this, "提示", message, "取消",
                        "确定");
                // The first button only closes the dialog. The second closes it, shows the loading
                // dialog and sends the update with the default store's id cast to int and the
                // staff id as a string.
                dialog.setOnBtnClickL(dialog::dismiss, () -> {
                    dialog.dismiss();
                    OperatorMyAuthActivity.this.showMessageDialog();
                    ((AuthorizeDetailPresenter) OperatorMyAuthActivity.this.presenter).updateAuthorize(authorizeRecordId, agentId,
                            (int) AppSession.getInstance().getDefaultStore().getId(), operationType, String.valueOf(AppSession.getInstance().getStaff().getId()));
                });
                dialog.show();
                break;
            case R.id.commonbar_back:
                finish();
                break;
            default:
                break;
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return this.newPresenter();
    }

    protected AuthorizeDetailPresenter newPresenter(){
        return new AuthorizeDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_my_auth);

        initViews();
        bindListeners();

        // Without extras, all three values stay 0, which leads loadAuthState into
        // own-authorization mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.authorizeId = bundle.getInt("authorize_id", 0);
            this.applyId = bundle.getInt("id", 0);
            this.authStatus = bundle.getInt("status", 0);
        }

        this.loadAuthState();
    }

    private void loadAuthState(){
        showMessageDialog();
        // For example, extras authorize_id=7 and id=12 give the application detail, the "同意授权"
        // label and type 1. If either id is 0, the screen shows "我的授权" with type 2.
        if (this.authorizeId != 0 && this.applyId != 0) {
            ((AuthorizeDetailPresenter) this.presenter).loadAuthorizeDetail(this.authorizeId, this.applyId);
            this.cancelButton.setText("同意授权");
            this.titleView.setText("授权申请");
            this.operationType = 1;
        } else {
            ((AuthorizeDetailPresenter) this.presenter).loadAuthorize();
            this.cancelButton.setText("取消授权");
            this.titleView.setText("我的授权");
            this.operationType = 2;
        }
    }

    private void initViews(){
        allyIcon = findViewById(R.id.opAuthAllyBtn);
        payIcon = findViewById(R.id.opAuthPayBtn);
        settingIcon = findViewById(R.id.opAuthPaySetting);
        moreInfoView = findViewById(R.id.moreInfoText);
        cancelButton = findViewById(R.id.cancelAuthBtn);
        emptyTextView = findViewById(R.id.opEmptyAuthText);
        contentLayout = findViewById(R.id.contentLayout);
        allyLayout = findViewById(R.id.constAlly);
        payLayout = findViewById(R.id.constPay);
        settingLayout = findViewById(R.id.constSetting);
        yearButton = findViewById(R.id.yearBtn);
        titleView = findViewById(R.id.commonbar_title);
        backView = findViewById(R.id.commonbar_back);
    }

    private void bindListeners(){
        backView.setOnClickListener(clickListener);
        allyIcon.setOnClickListener(clickListener);
        payIcon.setOnClickListener(clickListener);
        settingIcon.setOnClickListener(clickListener);
        moreInfoView.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(OperatorMyAuthActivity.this, OperatorMyAuthActivity.class);
    }

    @Override
    public void showAuthorize(AuthorizeEntity entity) {
        this.dismissMessageDialog();
        // A null entity and an entity whose agent id is 0 are both shown as empty.
        if (entity == null) {
            this.contentLayout.setVisibility(View.GONE);
            this.emptyTextView.setVisibility(View.VISIBLE);
            return;
        }
        if (entity.getAgent_id() != 0) {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.emptyTextView.setVisibility(View.GONE);

            // authorized info
            this.yearButton.setText(String.valueOf(entity.getValid_year()));
            this.agentId = entity.getAgent_id();
            this.authorizeRecordId = entity.getId();
            this.validYear = entity.getValid_year();
            this.agentName = entity.getAgent_name();
            this.storeAuthorize = entity.getStore_authorize();

            // This call sets the text that is shown, replacing the bare number set above, so for
            // example 3 becomes "3年".
            this.yearButton.setText(String.format("%s年", String.valueOf(this.validYear)));
            // Ally = 1, Pay = 2, Setting = 3
            List<String> authorizes = Arrays.asList(this.storeAuthorize.split(","));
            // store_authorize is split on commas and matched as exact tokens with no trimming. For
            // example, "1,3" shows the alliance and settings rows and hides pay, while "1, 3"
            // would match only "1".
            if (authorizes.contains("1")) this.allyLayout.setVisibility(View.VISIBLE);
            else this.allyLayout.setVisibility(View.GONE);
            if (authorizes.contains("2")) this.payLayout.setVisibility(View.VISIBLE);
            else this.payLayout.setVisibility(View.GONE);
            if (authorizes.contains("3")) this.settingLayout.setVisibility(View.VISIBLE);
            else this.settingLayout.setVisibility(View.GONE);

            // Once agreed (status 1), the action button stays hidden for this screen.
            if (this.authStatus == 1) this.cancelButton.setVisibility(View.GONE);
            else this.cancelButton.setVisibility(View.VISIBLE);
        } else {
            this.contentLayout.setVisibility(View.GONE);
            this.emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String error) {
        this.dismissMessageDialog();
        ToastUtil.showToast(error);
    }

    @Override
    public void onAuthorizeAudited() {
        this.dismissMessageDialog();
        ToastUtil.showToast("操作成功");
        // With both ids back at 0, loadAuthState takes the own-authorization branch, so the title
        // and button switch to "我的授权" / "取消授权" and operationType becomes 2.
        this.authorizeId = 0;
        this.applyId = 0;
        // Only a successful agree marks the status as 1. A successful cancel leaves authStatus
        // unchanged.
        if (1 == this.operationType) this.authStatus = 1;
        this.loadAuthState();
    }

    @Override
    public void showAuthorizeError(String error) {
        this.dismissMessageDialog();
        ToastUtil.showToast(error);
    }
}
