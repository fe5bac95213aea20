/*
 * Shows one member's detail page: a member-info fragment at the top and a grid of tiles for
 * recharge, consume, balance, coupons, points, red packets, trade photos, write-off and reward,
 * each opening a related screen for the same member. onCreate reads the extras, binds views and
 * listeners, sizes the tiles to a third of the display width and adds the info fragment. onResume
 * hides the create-card entry for members whose member_id is not -1 and reloads the statistics, so
 * the figures refresh each time the page comes back to the front. Reset-password and create-card
 * both confirm through DialogCustomFragment, and onConfirm3 tells them apart by the what code 110.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.VipStatistic;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.PrizeDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogCustomFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * 会员详情
 */
public class MemberDetialsActivity extends BaseActivity implements View.OnClickListener, DialogCustomFragment.OnCustomActionListener {
    private LinearLayout backView;
    private LinearLayout resetPwdView;
    private LinearLayout rechargeView;
    private TextView rechargeNumView;
    private LinearLayout consumeView;
    private TextView consumeNumView;
    private LinearLayout balanceView;
    private TextView balanceNumView;
    private LinearLayout couponView;
    private TextView couponNumView;
    private LinearLayout integralView;
    private TextView integralNumView;
    private LinearLayout redbagView;
    private TextView redbagNumView;
    private LinearLayout tradView;
    private TextView tradNumView;
    private LinearLayout writeoffView;
    private TextView writeoffNumView;
    private LinearLayout rewardView;
    private TextView rewardNumView;
    private LinearLayout createCardView;
    private View createCardFrame;
    /**
     * Member shown by this page. Every launched screen gets it and every request takes its id from
     * it; onActivityResult may replace it.
     */
    private Vips vips;
    private ActiveCommon activeCommon;
    /*** 会员统计 ***/
    private VipStatistic statistic;
    /**
     * A single instance, built in initLayout and handed to all nine tiles.
     */
    LinearLayout.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberdetials);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            vips = extras.getParcelable("vips");
            activeCommon = extras.getParcelable("active");
        }

        initViews();// 初始化GUI控件
        initListeners();// 设置监听事件
        initLayout();// 初始化布局
        initData();// 初始化数据
    }

    /**
     * 初始化GUI控件
     */
    public void initViews() {
        backView = findViewById(R.id.activity_memberdetials_backview);
        resetPwdView = findViewById(R.id.activity_memberdetials_resetPwdview);

        rechargeView = findViewById(R.id.activity_memberdetials_rechargeView);
        rechargeNumView = findViewById(R.id.activity_memberdetials_rechargeNum);

        consumeView = findViewById(R.id.activity_memberdetials_consumeView);
        consumeNumView = findViewById(R.id.activity_memberdetials_consumeNum);

        balanceView = findViewById(R.id.activity_memberdetials_balanceView);
        balanceNumView = findViewById(R.id.activity_memberdetials_balanceNum);

        couponView = findViewById(R.id.activity_memberdetials_couponView);
        couponNumView = findViewById(R.id.activity_memberdetials_couponNum);

        integralView = findViewById(R.id.activity_memberdetials_integralView);
        integralNumView = findViewById(R.id.activity_memberdetials_integralNum);

        redbagView = findViewById(R.id.activity_memberdetials_redbagView);
        redbagNumView = findViewById(R.id.activity_memberdetials_redbagNum);

        tradView = findViewById(R.id.activity_memberdetials_tradView);
        tradNumView = findViewById(R.id.activity_memberdetials_tradNum);

        writeoffView = findViewById(R.id.activity_memberdetials_writeoffView);
        writeoffNumView = findViewById(R.id.activity_memberdetials_writeoffNum);

        rewardView = findViewById(R.id.activity_memberdetials_reward);
        rewardNumView = findViewById(R.id.activity_memberdetials_rewardNum);
        createCardView = findViewById(R.id.view_userinfo_layout_creatcard);
        createCardFrame = findViewById(R.id.view_userinfo_layout_creatcardf);
    }

    /**
     * 设置监听事件
     */
    private void initListeners() {
        createCardView.setOnClickListener(this);
        backView.setOnClickListener(this);
        resetPwdView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        consumeView.setOnClickListener(this);
        balanceView.setOnClickListener(this);
        couponView.setOnClickListener(this);
        integralView.setOnClickListener(this);
        redbagView.setOnClickListener(this);
        tradView.setOnClickListener(this);
        writeoffView.setOnClickListener(this);
        rewardView.setOnClickListener(this);
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // The width is one third of AppSession.getDisplayWidth(), using integer division. For
        // example, 1080 and 1081 both give 360.
        layoutParams = new LinearLayout.LayoutParams(AppSession.getInstance().getDisplayWidth() / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centers each tile inside its row; the same params object is then set on every tile.
        layoutParams.gravity = Gravity.CENTER;
        rechargeView.setLayoutParams(layoutParams);
        consumeView.setLayoutParams(layoutParams);
        balanceView.setLayoutParams(layoutParams);
        couponView.setLayoutParams(layoutParams);
        integralView.setLayoutParams(layoutParams);
        redbagView.setLayoutParams(layoutParams);
        tradView.setLayoutParams(layoutParams);
        writeoffView.setLayoutParams(layoutParams);
        rewardView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        showMemberInfo();
    }

    /**
     * 添加会员基本信息
     */
    private void showMemberInfo() {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        // replace clears whatever fragment is already in view_linearlayout before adding the info
        // fragment built from the current vips.
        fTransaction.replace(R.id.view_linearlayout, new MemberDetialsFragment(vips));
        // The commit is skipped once the manager is destroyed; otherwise it is allowed even after
        // state has been saved.
        if (!fManager.isDestroyed()) {
            fTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 获取会员统计信息
     */
    private void loadVipStatistic() {
        // Fetches the member's statistics by vips id; this runs from onResume, so it is repeated
        // on every return to the page.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getVipStatistic(vips.getId()), new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object responseBodyString) {
                parseResponse((String) responseBodyString);
            }

            public void parseResponse(String responseBody) {
                try {
                    Gson gson = new Gson();
                    DataEntity<VipStatistic> baseEntity = gson.fromJson(responseBody, new TypeToken<DataEntity<VipStatistic>>() {
                    }.getType());

                    // statistic changes only on error code 0 with non-null data; otherwise the
                    // value from an earlier load, or null, is kept.
                    if (baseEntity != null && baseEntity.getErrorCode() == 0 && baseEntity.getData() != null) {
                        statistic = baseEntity.getData();
                    }
                    // Every path in this callback ends in showVipStatistic, so the tiles are
                    // filled even when the request or parsing fails.
                    showVipStatistic();
                } catch (Exception e) {
                    showVipStatistic();
                }
            }

            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }

            public void handleFailure(String error) {
                showVipStatistic();
            }

        });
    }

    /**
     * 更新会员统计信息
     */
    private void showVipStatistic() {
        // With no statistic, each figure shows zero through its unit string: yuan for money, and
        // the count units for coupons, points and trade photos.
        if (statistic == null) {
            rechargeNumView.setText(String.format(getResources().getString(R.string.text_unit_money_yuan), "0"));
            consumeNumView.setText(String.format(getResources().getString(R.string.text_unit_money_yuan), "0"));
            balanceNumView.setText(String.format(getResources().getString(R.string.text_unit_money_yuan), "0"));
            couponNumView.setText(String.format(getResources().getString(R.string.text_zhang), "0"));
            integralNumView.setText(String.format(getResources().getString(R.string.text_ge), "0"));
            tradNumView.setText(String.format(getResources().getString(R.string.text_bi), "0"));
            writeoffNumView.setText(String.format(getResources().getString(R.string.text_unit_money_yuan), "0"));
            redbagNumView.setText(String.format(getResources().getString(R.string.text_unit_money_yuan), "0"));
        } else {
            // Loaded values are formatted without the unit strings: money through formatMoney,
            // points through formatPoint and counts through String.valueOf.
            rechargeNumView.setText(StringUtils.formatMoney(statistic.getRechargeMoney()));
            consumeNumView.setText(StringUtils.formatMoney(statistic.getConsumMoney()));
            balanceNumView.setText(StringUtils.formatMoney(statistic.getBalanceMoney()));
            couponNumView.setText(String.valueOf(statistic.getTicketQty()));
            integralNumView.setText(StringUtils.formatPoint(statistic.getPoint()));
            redbagNumView.setText(StringUtils.formatMoney(statistic.getRedpacketMoney()));
            tradNumView.setText(String.valueOf(statistic.getTradePhotoQty()));
            writeoffNumView.setText(StringUtils.formatMoney(statistic.getUnReturnMoney()));
        }
    }

    /**
     * 重置会员密码
     */
    private void resetVipPassword() {
        // Runs only after the member confirms the reset dialog, through onConfirm3.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().resetVipPassword(vips.getId(), 1), new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object responseBodyString) {
                parseResponse((String) responseBodyString);
            }

            public void parseResponse(String responseBody) {
                try {
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(responseBody, new TypeToken<BaseEntity>() {
                    }.getType());
                    // The success toast appears only for error code 0; any other code shows
                    // nothing.
                    if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                        Toast.makeText(context, "会员密码重置成功！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A parse error shows error_prompt followed by the exception's message.
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }

            public void handleFailure(String error) {
                // A network failure shows the error text passed to the callback.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A member_id of -1 keeps the create-card button and its frame visible. Any other value
        // hides both, and nothing here shows them again.
        if(vips.getMember_id()!=-1){
            createCardView.setVisibility(View.GONE);
            createCardFrame.setVisibility(View.GONE);
        }
        // Reloaded on each resume, so figures changed on a screen opened from a tile appear on
        // return.
        loadVipStatistic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 with non-null data is handled. A result without a vips parcel
        // keeps the current member, and a missing extras bundle ends in the empty catch.
        if (requestCode == 200 && data != null) {
            try {
                Vips mVips = data.getExtras().getParcelable("vips");
                if (mVips != null) {
                    vips = mVips;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_memberdetials_backview: // 返回
                finish();
                break;
            case R.id.activity_memberdetials_resetPwdview: // 重置密码
                confirmResetPassword();
                break;
            case R.id.activity_memberdetials_rechargeView: // 充值
                // Recharge and consume open the same record screen: "004" shows recharges and
                // "005" shows consumption, since that screen treats any value other than "004" as
                // consume.
                Bundle bundle = new Bundle();
                bundle.putParcelable("vips", vips);
                bundle.putString("type", "004");
                Intent mIntent = new Intent();
                mIntent.setClass(this, MemberCousumeRecordActivity.class);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                break;
            case R.id.activity_memberdetials_consumeView: // 消费
                Bundle b1 = new Bundle();
                b1.putParcelable("vips", vips);
                b1.putString("type", "005");
                Intent mIntent1 = new Intent();
                mIntent1.setClass(this, MemberCousumeRecordActivity.class);
                mIntent1.putExtras(b1);
                startActivity(mIntent1);
                break;
            case R.id.activity_memberdetials_balanceView: // 余额
                Bundle b2 = new Bundle();
                b2.putParcelable("vips", vips);
                Intent mIntent2 = new Intent();
                mIntent2.setClass(this, MemberBalanceActivity.class);
                mIntent2.putExtras(b2);
                startActivity(mIntent2);
                break;
            case R.id.activity_memberdetials_couponView: // 优惠券
                Bundle b3 = new Bundle();
                b3.putParcelable("vips", vips);
                Intent mIntent3 = new Intent();
                mIntent3.setClass(this, MemberCouponActivity.class);
                mIntent3.putExtras(b3);
                startActivity(mIntent3);
                break;
            case R.id.activity_memberdetials_integralView: // 积分
                Bundle b4 = new Bundle();
                b4.putParcelable("vips", vips);
                Intent mIntent4 = new Intent();
                mIntent4.setClass(this, IntegralMemberDetialsListActivity.class);
                mIntent4.putExtras(b4);
                startActivity(mIntent4);
                break;
            case R.id.activity_memberdetials_redbagView: //　红包
            {
                Bundle b5 = new Bundle();
                // A fresh ActiveCommon carrying a name and type is built here, so
                // ActiveResultActivity opens on this member's red-packet records.
                ActiveCommon mActiveCommon = new ActiveCommon();
                mActiveCommon.setActivity_name("红包记录");
                mActiveCommon.setType("001");
                b5.putParcelable("active", mActiveCommon);
                b5.putParcelable("vips", vips);
                Intent mRedIntent = new Intent();
                mRedIntent.setClass(this, ActiveResultActivity.class);
                mRedIntent.putExtras(b5);
                startActivity(mRedIntent);
            }
            break;
            case R.id.activity_memberdetials_tradView:
                Bundle bundle16 = new Bundle();
                bundle16.putParcelable("vips", vips);
                // The tradphoto flag is set to true for the trade-photo screen.
                bundle16.putBoolean("tradphoto", true);
                Intent intent4 = new Intent();
                intent4.setClass(this, TradCameraMessageUserActivity.class);
                intent4.putExtras(bundle16);
                startActivity(intent4);
                break;
            case R.id.activity_memberdetials_writeoffView: // 签到核销
                Bundle bundle13 = new Bundle();
                bundle13.putParcelable("vips", vips);
                Intent intent2 = new Intent();
                intent2.setClass(this, MemberSignWriteOffActivity.class);
                intent2.putExtras(bundle13);
                startActivity(intent2);
                break;
            case R.id.activity_memberdetials_reward: // 抽奖
                FragmentManager fManager = getSupportFragmentManager();
                FragmentTransaction fTransaction = fManager.beginTransaction();
                PrizeDetialsFragment fragment = new PrizeDetialsFragment();
                fragment.setVip(vips);
                // The prize fragment goes into the reward tile's own view id as its container.
                // Adding to the back stack lets the back key remove it before the activity
                // finishes.
                fTransaction.replace(R.id.activity_memberdetials_reward, fragment);
                fTransaction.addToBackStack(null);
                if (!fManager.isDestroyed()) {
                    fTransaction.commitAllowingStateLoss();
                }
                break;
            case R.id.view_userinfo_layout_creatcard: // 创建电子卡
                // The create-card dialog is given 110 for both numeric arguments; onConfirm3
                // routes a what of 110 to createCard. It shares its tag with the reset-password
                // dialog.
                DialogCustomFragment.newInstance(this,"创建电子卡", "", 110, 110,this).show(getSupportFragmentManager(), "mRestPwdFragment");
                break;
        }
    }

    /**
     * 弹出重置密码提示框
     */
    private void confirmResetPassword() {
        // The member's phone fills the dialog_text_resetpwd message; onConfirm3 sends any what
        // other than 110 to resetVipPassword.
        DialogCustomFragment.newInstance(this,"提示", String.format(getResources().getString(R.string.dialog_text_resetpwd), vips.getPhone()),
                this).show(getSupportFragmentManager(), "mRestPwdFragment");

    }

    @Override
    public void onConfirm3(int index, int what, String info) {
        // A what of 110 creates a card with info as the phone, and a null info does nothing. Every
        // other value triggers a password reset.
        if (what == 110) {
            if (info != null) {
                createCard(info);
            }
        } else {
            resetVipPassword();
        }
    }

    /**
     * 创建电子卡
     */
    private void createCard(String phone) {
        // Sends the member id as a string, the member name and the phone typed in the dialog.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().createVip(String.valueOf(vips.getId()), vips.getMember_name(), phone), new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object responseBodyString) {
                parseResponse((String) responseBodyString);
            }

            public void parseResponse(String responseBody) {
                try {
                    Gson gson = new Gson();
                    // The response is parsed only to read its error code; its data is not read
                    // here.
                    DataEntity<VipStatistic> baseEntity = gson.fromJson(responseBody, new TypeToken<DataEntity<VipStatistic>>() {
                    }.getType());
                    // Code 0 shows a long success toast, any other code shows nothing, and a parse
                    // error is silent. vips and the create-card views are left as they are.
                    if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                        Toast.makeText(context, "创建成功！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }

            public void handleFailure(String error) {
                // A network failure shows the callback's error text as a long toast.
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });
    }

	/**
	 * Cancelling either dialog takes no action.
	 */
	@Override
	public void onCancel() {
		
	}
}
