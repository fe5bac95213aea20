/*
 * Shows one coupon's details and lets the operator edit its end date and issue quantity, hand it
 * out, or share it. The coupon comes in as the "coupon" extra; onCreate loads the obtain-way list,
 * and each onResume reloads the coupon by id, after which refreshTicketView redraws the fields,
 * the goods list and the overflow menu. The two requests can finish in either order, so
 * showObtainWay runs after each and fills the label once both are present. Edits change the held
 * ticket in place, then submitModify posts its publish_num and end_time together.
 */
package wxsh.storeshare.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.ProChannel;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ProChannelEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.CouponProductAdapter;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogTypeFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.KeyboardUtils;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.util.picker.DatePickerHelper;
import wxsh.storeshare.view.MyListView;
import wxsh.storeshare.view.popup.SelectListPopup;
import wxsh.storeshare.view.popup.SharePopupWindow;

/**
 * @ClassName: CouponDetialsActivity
 * @Description: 卡券详情页
 */
public class CouponDetialsActivity extends BaseActivity implements View.OnClickListener,
        DialogTypeFragment.TypeDialogListener, SharePopupWindow.ShareListener, SelectListPopup.OnSelectListener {
    // 标题栏
    private LinearLayout backView; // 返回按钮
    /**
     * Opens showMenuPopup; buildMenuItems hides it for status 3 or when no menu entry applies.
     */
    private ImageView rightView; // 右侧菜单按钮
    // 优惠券信息
    private LinearLayout receiveView; // 已领数量
    private TextView receiveCount;
    private LinearLayout useView; // 已使用数量
    private TextView useCount;
    private TextView nameView; // 优惠券名称
    private TextView parValueView; // 面值
    private TextView conditionView; // 最低消费
    private TextView obtainWayView; // 获取方式
    private TextView memberRangeView; // 会员范围
    private TextView startTimeView; // 开始时间
    private TextView endTimeView; // 结束时间
    private TextView circulationView; // 本次发放数量
    private TextView limitView; // 限领次数
    private TextView remarkView; // 备注信息
    private TextView productDetailView; // 详情信息
    private TextView productLimitView; // 参与商品
    private View productLimitLine; // 参与商品横线
    private MyListView listView; // 参与商品列表
    /**
     * Visible only while the ticket status is 3.
     */
    private ImageView statusImage;
    /**
     * Both popups are created on first use and reused for later opens.
     */
    private SelectListPopup sharePopup;
    private SharePopupWindow bottomPopup;
    private CouponProductAdapter goodsAdapter;
    /**
     * Tapping either edit view changes the held ticket and posts the change at once; there is no
     * separate save step.
     */
    private TextView editEndTime;// 修改结束时间
    private TextView editPublicNum;// 修改本次发放数量
    private ArrayList<Goods> goodsList = new ArrayList<Goods>();
    /**
     * Replaced by each successful loadTicket, so a reload overwrites local edits with the server's
     * values.
     */
    private Ticket ticket; // 优惠券对象
    /**
     * Cleared and refilled on every redraw from the comma-separated card_type, e.g. "3,7" gives
     * two entries, then handed to the ticket through setVipLists.
     */
    private ArrayList<String> cardTypes = new ArrayList<String>(); // 可领取会员类型

    /**
     * Filled by loadChannels; showObtainWay matches the ticket's obtain_way against each entry's
     * type_id to choose the type_name shown.
     */
    private List<ProChannel> proChannels = new ArrayList<ProChannel>();// 获取方式
    /**
     * Entries carry id 0 for hand-out and id 1 for share; onSelect dispatches on these ids, so the
     * order they are added in does not matter.
     */
    private List<BaseListItem> menuItems = new ArrayList<BaseListItem>();

    /**
     * Passed as "cflag" in the QQ share bundle; onQqShare ORs in 2 and nothing clears it, so the
     * bit stays set for later QQ shares from this screen.
     */
    private int shareFlag = 0;
    /**
     * Created by the first QQ or Qzone share and reused by both.
     */
    private com.tencent.tauth.Tencent mTencent;
    /**
     * Command SMS from the last successful fetchCommonSms; onConfirm copies it and shows a failure
     * toast while it is null or empty.
     */
    private String commonSms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupondetials);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // The passed ticket supplies the id and first values; onResume then reloads it from
            // the server.
            ticket = bundle.getParcelable("coupon");
        }
        // Views must be looked up before bindListeners attaches handlers to them and before any
        // response callback draws into them.
        initViews();
        bindListeners();
        // Only the channel list loads here; the ticket loads in onResume, which also runs on first
        // start and again after returning from screens opened here.
        loadChannels();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_coupondetials_backview);
        rightView = (ImageView) findViewById(R.id.activity_coupondetials_rightview);

        receiveView = (LinearLayout) findViewById(R.id.activity_coupondetials_receiveview);
        receiveCount = (TextView) findViewById(R.id.activity_coupondetials_receive);
        useView = (LinearLayout) findViewById(R.id.activity_coupondetials_useview);
        useCount = (TextView) findViewById(R.id.activity_coupondetials_use);
        nameView = (TextView) findViewById(R.id.activity_coupondetials_name);
        parValueView = (TextView) findViewById(R.id.activity_coupondetials_parvalue);
        conditionView = (TextView) findViewById(R.id.activity_coupondetials_condition);
        obtainWayView = (TextView) findViewById(R.id.activity_coupondetials_proway);
        memberRangeView = (TextView) findViewById(R.id.activity_coupondetials_memberrang);
        startTimeView = (TextView) findViewById(R.id.activity_coupondetials_starttime);
        endTimeView = (TextView) findViewById(R.id.activity_coupondetials_endtime);
        circulationView = (TextView) findViewById(R.id.activity_coupondetials_circulation);
        limitView = (TextView) findViewById(R.id.activity_coupondetials_limit);
        remarkView = (TextView) findViewById(R.id.activity_coupondetials_remark);
        productDetailView = (TextView) findViewById(R.id.activity_coupondetials_product_detail);
        productLimitView = (TextView) findViewById(R.id.activity_coupondetials_product_limit);
        productLimitLine = (View) findViewById(R.id.activity_coupondetials_product_limitline);
        listView = (MyListView) findViewById(R.id.view_mylistview);
        statusImage = (ImageView) findViewById(R.id.activity_coupondetials_statusimg);
        editEndTime = (TextView) findViewById(R.id.coupon_edit_endtime);
        editPublicNum = (TextView) findViewById(R.id.coupon_edit_public_num);
    }

    /**
     * Every click is routed to this activity's onClick, which switches on the view id.
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        receiveView.setOnClickListener(this);
        useView.setOnClickListener(this);
        editPublicNum.setOnClickListener(this);
        editEndTime.setOnClickListener(this);
    }

    /**
     * 获取优惠券获取方式
     */
    private void loadChannels() {
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getTicketObtainWays(), new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        parseChannels((String) obj);
                    }

                    @Override
                    public void onFailure(Object obj) {
                        onChannelsError((String) obj);
                    }

                    // Empty: a failed or unusable response leaves proChannels empty, and
                    // showObtainWay then leaves the obtain-way label unset.
                    private void onChannelsError(String message) {
                    }

                    private void parseChannels(String json) {
                        try {
                            DataEntity<ProChannelEntity<List<ProChannel>>> channelsEntityt = new Gson().fromJson(json,
                                    new TypeToken<DataEntity<ProChannelEntity<List<ProChannel>>>>() {
                                    }.getType());
                            // A response is usable only with errorCode 0, non-null data and a
                            // non-empty typeList; anything else, including a Gson exception, goes
                            // to onChannelsError.
                            if (channelsEntityt == null
                                    || channelsEntityt.getErrorCode() != 0
                                    || channelsEntityt.getData() == null
                                    || ListViewUtil.isEmpty(channelsEntityt.getData()
                                    .getTypeList())) {
                                onChannelsError("");
                                return;
                            }

                            // Clearing first makes a repeated load replace the entries instead of
                            // duplicating them.
                            proChannels.clear();
                            proChannels.addAll(channelsEntityt.getData().getTypeList());
                            // Fills the label right away in case the ticket response arrived
                            // first.
                            showObtainWay();
                        } catch (Exception e) {
                            onChannelsError("");
                        }

                    }

                });
    }

    /**
     * 获取优惠券详情
     */
    private void loadTicket() {
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getTicketInfo(ticket.getId()), new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        parseTicket((String) obj);
                    }

                    @Override
                    public void onFailure(Object obj) {
                        onTicketError((String) obj);
                    }

                    private void onTicketError(String message) {
                        // On failure the screen is redrawn from the ticket already held, so the
                        // passed-in or earlier loaded values stay visible.
                        refreshTicketView();
                    }


                    private void parseTicket(String json) {
                        try {
                            DataEntity<TicketEntity<Ticket>> ticketEntity = new Gson().fromJson(json,
                                    new TypeToken<DataEntity<TicketEntity<Ticket>>>() {
                                    }.getType());
                            if (ticketEntity == null
                                    || ticketEntity.getErrorCode() != 0
                                    || ticketEntity.getData() == null
                                    || ticketEntity.getData().getTicket() == null) {
                                onTicketError("");
                                return;
                            }
                            if (ticketEntity.getData().getTicket() != null) {
                                // The server copy replaces the whole object, including values
                                // edited locally.
                                ticket = ticketEntity.getData().getTicket();
                            }
                            refreshTicketView();
                        } catch (Exception e) {
                            onTicketError("");
                        }
                    }

                });
    }

    /**
     * 重绘优惠券视图
     */
    private void refreshTicketView() {
        // Nothing is drawn until a ticket exists.
        if (ticket == null) {
            return;
        }

        // 领取数量
        receiveCount.setText(String.valueOf(ticket.getOut_num()));
        // 使用数量
        useCount.setText(String.valueOf(ticket.getUse_num()));
        // Status 3 shows the stamp image; buildMenuItems hides the menu button for the same
        // status, so such a coupon offers no hand-out or share.
        if (ticket.getStatus() == 3) {
            statusImage.setVisibility(View.VISIBLE);
        }else{
            statusImage.setVisibility(View.GONE);
        }

        // 优惠券名称
        if (!StringUtils.isEmpty(ticket.getTicket_name())) {
            // Name and memo are set only when non-empty, so an empty value leaves whatever text
            // the view already holds.
            nameView.setText(ticket.getTicket_name());
        }
        // 面值
        parValueView.setText(StringUtils.formatMoney(ticket.getTicket_money()));
        // 最低消费
        if (ticket.getCondition_money() == 0.00) {
            // A condition_money of exactly zero shows "不限"; any other amount fills the
            // coupon_condition_used format with the formatted money.
            conditionView.setText("不限");
        } else {
            conditionView.setText(String.format(
                    getResources().getString(R.string.coupon_condition_used),
                    StringUtils.formatMoney(ticket.getCondition_money())));
        }
        // 提取可领取会员类型
        String[] vipArr = ticket.getCard_type().split(",");
        cardTypes.clear();
        for (int i = 0; i < vipArr.length; i++) {
            cardTypes.add(vipArr[i]);
        }
        ticket.setVipLists(cardTypes);
        // 会员组数量
        memberRangeView.setText(String.format(
                getResources().getString(R.string.text_group), cardTypes.size()));
        // 开始时间
        String startTime = DateUtil.formatTimestampWithPattern(ticket.getBegin_time(),
                "yyyy-MM-dd");
        // Both timestamps are shown as dates only, so the time of day of begin_time and end_time
        // is not displayed.
        startTimeView.setText(startTime);
        // 结束时间
        String endTime = DateUtil.formatTimestampWithPattern(ticket.getEnd_time(), "yyyy-MM-dd");
        endTimeView.setText(endTime);
        // 发放数量
        circulationView.setText(String.valueOf(ticket.getPublish_num()));
        // 领取次数
        limitView.setText(String.valueOf(ticket.getAvg_num()));
        if (!StringUtils.isEmpty(ticket.getMemo())) {
            remarkView.setText(ticket.getMemo());
        }
        // 获取方式
        showObtainWay();
        // 构建菜单
        buildMenuItems();

        // loadGoodsItems refreshes the adapter itself when items exist; the call after it also
        // runs when items are empty, in which case goodsList is left as it was.
        loadGoodsItems();
        refreshGoodsAdapter();
    }

    private void showObtainWay() {
        // Returns while the channel list has not arrived; the later channel callback fills the
        // label instead.
        if (ListViewUtil.isEmpty(proChannels)) {
            return;
        }
        if (ticket != null) {
            if (!StringUtils.isEmpty(ticket.getObtain_way())) {
                for (int i = 0; i < proChannels.size(); i++) {
                    // The search stops at the first type_id equal to obtain_way; with no match the
                    // label keeps its previous text.
                    if (ticket.getObtain_way().equals(proChannels.get(i).getType_id())) {
                        obtainWayView.setText(proChannels.get(i).getType_name());
                        break;
                    }
                }
            }
        }

    }

    /**
     * set goods list
     */
    private void loadGoodsItems() {
        if (ListViewUtil.isEmpty(ticket.getItems())) {
            // With no participating goods the heading and its divider are hidden and the list is
            // left untouched.
            productLimitView.setVisibility(View.GONE);
            productLimitLine.setVisibility(View.GONE);
            return;
        } else {
            productLimitView.setVisibility(View.VISIBLE);
            productLimitLine.setVisibility(View.VISIBLE);
        }
        goodsList.clear();
        for (int i = 0; i < ticket.getItems().size(); i++) {
            // Each coupon item becomes a minimal Goods holding only the goods_id as id, the name,
            // and the item's own id as ticket_id, which is all the adapter receives.
            Goods good = new Goods();
            good.setId(ticket.getItems().get(i).getGoods_id());
            good.setGoods_name(ticket.getItems().get(i).getGoods_name());
            good.setTicket_id(ticket.getItems().get(i).getId());
            goodsList.add(good);
        }
        refreshGoodsAdapter();
    }

    /**
     * fresh goodslist view
     */
    private void refreshGoodsAdapter() {
        // The adapter is created and bound on the first call; later calls pass the same goodsList
        // instance back through setGoods.
        if (goodsAdapter == null) {
            goodsAdapter = new CouponProductAdapter(this, goodsList);
            listView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setGoods(goodsList);
        }
    }

    /**
     * 优惠券发放菜单项
     */
    private void buildMenuItems() {
        // Rebuilt from scratch on each redraw so entries never pile up across reloads.
        menuItems.clear();
        if (ticket.getStatus() == 3) {
            rightView.setVisibility(View.GONE);
        } else {
            // Hand-out is offered only when obtain_way is exactly "002".
            if ("002".equals(ticket.getObtain_way())) {
                BaseListItem item = new BaseListItem();
                item.setName("发放");
                item.setId(0);
                menuItems.add(item);
            }
            // Sharing needs a default_vip_id above zero, and only this branch makes the button
            // visible; with only the hand-out entry the button keeps its current visibility.
            if (ticket.getDefault_vip_id() > 0) {
                rightView.setVisibility(View.VISIBLE);
                //分享
                BaseListItem item3 = new BaseListItem();
                item3.setName("分享");
                item3.setId(1);
                menuItems.add(item3);
            }
            // An empty menu hides the button so no popup opens with nothing to pick.
            if (menuItems.size() == 0) {
                rightView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made in screens launched from here, such as
        // hand-out or the result lists.
        loadTicket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_coupondetials_backview:
                finish();
                break;
            case R.id.activity_coupondetials_receiveview:
                // Both counters open CouponResultActivity with the ticket id and differ only in
                // the "status" extra: 0 for the received count, 2 for the used count.
                Bundle bundle = new Bundle();
                bundle.putInt("status", 0);
                bundle.putLong("ticket", ticket.getId());
                Intent intent = new Intent();
                intent.setClass(this, CouponResultActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.activity_coupondetials_rightview:
                // 弹出菜单
                showMenuPopup();
                break;
            case R.id.activity_coupondetials_useview:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("status", 2);
                bundle2.putLong("ticket", ticket.getId());
                Intent intent2 = new Intent();
                intent2.setClass(this, CouponResultActivity.class);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.coupon_edit_endtime:
                // The chosen value becomes the ticket's end_time, is shown, and is submitted
                // immediately.
                DatePickerHelper.getInstance().showDatePicker(this,
                        new DatePickerHelper.OnTimeSelectedListener() {
                            @Override
                            public void onTimeSelected(int second) {
                                ticket.setEnd_time(second);
                                endTimeView.setText(DateUtil.formatTimestampWithPattern(
                                        ticket.getEnd_time(), "yyyy-MM-dd"));
                                submitModify();
                            }
                        }, 432000000);
                break;
            case R.id.coupon_edit_public_num:
                // The dialog starts with the current issue quantity filled in.
                showEditPublicNumDialog(String.valueOf(ticket.getPublish_num()));
                break;
            default:
                break;
        }
    }


    private void submitModify() {
        // The loading dialog is hidden in both the success and the failure callback.
        showLoadingMessage("提交中");
        RequestParams mParams = new RequestParams();
        // Both editable fields are always sent together, so changing one re-sends the current
        // value of the other.
        mParams.put("ticket_id", ticket == null ? "0" : String.valueOf(ticket.getId()));
        mParams.put("publish_num", String.valueOf(ticket.getPublish_num()));
        mParams.put("end_time", String.valueOf(ticket.getEnd_time()));
        HttpManager.getInstance(context).postForm(
                StoreApi.getInstance().updateTicketEndTimePublish(), mParams,
                new ResponseCallback() {

                    @Override
                    public void onFailure(Object obj) {
                        onSubmitError((String) obj);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        parseSubmitResult((String) obj);
                    }

                    private void parseSubmitResult(String json) {
                        hideLoadingDialog();
                        BaseEntity result = new Gson().fromJson(json,
                                new TypeToken<BaseEntity>() {
                                }.getType());
                        // A null parse result shows the raw response text, a non-zero errorCode
                        // shows the server's errorMessage; the local ticket is not rolled back, so
                        // the edited value stays on screen until the next reload.
                        if (result == null || result.getErrorCode() != 0) {
                            ToastUtil.showToast(result == null ? json : result.getErrorMessage());
                            return;
                        }
                        ToastUtil.showToast("修改成功");
                    }

                    private void onSubmitError(String message) {
                        hideLoadingDialog();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * 弹出修改优惠券发行量对话框
     *
     * @param value
     */
    private void showEditPublicNumDialog(String value) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_modify_public_no, null);

        final Dialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        dialog.show();
        // The custom layout goes into the dialog's window after show(), replacing the default
        // alert content.
        dialog.getWindow().setContentView(layout);
        // AlertDialog windows do not let the soft keyboard reach their content by default;
        // clearing these two flags lets the EditText receive input.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The window keeps the keyboard hidden on its own and resizes for it; the keyboard is
        // raised explicitly at the end once the field has focus.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final EditText editText = (EditText) layout.findViewById(R.id.fragmen_dialog_paypwd_pwd);
        if (!StringUtils.isEmpty(value)) {
            editText.setText(value);
        }

        final Button confirmBtn = (Button) layout.findViewById(R.id.fragmen_dialog_paypwd_confirm);
        final Button cancelBtn = (Button) layout.findViewById(R.id.fragmen_dialog_paypwd_cancel);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String val = editText.getText().toString();
                // Empty text and text that is not an int, such as anything above 2147483647,
                // are rejected here.
                if (StringUtils.isEmpty(val)) {
                    ToastUtil.showToast("请输入发行量");
                    return;
                }
                int num;
                try {
                    num = Integer.parseInt(val);
                } catch (NumberFormatException e) {
                    ToastUtil.showToast("请输入发行量");
                    return;
                }
                // The keyboard is hidden before the dialog, and with it the EditText, goes away.
                KeyboardUtils.hideKeyboard(editText, CouponDetialsActivity.this);
                dialog.dismiss();
                // The ticket and label change before the request, e.g. entering "500" shows 500 at
                // once even if the server later rejects it.
                ticket.setPublish_num(num);
                circulationView.setText(String.valueOf(ticket.getPublish_num()));
                submitModify();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(editText, CouponDetialsActivity.this);
                dialog.dismiss();
            }
        });
        // Focus comes first so showKeyboard has a target field.
        editText.requestFocus();
        KeyboardUtils.showKeyboard(editText, this);
    }

    private void showMenuPopup() {
        // Rebuilt here only when empty, for instance if the popup opens before a redraw filled the
        // list.
        if (ListViewUtil.isEmpty(menuItems)) {
            buildMenuItems();
        }

        if (sharePopup == null) {
            sharePopup = new SelectListPopup(this, this);
        }
        // PopupWindow treats -1 as its default animation style.
        sharePopup.setAnimationStyle(-1);
        // The popup is twice as wide as the menu icon and drops down from it.
        sharePopup.adjustWidth(rightView.getWidth() * 2);
        sharePopup.setItems(menuItems);
        sharePopup.showAsDropDown(rightView, 0, 0);
    }

    @Override
    public void onSelect(int type, int position) {
        // The position indexes the same menuItems list given to the popup, and the id read there
        // is the one set in buildMenuItems.
        if (menuItems.get(position).getId() == 0) {
            //发放
            Bundle bundle = new Bundle();
            // The hand-out screen receives the whole current ticket under the same "coupon" key
            // this screen reads.
            bundle.putParcelable("coupon", ticket);
            Intent intent = new Intent();
            intent.setClass(this, CouponHandoutActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (menuItems.get(position).getId() == 1) {
            //分享
            showBottomView();
        }
    }

    /**
     * 显示底部弹窗View
     */
    public void showBottomView() {
        if (bottomPopup == null) {
            // Created once and shown at the bottom of the decor view.
            bottomPopup = new SharePopupWindow(this, this);
        }
        bottomPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the activity to 60% opacity while the share sheet is open.
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    /**
     * Both onWechatShare and onWechatFriendShare lead to fetching the command SMS for this ticket.
     */
    @Override
    public void onWechatShare() {
        fetchCommonSms();
    }

    @Override
    public void onWechatFriendShare() {
        fetchCommonSms();
    }

    @Override
    public void onQqShare() {
        try {
            if (mTencent == null) {
                // The same client is reused by onQzoneShare.
                mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", context);
            }
            Share shareInfo = new Share();
            shareInfo.setTitle(buildShareTitle());
            
            // A non-empty memo becomes the summary; otherwise the title is repeated as the
            // summary.
            if (ticket.getMemo() != null && !"".equals(ticket.getMemo())) {
            	shareInfo.setContent(ticket.getMemo());
			}else{
				shareInfo.setContent(buildShareTitle());
			}
            // The share link is the ticket's link_url with the store id and "other" added through
            // UrlUtil.appendParams.
            shareInfo.setShareUrl(UrlUtil.appendParams(ticket.getLink_url(),ticket.getStore_id(),"other"));
            shareInfo.setShareImage(ticket.getThumb());
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareInfo.getTitle());
            params.putString("summary", shareInfo.getContent());
            params.putString("targetUrl", shareInfo.getShareUrl());
            params.putString("imageUrl", shareInfo.getShareImage());
            params.putString("appName", AppSession.getInstance().getDefaultStore().getStore_name());
            shareFlag |= 2;
            params.putInt("cflag", shareFlag);
            dispatchQQShare(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQzoneShare() {
        try {
            if (mTencent == null) {
                mTencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", context);
            }
            Share shareInfo = new Share();
            shareInfo.setTitle(buildShareTitle());
            
            if (ticket.getMemo() != null && !"".equals(ticket.getMemo())) {
            	shareInfo.setContent(ticket.getMemo());
			}else{
				shareInfo.setContent(buildShareTitle());
			}
            shareInfo.setShareUrl(UrlUtil.appendParams(ticket.getLink_url(),ticket.getStore_id(),"other"));
            // Qzone takes images as a list, so the single thumbnail is wrapped in one.
            ArrayList<String> imgList = new ArrayList<>();
            imgList.clear();
            imgList.add(ticket.getThumb());
            shareInfo.setShareImages(imgList);
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("appName",AppSession.getInstance().getDefaultStore().getStore_name());
            // Unlike the QQ bundle, an empty title, summary, link or image list is left out of the
            // bundle instead of being put in.
            if(!TextUtils.isEmpty(shareInfo.getTitle())) {
                params.putString("title", shareInfo.getTitle());
            }
            if(!TextUtils.isEmpty(shareInfo.getContent())) {
                params.putString("summary", shareInfo.getContent());
            }
            if(!TextUtils.isEmpty(shareInfo.getShareUrl())) {
                params.putString("targetUrl", shareInfo.getShareUrl());
            }
            if(!ListViewUtil.isEmpty(shareInfo.getShareImages())) {
                params.putStringArrayList("imageUrl",shareInfo.getShareImages());
            }
            dispatchQzoneShare(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One listener serves both QQ and Qzone shares and reports cancel, error and completion as
     * toasts; completion shows the SDK's response object as text.
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(context, "分享错误：" + uiError.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object o) {
            Toast.makeText(context, "分享成功：" + o.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    private void dispatchQzoneShare(final Bundle params) {
        // The SDK call is posted to the main thread, and skipped when no Tencent client exists.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQzone(CouponDetialsActivity.this, params, shareListener);
                }
            }
        });
    }

    private void dispatchQQShare(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(CouponDetialsActivity.this, params, shareListener);
                }
            }
        });
    }

    /**
     * The ticket name gets a "~" prefix, e.g. store "Shop A" and ticket "Voucher" fill the
     * text_coupon_sharetitle format with "Shop A" and "~Voucher".
     */
    private String buildShareTitle() {
        String shareTitle = String.format(
                getResources().getString(R.string.text_coupon_sharetitle),
                AppSession.getInstance().getDefaultStore().getStore_name(),
                "~" + ticket.getTicket_name());
        return shareTitle;
    }

    @Override
    public void onMessageShare() {
        // The message, link and code options all need a non-empty link_url; only onLinkShare
        // reports an empty one, the other two do nothing.
        if (!StringUtils.isEmpty(ticket.getLink_url())) {
            Bundle bundle = new Bundle();
            bundle.putString("link", ticket.getLink_url());
            bundle.putString("activity_id", String.valueOf(ticket.getId()));
            Intent intent = new Intent(context, ActiveNewUserActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onLinkShare() {
        if (!StringUtils.isEmpty(ticket.getLink_url())) {
            // The legacy android.text.ClipboardManager setText replaces the clipboard's current
            // text.
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(ticket.getLink_url());
            Toast.makeText(
                    context,
                    context.getResources()
                            .getString(R.string.text_baseactive_copy),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(
                    context,
                    context.getResources()
                            .getString(R.string.text_baseactive_fail),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCodeShare() {
        if (!StringUtils.isEmpty(ticket.getLink_url())) {
            Bundle bundle = new Bundle();
            bundle.putString("link", ticket.getLink_url());
            bundle.putString("store_name", ticket.getTicket_name());
            Intent intent = new Intent(context, ActiveShareCodeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 获取指令短信
     */
    private void fetchCommonSms() {
        // Requests the command for this ticket id; the copy dialog opens only after a successful
        // response.
        HttpManager.getInstance(context).getJson(
                StoreApi.getInstance().getActivityCommand(String.valueOf(ticket.getId())),
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object obj) {
                        onSmsError((String) obj);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        parseSmsResponse((String) obj);
                    }

                    // Empty: on any failure no dialog appears and commonSms keeps its earlier
                    // value.
                    private void onSmsError(String message) {
                    }

                    private void parseSmsResponse(String json) {
                        try {
                            DataEntity<Share> shareEntity = new Gson().fromJson(json,
                                    new TypeToken<DataEntity<Share>>() {
                                    }.getType());
                            // Null data past this check throws inside the try and also ends in
                            // onSmsError.
                            if (shareEntity == null || shareEntity.getErrorCode() != 0) {
                                onSmsError("");
                                return;
                            }

                            // Kept on the activity because onConfirm, not the dialog, performs the
                            // copy.
                            commonSms = shareEntity.getData().getCommondSMS();
                            showCopyDialog(commonSms);
                        } catch (Exception e) {
                            onSmsError("");
                        }

                    }

                });
    }

    public void showCopyDialog(String commSms) {
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is copied as soon as the dialog opens; confirming later replaces it on the
        // clipboard with the SMS text.
        cmb.setText(ticket.getLink_url());
        // This activity is passed as the listener, so the dialog's confirm arrives in onConfirm.
        DialogTypeFragment dlg = DialogTypeFragment
                .newInstance(this, getResources().getString(R.string.text_product_copy),
                        64, "",
                        commSms,
                        33,
                        49, this);
        dlg.show(getSupportFragmentManager(), "mDialogTypeEditFragment");
    }

    @Override
    public void onConfirm(int command, int position, String etValue) {
        // The arguments are ignored; the copied text always comes from commonSms.
        if (!StringUtils.isEmpty(this.commonSms)) {
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(this.commonSms);
            ShareHelper.getInstance(this).showCopySuccess();
        } else {
            Toast.makeText(
                    context,
                    context.getResources()
                            .getString(R.string.text_baseactive_fail),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The dialog's middle action does nothing on this screen.
     */
    @Override
    public void onMiddleClick() {
    }

}
