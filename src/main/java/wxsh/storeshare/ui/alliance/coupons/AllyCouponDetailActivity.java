/*
 * Shows one alliance coupon passed in the "coupon" extra. onCreate reads the ticket and an
 * edit-type int, opens a message dialog and asks TicketPresenter to load the ticket, which answers
 * through the TicketSendView callbacks. showTicketSent stores the returned ticket, reveals the
 * edit text for status 1 and puts a product or cash detail fragment in the container, passing the
 * ticket and edit type on. The edit text opens AllyCouponAddOrEditActivity with the same two
 * values.
 */
package wxsh.storeshare.ui.alliance.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.cardtype.TicketPresenter;
import wxsh.storeshare.mvp.cardtype.TicketSendView;
import wxsh.storeshare.ui.alliance.fragment.AllyCouponCashTicketDetailFragment;
import wxsh.storeshare.ui.alliance.fragment.AllyCouponProductDetailFragment;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

/**
 * 商盟优惠券详情界面
 */
public class AllyCouponDetailActivity extends MvpActivity implements View.OnClickListener, TicketSendView {
    public static int REQUEST_CODE_EDIT = 101;
    public static int REQUEST_CODE_DELETE = 102;
    public static int REQUEST_CODE_PUBLISH = 103;
    public static int REQUEST_CODE_REGULATION = 104;
    public static int REQUEST_CODE_PRODUCT_DETAIL = 105;

    private TextView titleView;
    private LinearLayout backLayout;
    private TextView rightTextView;
    private Ticket ticket;

    /**
     * Compared with getTicket_type() in showDetailFragment, and only this value selects the
     * product fragment.
     */
    private String ticketTypeProduct = "002";
    private String ticketTypeCash = "001";

    /**
     * Stays 0 when the extra is absent, and is passed on unchanged to both the fragment and the
     * edit screen.
     */
    private int editType = 0;

    @Override
    protected BasePresenter createPresenter() {
        // onCreate casts presenter to TicketPresenter, so the object returned here must be one.
        return createAllyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alli_coupon_detail);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ticket = bundle.getParcelable("coupon");
            editType = bundle.getInt("key_bundle_ally_enter_coupon_edit_type", 0);
        }

        // Views are set up before loadTicket so that rightTextView exists by the time
        // showTicketSent runs.
        initViews();
        initListeners();

        if (ticket != null) {
            // The dialog is dismissed in showTicketSent, showSendSuccess or onNetworkUnavailable.
            showMessageDialog();
            ((TicketPresenter) presenter).loadTicket(ticket);
        } else {
            // Without a ticket no load starts, so no fragment is shown and the edit text keeps its
            // layout state.
            ToastUtil.showToast("错误，没有传优惠券的值，mTicket为null");
        }
    }

    protected TicketPresenter createAllyPresenter() {
        return new TicketPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.commonbar_title);
        backLayout = (LinearLayout) findViewById(R.id.commonbar_back);
        rightTextView = (TextView) findViewById(R.id.commonbar_right_text);
        rightTextView.setText("编辑");

        titleView.setText("商盟优惠券");
    }

    private void initListeners() {
        backLayout.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    private void showDetailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AllyCouponProductDetailFragment allyCouponProductDetailFragment = new AllyCouponProductDetailFragment();
        AllyCouponCashTicketDetailFragment allyCouponCashTicketDetailFragment = new AllyCouponCashTicketDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("coupon", ticket);
        bundle.putInt("key_bundle_ally_enter_coupon_edit_type", editType);

        // Example: type "002" picks the product fragment. "001" or any other type goes to the cash
        // fragment, which also gets the publish-detail flag set to true.
        if (StringUtils.isEqual(ticketTypeProduct, ticket.getTicket_type())) {
            allyCouponProductDetailFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.ally_coupon_detail_fragment, allyCouponProductDetailFragment);
        } else {
            bundle.putBoolean("key_bundle_ally_coupon_publish_detail", true);
            allyCouponCashTicketDetailFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.ally_coupon_detail_fragment, allyCouponCashTicketDetailFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonbar_back:
                onBackPressed();
                break;
            case R.id.commonbar_right_text:
                // An edit screen that is already open is closed before a fresh one starts with the
                // current ticket.
                if (ActivityStack.getInstance().containsActivity(AllyCouponAddOrEditActivity.class))
                    ActivityStack.getInstance().finishFirstOf(AllyCouponAddOrEditActivity.class);
                Intent intent = new Intent(this, AllyCouponAddOrEditActivity.class);
                intent.putExtra("coupon", ticket);
                intent.putExtra("key_bundle_ally_enter_coupon_edit_type", editType);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void showSendSuccess(String data) {
        dismissMessageDialog();
        ToastUtil.showFailToast(data);
    }

    @Override
    public void onTicketPublished() {

    }

    @Override
    public void showTicketSent(Ticket mTicket) {
        // The loaded ticket replaces the one from the intent, so the fragment and the edit screen
        // get the presenter's data.
        this.ticket = mTicket;
        dismissMessageDialog();
        // For any status other than 1, the visibility stays as the layout sets it.
        if (1 == ticket.getStatus()) {
            rightTextView.setVisibility(View.VISIBLE);
        }
        showDetailFragment();
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        // The message dialog is closed first so it does not stay over the logout dialog.
        DialogUtils.showLogoutDialog(this, AllyCouponDetailActivity.class);
    }
}
