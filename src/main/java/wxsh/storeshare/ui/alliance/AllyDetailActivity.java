/*
 * Shows the details of another store in the alliance and drives the alliance actions on it:
 * accepting or declining an invitation, paying a renewal fee, or prompting the other store to
 * renew. onCreate reads the intent extras and asks the presenter to load the store, and to mark a
 * message read when one was passed. Depending on the entry type, initTitle also asks for the
 * friend relation. Results come back through the AllyStoreView callbacks: showStore fills the
 * store section, and showFriend sets the countdown and the bottom button from the relation's
 * status. Payment completion arrives as an EventBus PaySuccess event, and the static needRefresh
 * flag lets other screens force a reload on resume.
 */
package wxsh.storeshare.ui.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.beans.MenuCommon;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.alliance.AlliGood;
import wxsh.storeshare.beans.alliance.AllyFriend;
import wxsh.storeshare.beans.alliance.PaySuccess;
import wxsh.storeshare.events.EmptyModel;
import wxsh.storeshare.helper.CallHelper;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.AllyStorePresenter;
import wxsh.storeshare.mvp.alliance.AllyStoreView;
import wxsh.storeshare.ui.ProductManageActivity;
import wxsh.storeshare.ui.WebViewNewActivity;
import wxsh.storeshare.ui.adapter.goods.ImageAdapter;
import wxsh.storeshare.ui.adapter.goods.MenuAdapter;
import wxsh.storeshare.ui.alliance.invitationcards.NewReceiveCardThreeActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewReceiveCardTwoActivity;
import wxsh.storeshare.ui.clientnew.NewMapActivity;
import wxsh.storeshare.ui.clientnew.carddetail.MemberALLGoodActivity;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.util.dialog2.EditOrderDialog;
import wxsh.storeshare.view.CountDownView;
import wxsh.storeshare.view.RoundImageView;
import wxsh.storeshare.view.alliance.AvatarDrawables;
import wxsh.storeshare.view.layoutmanager.FullyLinearLayoutManager;
import wxsh.storeshare.view.photoview.PhonePopupWindow;

/**
 * 功能：联盟详情
 */
public class AllyDetailActivity extends MvpActivity<AllyStorePresenter> implements AllyStoreView {
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.ally_detail_store_logo)
    RoundImageView mRVLogo;
    @BindView(R.id.ally_detail_cd_view)
    CountDownView mCdTime;
    @BindView(R.id.ally_detail_notice_icon)
    ImageView mIvNoitce;
    @BindView(R.id.ally_detail_notice_text)
    TextView mTvNotice;
    @BindView(R.id.ally_detail_store_name)
    TextView mTvStoreName;
    @BindView(R.id.ally_detail_store_phone)
    TextView mTvStorePhone;
    @BindView(R.id.ally_detail_store_type)
    TextView mTvStoreType;
    @BindView(R.id.ally_detail_store_address)
    TextView mTvStoreAddress;
    @BindView(R.id.ally_detail_store_category)
    TextView mTvStoreCategory;
    @BindView(R.id.ally_detail_store_desc)
    TextView mTvStoreDesc;
    @BindView(R.id.ally_detail_intro_recycle)
    RecyclerView mRvStoreDesc;
    @BindView(R.id.ally_detail_taoc_recycle)
    RecyclerView mRvStoreTaoc;
    @BindView(R.id.ally_detail_menu_recycle)
    RecyclerView mRvMenu;
    @BindView(R.id.ally_detail_notice_lin)
    LinearLayout mLinNotice;
    @BindView(R.id.buttom_btn)
    RelativeLayout mRlButtom;
    @BindView(R.id.ally_detail_validity_time)
    TextView mTvvalidityTime;
    @BindView(R.id.ally_detail_validity_area)
    LinearLayout mLinValidityArea;
    @BindView(R.id.common_red_button)
    Button mBtnInvitation;
    @BindView(R.id.get_invitation_area)
    LinearLayout mLinGetInvitation;
    @BindView(R.id.moreAllyStoreInfoTV)
    TextView moreAllyStoreInfoTV;

    /**
     * Store guid taken from the intent. It is the key for every presenter load here and for the
     * web page query.
     */
    private String storeGuid;
    /**
     * Optional message id from the intent. When it is present, it is marked read once in onCreate.
     */
    private String allyMessageId;
    /**
     * onCreate overwrites this default with the intent extra, which may be null. initTitle puts
     * the literal on the left of each comparison, so a null value matches no branch instead of
     * throwing.
     */
    private String enterType = "";
    /**
     * Stays null until showStore runs. Every click handler that reads it checks for null first, so
     * taps made before loading finishes do nothing.
     */
    private Store store;
    private List<Image> storeImages;
    private MenuAdapter tasteAdapter;
    private MenuAdapter menuAdapter;
    /**
     * Relation with the shown store. It stays null until showFriend runs, and for the normal entry
     * type it is never loaded. In that case clickInvitation falls back to a balance check.
     */
    private AllyFriend allyFriend;
    /**
     * Static, so any screen can set it to request a reload the next time this activity resumes.
     * onResume clears it after issuing the loads.
     */
    public static boolean needRefresh;
    //套餐数量
    private int selectedNumber = 1;
    /**
     * Created on the first call tap and reused afterwards. Each tap only replaces its phone list.
     */
    private PhonePopupWindow callPopup;

    @Override
    public void showLoginTimeout() {
        // Dismisses the loading dialog first so it does not stay on screen behind the re-login
        // dialog.
        dismissMessageDialog();
        DialogUtils.showReLoginDialog(this, AllyDetailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ally_detail);
        // The category label is hidden here, but fillStoreInfo still writes the class name into
        // it.
        mTvStoreCategory.setVisibility(View.GONE);
        // Registration is needed for onPaySuccess to receive events. onDestroy unregisters it, so
        // the two calls must stay paired.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        enterType = getIntent().getStringExtra("enter_type");
        storeGuid = getIntent().getStringExtra("key_store_guid");
        // The guid is also published through AppSession so that other screens can read the current
        // ally store.
        AppSession.getInstance().setAllyStoreGuid(storeGuid);

        allyMessageId = getIntent().getStringExtra("key_ally_message_id");
        initRecyclerViews();
        // The loading dialog opened here is dismissed by showStore or by one of the error
        // callbacks.
        showMessageDialog();
        presenter.loadStore(storeGuid);
        if (allyMessageId != null) {
            presenter.markMessageRead(allyMessageId);
        }
    }

    /**
     * All three lists scroll horizontally through FullyLinearLayoutManager. Nested scrolling is
     * turned off so they do not take vertical scroll gestures from the enclosing page.
     */
    private void initRecyclerViews() {
        mRvStoreDesc.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvStoreDesc.setNestedScrollingEnabled(false);
        mRvStoreTaoc.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvStoreTaoc.setNestedScrollingEnabled(false);
        mRvMenu.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvMenu.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initTitle() {
        // The invitation entry shows the single button and loads the relation. The normal entry
        // hides the bottom bar and never loads a relation. The get-invitation entry loads the
        // relation and leaves all visibility to showFriend. Any other value changes nothing.
        if ("enter_type_invitation".equals(enterType)) {
            //邀请联盟
            commonTitle.setText("");
            mRlButtom.setVisibility(View.VISIBLE);
            mLinGetInvitation.setVisibility(View.GONE);
            mBtnInvitation.setVisibility(View.VISIBLE);
            presenter.loadFriend(storeGuid);
        } else if ("enter_type_nomal".equals(enterType)) {
            commonTitle.setText("");
            mRlButtom.setVisibility(View.GONE);
            mLinGetInvitation.setVisibility(View.GONE);
        } else if ("enter_type_get_invitation".equals(enterType)) {
            //获得邀请
            commonTitle.setText("");
            presenter.loadFriend(storeGuid);
        }
    }

    @OnClick(R.id.backIV)
    void clickBack(View v) {
        onBackPressed();
    }

    @OnClick(R.id.moreAllyStoreInfoTV)
    void moreAllyStoreInfoAct(View view) {
        // Builds the web page address by appending the guid as a query parameter, for example a
        // base url followed by ?store_id=abc.
        Intent intent = new Intent(AllyDetailActivity.this, WebViewNewActivity.class);
        intent.putExtra("web_url", AppSession.getInstance().getShowUrl() + "?store_id=" + storeGuid);
        startActivity(intent);
    }

    @OnClick(R.id.ally_detail_notice_lin)
    void clickNoticeLin(View v) {
        // Branches on the notice text that showFriend writes. If it is empty, a notice is shown.
        // Otherwise a call confirmation for the store's phone opens.
        if (mTvNotice.getText().toString().equals("")) {
            DialogUtils.showMessage(this, "此功能暂不开放");
        } else {
            CallHelper.showConfirmDialog("", "", store.getPhone(), activity);
        }
    }

    private void showPayDialog() {
        // The dialog collects a package count. On confirm it closes, records the count in
        // selectedNumber and asks the presenter to pay the renewal fee for that count. showMoney
        // opens it after storing the fee in the session.
        final EditOrderDialog dialog = new EditOrderDialog(activity);
        dialog.show();
        dialog.setListener(new EditOrderDialog.OnOrderConfirmListener() {

            @Override
            public void onConfirm(int number, float totalPrice) {
                dialog.dismiss();
                selectedNumber = number;
                presenter.payRenewFee(storeGuid, number);

            }
        });
    }

    @OnClick(R.id.ally_detail_location_lin)
    void clickLocation(View v) {
        // Passes the whole Store as a Parcelable under the key store, so the map screen receives
        // the same object shown here.
        if (store != null) {
            Bundle b = new Bundle();
            b.putParcelable("store", store);
            Intent i = new Intent();
            i.putExtras(b);
            i.setClass(activity, NewMapActivity.class);
            startActivity(i);
        }
    }

    @OnClick(R.id.ally_detail_call_lin)
    void clickCall(View v) {
        if (store != null) {
            // This uses getTel, not getPhone. An empty tel shows a toast and no popup.
            if (StringUtils.isEmpty(store.getTel())) {
                Toast.makeText(context, context.getResources().getString(R.string.empty_call), Toast.LENGTH_SHORT).show();
            } else {
                if (callPopup == null) {
                    callPopup = new PhonePopupWindow(this);
                }
                callPopup.setPhones(store.getTel());
                // The popup is anchored to the bottom of the window's decor view.
                callPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }


    @OnClick(R.id.ally_detail_confirm_invitation)
    void clickReceiveInvitation(View v) {
        // Sends the store id as a string to accept the invitation. The loading dialog opened here
        // is closed by whichever result callback follows.
        if (store != null) {
            showMessageDialog();
            presenter.applyFriendAction(String.valueOf(store.getId()));
        }
    }

    @OnClick(R.id.ally_detail_cancel_invitation)
    void clickNopassInvitation(View v) {
        // Declines the invitation by asking the presenter to delete the friend relation for this
        // store id.
        if (store != null) {
            showMessageDialog();
            presenter.deleteFriend(String.valueOf(store.getId()));
        }
    }

    @OnClick(R.id.common_red_button)
    void clickInvitation(View v) {
        // The status checks are separate ifs, but their values do not overlap, so at most one
        // branch runs per tap. Statuses 5 and 8 fetch the fee (see showMoney), status 3 fetches
        // the balance (see showBalance), and status 7 offers a call. With no relation loaded, the
        // balance is fetched whenever a guid is known.
        if (allyFriend != null) {
            if (allyFriend.getStatus() == 5 || allyFriend.getStatus() == 8) {
                showMessageDialog();
                presenter.loadAllianceMoney();
            }
            if (allyFriend.getStatus() == 3) {
                showMessageDialog("");
                presenter.loadBalance(storeGuid);
            }
            if (allyFriend.getStatus() == 7 && store != null && !StringUtils.isEmpty(store.getPhone())) {
                // A comma-separated phone list is cut to its first entry, so "111,222" dials
                // "111".
                if (store.getPhone().contains(",")) {
                    CallHelper.showConfirmDialog("", "", store.getPhone().split(",")[0], activity);
                } else {
                    CallHelper.showConfirmDialog("", "", store.getPhone(), activity);
                }
            }
        } else {
            if (!StringUtils.isEmpty(storeGuid)) {
                showMessageDialog("");
                presenter.loadBalance(storeGuid);
            }
        }
    }

    @Override
    public void showStore(Store store, List<Image> images) {
        dismissMessageDialog();
        // Both values are cached before fillStoreInfo runs, because fillStoreInfo reads them from
        // the fields, not from parameters.
        this.store = store;
        this.storeImages = images;
        fillStoreInfo();
    }

    @Override
    public void showSuccess() {
        dismissMessageDialog();
        ToastUtil.showSuccessToast("");
        // Disables the button so the same request cannot be sent twice after it succeeds.
        mBtnInvitation.setEnabled(false);
    }

    @Override
    public void showMessage(String message) {
        dismissMessageDialog();
        // Falls back to a fixed failure text when the presenter passes a null or empty message.
        if (!StringUtils.isEmpty(message)) {
            ToastUtil.showFailToast(message);
        } else {
            ToastUtil.showFailToast("发送失败,请重试");
        }
    }

    @Override
    public void showFailure(String message) {
        // Only hides the validity period row.
        mLinValidityArea.setVisibility(View.GONE);
    }

    @Override
    protected AllyStorePresenter createPresenter() {
        return new AllyStorePresenter(this);
    }

    @Override
    public void showFriend(AllyFriend allyFriend) {
        this.allyFriend = allyFriend;

        // The placeholder avatar is generated from the store name, so a logo that is still loading
        // or missing still shows something tied to that store.
        Glide.with(activity)
                .load(allyFriend.getStore_img_url()).placeholder(AvatarDrawables.createAvatar(AllyDetailActivity.this, allyFriend.getStore_name())).dontAnimate().into(mRVLogo);

        // The validity period row is visible only for status 2.
        if (allyFriend.getStatus() == 2) {
            mLinValidityArea.setVisibility(View.VISIBLE);
        } else {
            mLinValidityArea.setVisibility(View.GONE);
        }
        // Both timestamps are strings parsed with Long.valueOf. A null or non-numeric value throws
        // NumberFormatException, so the server must send digits.
        mTvvalidityTime.setText(DateUtil.formatTimestampAsDate(Long.valueOf(allyFriend.getAddtime())) + "" + DateUtil.formatTimestampAsDate(Long.valueOf(allyFriend.getEndtime())));
        // For a trial relation, the countdown uses setNumber. Otherwise it uses
        // setNumberAndTypeString. On every path the countdown and the notice row end up visible.
        if (allyFriend.getIstry() == 1) {
            mCdTime.setNumber(allyFriend.getMaturitytime());
            mCdTime.setVisibility(View.VISIBLE);
            mLinNotice.setVisibility(View.VISIBLE);
            mTvNotice.setText("");
            mIvNoitce.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_more));
        } else {
            if (allyFriend.getMaturitytime() <= 30) {
                mCdTime.setNumberAndTypeString(allyFriend.getMaturitytime(), "");
                mCdTime.setVisibility(View.VISIBLE);
                mLinNotice.setVisibility(View.VISIBLE);
            } else {
                mCdTime.setNumberAndTypeString(allyFriend.getMaturitytime(), "");
                mCdTime.setVisibility(View.VISIBLE);
                mLinNotice.setVisibility(View.VISIBLE);
            }
            mTvNotice.setText("");
            mIvNoitce.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_more));
        }

        // Sets the bottom bar per status. Statuses 1 and 6 show a disabled waiting button, and 2
        // hides the bar. Status 4 swaps in the accept and decline area, and 3, 5, 7 and 8 enable
        // the button for clickInvitation. Any other status keeps the layout initTitle chose.
        if (allyFriend.getStatus() == 1) {
            mRlButtom.setVisibility(View.VISIBLE);
            mBtnInvitation.setVisibility(View.VISIBLE);
            mLinGetInvitation.setVisibility(View.GONE);
            mBtnInvitation.setEnabled(false);
            mBtnInvitation.setText("等待对方邀请确认");

        } else if (allyFriend.getStatus() == 2) {
            //已经联盟
            mRlButtom.setVisibility(View.GONE);
        } else if (allyFriend.getStatus() == 4) {
            mRlButtom.setVisibility(View.VISIBLE);
            mBtnInvitation.setVisibility(View.GONE);
            mLinGetInvitation.setVisibility(View.VISIBLE);
        } else if (allyFriend.getStatus() == 5 || allyFriend.getStatus() == 8) {
            mRlButtom.setVisibility(View.VISIBLE);
            mBtnInvitation.setVisibility(View.VISIBLE);
            mLinGetInvitation.setVisibility(View.GONE);
            mBtnInvitation.setEnabled(true);
            mBtnInvitation.setText("");
        } else if (allyFriend.getStatus() == 3) {
            mRlButtom.setVisibility(View.VISIBLE);
            mBtnInvitation.setVisibility(View.VISIBLE);
            mLinGetInvitation.setVisibility(View.GONE);
            mBtnInvitation.setEnabled(true);
            mBtnInvitation.setText("");
        } else if (allyFriend.getStatus() == 6) {
            mRlButtom.setVisibility(View.VISIBLE);
            mBtnInvitation.setVisibility(View.VISIBLE);
            mLinGetInvitation.setVisibility(View.GONE);
            mBtnInvitation.setEnabled(false);
            mBtnInvitation.setText("等待对方确认");

        } else if (allyFriend.getStatus() == 7) {
            mRlButtom.setVisibility(View.VISIBLE);
            mBtnInvitation.setVisibility(View.VISIBLE);
            mLinGetInvitation.setVisibility(View.GONE);
            mBtnInvitation.setEnabled(true);
            mBtnInvitation.setText("提醒对方续费");

        }

    }

    /**
     * Runs on the main thread. When the success message matches, the presenter submits the
     * renewal, and onRenewSuccess then reloads the page.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccess event) {
        if ("".equals(event.getSuccessMsg())) {
            presenter.submitRenewFee();
        }
    }

    @Override
    public void showFriendError(String error) {
        // Closes the loading dialog and leaves the layout unchanged.
        dismissMessageDialog();
    }

    private void showInsufficientBalanceDialog(double balance) {
        //format balance
        DecimalFormat formater = new DecimalFormat("0.00");
        formater.setRoundingMode(RoundingMode.HALF_UP);
        String formatedBalance = formater.format(balance);


        final NormalDialog dialog = DialogUtils.buildTwoButtonDialog(
                AllyDetailActivity.this,
                "",
                "您的余额不足，继续邀请请点击购买。（" + "10元/家/功能费用）",
                "",
                ""
        );

        dialog.setOnBtnClickL(new OnBtnClickL[]{});
        // setCancelable(false) is applied after show. From then on, neither back nor an outside
        // tap closes the dialog.
        dialog.show();
        dialog.setCancelable(false);
    }

    @Override
    public void showActionError(String message) {
        dismissMessageDialog();
        // NetWorkError is a sentinel that opens the network notice dialog instead of showing the
        // raw text as a toast.
        if ("NetWorkError".equals(message)) {
            DialogUtils.showNoticeDialog(AllyDetailActivity.this);
        } else {
            showToast(message);
        }
    }

    @Override
    public void showErrorCode(int statusCode, String message) {
        dismissMessageDialog();
        // Shows the server message in a one-button dialog. Tapping the button runs the same
        // wrap-up as showActionSuccess: it flags the news list for reload, closes the card
        // screens, posts EmptyModel and moves to the news screen.
        DialogUtils.showSingleButtonDialog(AllyDetailActivity.this, "", message, "").setOnBtnClickL(new OnBtnClickL[]{new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                AllyNewsActivity.reload = true;
                ToastUtil.showSuccessToast("");
                ActivityStack.getInstance().finishFirstOf(NewReceiveCardTwoActivity.class);
                ActivityStack.getInstance().finishFirstOf(NewReceiveCardThreeActivity.class);
                AppSession.getInstance().setPageState(1);
                org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyModel());
                mRlButtom.setVisibility(View.GONE);
                startActivity(new Intent(AllyDetailActivity.this, AllyNewsActivity.class));
                finish();
            }
        }});
    }

    @Override
    public void showActionSuccess() {
        dismissMessageDialog();
        // Setting the static reload flag makes the news list refresh when it is shown.
        AllyNewsActivity.reload = true;
        ToastUtil.showSuccessToast("");
        // finishFirstOf closes the first matching card screen on the ActivityStack, so those
        // screens do not stay behind this one.
        ActivityStack.getInstance().finishFirstOf(NewReceiveCardTwoActivity.class);
        ActivityStack.getInstance().finishFirstOf(NewReceiveCardThreeActivity.class);
        AppSession.getInstance().setPageState(1);
        org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyModel());
        mRlButtom.setVisibility(View.GONE);
        // The news screen is started before finish, so this activity leaves the stack once the
        // news screen is open.
        startActivity(new Intent(this, AllyNewsActivity.class));
        finish();
    }

    @Override
    public void onDeleteSuccess() {
        dismissMessageDialog();
        // Unlike an accepted invitation, a delete does not close the card screens or change the
        // page state. It only flags the reload, notifies subscribers and moves to the news screen.
        AllyNewsActivity.reload = true;
        ToastUtil.showSuccessToast("");

        org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyModel());
        mRlButtom.setVisibility(View.GONE);
        startActivity(new Intent(this, AllyNewsActivity.class));
        finish();
    }

    @Override
    public void showDeleteError(String error) {
        dismissMessageDialog();
        showToast(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so the bus no longer holds this destroyed activity.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void showMarkError(String msg) {
        dismissMessageDialog();
        showToast(msg);
    }

    @Override
    public void onRenewSuccess() {
        dismissMessageDialog();
        ToastUtil.showSuccessToast("");
        // Reloads both the store and the relation so that the countdown, dates and button reflect
        // the renewal. onMarkSuccess reuses this method, so marking a message read triggers the
        // same reloads.
        presenter.loadStore(storeGuid);
        presenter.loadFriend(storeGuid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after both loads are requested, so one request from another
        // screen causes exactly one reload.
        if (needRefresh) {
            presenter.loadStore(storeGuid);
            presenter.loadFriend(storeGuid);
            needRefresh = false;
        }
    }

    @Override
    public void showMoney(double money) {
        dismissMessageDialog();
        AlliGood good = new AlliGood();
        // The fee is narrowed from double to float before it is stored in the session as the
        // alliance good's price. showPayDialog then opens.
        good.setPrice((float) money);
        AppSession.getInstance().setAllianceGood(good);
        showPayDialog();
    }

    @Override
    public void showMoneyError(String msg) {
        dismissMessageDialog();
        // Closes the loading dialog and shows the presenter's message as a plain toast.
        ToastUtil.showToast(msg);
    }

    @Override
    public void onMarkSuccess() {
        onRenewSuccess();
    }

    @Override
    public void showBalance(double balance) {
        dismissMessageDialog();
        // Closes the loading dialog before opening the insufficient balance dialog, so the two
        // dialogs never overlap.
        showInsufficientBalanceDialog(balance);
    }

    @Override
    public void showRenewError(String msg) {
        // Uses the same NetWorkError sentinel as showActionError: that value opens the notice
        // dialog, and any other value becomes a toast.
        if ("NetWorkError".equals(msg)) {
            DialogUtils.showNoticeDialog(AllyDetailActivity.this);
        } else {
            ToastUtil.showToast(msg);
        }
    }

    private void fillStoreInfo() {
        // Does nothing until a store is set. The image list gets an adapter only when images
        // exist, so a previous adapter stays in place otherwise.
        if (store != null) {
            if (!ListViewUtil.isEmpty(storeImages)) {
                mRvStoreDesc.setAdapter(new ImageAdapter(this, storeImages));
            }
            mTvStoreType.setText(store.getClass_name());
            mTvStoreName.setText(store.getStore_name());
            // The phone and the address are inserted into string resource templates through
            // String.format.
            mTvStorePhone.setText(String.format(getString(R.string.ally_detail_telphone_text), store.getPhone()));
            mTvStoreAddress.setText(String.format(getString(R.string.ally_detail_address_text), store.getAddress()));
            mTvStoreCategory.setText(store.getClass_name());
            // A null description is shown as empty text instead of the literal null.
            mTvStoreDesc.setText(store.getStore_desc() == null ? "" : store.getStore_desc());
            Glide.with(activity).load(store.getLogo_img()).dontAnimate().skipMemoryCache(false).placeholder(AvatarDrawables.createAvatar(AllyDetailActivity.this, store.getStore_name())).into(mRVLogo);
            // Both menu lists come from the presenter, and new adapters are built on every fill.
            // Listeners must be set before the adapters are attached, because setMenuListeners
            // dereferences both adapters.
            List<MenuCommon> taocanList = presenter.getGoodsMenus();
            List<MenuCommon> menuList = presenter.getActivityMenus();
            tasteAdapter = new MenuAdapter(this, taocanList);
            menuAdapter = new MenuAdapter(this, menuList);
            setMenuListeners();
            mRvStoreTaoc.setAdapter(tasteAdapter);
            mRvMenu.setAdapter(menuAdapter);
        }
    }

    /**
     * Only the package adapter's clicks lead anywhere. Depending on the menu name, they open the
     * member goods list or the product manager for this store. Both paths require a loaded store.
     */
    private void setMenuListeners() {
        tasteAdapter.setOnMenuClickListener(new MenuAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(MenuCommon menuCommon) {
                if ("".equals(menuCommon.getName())) {
                    showToast("");
                    if (store != null) {

                        Bundle b = new Bundle();
                        // The store id is passed as a string under store_id.
                        b.putString("store_id", String.valueOf(store.getId()));
                        Intent i = new Intent(context, MemberALLGoodActivity.class);
                        i.putExtras(b);
                        startActivity(i);
                    }
                } else if ("".equals(menuCommon.getName())) {
                    showToast("");
                    if (store != null) {
                        Intent intent = new Intent(activity, ProductManageActivity.class);
                        Bundle bundle = new Bundle();
                        // The product manager receives pid 2, a fromAlly flag and the ally store
                        // id as a long. This is different from the string store_id passed to the
                        // member goods screen.
                        bundle.putString("pid", String.valueOf(2));
                        bundle.putBoolean("fromAlly", true);
                        bundle.putLong("allyID", store.getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        menuAdapter.setOnMenuClickListener(new MenuAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(MenuCommon menuCommon) {
                if ("".equals(menuCommon.getName())) {

                } else if ("".equals(menuCommon.getName())) {

                } else if ("".equals(menuCommon.getName())) {


                } else if ("".equals(menuCommon.getName())) {

                }
            }
        });
    }
}
