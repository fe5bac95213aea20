/*
 * Lets staff send the ticket passed to setTicket to one member, picked from a paged
 * pull-to-refresh member list limited to that ticket's card type. The ticket must be set before
 * onCreateView, because initData returns without loading anything when it is null. Page loads and
 * keyword searches both rewrite the shared vipList, which the single adapter displays; non-empty
 * search text replaces the list with matches, and clearing it after a search reloads page 1.
 * Tapping a row swaps the list for a detail panel filled from that member. The confirm button
 * posts the member and ticket ids and closes the host activity on success.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.VipListAdapter2;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.TicketPopup;

/**
 * @Description:手动发卡
 */
public class ManualCouponFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        TicketPopup.TicketPopupListener {

    private View rootView;// 缓存Fragment
    private EditText searchInput;// 搜索条件

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private VipListAdapter2 adapter;
    /**
     * Page index last reported by the server and the page total it reported; pull-up compares them
     * to decide whether another page exists, e.g. currentPage 2 with pageCount 3 fetches page 3,
     * while 3 of 3 fetches nothing.
     */
    private int currentPage;
    private int pageCount;
    /**
     * 会员列表
     */
    private ArrayList<Vips> vipList = new ArrayList<Vips>();

    private LinearLayout couponInfoView;// 优惠券信息界面
    private LinearLayout userInfoLayout;// 用户信息面板
    private ImageView headImage;// 用户头像
    private TextView nameText;// 用户名称
    private TextView phoneText;// 用户手机号码
    private LinearLayout carNoLayout;// 车牌信息，为空不显示
    private TextView carNoText;// 车牌
    private View carNoLine;// 车牌分割线
    private LinearLayout cardSnLayout;// 卡号，为空不显示
    private TextView cardSnText;// 卡号
    private View cardSnLine;// 卡号分割线
    private LinearLayout depositLayout;// 存卡人信息，非存卡不显示
    private TextView depositNameText;// 存卡人
    private TextView depositPhoneText;// 存卡人手机号
    private View depositLine;// 存卡人分割线
    private LinearLayout remarkLayout;// 备注，为空不显示
    private TextView remarkText;// 备注信息
    private View remarkLine;// 备注分割线
    private TextView couponText;// 优惠券名称

    private ImageView reduceIcon;// 数量减
    private TextView countText;// 数量值
    private ImageView addIcon;// 数量加
    private Button confirmButton;// 确定按钮

    private Vips selectedVip;// 当前选择要确认数据的会员
    private PayMethods payMethod;// 支付方式
    /**
     * Number of copies, kept between 1 and 10 by the minus and plus buttons; onCreateView resets
     * it to 1 for each new view.
     */
    private int count;// 当前需要发送的张数
    private List<PayMethods> payMethodList = new ArrayList<PayMethods>();
    private List<Ticket> ticketList = new ArrayList<Ticket>();
    /**
     * Index handed to the ticket popup as its current selection; onCouponSelected updates it.
     */
    private int selectedTicketIndex = 0;
    private TicketPopup ticketPopup;
    /**
     * Ticket being sent: its card type filters both page loads and searches, and its id is posted
     * on confirm, or "0" when it is null.
     */
    private Ticket ticket;
    /**
     * Set by a non-empty search so that clearing the box reloads the normal list once, instead of
     * on every empty-text event.
     */
    private boolean isSearching;

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_manualcoupon, container, false);
        initViews(rootView);
        // Listeners are bound before initData, so its setText("") already reaches
        // afterTextChanged; isSearching is still false then, so that event starts no extra load.
        bindListeners();
        currentPage = 1;
        pageCount = 1;
        count = 1;
        // Cleared so the next updateAdapter builds an adapter for this freshly inflated list,
        // instead of only refreshing one attached to an earlier view.
        adapter = null;
        initData();
        return rootView;
    }

    private void initViews(View view) {
        searchInput = (EditText) view.findViewById(R.id.fragment_manualcoupon_searchinfo);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();

        couponInfoView = (LinearLayout) view.findViewById(R.id.fragment_manualcoupon_couponinfoview);
        userInfoLayout = (LinearLayout) view.findViewById(R.id.view_userinfo_layout_infoview);
        headImage = (ImageView) view.findViewById(R.id.view_userinfo_layout_headimg);
        nameText = (TextView) view.findViewById(R.id.view_userinfo_layout_name);
        phoneText = (TextView) view.findViewById(R.id.view_userinfo_layout_phone);
        carNoLayout = (LinearLayout) view.findViewById(R.id.view_userinfo_layout_carnoview);
        carNoText = (TextView) view.findViewById(R.id.view_userinfo_layout_carno);
        carNoLine = view.findViewById(R.id.view_userinfo_layout_carnoline);
        cardSnLayout = (LinearLayout) view.findViewById(R.id.view_userinfo_layout_cardsnview);
        cardSnText = (TextView) view.findViewById(R.id.view_userinfo_layout_cardsn);
        cardSnLine = view.findViewById(R.id.view_userinfo_layout_cardsnline);
        depositLayout = (LinearLayout) view.findViewById(R.id.view_userinfo_layout_depoistview);
        depositNameText = (TextView) view.findViewById(R.id.view_userinfo_layout_depoistname);
        depositPhoneText = (TextView) view.findViewById(R.id.view_userinfo_layout_depoistphone);
        depositLine = view.findViewById(R.id.view_userinfo_layout_depoistline);
        remarkLayout = (LinearLayout) view.findViewById(R.id.view_userinfo_layout_remarkview);
        remarkText = (TextView) view.findViewById(R.id.view_userinfo_layout_remark);
        remarkLine = view.findViewById(R.id.view_userinfo_layout_remarkline);
        couponText = (TextView) view.findViewById(R.id.fragment_manualcoupon_coupon);

        reduceIcon = (ImageView) view.findViewById(R.id.fragment_manualcoupon_numreduce);
        countText = (TextView) view.findViewById(R.id.fragment_manualcoupon_numcount);
        addIcon = (ImageView) view.findViewById(R.id.fragment_manualcoupon_numadd);
        confirmButton = (Button) view.findViewById(R.id.fragment_manualcoupon_confirm);
    }

    private void bindListeners() {
        searchInput.addTextChangedListener(this);
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        phoneText.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        depositPhoneText.setOnClickListener(this);
        reduceIcon.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initData() {
        try {
            isSearching = false;
            searchInput.setText("");// 清空搜索内容

            // Without a ticket there is no card type to filter by, so the screen stays empty, with
            // no coupon title and no list request.
            if (ticket == null) {
                return;
            }
            if (!StringUtils.isEmpty(ticket.getTicket_name())) {
                couponText.setText(ticket.getTicket_name());
            }
            // 显示列表
            showList(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches between the member list and the coupon detail panel. Showing the list also requests
     * currentPage, so returning to it refetches from the server rather than relying on what
     * vipList holds.
     */
    private void showList(boolean isShow) {
        if (isShow) {
            // 显示列表
            loadPage(currentPage);
            refreshListView.setVisibility(View.VISIBLE);
            couponInfoView.setVisibility(View.GONE);
        } else {
            // 显示优惠券界面
            refreshListView.setVisibility(View.GONE);
            couponInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches one page of members of the ticket's card type. The response's current index
     * overwrites currentPage, and index 1 clears vipList first, so a pull-down replaces the list
     * while later pages append to it. A reply with a non-zero error code or no data leaves the
     * list unchanged without a message; only a parse failure shows a toast.
     */
    private void loadPage(int page) {
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getVips(page, ticket.getCard_type()),
                new HttpCallbacks.ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        // Ended before parsing so the pull indicator closes even when the reply is
                        // rejected or fails to parse.
                        refreshListView.onRefreshComplete();// 刷新完毕
                        try {
                            DataEntity<VipsEntity<ArrayList<Vips>>> entities = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
                                    }.getType());
                            if (entities != null && entities.getErrorCode() == 0 && entities.getData() != null) {
                                currentPage = entities.getData().getCurrentIndex();
                                pageCount = entities.getData().getPageCount();
                                if (currentPage == 1) {
                                    vipList.clear();
                                }
                                if (!ListViewUtil.isEmpty(entities.getData().getVips())) {
                                    vipList.addAll(entities.getData().getVips());
                                }
                                // 更新适配器
                                updateAdapter();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(
                                    activity,
                                    activity.getResources().getString(R.string.error_prompt)
                                            + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String errorInfo) {
                        refreshListView.onRefreshComplete();// 刷新完毕
                        Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The adapter is created once per view around vipList itself; later calls hand the same list back to
     * it.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new VipListAdapter2(activity, vipList);
            refreshListView.setAdapter(adapter);
        } else {
            adapter.setVips(vipList);
        }
    }

    /**
     * Switches to the detail panel and fills it from vipList at position. Each optional block
     * (plate, card number, depositor, memo) shows or hides its row together with its divider, so a
     * hidden row leaves no orphan separator line.
     */
    private void showVip(int position) {
        // 显示顾客信息
        showList(false);
        // 获取当前选中会员的详细信息
        selectedVip = vipList.get(position);
        // A null entry clears selectedVip but leaves the panel visible, still holding whatever the
        // previous member filled in.
        if (selectedVip == null) {
            return;
        }

        // 覆盖界面中顾客基地信息
        userInfoLayout.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(selectedVip.getTl_imgurl(), headImage,
                BaseApplication.getInstance().getDisplayOptions());
        LayoutUtil.setViewDefaultSize(headImage);
        nameText.setText(selectedVip.getMember_name());
        phoneText.setText(selectedVip.getPhone());
        // 车牌信息
        if (StringUtils.isEmpty(selectedVip.getCar_no())) {
            carNoLayout.setVisibility(View.GONE);
            carNoLine.setVisibility(View.GONE);
        } else {
            carNoLayout.setVisibility(View.VISIBLE);
            carNoLine.setVisibility(View.VISIBLE);
            carNoText.setText(selectedVip.getCar_no());
        }
        // 卡号信息
        if (StringUtils.isEmpty(selectedVip.getCard_no())) {
            cardSnLayout.setVisibility(View.GONE);
            cardSnLine.setVisibility(View.GONE);
        } else {
            cardSnLayout.setVisibility(View.VISIBLE);
            cardSnLine.setVisibility(View.VISIBLE);
            cardSnText.setText(selectedVip.getCard_no());
        }
        // 开卡人信息
        if (selectedVip.isDeposit()) {
            depositLayout.setVisibility(View.VISIBLE);
            depositLine.setVisibility(View.VISIBLE);
            depositNameText.setText(selectedVip.getStaff_name());
            depositPhoneText.setText(selectedVip.getStaff_phone());
        } else {
            depositLayout.setVisibility(View.GONE);
            depositLine.setVisibility(View.GONE);
        }
        // 备注信息
        if (StringUtils.isEmpty(selectedVip.getMemo())) {
            remarkLayout.setVisibility(View.GONE);
            remarkLine.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkLine.setVisibility(View.VISIBLE);
            remarkText.setText(selectedVip.getMemo());
        }

        // 更新数据信息
        updateCount();
    }

    private void updateCount() {
    }

    /**
     * Creates the popup on first use and reuses it afterwards, refreshing its ticket list and
     * selected index on every show; the window behind it is dimmed to 0.6 alpha.
     */
    private void showTicketPopup() {
        if (ticketPopup == null) {
            ticketPopup = new TicketPopup(activity, this);
        }
        ticketPopup.setTickets(ticketList, selectedTicketIndex);
        // 设置好参数之后再show
        ticketPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // 设置背景半透明
        LayoutUtil.setWindowAlpha(activity, 0.6f);
    }

    /**
     * Posts token, store, staff, member and ticket ids to the single-send endpoint. Error code 0
     * finishes the host activity and shows a success toast; a non-zero code only hides the loading
     * dialog. If no member has been chosen, selectedVip.getId() throws, and the outer catch hides
     * the dialog and toasts the exception message.
     */
    private void submitCoupon() {
        try {
            activity.showLoadingMessage(activity.getResources().getString(R.string.progress_submit));

            // 完成确认信息
            RequestParams params = new RequestParams();
            params.put("token", AppSession.getInstance().getLoginToken());
            params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
            params.put("vip_id", String.valueOf(selectedVip.getId()));
            params.put("ticket_id",ticket == null ? "0" : String.valueOf(ticket.getId()));
            HttpManager.getInstance(activity).postForm(StoreApi.getInstance().singleSendTicket(), params,
                    new HttpCallbacks.ResponseCallback<String>() {

                        @Override
                        public void onSuccess(String response) {
                            // 隐藏加载信息
                            activity.hideLoadingDialog();
                            try {
                                BaseEntity entity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                                }.getType());
                                if (entity != null && entity.getErrorCode() == 0) {
                                    activity.finish();
                                    Toast.makeText(activity, activity.getResources().getString(R.string.sucess_send),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                Toast.makeText(activity, activity.getResources().getString(R.string.error_add),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String errorInfo) {
                            // 隐藏加载信息
                            activity.hideLoadingDialog();
                            Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception ex) {
            activity.hideLoadingDialog();
            Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Every edit that leaves any text starts a server search, so typing "138" fires three
     * searches. When the box becomes empty after a search, page 1 is reloaded and isSearching
     * cleared, so later empty events do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!StringUtils.isEmpty(s.toString())) {
            if (s.toString().length() >= 1) {
                isSearching = true;
                // 根据条件搜索会员
                searchVips(s.toString());
            } else {
                if (isSearching) {
                    // 显示加载的会员列表
                    currentPage = 1;
                    loadPage(currentPage);
                    isSearching = false;
                }
            }
        } else {
            if (isSearching) {
                // 显示加载的会员列表
                currentPage = 1;
                loadPage(currentPage);
                isSearching = false;
            }
        }
    }

    /**
     * Replaces vipList with the matches for condition within the ticket's card type, or empties it
     * when nothing matches or the error code is non-zero; a hit also makes the list visible.
     * currentPage and pageCount are left as they were, and parse errors are dropped without a
     * message.
     */
    public void searchVips(String condition) {
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getVipsBySearchAndCard(condition,ticket.getCard_type()),
                new HttpCallbacks.ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            DataEntity<VipsEntity<ArrayList<Vips>>> entities = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
                                    }.getType());
                            if (entities != null && entities.getErrorCode() == 0 && entities.getData() != null
                                    && !ListViewUtil.isEmpty(entities.getData().getVips())) {
                                refreshListView.setVisibility(View.VISIBLE);
                                vipList.clear();
                                vipList.addAll(entities.getData().getVips());
                                updateAdapter();
                            } else {
                                vipList.clear();
                                updateAdapter();
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onError(String errorInfo) {
                        Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Both phone rows use ACTION_CALL, which dials at once and needs the CALL_PHONE
        // permission; nothing happens while no member is chosen or the number is empty.
        switch (v.getId()) {
            case R.id.view_userinfo_layout_phone:// 拨打电话
                if (selectedVip != null && !StringUtils.isEmpty(selectedVip.getPhone())) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectedVip.getPhone()));
                    startActivity(intent);
                }
                break;
            case R.id.view_userinfo_layout_depoistphone:// 拨打电话
                if (selectedVip != null && !StringUtils.isEmpty(selectedVip.getStaff_phone())) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectedVip.getStaff_phone()));
                    startActivity(intent);
                }
                break;
            case R.id.fragment_manualcoupon_confirm:// 确认
                submitCoupon();
                break;
            case R.id.fragment_manualcoupon_coupon:// 优惠券选择
                showTicketPopup();
                break;
            // Both count buttons only toast while payMethod is null; otherwise count stays within
            // 1 to 10, e.g. at 1 the minus button toasts instead of decrementing, and at 10 the
            // plus button does the same.
            case R.id.fragment_manualcoupon_numreduce:// 数量减
                if (payMethod == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.empty_coupon), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (count <= 1) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.error_count_reduce),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        count--;
                        updateCount();
                    }
                }
                break;
            case R.id.fragment_manualcoupon_numadd:// 数量加
                if (payMethod == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.empty_coupon), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (count >= 10) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.error_count_add),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        count++;
                        updateCount();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are one ahead of vipList indices, so tapping position 1 shows vipList index 0.
        showVip(position - 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts from page 1, which loadPage treats as a full replace of
        // vipList.
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On the last page no request is sent, so the indicator is closed by hand after 1000 ms;
        // without this the pull would keep spinning, since no response callback would call
        // onRefreshComplete.
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
        } else {
            // 加载下一页数据
            // The response then sets currentPage to the server's index.
            loadPage(currentPage + 1);
        }
    }

    @Override
    public void onCouponSelected(int index) {
        // Only stores the index; it is handed back to the popup the next time it opens.
        selectedTicketIndex = index;
    }
}
