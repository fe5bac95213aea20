/*
 * Lets the store pick one of two voucher write-off modes with two checkboxes that behave like
 * radio buttons, and saves the choice when the user leaves. On creation it builds the two
 * highlighted rule texts, shows a loading dialog and asks the VoucherPresenter for the current
 * mode. onModelLoaded then checks the matching box. The back view and the hardware back key share
 * one click handler, which saves mode 0 for the member box or 1 for the store box. The screen
 * closes when the save or error callback arrives.
 */
package wxsh.storeshare.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.feature.voucher.VoucherPresenter;
import wxsh.storeshare.mvp.feature.voucher.VoucherView;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

/**
 * 核销方式的设置
 */
public class EnsureSettingActivity extends MvpActivity implements VoucherView {

    private TextView ruleText;//规则
    private TextView ruleTextSecond;//第二种方式说明
    private TextView titleView;
    private LinearLayout backView;
    private CheckBox memberCheckBox;
    private CheckBox storeCheckBox;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass can supply a different VoucherPresenter; the
        // casts elsewhere assume that type.
        return newPresenter();
    }

    @Override
    public void onNetworkUnavailable() {
        // Closes the loading dialog first, then shows the notice dialog; the activity stays open.
        dismissMessageDialog();
        DialogUtils.showNoticeDialog(this);
    }

    protected VoucherPresenter newPresenter() {
        return new VoucherPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ensure_verify_hexiao);
        initViews();
        setListeners();
        // The dialog stays up until onModelLoaded or onLoadError dismisses it.
        showMessageDialog();
        ((VoucherPresenter) presenter).loadVoucherModel();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.commonbar_title);
        backView = (LinearLayout) findViewById(R.id.commonbar_back);
        ruleText = (TextView) findViewById(R.id.complicatedTV);
        ruleTextSecond = (TextView) findViewById(R.id.complicatedTV2);
        memberCheckBox = (CheckBox) findViewById(R.id.memberCB);
        storeCheckBox = (CheckBox) findViewById(R.id.storeCB);
        titleView.setText("核销方式");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("点击“立即抵用”");

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FBB046"));
        // The span ends one character before the end, so the closing quote stays uncoloured. The
        // later insert at index 0 shifts the span along with the text, so the orange stays on
        // 点击“立即抵用.
        builder.setSpan(span, 0, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.insert(0, "会员扫商家抵付码，选择券后");
        builder.append("\n完成核销\n");
        builder.append("此方式能够帮助商家节省核销时间");
        ruleText.setText(builder);

        SpannableStringBuilder builderSecond = new SpannableStringBuilder();
        builderSecond.append("扫取该核销码");
        ForegroundColorSpan spanSecond = new ForegroundColorSpan(Color.parseColor("#FBB046"));
        // As above, the span covers 5 of the 6 characters, so the final 码 keeps the default colour
        // while the insert moves the span with its text.
        builderSecond.setSpan(spanSecond, 0, builderSecond.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builderSecond.insert(0, "会员扫商家抵付码，选择券后直接显示“核销码”\n商家");
        builderSecond.append("，完成核销\n");
        builderSecond.append("此方式能够帮助商家确保核销无遗漏。");
        ruleTextSecond.setText(builderSecond);
    }

    private void setListeners() {
        backView.setOnClickListener(clickListener);
        memberCheckBox.setOnClickListener(clickListener);
        storeCheckBox.setOnClickListener(clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routes the back key through the back view's click handler so the current selection
            // is saved. Returning true stops the default back handling, so the screen finishes
            // only from the save, error or no-selection paths.
            backView.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener clickListener = (view) -> {
            switch (view.getId()) {
                case R.id.commonbar_back:
                    // The member box maps to mode 0 and the store box to mode 1; finishing waits
                    // for onSaveSuccess or onRequestError.
                    if (memberCheckBox.isChecked()) {
                        ((VoucherPresenter) presenter).saveVoucherModel(0);
                    } else if (storeCheckBox.isChecked()) {
                        ((VoucherPresenter) presenter).saveVoucherModel(1);
                    } else {
                        // Reached when neither box is checked, for example after a failed load;
                        // the screen closes without saving.
                        ToastUtil.showToast("逻辑出现问题");
                        finish();
                    }
                    break;
                case R.id.memberCB:
                    // Setting both states makes the boxes exclusive. A click on an already checked
                    // box, which the CheckBox has just unchecked, checks it again.
                    memberCheckBox.setChecked(true);
                    storeCheckBox.setChecked(false);
                    break;
                case R.id.storeCB:
                    memberCheckBox.setChecked(false);
                    storeCheckBox.setChecked(true);
                    break;
                default:
                    break;
            }
    };

    @Override
    public void onRequestError(String info) {
        dismissMessageDialog();
        ToastUtil.showToast(info);
        // A failed save still closes the screen, unlike a failed load.
        finish();
    }

    @Override
    public void onSaveSuccess() {
        dismissMessageDialog();
        finish();
    }

    @Override
    public void onModelLoaded(Integer model) {
        dismissMessageDialog();
        if (model == 0) {
            // performClick both toggles the box and runs clickListener, which then fixes the pair.
            // 0 selects the member mode and every other value selects the store mode.
            memberCheckBox.performClick();
        } else {
            storeCheckBox.performClick();
        }
    }

    @Override
    public void onLoadError(String info) {
        dismissMessageDialog();
        // The screen stays open with both boxes unchecked, so pressing back then takes the
        // no-selection branch.
        ToastUtil.showToast(info);
    }
}
