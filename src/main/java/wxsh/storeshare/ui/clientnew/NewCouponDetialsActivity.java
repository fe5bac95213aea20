/*
 * Shows one coupon (ticket) in detail and lets the member share it. onCreate takes the vip, coupon
 * and status from the launching intent, builds the views and then fetches fresh ticket data; a
 * good response replaces the ticket and store name, and both the upper coupon card and the lower
 * ticket card are filled from it. The share view opens a SharePopupWindow whose callbacks lead to
 * the QQ, Qzone, command SMS, plain SMS, link copy and share code paths. A completed QQ or Qzone
 * share, a confirmed command SMS dialog and the receiver's success broadcast each post a share
 * report. The ticket, vip and storeName fields are shared state that most methods read.
 */
package wxsh.storeshare.ui.clientnew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Type;
import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CouponDetial;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.ActiveShareCodeActivity;
import wxsh.storeshare.ui.adapter.CouponProductAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.view.MemberDialogTypeFragment;
import wxsh.storeshare.view.MyListView;
import wxsh.storeshare.view.popup.SharePopupWindow;

public class NewCouponDetialsActivity extends NewBaseActivity implements View.OnClickListener,
        MemberDialogTypeFragment.ResultListener, SharePopupWindow.ShareListener {
    private LinearLayout backView;
    private LinearLayout couponBgView;
    private LinearLayout shareView;
    private TextView couponNameView;
    private TextView moneyView;
    private TextView timeView;
    private TextView conditionView;
    private TextView limitTitleView;
    private View limitLineView;
    private MyListView goodsList;
    private TextView remarkView;
    private ArrayList<Goods> goods = new ArrayList<Goods>();
    private CouponProductAdapter goodsAdapter;
    private Vips vip;
    private Ticket ticket;
    /**
     * Chooses the card and mark backgrounds in refreshViews: 1, 2 and 3 each map to a drawable
     * pair, and any other value leaves the layout's backgrounds. onCreate overwrites it from the
     * "status" extra, which reads as 0 when that key is missing.
     */
    private int status = 1;
    private SharePopupWindow sharePopup;
    /**
     * Bits are OR-ed in by onQqShare and never cleared, so once bit 2 is set every later QQ share
     * sends it as well.
     */
    private int shareFlags = 0;
    private String storeName;
    private TextView ticketNameView;
    private TextView ticketTimeView;
    private TextView ticketDescView;
    private LinearLayout ticketMarkView;
    private TextView ticketMoneyView;
    /**
     * Store id sent with the detail request: the vip's store id, or 0 when no vip was passed in.
     */
    private long storeId;
    private LinearLayout contentView;
    /**
     * Last SMS text returned by the server in sendShareSms.
     */
    private String smsText;
    /**
     * Created on the first QQ or Qzone share and reused after that; postToQQ and postToQZone skip
     * the share while it is still null.
     */
    public Tencent tencent;
    private DisplayImageOptions displayOptions = null;
    private ImageView backgroundImage;
    /**
     * Command text from loadShareSms; onConfirm only copies and reports when this is non-empty.
     */
    private String commandSms;
    private boolean enabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupondetials_new);
        // With no extras, vip and ticket stay null and status keeps its initial 1.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            vip = (Vips) b.getParcelable("vip");
            ticket = b.getParcelable("coupon");
            status = b.getInt("status");
        }
        // Views must be found before the request is sent, because the response callbacks write
        // straight into them. loadCouponDetail reads the ticket id, so the "coupon" extra is
        // required here.
        initViews();
        bindClickListeners();
        loadCouponDetail();
    }

    public void initViews() {
        backView = (LinearLayout) this.findViewById(R.id.activity_coupondetials_backview);
        couponBgView = (LinearLayout) this.findViewById(R.id.activity_coupondetials_couponbg);
        shareView = (LinearLayout) this.findViewById(R.id.activity_coupondetials_shareview);
        couponNameView = (TextView) this.findViewById(R.id.activity_coupondetials_couponname);
        moneyView = (TextView) this.findViewById(R.id.activity_coupondetials_money);
        timeView = (TextView) this.findViewById(R.id.activity_coupondetials_time);
        conditionView = (TextView) this.findViewById(R.id.activity_coupondetials_condition);
        limitTitleView = (TextView) this.findViewById(R.id.activity_coupondetials_limittitle);
        limitLineView = (View) this.findViewById(R.id.activity_coupondetials_limitline);
        goodsList = (MyListView) this.findViewById(R.id.view_mylistview);
        remarkView = (TextView) this.findViewById(R.id.activity_coupondetials_remark);
        ticketNameView = (TextView) this.findViewById(R.id.listview_coupon_item_namedf);
        ticketTimeView = (TextView) this.findViewById(R.id.listview_coupon_item_timedf);
        ticketDescView = (TextView) this.findViewById(R.id.listview_coupon_item_descdf);
        ticketMarkView = (LinearLayout) this.findViewById(R.id.listview_coupon_item_markviewdf);
        ticketMoneyView = (TextView) this.findViewById(R.id.listview_coupon_item_markmoneydf);
        contentView = (LinearLayout) this.findViewById(R.id.linear_coupont);
        // The content stays hidden until parseTicket gets a good response. A failed or unparsable
        // load still fills the fields from the intent ticket, but they are not made visible.
        contentView.setVisibility(View.INVISIBLE);
        backgroundImage = (ImageView) this.findViewById(R.id.coupon_image_background);
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    /**
     * Fetches the full ticket by store id and ticket id; every outcome ends in refreshViews, so
     * the screen always shows at least the data from the intent.
     */
    private void loadCouponDetail() {
        if (vip != null) {
            storeId = vip.getStore_id();
        } else {
            storeId = 0;
        }
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getTicketInfoByToken(storeId, ticket.getTicket_id()),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        String info = (String) obj;
                        parseTicket(info);
                    }

                    // Only a response with errorCode 0 and non-null data reveals the content. When
                    // that data carries no ticket, the intent ticket is kept and storeName stays
                    // null, which then appears in buildShareTitle.
                    public void parseTicket(String data) {
                        try {
                            Gson gson = new Gson();
                            DataEntity<TicketEntity<Ticket>> s = null;
                            Type type = new TypeToken<DataEntity<TicketEntity<Ticket>>>() {
                            }.getType();
                            s = gson.fromJson(data, type);
                            if (s != null && s.getErrorCode() == 0 && s.getData() != null) {
                                if (s.getData().getTicket() != null) {
                                    ticket = s.getData().getTicket();
                                    storeName = s.getData().getStore_name();
                                }
                                contentView.setVisibility(View.VISIBLE);
                                refreshViews();
                                showTicketInfo();
                            }
                        } catch (Exception e) {
                            refreshViews();
                        }
                    }

                    @Override
                    public void onFailure(Object obj) {
                        String error = (String) obj;
                        onLoadFailed(error);
                    }

                    // The error text is not shown; the screen falls back to the intent ticket.
                    public void onLoadFailed(String error) {
                        refreshViews();
                    }

                });
    }

    /**
     * Fills the lower ticket card. It uses "yyyy-MM-dd" dates, while refreshViews shows the same
     * dates in "yyyy.MM.dd" format on the upper card.
     */
    private void showTicketInfo() {
        if (ticket != null) {
            ticketNameView.setText(ticket.getTicket_name());
            String beginData = DateUtil.parseToTimestamp(ticket.getBegin_time(), "yyyy-MM-dd");
            String endData = DateUtil.parseToTimestamp(ticket.getEnd_time(), "yyyy-MM-dd");
            ticketTimeView.setText(String.format(
                    context.getResources().getString(R.string.text_coupon_time), beginData,
                    endData));

            // The description has four cases. For example, condition money 0 with is_boundle 1
            // uses text_coupon_bind_used_all, and condition money 100 with is_boundle 0 fills
            // text_coupon_condition_used with formatMoney(100).
            if (ticket.getCondition_money() == 0) {
                if (ticket.getIs_boundle() == 1) {
                    ticketDescView.setText(context.getResources().getString(
                            R.string.text_coupon_bind_used_all));
                } else {
                    ticketDescView.setText(context.getResources().getString(
                            R.string.text_coupon_all_used));
                }
            } else {
                if (ticket.getIs_boundle() == 1) {
                    ticketDescView.setText(String.format(
                            context.getResources().getString(R.string.text_coupon_bind_used),
                            StringUtils.formatMoney(ticket.getCondition_money())));
                } else {
                    ticketDescView.setText(String.format(
                            context.getResources().getString(R.string.text_coupon_condition_used),
                            StringUtils.formatMoney(ticket.getCondition_money())));
                }
            }
            ticketMoneyView.setText(StringUtils.formatMoney(ticket.getTicket_money()));

            // The background image is loaded only when a thumb URL exists; without one the
            // layout's own image stays.
            if (!StringUtils.isEmpty(ticket.getThumb())) {
                ImageLoader.getInstance().displayImage(ticket.getThumb(), backgroundImage,
                        displayOptions);
            }
        }
    }

    /**
     * Fills the upper coupon card, the remark and the limited goods list from the current ticket.
     * It does nothing while no ticket is held.
     */
    private void refreshViews() {
        if (ticket == null) {
            return;
        }
        // An empty name leaves any text already shown in the view.
        if (!StringUtils.isEmpty(ticket.getTicket_name())) {
            couponNameView.setText(ticket.getTicket_name());
        }

        // Sharing is offered only when the ticket has a non-zero default_vip_id.
        if (ticket.getDefault_vip_id() == 0) {
            shareView.setVisibility(View.GONE);
        } else {
            shareView.setVisibility(View.VISIBLE);
        }

        moneyView.setText(StringUtils.formatMoney(ticket.getTicket_money()));
        String beginData = DateUtil.parseToTimestamp(ticket.getBegin_time(), "yyyy.MM.dd");
        String endData = DateUtil.parseToTimestamp(ticket.getEnd_time(), "yyyy.MM.dd");
        timeView.setText(String.format(getResources().getString(R.string.text_coupon_time),
                beginData, endData));

        // Uses the same four-way choice of condition text as showTicketInfo, keyed on condition
        // money and is_boundle.
        if (ticket.getCondition_money() == 0) {
            if (ticket.getIs_boundle() == 1) {
                conditionView.setText(getResources().getString(R.string.text_coupon_bind_used_all));
            } else {
                conditionView.setText(getResources().getString(R.string.text_coupon_all_used));
            }
        } else {
            if (ticket.getIs_boundle() == 1) {
                conditionView
                        .setText(String.format(
                                getResources().getString(R.string.text_coupon_bind_used),
                                StringUtils.formatMoney(ticket.getCondition_money())));
            } else {
                conditionView.setText(String.format(
                        getResources().getString(R.string.text_coupon_condition_used),
                        StringUtils.formatMoney(ticket.getCondition_money())));
            }
        }
        switch (status) {
            case 1:
                couponBgView.setBackgroundResource(R.drawable.coupon_unused);
                ticketMarkView.setBackgroundResource(R.drawable.icon_coupon_used);
                break;
            case 2:
                couponBgView.setBackgroundResource(R.drawable.coupon_gray);
                ticketMarkView.setBackgroundResource(R.drawable.icon_coupon_done);
                break;
            case 3:
                couponBgView.setBackgroundResource(R.drawable.coupon_orange);
                ticketMarkView.setBackgroundResource(R.drawable.icon_coupon_orange);
                break;
            default:
                break;
        }
        // The memo is shown with a label on its own line, and the view is hidden when there is no
        // memo.
        if (StringUtils.isEmpty(ticket.getMemo())) {
            remarkView.setVisibility(View.GONE);
        } else {
            remarkView.setText("备注：\n" + ticket.getMemo());
            remarkView.setVisibility(View.VISIBLE);
        }

        bindGoodsList();
    }

    /**
     * When the ticket lists no items, the title, divider and list are all hidden and the adapter
     * is left untouched.
     */
    private void bindGoodsList() {
        if (ListViewUtil.isEmpty(ticket.getItems())) {
            limitTitleView.setVisibility(View.GONE);
            limitLineView.setVisibility(View.GONE);
            goodsList.setVisibility(View.GONE);
            return;
        }
        limitTitleView.setVisibility(View.VISIBLE);
        limitLineView.setVisibility(View.VISIBLE);
        goodsList.setVisibility(View.VISIBLE);
        // Cleared first because refreshViews can run more than once, and the list would otherwise
        // collect duplicate rows.
        goods.clear();
        for (int i = 0; i < ticket.getItems().size(); i++) {
            Goods goodsBean = new Goods();
            goodsBean.setId(ticket.getItems().get(i).getGoods_id());
            goodsBean.setGoods_name(ticket.getItems().get(i).getGoods_name());
            // The item's own id, not the ticket id, is stored in the goods bean's ticket_id.
            goodsBean.setTicket_id(ticket.getItems().get(i).getId());
            goods.add(goodsBean);
        }
        refreshGoodsAdapter();
    }

    /**
     * The adapter is created and attached once; later refreshes hand it the same rebuilt list.
     */
    private void refreshGoodsAdapter() {
        if (goodsAdapter == null) {
            goodsAdapter = new CouponProductAdapter(this, goods);
            goodsList.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setGoods(goods);
        }
    }

    /**
     * The popup is created on first use and reused after that, with this activity as its share
     * listener. It opens at the bottom of the window, and the window is dimmed to 0.6 alpha behind
     * it.
     */
    private void showSharePopup() {
        if (ticket == null) {
            return;
        }
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, this);
        }
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_coupondetials_shareview:
                // The share point is cleared first so a share_point from an earlier ticket does
                // not carry over. It is then set only when this ticket has one.
                AppSession.getInstance().setSharePoint(null);
                if (ticket.getShare_point() != null) {
                    AppSession.getInstance().setSharePoint(ticket.getShare_point());
                }
                showSharePopup();
                break;
            case R.id.activity_coupondetials_backview:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The WeChat share item fetches the command SMS.
     */
    @Override
    public void onWechatShare() {
        loadShareSms();

    }

    @Override
    public void onWechatFriendShare() {
        // Only a ticket with a link URL requests SMS text; otherwise tapping the item does
        // nothing.
        if (!StringUtils.isEmpty(ticket.getLink_url()))
            sendShareSms();

    }

    @Override
    public void onMessageShare() {
    }

    /**
     * Builds a QQ share from the ticket: title from buildShareTitle, summary from the memo or the
     * title, the link URL with the vip's store id and "other" appended, and the thumb as image.
     */
    @Override
    public void onQqShare() {
        try {
            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            }
            Share share = new Share();
            share.setTitle(buildShareTitle());
            // A null or empty memo falls back to the share title, so the summary is never left
            // blank.
            if (ticket.getMemo() != null && !"".equals(ticket.getMemo())) {
                share.setContent(ticket.getMemo());
            } else {
                share.setContent(buildShareTitle());
            }
            share.setShareUrl(UrlUtil.appendParams(ticket.getLink_url(), vip.getStore_id(), "other"));
            share.setShareImage(ticket.getThumb());

            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            if (!TextUtils.isEmpty(share.getContent())) {
                params.putString("summary", share.getContent());
            }
            params.putString("title", share.getTitle());
            params.putString("summary", share.getContent());
            params.putString("targetUrl", share.getShareUrl());
            params.putString("imageUrl", share.getShareImage());
            // The app name is the logged-in member's name taken from AppSession.
            params.putString("appName", AppSession.getInstance().getMember()
                    .getMember_name());
            // The compound assignment stores the flag in shareFlags before passing it, so bit 2
            // stays set for later calls.
            params.putInt("cflag", shareFlags |= 2);
            postToQQ(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a Qzone share much like onQqShare, but the URL uses the ticket's own store id and the
     * image goes in as a one-element list.
     */
    @Override
    public void onQzoneShare() {
        try {
            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            }
            Share share = new Share();
            share.setTitle(buildShareTitle());
            if (ticket.getMemo() != null && !"".equals(ticket.getMemo())) {
                share.setContent(ticket.getMemo());
            } else {
                share.setContent(buildShareTitle());
            }
            share.setShareUrl(UrlUtil.appendParams(ticket.getLink_url(), ticket.getStore_id(),
                    "other"));
            ArrayList<String> images = new ArrayList<String>();
            images.clear();
            String shareImage = ticket.getThumb();
            if (StringUtils.isEmpty(ticket.getThumb())) {
                shareImage = ticket.getThumb();
            }
            images.add(shareImage);
            share.setShareImages(images);
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("appName", AppSession.getInstance().getMember()
                    .getMember_name());
            // Title, summary, target URL and image list are each added only when present, so
            // absent values leave their keys out of the bundle.
            if (!TextUtils.isEmpty(share.getTitle())) {
                params.putString("title", share.getTitle());
            }
            if (!TextUtils.isEmpty(share.getContent())) {
                params.putString("summary", share.getContent());
            }
            if (!TextUtils.isEmpty(share.getShareUrl())) {
                params.putString("targetUrl", share.getShareUrl());
            }
            if (!ListViewUtil.isEmpty(share.getShareImages())) {
                params.putStringArrayList("imageUrl", share.getShareImages());
            }
            postToQZone(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the share to the SDK's main-thread handler, and skips it when no Tencent instance
     * exists by the time it runs.
     */
    private void postToQZone(Bundle params) {
        final Bundle params_share = params;
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (tencent != null) {
                    tencent.shareToQzone(NewCouponDetialsActivity.this, params_share, shareListener);
                }
            }
        });
    }

    /**
     * Same main-thread handoff as postToQZone, but for a QQ share.
     */
    private void postToQQ(Bundle params) {
        final Bundle params_share = params;
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (tencent != null) {
                    tencent.shareToQQ(NewCouponDetialsActivity.this, params_share, shareListener);
                }
            }
        });
    }

    /**
     * Shared by both share paths and by onActivityResult. Only a completed share sends a report to
     * the server; an error or a cancel just shows a toast.
     */
    IUiListener shareListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            reportShare();
            Toast.makeText(NewCouponDetialsActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError error) {
            Toast.makeText(NewCouponDetialsActivity.this, "分享错误：" + error.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(NewCouponDetialsActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Tells the server this ticket was shared, adding the vip id only when a vip was passed in.
     */
    private void reportShare() {
        RequestParams params = new RequestParams();
        params.put("ticket_id", String.valueOf(ticket.getId()));
        if (vip != null) {
            params.put("vip_id", String.valueOf(vip.getId()));
        }
        HttpManager.getInstance(NewCouponDetialsActivity.this).postForm(
                StoreApi.getInstance().shareTicket(), params, new ResponseCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        String json = (String) obj;
                        handleShareResult(json);
                    }

                    public void handleShareResult(String data) {
                        try {
                            Gson gson = new Gson();
                            DataEntity<CouponDetial> s = null;
                            Type type = new TypeToken<DataEntity<CouponDetial>>() {
                            }.getType();
                            s = gson.fromJson(data, type);
                            // A non-zero errorCode shows the generic data error toast; the raw
                            // response is printed to standard output in every case that parses.
                            if (s.getErrorCode() == 0) {
                                // 获取积分
                                if (ticket.getShare_point() != null) {
                                    Double sharePoint = Double.valueOf(ticket.getShare_point());
                                    if (AppSession.getInstance().getSharePoint() != null) {
                                        sharePoint = Double.valueOf(AppSession.getInstance()
                                                .getSharePoint());
                                    }
                                }
                            } else {
                                Toast.makeText(context,
                                        getResources().getString(R.string.error_data),
                                        Toast.LENGTH_SHORT).show();
                            }
                            System.out.print(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Object obj) {
                        String error = (String) obj;
                        showErrorToast(error);

                    }

                    // Failure text from the server is shown as it arrives.
                    public void showErrorToast(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * Fills text_coupon_sharetitle with the store name and the ticket name prefixed by "~";
     * storeName is null unless the detail response supplied it.
     */
    private String buildShareTitle() {
        return String.format(getResources().getString(R.string.text_coupon_sharetitle), storeName,
                "~" + ticket.getTicket_name());
    }

    // receive share result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }

    /**
     * Opens the SMS composer with the text as its body through an smsto: intent. An empty text
     * shows a toast and opens nothing.
     */
    public static void sendSms(String text, Activity activity) {

        if (text.length() == 0) {
            Toast.makeText(activity, "短信分享内容为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", text);

        activity.startActivity(mIntent);
    }

    /**
     * Reacts to the success action by sending a share report through its owner activity; other
     * actions are ignored.
     */
    public class CouponReceiver extends BroadcastReceiver {
        NewCouponDetialsActivity owner;

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("wxsh.storeshare.ACTION_SUCCESS".equals(intent.getAction())) {
                // 将分享信息返回到后台
                owner.reportShare();
            }
        }
    }

    /**
     * Asks the server for the command text of this ticket. Failures and parse errors are dropped
     * silently, and only errorCode 0 stores the text and opens the dialog.
     */
    private void loadShareSms() {
        HttpManager.getInstance(context).getJson(
                StoreApi.getInstance().getActivityCommand(String.valueOf(ticket.getId())),
                new ResponseCallback() {
                    @Override
                    public void onFailure(Object obj) {
                        String error = (String) obj;
                        ignoreError(error);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        String json = (String) obj;
                        parseCommandSms(json);
                    }

                    public void parseCommandSms(String formatJson) {
                        try {
                            DataEntity<Share> s = null;
                            Gson gson = new Gson();
                            Type type = new TypeToken<DataEntity<Share>>() {
                            }.getType();
                            s = gson.fromJson(formatJson, type);
                            if (s != null && s.getErrorCode() == 0) {
                                commandSms = s.getData().getCommondSMS();
                                showSmsDialog(commandSms);
                            }
                        } catch (Exception e) {
                        }

                    }

                    public void ignoreError(String error) {
                    }
                });
    }

    /**
     * Copies the link URL to the clipboard before the dialog opens. This activity is the dialog's
     * listener, so a confirm goes to onConfirm.
     */
    public void showSmsDialog(String sms) {
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(ticket.getLink_url());
        MemberDialogTypeFragment.newInstance(this, "", "", "", "", 69, sms, this).show(
                getSupportFragmentManager(), "mDialogTypeEditFragment");

    }

    /**
     * Reports the share, then replaces the clipboard's link URL with the command text and shows
     * the ShareHelper prompt. An empty command shows the failure toast instead.
     */
    @Override
    public void onConfirm(int requestCode, int resultCode, String value) {
        if (!StringUtils.isEmpty(commandSms)) {
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            reportShare();
            cmb.setText(commandSms);

            ShareHelper.getInstance(this).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the ticket's link URL to the clipboard, or shows the failure toast when the ticket
     * has none.
     */
    @Override
    public void onLinkShare() {
        if (!StringUtils.isEmpty(ticket.getLink_url())) {
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(ticket.getLink_url());
            Toast.makeText(context,
                    context.getResources().getString(R.string.text_baseactive_copy),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the share code screen with the link, the ticket name under "store_name", the ticket id
     * as activity_id and, when present, the vip id. Nothing happens without a link URL.
     */
    @Override
    public void onCodeShare() {
        if (!StringUtils.isEmpty(ticket.getLink_url())) {
            Bundle b = new Bundle();
            b.putString("link", ticket.getLink_url());
            b.putString("store_name", ticket.getTicket_name());
            b.putString("activity_id", String.valueOf(ticket.getId()));
            if (vip != null) {
                b.putString("vip_id", String.valueOf(vip.getId()));
            }
            Intent in = new Intent(context, ActiveShareCodeActivity.class);
            in.putExtras(b);
            startActivity(in);
        }
    }

    /**
     * Shows a progress dialog and asks the server for the SMS text for this ticket. Every response
     * or failure path dismisses that dialog.
     */
    private void sendShareSms() {
        showProgress(getResources().getString(R.string.progress_submit));
        RequestParams params = new RequestParams();
        params.put("activity_id", String.valueOf(ticket.getId()));
        HttpManager.getInstance(context).postForm(StoreApi.getInstance().getActivitySms(), params,
                new ResponseCallback() {

                    public void onFailure(Object obj) {
                        String error = (String) obj;
                        handleSmsError(error);
                    }

                    public void onSuccess(Object obj) {
                        String json = (String) obj;
                        handleSmsResponse(json);
                    }

                    public void handleSmsResponse(String formatJson) {
                        dismissProgress();
                        try {
                            DataEntity<Share> s = null;
                            Gson gson = new Gson();
                            Type type = new TypeToken<DataEntity<Share>>() {
                            }.getType();
                            s = gson.fromJson(formatJson, type);
                            // Only a success response with non-empty sms_str stores the text and
                            // opens the composer; an empty sms_str ends with no feedback.
                            if (s != null && s.getErrorCode() == 0) {
                                if (!StringUtils.isEmpty(s.getData().getSms_str())) {
                                    smsText = s.getData().getSms_str();
                                    sendSms(s.getData().getSms_str(), NewCouponDetialsActivity.this);
                                }
                            } else {
                                dismissProgress();
                            }
                        } catch (Exception e) {
                            dismissProgress();
                        }

                    }

                    // On failure the progress dialog is closed and the error text is shown.
                    public void handleSmsError(String error) {
                        dismissProgress();
                        Toast.makeText(NewCouponDetialsActivity.this.context, error,
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

	/**
	 * Cancelling the command SMS dialog does nothing, so nothing is copied or reported.
	 */
	@Override
	public void onCancel() {
		
	}

}
