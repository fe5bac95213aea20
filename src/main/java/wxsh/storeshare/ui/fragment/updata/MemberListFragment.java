/*
 * Shows a paged, searchable list of member records fetched from the store API, and lets the user
 * open a member, search through a popup, or freeze and thaw members. The type value set before the
 * view is created picks the request flag, whether a swipe menu with freeze and thaw buttons is
 * attached, which screen a tap opens, and the popup's title type. Every load goes through
 * loadVips, whose reply either replaces or extends vipsList and then rebuilds the adapter. Freeze
 * and thaw requests reload from page 1 when they succeed. currentPage and pageCount change only
 * from server replies or when a pull-down, freeze or thaw resets the page to 1.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.IntegralMemberDetialsActivity;
import wxsh.storeshare.ui.MemberDetialsActivity;
import wxsh.storeshare.ui.RechargeActivity;
import wxsh.storeshare.ui.TradCameraActivity;
import wxsh.storeshare.ui.UserInfoActivity;
import wxsh.storeshare.ui.fragment.adapter.MemberSearchAdapter;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogPromptFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.popup.MemberSearchPopup2;

/**
 * 可查询的vip列表
 */
public class MemberListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Tapping this text opens the search popup through onClick.
     */
    private TextView searchInfoText;
    /**
     * These divider lines are hidden while vipsList is empty and shown otherwise, in refreshList.
     */
    private View topLine;
    private View bottomLine;

    /**
     * This is the pull-to-refresh wrapper; its inner swipe-menu list, kept in swipeListView, holds
     * the adapter, the item clicks and the swipe menu.
     */
    private PullToRefreshSwipemenuListView refreshListView;
    private SwipeMenuListView swipeListView;

    private MemberSearchAdapter adapter;
    /**
     * Page index last confirmed by the server, and the total page count; both start at 1 in
     * onCreateView and are overwritten by each successful list reply.
     */
    private int currentPage;
    private int pageCount;

    /**
     * These are the rows behind the adapter; the swipe menu and item clicks both index into this
     * list by position.
     */
    private ArrayList<Vips> vipsList = new ArrayList<Vips>();
    // 列表类型，20 时显示冻结/解冻滑动菜单
    private int type = 20;
    /**
     * The keyword is sent with every list request, and is given to the popup only when the popup
     * is first created.
     */
    private String searchKeyword;
    private MemberSearchPopup2 popupWindow;
    /**
     * The creator is built lazily, and only when type is 20 at view creation.
     */
    private SwipeMenuCreator menuCreator;

    /**
     * To affect the swipe menu, this must be called before onCreateView, which is the only place
     * the menu is set up; the request flag, row display and tap target read type each time they
     * run.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The list request reads this on every call, but the popup keeps the value it had when it was
     * first created.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_memberlist, container, false);

        // Views must be bound before listeners are attached and before setupSwipeMenu, which uses
        // swipeListView.
        initViews(layout);
        initListeners();

        pageCount = 1;
        currentPage = 1;

        setupSwipeMenu();
        // The first page is requested right away; rows arrive asynchronously and are shown by
        // refreshList.
        loadData();
        return layout;
    }

    private void initViews(View view) {
        searchInfoText = (TextView) view.findViewById(R.id.fragment_memberlist_searchinfo);
        topLine = view.findViewById(R.id.fragment_memberlist_topline);
        bottomLine = view.findViewById(R.id.fragment_memberlist_bomline);

        refreshListView = (PullToRefreshSwipemenuListView) view.findViewById(R.id.view_pulltorefresh_swipemenulistview);
        // Item clicks and the swipe menu are attached to this inner list, not to the wrapper.
        swipeListView = (SwipeMenuListView) refreshListView.getRefreshableView();
    }

    private void initListeners() {
        searchInfoText.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        swipeListView.setOnItemClickListener(this);
    }

    /**
     * 设置滑动菜单的按钮
     */
    private void setupSwipeMenu() {
        // 会员界面，打开滑动菜单处理
        if (type == 20) {
            // For any other type no menu creator is attached, so rows get no freeze or thaw
            // buttons.
            createMenuCreator();
            bindMenuItemClick();
        }
    }

    /**
     * 创建滑动菜单
     */
    private void createMenuCreator() {
        // The creator is created once and reused, so repeated calls keep the first one.
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // The menu's view type picks the button: 0 gets the freeze button, 1 gets the
                    // thaw button, and any other type gets no item.
                    switch (menu.getViewType()) {
                        case 0:
                            addFrozenMenuItem(menu);
                            break;
                        case 1:
                            addThawMenuItem(menu);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * 增加滑动菜单冻结按钮
     */
    private void addFrozenMenuItem(SwipeMenu menu) {
        // This is a red button 90 dp wide with the freeze title; the width is converted from dp to
        // pixels for the current screen density.
        SwipeMenuItem item = new SwipeMenuItem(AppSession.getInstance().getContext());
        item.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00, 0x00)));
        item.setWidth(DensityUtils2.dipToPx(activity, 90.0F));
        item.setTitle(activity.getResources().getString(R.string.text_frozen));
        item.setTitleSize(18);
        item.setTitleColor(Color.WHITE);
        menu.addMenuItem(item);
    }

    /**
     * 增加滑动菜单解冻按钮
     */
    private void addThawMenuItem(SwipeMenu menu) {
        // It looks the same as the freeze button and differs only in the thaw title.
        SwipeMenuItem item = new SwipeMenuItem(AppSession.getInstance().getContext());
        item.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00, 0x00)));
        item.setWidth(DensityUtils2.dipToPx(activity, 90.0F));
        item.setTitle(activity.getResources().getString(R.string.text_thaw));
        item.setTitleSize(18);
        item.setTitleColor(Color.WHITE);
        menu.addMenuItem(item);
    }

    // 绑定滑动菜单
    private void bindMenuItemClick() {
        // menuCreator is non-null here because setupSwipeMenu calls createMenuCreator just before
        // this method.
        swipeListView.setMenuCreator(menuCreator);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The index of the tapped button is ignored; the member's own is_freeze value
                // decides whether the thaw or the freeze prompt appears.
                promptFreezeToggle(vipsList.get(position));
                return false;
            }
        });
    }

    @Override
    public void loadData() {
        // The base class load step runs first, then the current page is requested.
        super.loadData();
        loadVips(currentPage);
    }

    /**
     * 加载vip列表
     */
    private void loadVips(final int page) {
        // The loading message is hidden again in both parseResponse and showError.
        activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
        // The third request argument is 1 when type is 20 and 0 for every other type.
        HttpManager.getInstance(activity).getJson(
                StoreApi.getInstance().getVipsFiltered(page, searchKeyword, type == 20 ? 1 : 0),
                new HttpCallbacks.ResponseCallback() {

                    // The error text is only toasted; the response body is parsed as the list
                    // JSON.
                    @Override
                    public void onFailure(Object response) {
                        showError((String) response);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        parseResponse((String) result);
                    }

                    public void parseResponse(String response) {
                        // The dialog and refresh indicator close before parsing, so they close
                        // even when parsing throws or the server reports an error.
                        activity.hideLoadingDialog();
                        refreshListView.onRefreshComplete();
                        try {
                            DataEntity<VipsEntity<ArrayList<Vips>>> result = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
                                    }.getType());

                            // A null result or a non-zero error code changes nothing and shows no
                            // message.
                            if (result != null) {
                                if (result.getErrorCode() == 0 && result.getData() != null) {
                                    // The page index comes from the server, not from the requested
                                    // page: a reply with index 1 replaces the rows, and any other
                                    // index appends to them. For example, after pages 1 and 2 a
                                    // pull-up asks for page 3, and its reply is added after the
                                    // rows already held.
                                    currentPage = result.getData().getCurrentIndex();
                                    pageCount = result.getData().getPageCount();
                                    if (currentPage == 1) {
                                        vipsList.clear();
                                    }

                                    // A page with no members leaves the rows unchanged but still
                                    // refreshes the view.
                                    if (!ListViewUtil.isEmpty(result.getData().getVips())) {
                                        vipsList.addAll(result.getData().getVips());
                                    }
                                    refreshList();
                                }
                            }
                        } catch (Exception e) {
                            // Gson or mapping failures end here, and the exception message is
                            // appended to the generic error text.
                            Toast.makeText(activity,
                                    activity.getResources().getString(R.string.error_prompt) + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void showError(String info) {
                        activity.hideLoadingDialog();
                        refreshListView.onRefreshComplete();
                        Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void refreshList() {
        // Only type 20 shows the frozen state in the rows.
        boolean showFrozen = false;

        switch (type) {
            case 20:
                showFrozen = true;
                break;
            default:
                break;
        }

        if (ListViewUtil.isEmpty(vipsList)) {
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on each refresh, which puts the list back at the top; the
        // setSelection call below moves it down again.
        adapter = new MemberSearchAdapter(activity, vipsList);
        adapter.setShowFrozen(showFrozen);
        swipeListView.setAdapter(adapter);
        // This jumps to the first row of the latest page at ten rows per page: with currentPage 3
        // it selects row (3 - 1) * 10 = 20, and page 1 gives row 0.
        swipeListView.setSelection((currentPage - 1) * 10 > 0 ? (currentPage - 1) * 10 : 0);
    }

    /**
     * 显示解冻弹出框
     */
    private void showThawPrompt(Vips vip) {
        // The member's name is formatted into the thaw prompt text, the member is handed to the
        // dialog, and the tag names the dialog in the fragment manager.
        DialogPromptFragment.newInstance(activity, "提示", String.format(getResources().getString(R.string.text_thaw_prompt), vip.getMember_name()), vip).show(
                getFragmentManager(), "mThawPrompt");
    }

    /**
     * 显示冻结弹出框
     */
    private void showFrozenPrompt(Vips vip) {
        // This works like the thaw prompt, but with the freeze text and its own tag.
        DialogPromptFragment.newInstance(activity, "提示", String.format(getResources().getString(R.string.text_frozen_prompt), vip.getMember_name()), vip).show(
                getFragmentManager(), "mFrozenPrompt");
    }

    /**
     * 冻结会员
     */
    private void freezeMember(Vips vip) {
        // Freezing sends the deleteVip request with the member's id, and no loading dialog is
        // shown for it.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().deleteVip(vip.getId()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                showError((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                parseResult((String) o);
            }

            public void parseResult(String response) {
                try {
                    // After success, vipsList is reloaded from page 1 so that is_freeze in the
                    // list matches the server.
                    BaseEntity result = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    if (result != null) {
                        if (result.getErrorCode() == 0) {
                            Toast.makeText(activity, "冻结成功！", Toast.LENGTH_SHORT).show();
                            currentPage = 1;
                            loadVips(currentPage);
                            // When the host is UserInfoActivity, that activity also reloads its
                            // card types.
                            if (CommonUtil.isSameContextClass(activity, UserInfoActivity.class)) {
                                ((UserInfoActivity) activity).loadCardTypes();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are only printed, and the user sees no message.
                    e.printStackTrace();
                }
            }

            // A failure only toasts the server's text, and the list stays as it was.
            public void showError(String info) {
                Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解冻会员
     */
    private void thawMember(Vips vip) {
        // A null member is ignored and no request is sent.
        if (vip == null) {
            return;
        }
        // Thawing sends the recoverVip request; on success, as in freezeMember, it toasts, reloads
        // from page 1 and refreshes the host's card types when the host is UserInfoActivity.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().recoverVip(vip.getId()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                showError((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                parseResult((String) o);
            }

            public void parseResult(String response) {
                try {
                    BaseEntity result = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    if (result != null) {
                        if (result.getErrorCode() == 0) {
                            Toast.makeText(activity, "解冻成功！", Toast.LENGTH_SHORT).show();
                            currentPage = 1;
                            loadVips(currentPage);
                            if (CommonUtil.isSameContextClass(activity, UserInfoActivity.class)) {
                                ((UserInfoActivity) activity).loadCardTypes();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void showError(String info) {
                Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Setting page 1 first makes the reply replace all rows instead of appending to them.
        currentPage = 1;
        loadVips(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At or past the last page no request is sent; a message appears, and the refresh
        // indicator closes one second later.
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
        } else {
            // The next page is requested without moving the page number; a successful response
            // sets it to the server's page index.
            loadVips(currentPage + 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 该用户已经变成不可用状态，提示点击解冻
        if (vipsList.get(position - 1).getIs_freeze() == 1) {
            showThawPrompt(vipsList.get(position - 1));
            return;
        }

        Bundle bundle = new Bundle();
        // The chosen member is passed to the target screen under the key vips.
        bundle.putParcelable("vips", vipsList.get(position - 1));

        Intent intent = new Intent();
        // The list type picks the target: 20 and 22 open MemberDetialsActivity, 21 opens
        // RechargeActivity, 23 opens TradCameraActivity and 24 opens
        // IntegralMemberDetialsActivity; any other type sets no class.
        switch (type) {
            case 20:
                intent.setClass(activity, MemberDetialsActivity.class);
                break;
            case 21:
                intent.setClass(activity, RechargeActivity.class);
                break;
            case 22:
                intent.setClass(activity, MemberDetialsActivity.class);
                break;
            case 23:
                intent.setClass(activity, TradCameraActivity.class);
                break;
            case 24:
                intent.setClass(activity, IntegralMemberDetialsActivity.class);
                break;

            default:
                break;
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showRechargePopup() {
        // List types 20 to 24 map onto popup title types 80 to 84, and any other type keeps 0.
        int titleType = 0;

        switch (type) {
            case 20:
                titleType = 80;
                break;
            case 21:
                titleType = 81;
                break;
            case 22:
                titleType = 82;
                break;
            case 23:
                titleType = 83;
                break;
            case 24:
                titleType = 84;
                break;
            default:
                break;
        }

        // The popup is built once with the title type and keyword of its first showing; later
        // calls reuse it and only clear its search.
        if (popupWindow == null) {
            popupWindow = new MemberSearchPopup2(activity, titleType, searchKeyword);
        }
        popupWindow.clearSearch();
        // The popup is shown at the top of the window just below the status bar, and then the
        // activity window is dimmed to 0.6 alpha.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, DensityUtils.getStatusBarHeight(activity));
        LayoutUtil.setWindowAlpha(activity, 0.6f);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on searchInfoText are handled.
        if (v == searchInfoText) {
            showRechargePopup();
        }
    }

    /**
     * This does nothing if the popup was never shown, because the popup is only created in
     * showRechargePopup.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 根据会员的冻结状态，显示解冻或冻结弹出框
     */
    public void promptFreezeToggle(Vips vip) {
        if (vip == null) {
            return;
        }
        // Only an is_freeze value of 1 counts as frozen; any other value, such as 0, leads to the
        // freeze prompt.
        if (vip.getIs_freeze() == 1) {
            showThawPrompt(vip);
        } else {
            showFrozenPrompt(vip);
        }
    }

    /**
     * The freeze or thaw request is sent directly, without a prompt: a member with is_freeze 1 is
     * thawed, any other member is frozen, and null does nothing.
     */
    public void toggleFreeze(Vips vip) {
        if (vip == null) {
            return;
        }
        if (vip.getIs_freeze() == 1) {
            thawMember(vip);
        } else {
            freezeMember(vip);
        }
    }

    /**
     * This always opens MemberDetialsActivity whatever the list type, except that a frozen member
     * gets the thaw prompt instead.
     */
    public void openMemberDetail(Vips vip) {
        if (vip != null && vip.getIs_freeze() == 1) {
            showThawPrompt(vip);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("vips", vip);

        Intent intent = new Intent();
        intent.setClass(activity, MemberDetialsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
