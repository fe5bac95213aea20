/*
 * Turns an incoming push, passed as a BindInfo parcelable under "bind_info", into either a dialog
 * or a direct jump to another screen. onResume checks sign-in and the push's user type, then
 * handleBindInfo sends "002" pushes to showStoreDialog, which checks them against the signed-in
 * staff, and "001" pushes to showBindDialog, which checks them against the member. The dialog
 * buttons lead to openPushTarget or openBillDetail, which build an ACTION_VIEW intent for the push
 * type, or to sendAuthRequest, which calls the server and returns to MainActivity. The fields
 * isSameStore and bindUserId are written while the dialog is prepared and read later by the target
 * and request methods, so the dialog step must run first. Most paths end in handleBackPress.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.events.EmptyModel;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.BindInfo;
import wxsh.storeshare.beans.Exchanges;
import wxsh.storeshare.beans.Messages;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.TradePhoto;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.StoreEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.alliance.AllyDetailActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewReceiveCardTwoActivity;
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;
import wxsh.storeshare.ui.clientnew.NewActivePreviewActivity;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;
import wxsh.storeshare.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppState;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog.MessageDialog;
import wxsh.storeshare.util.tts.TtsPlayer;

/**
 * Sets no layout of its own; everything it shows is a Toast or a MessageDialog.
 */
public class PushActivity extends BaseActivity {
    /**
     * 标记了是否是同一家店铺的push，如果是true，需要处理跳转；如果是false，只需弹出框有切换按钮，不用处理跳转
     */
    private boolean isSameStore = true;

    /**
     * User id of the accepted push, set once the dialog's id check passes; sendAuthRequest sends
     * it as the third argument of confirmOrderWithUid.
     */
    private String bindUserId;

    /**
     * All push handling lives in onResume, so the push in getIntent() is handled on every resume,
     * not only on creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        Log.d(PushActivity.class.getSimpleName(), "PushActivity onResume");
        super.onResume();
        // When isSignedIn() is false, no push is processed. The activity only opens login if
        // "start_login" is set; otherwise it closes.
        if (AppState.getInstance().isSignedIn()) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                final BindInfo bindInfo = extras.getParcelable("bind_info");
                // When getIndex() is 1, only the checks below and the "005" jump run; no dialog is
                // shown in this branch.
                if (AppState.getInstance().getIndex() == 1) {
                    if (StringUtils.isEmpty(bindInfo.getUserType())) {
                        finish();
                        return;
                    } else if (!bindInfo.getUserType().equals(AppState.getInstance().getSessionToken()) && bindInfo.getUserType().equals("002")) {
                        Toast.makeText(context.getApplicationContext(), "您收到一条商户推送消息，请切换到商户端进行查收", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    } else if ("005".equals(bindInfo.getType())) {
                        Intent in = new Intent(this, AlipayCallbackActivity.class);
                        Bundle bl = new Bundle();
                        bl.putString("order_id", bindInfo.getBillid());
                        bl.putString("alipay_money", AppState.getInstance().getPayMoney());
                        in.putExtras(bl);
                        startActivity(in);
                        finish();
                    }

                } else {
                    // Same two checks as the branch above, with a slightly different toast text,
                    // before handing off to handleBindInfo.
                    if (StringUtils.isEmpty(bindInfo.getUserType())) {
                        finish();
                        return;
                    } else if (!bindInfo.getUserType().equals(AppState.getInstance().getSessionToken()) && bindInfo.getUserType().equals("002")) {
                        Toast.makeText(context.getApplicationContext(), "您收到一条商户推送消息，请切换到商户端进行查看", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    handleBindInfo(bindInfo);
                }

            } else {
                // Without extras there is no push to show, so the activity unwinds at once.
                handleBackPress();
            }
        } else {
            if (getIntent() != null) {
                Bundle mBundle = getIntent().getExtras();
                if (mBundle != null) {
                    boolean startLogin = mBundle.getBoolean("start_login", false);
                    if (startLogin) {
                        // The activity is not finished here, so it stays beneath the login screen.
                        startActivity(new Intent(this, NewLoginActivity.class));
                        return;
                    }
                }
            }
            finish();
        }
    }

    /**
     * Other user types match neither branch, so no dialog is shown and nothing closes the activity
     * here.
     */
    private void handleBindInfo(BindInfo bindInfo) {
        if (bindInfo.getUserType().equals("002")) {//店员或管理员
            showStoreDialog(bindInfo);
        } else if (bindInfo.getUserType().equals("001"))//用户
        {
            showBindDialog(bindInfo);
        }
    }

    /**
     * Shows the push to a member. It goes on only when a member is set and the push's user id
     * equals that member's id as a string, e.g. "57" against getId() 57; otherwise it unwinds.
     */
    private void showBindDialog(final BindInfo bindInfo) {
        try {
            if (AppState.getInstance().getMember() == null || StringUtils.isEmpty(bindInfo.getUserid()) || !bindInfo.getUserid().equals(String.valueOf(AppState.getInstance().getMember().getId()))) {
                handleBackPress();
                return;
            }
            // Kept for sendAuthRequest, which sends it along with the bill id.
            bindUserId = bindInfo.getUserid();
            // Types "003", "007", "010" and "006" keep this empty cancel label and set only a
            // confirm label; every other type gets both.
            String cancelButton = "";
            String confirmButton;
            final String type = bindInfo.getType();
            if ("003".equals(type) || "007".equals(type) || "010".equals(type)) {
                confirmButton = getResources().getString(R.string.dialog_text_slur);
            } else if ("006".equals(type)) {
                confirmButton = getResources().getString(R.string.dialog_text_know);
            } else {
                cancelButton = getResources().getString(R.string.dialog_text_slur);
                confirmButton = getResources().getString(R.string.dialog_text_check);
            }
            // These checks run after the chain above and replace its labels, e.g. "015" first gets
            // the else-branch labels and then unagree/agree.
            if ("015".equals(type)) {
                cancelButton = getResources().getString(R.string.dialog_text_unagree);
                confirmButton = getResources().getString(R.string.dialog_text_agree);
            }
            if ("017".equals(type)) {
                cancelButton = getResources().getString(R.string.dialog_text_slur);
                confirmButton = "开通商家";
            }

            String desc = bindInfo.getDescription();
            // Confirm opens the bill detail; cancel and dismiss both only unwind.
            new MessageDialog(this).show(bindInfo.getTitle(), desc, confirmButton, cancelButton,
                    new MessageDialog.Callback() {

                        @Override
                        public void onConfirm(View v) {
                            openBillDetail(bindInfo);
                        }

                        @Override
                        public void onCancel2(View v) {
                            handleBackPress();
                        }

                        @Override
                        public void onDismiss() {
                            handleBackPress();
                        }
                    });
        } catch (Exception e) {
            // An exception while building the dialog is only printed, so the activity stays open
            // with nothing shown.
            e.printStackTrace();
        }


    }

    /**
     * Maps a member push type to a detail screen keyed by the bill id, then always ends with
     * handleBackPress, whether or not a screen was started.
     */
    private void openBillDetail(BindInfo bf) {
        String type = bf.getType();
        String billId = bf.getBillid();
        //忽略
        if ("007".equals(type) || "003".equals(type) || "008".equals(type) || "999".equals(type)) {
            handleBackPress();
            return;
        } else if (StringUtils.isEmpty(billId)) {
            handleBackPress();
            return;
        } else {
            // Each branch wraps the bill id in the bean the target screen reads from the bundle,
            // e.g. type "004" with bill id "88" puts a Recharges whose rcorder_id is "88" under
            // "recharges".
            Bundle bundle = new Bundle();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if ("001".equals(type)) {
                TradePhoto tradePhoto = new TradePhoto();
                tradePhoto.setTradephoto_id(billId);
                bundle.putParcelable("tradphoto", tradePhoto);
                intent.setClass(this, TradCameraDetialsActivity.class);
            } else if ("004".equals(type)) {
                Recharges recharges = new Recharges();
                recharges.setRcorder_id(billId);
                bundle.putParcelable("recharges", recharges);
                intent.putExtras(bundle);
                intent.setClass(this, RechargeBillDetialsActivity.class);
            } else if ("005".equals(type)) {
                Order order = new Order();
                order.setOrder_id(billId);
                bundle.putParcelable("order", order);
                intent.putExtras(bundle);
                intent.setClass(context, CheckOutBillDetialsActivity.class);
            } else if ("011".equals(type)) {
                ActiveCommon active = new ActiveCommon();
                active.setBill_id(billId);
                bundle.putParcelable("active", active);
                intent.putExtras(bundle);
                intent.setClass(context, NewActivePreviewActivity.class);
            } else if ("012".equals(type)) {
                ActiveCommon active = new ActiveCommon();
                active.setBill_id(billId);
                bundle.putParcelable("active", active);
                intent.putExtras(bundle);
                intent.setClass(context, NewActivePreviewActivity.class);
            } else if ("013".equals(type)) {
                ActiveCommon active = new ActiveCommon();
                active.setBill_id(billId);
                bundle.putParcelable("active", active);
                intent.putExtras(bundle);
                intent.setClass(context, NewActivePreviewActivity.class);
            } else if ("014".equals(type)) {

            } else if ("002".equals(type)) {
                ActiveCommon active = new ActiveCommon();
                active.setBill_id(billId);
                bundle.putParcelable("active", active);
                intent.putExtras(bundle);
                intent.setClass(context, NewActivePreviewActivity.class);
            } else if ("017".equals(type)) {
                // For "017" the URL comes from AppState rather than from the push.
                bundle.putString("web_url", AppState.getInstance().getShopInfoUrl());
                intent.setClass(this, MemberWebViewActivity.class);
            }
            // Extras are set again here so branches that never called putExtras, such as "001" and
            // "017", still carry their bundle.
            intent.putExtras(bundle);
            if (intent.getComponent() != null) {
                startActivity(intent);
            }
        }
        handleBackPress();
    }

    /**
     * Shows the push to staff. It goes on only when a staff member is set and the push's user id
     * equals that staff id as a string; otherwise it unwinds, and when getIsClick() is 11 it first
     * shows the error_user toast and finishes.
     */
    private void showStoreDialog(final BindInfo bindInfo) {
        try {
            if (AppState.getInstance().getStaff() == null || StringUtils.isEmpty(bindInfo.getUserid()) || !bindInfo.getUserid().equals(String.valueOf(AppState.getInstance().getStaff().getId()))) {
                if (bindInfo.getIsClick() == 11) {
                    Toast.makeText(BaseApplication.getInstance().getApplicationContext(), getResources().getString(R.string.error_user), Toast.LENGTH_SHORT).show();
                    finish();
                }
                handleBackPress();
                return;
            }
            bindUserId = bindInfo.getUserid();
            String cancelButton = "";
            String confirmButton;
            // A push for another store clears isSameStore, e.g. push store "12" while the staff's
            // store id is 7. Nothing sets it back to true, so later pushes handled by the same
            // instance also count as another store.
            if (bindInfo != null && !StringUtils.isEmpty(bindInfo.getStore_id()) && !String.valueOf(AppState.getInstance().getStaff().getStore_id()).equals(bindInfo.getStore_id()))
                isSameStore = false;
            final String type = bindInfo.getType();
            // Same-store pushes get labels by type; a push for another store gets switch-store
            // plus the ignore label, until the overrides below apply.
            if (isSameStore) {
                if ("003".equals(type) || "007".equals(type) || "010".equals(type)) {
                    confirmButton = getResources().getString(R.string.dialog_text_slur);
                } else if ("006".equals(type)
                        || "018".equals(type)
                        || "031".equals(type)
                        || "020".equals(type)
                        || "021".equals(type)
                        || "022".equals(type)
                        || "024".equals(type)
                        ) {
                    confirmButton = getResources().getString(R.string.dialog_text_know);
                } else if ("026".equals(type) || "025".equals(type)) {
                    // Types "025" and "026" close the activity with no dialog and no
                    // handleBackPress.
                    finish();
                    return;
                } else {
                    // The read body is spoken only for "023" and only when isVoucherVoice() holds.
                    // TtsPlayer is initialised right before each use.
                    if ("023".equals(type) && AppState.getInstance().isVoucherVoice()) {
                        TtsPlayer.init(this);
                        TtsPlayer.speak(bindInfo.getReadBody(), null);
                        Log.e("ReadBodyPushActivity", bindInfo.getReadBody());
                    }
                    cancelButton = getResources().getString(R.string.dialog_text_slur);
                    confirmButton = getResources().getString(R.string.dialog_text_check);
                }
            } else {
                confirmButton = getResources().getString(R.string.dialog_text_switchstore);
                cancelButton = getResources().getString(R.string.dialog_text_slur);
            }
            // These overrides apply whether or not the store matches, e.g. "028" from another
            // store still shows 下次/充值, yet openPushTarget then goes to LoginActivity because
            // isSameStore is false.
            if ("015".equals(type)) {
                cancelButton = getResources().getString(R.string.dialog_text_unagree);
                confirmButton = getResources().getString(R.string.dialog_text_agree);
            }

            if ("028".equals(type)) {
                cancelButton = "下次";
                confirmButton = "充值";
            }
            if ("029".equals(type)) {
                cancelButton = "忽略";
                confirmButton = "充值";
            }

            if ("017".equals(type) || "019".equals(type)) {
                cancelButton = "忽略";
                confirmButton = "查看";
            }

            // For another store the description is prefixed with the store name, e.g. store name
            // "A" and description "new order" give "A: new order".
            final String desc = isSameStore ? bindInfo.getDescription() : bindInfo.getStore_name() + ": " + bindInfo.getDescription();
            // This check runs after the labels are chosen but before any dialog, so a "005" push
            // titled 结账确认 is only posted to event subscribers and never shown.
            if ("005".equals(bindInfo.getType()) && "结账确认".equals(bindInfo.getTitle())) {
                //发出事件即可
                org.greenrobot.eventbus.EventBus.getDefault().post(bindInfo);
                handleBackPress();
                return;
            }
            // Kept in a final local so the confirm callback can dismiss it before leaving.
            final MessageDialog dialog = new MessageDialog(this);
            dialog.show(bindInfo.getTitle(), desc, confirmButton, cancelButton,
                    new MessageDialog.Callback() {

                        @Override
                        public void onConfirm(View v) {
                            // "019" opens the ally detail with the bill id as the store guid,
                            // "017" opens the invitation card screen with entry type "003" and the
                            // bill id as message id, and every other type goes through
                            // openPushTarget.
                            if ("019".equals(bindInfo.getType())) {
                                dialog.dismiss();
                                openAllyDetail(bindInfo.getBillid());
                            } else if ("017".equals(bindInfo.getType())) {
                                dialog.dismiss();
                                Intent intent = new Intent(PushActivity.this, NewReceiveCardTwoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("key_bundle_ally_enter_type", "003");
                                bundle.putString("key_bundle_ally_shop_messgae_id", bindInfo.getBillid());
                                intent.putExtras(bundle);
                                startActivity(intent);
                                handleBackPress();
                            } else {
                                dialog.dismiss();
                                openPushTarget(bindInfo.getType(), bindInfo.getBillid(), bindInfo);
                            }
                        }

                        @Override
                        public void onCancel2(View v) {
                            // On cancel, 017 and 019 just unwind, and 015 sends the auth request
                            // with uid "2". Other types compare the QR order id with the bill id.
                            if ("017".equals(bindInfo.getType()) || "019".equals(bindInfo.getType())) {
                                handleBackPress();
                                return;
                            } else if ("015".equals(bindInfo.getType())) {
                                // Unlike the confirm path in openPushTarget, which sends uid "4",
                                // no handleBackPress follows here; closing is left to
                                // sendAuthRequest's callbacks.
                                sendAuthRequest(bindInfo.getBillid(), String.valueOf(2));
                                return;
                            } else if (AppState.getInstance().getQrOrderId() != null && bindInfo.getBillid() != null) {
                                // A matching QR order id shows 付款成功 and returns to MainActivity.
                                if (AppState.getInstance().getQrOrderId().equals(bindInfo.getBillid())) {
                                    Toast.makeText(context, "付款成功", Toast.LENGTH_LONG).show();
                                    Intent i = new Intent(context, MainActivity.class);
                                    startActivity(i);
                                    finish();
                                    return;
                                }
                            } else {
                                // Reached when the QR order id or the bill id is null. When both
                                // are set but differ, the branch above does nothing, so the
                                // activity stays open.
                                startActivity(new Intent(context, MainActivity.class));
                                finish();
                                handleBackPress();
                            }
                        }

                        @Override
                        public void onDismiss() {
                            handleBackPress();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The id is passed as the "key_store_guid" extra with entry type "enter_type_invitation", then
     * this activity unwinds.
     */
    private void openAllyDetail(String allyId) {
        Intent intent = new Intent(this, AllyDetailActivity.class);
        intent.putExtra("enter_type", "enter_type_invitation");
        intent.putExtra("key_store_guid", String.valueOf(allyId));
        startActivity(intent);
        handleBackPress();
    }

    /**
     * Handles the confirm button for staff pushes. It unwinds for the ignore types, posts an
     * EmptyModel event for "018", "020", "021" and "022", sends the auth request with uid "4" for
     * "015", and otherwise starts a screen chosen by type, sending every type that gets this far
     * to LoginActivity when the push is for another store.
     */
    protected void openPushTarget(String type, String billId, BindInfo bindInfo) {
        try {
            if ("003".equals(type) || "007".equals(type) || "008".equals(type) || "999".equals(type)) {
                handleBackPress();
                return;
            } else {
                if ("018".equals(type) || "020".equals(type) || "021".equals(type)
                        || "022".equals(type)) {
                    // Subscribers get a bare EmptyModel signal; no data from the push is passed.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyModel());
                    handleBackPress();
                    return;
                } else if ("015".equals(type)) {
                    sendAuthRequest(billId, String.valueOf(4));
                    // Runs right after the request is sent, without waiting for its callbacks.
                    handleBackPress();
                    return;
                }
                Bundle bundle = new Bundle();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (isSameStore) {
                    if ("001".equals(type)) {
                        TradePhoto tradePhoto = new TradePhoto();
                        tradePhoto.setTradephoto_id(billId);
                        bundle.putParcelable("tradphoto", tradePhoto);
                        intent.setClass(this, TradCameraDetialsActivity.class);
                    } else if ("004".equals(type)) {
                        Recharges recharges = new Recharges();
                        recharges.setRcorder_id(billId);
                        bundle.putParcelable("recharges", recharges);
                        intent.setClass(this, RechargeBillDetialsActivity.class);
                    } else if ("005".equals(type)) {
                        Order order = new Order();
                        order.setOrder_id(billId);
                        bundle.putParcelable("order", order);
                        bundle.putString("typeid", "1");
                        intent.setClass(this, CheckoutPayOrderActivity.class);
                    } else if ("006".equals(type)) {
                        Messages message = new Messages();
                        message.setBill_id(billId);
                        bundle.putParcelable("message", message);
                        intent.setClass(this, DepositActivity.class);
                    } else if ("009".equals(type)) {
                        Exchanges exchanges = new Exchanges();
                        exchanges.setExchange_id(billId);
                        bundle.putParcelable("exchange", exchanges);
                        intent.setClass(this, IntegralExchangeDetialsActivity.class);
                    } else if ("023".equals(type)) {
                        bundle.putInt("key_bundle_coupon_select", 2);
                        intent.setClass(this, CouponActivity.class);
                    } else if ("028".equals(type)) {
                        // HALF_UP with "0.00" gives two decimals, e.g. "7.125" becomes "7.13" and
                        // "5" becomes "5.00". A null or non-numeric money string makes
                        // Double.valueOf throw; the empty catch below swallows it, so nothing
                        // starts and the closing handleBackPress is skipped.
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                        String money = decimalFormat.format(Double.valueOf(bindInfo.getMoney()));
                        // The recharge screen gets the default store id, the minimum amount and a
                        // message id of "-1" as direct intent extras; putExtras(bundle) below
                        // merges in the still-empty bundle.
                        intent.putExtra("key_bundle_ally_petty_cash_not_enough", String.valueOf(AppState.getInstance().getDefaultStore().getId()));
                        intent.putExtra("key_bundler_ally_money_at_least", money);
                        intent.putExtra("key_bundler_ally_messgae_id", "-1");
                        intent.setClass(this, PaymentBackupMoneyRechargeActivity.class);
                    } else if ("029".equals(type)) {
                        // "029" opens the same recharge screen with no extras.
                        intent.setClass(this, PaymentBackupMoneyRechargeActivity.class);
                    } else {
                        // Any other same-store type that reaches here, such as "024" or "031",
                        // goes to LoginActivity.
                        intent.setClass(this, LoginActivity.class);
                    }
                } else {
                    intent.setClass(this, LoginActivity.class);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
            handleBackPress();
        } catch (Exception e) {

        }
    }

    /**
     * Overrides the base back handling with ActivityStack.finishFirstSameClass(this); most exit
     * paths in this activity go through it rather than finish().
     */
    @Override
    public void handleBackPress() {
        ActivityStack.getInstance().finishFirstSameClass(this);
    }

    /**
     * Confirms the bill on the server with uid "2" from the cancel path or "4" from the confirm
     * path, plus bindUserId, which one of the dialog methods must already have set. The loading
     * message stays up until a callback hides it.
     */
    private void sendAuthRequest(String billId, String uid) {
        showLoadingMessage(getResources().getString(R.string.progress_auth));
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().confirmOrderWithUid(billId, uid, String.valueOf(bindUserId)),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object result) {
                        handleError((String) result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    // Success reaches MainActivity only when errorCode is 0 and data is present;
                    // otherwise only the loading dialog is hidden and the activity stays. A parse
                    // error shows error_prompt followed by the exception message.
                    public void handleResponse(String response) {
                        hideLoadingDialog();
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<DataEntity<StoreEntity<Store>>>() {
                            }.getType();
                            DataEntity<StoreEntity<Store>> dataEntity = gson.fromJson(response, type);
                            if (dataEntity.getErrorCode() == 0) {
                                if (dataEntity.getData() != null) {
                                    startActivity(new Intent(context, MainActivity.class));
                                    finish();
                                    handleBackPress();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A failed request still sends the user to MainActivity and closes this
                    // activity, as a success would.
                    public void handleError(String error) {
                        hideLoadingDialog();
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                        handleBackPress();
                    }
                });
    }
}
