/*
 * Lists a member's coupons for one status in a pull-to-refresh swipe list, with paging,
 * tap-to-open details and a per-status total reported back to the hosting NewCouponActivity. The
 * activity comes only through the one-argument constructor. setVip and setStatus must run before
 * the view is created, because onCreateView loads page 1 right away using the member's store id,
 * member id and status. Page state follows the server reply: page 1 clears ticketList, later pages
 * append to it, and each reply's total record count goes to setTabCount together with this
 * fragment's status. The swipe menu is wired to a delete request, and its creator adds no buttons.
 */
package wxsh.storeshare.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.TicketAdapter2;
import wxsh.storeshare.ui.clientnew.NewBaseFragment;
import wxsh.storeshare.ui.clientnew.NewCouponDetialsActivity;
import wxsh.storeshare.ui.clientnew.carddetail.NewCouponActivity;
import wxsh.storeshare.util.ListViewUtil;

/**
 * Suppresses Lint's ValidFragment check, which flags the one-argument constructor.
 */
@SuppressLint("ValidFragment")
public class CouponFragment extends NewBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private View rootView;
    private PullToRefreshSwipemenuListView refreshListView;
    private SwipeMenuListView swipeListView;
    private SwipeMenuCreator menuCreator;
    /**
     * Host used for progress dialogs, toasts, HTTP calls, starting the details screen and tab
     * counts. Only the one-argument constructor sets it.
     */
    private NewCouponActivity couponActivity;
    private TicketAdapter2 adapter;
    private List<Ticket> ticketList = new ArrayList<>();
    private int currentPage;
    private int pageCount;
    private Vips vip;
    /**
     * Coupon status this fragment shows. It is sent with every load and passed back along with the
     * total.
     */
    private int status = 0;

    /**
     * Leaves couponActivity and vip null and status at 0.
     */
    public CouponFragment() {
    }

    public CouponFragment(NewCouponActivity couponActivity){
        this.couponActivity = couponActivity;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVip(Vips vip) {
        this.vip = vip;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coupon, container, false);
        bindViews(rootView);
        bindListeners();
        createMenuCreator();
        // setupMenu needs swipeListView from bindViews and menuCreator from createMenuCreator, so
        // these calls must stay in this order.
        setupMenu();
        pageCount = 1;
        currentPage = 1;
        // The first load starts here, not in onResume. After this, data is reloaded only by pulls
        // or reloadCurrentPage.
        loadFirstPage();
        return rootView;
    }

    private void bindViews(View rootView){
        refreshListView = (PullToRefreshSwipemenuListView) rootView.findViewById(R.id.view_pulltorefresh_swipemenulistview);
        swipeListView = refreshListView.getRefreshableView();
        // A transparent divider 20 px tall separates the coupon rows.
        swipeListView.setDivider(new ColorDrawable(0));
        swipeListView.setDividerHeight(20);
    }

    private void bindListeners(){
        refreshListView.setOnRefreshListener(this);
        swipeListView.setOnItemClickListener(this);
    }

    private void createMenuCreator(){
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // coupons offer no swipe menu items
                }
            };
        }
    }

    private void setupMenu(){
        swipeListView.setMenuCreator(menuCreator);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The row position goes straight through as a ticketList index.
                deleteTicket(position);
                return false;
            }
        });
    }

    private void deleteTicket(final int position){
        // A progress dialog covers the request, and both response paths dismiss it.
        couponActivity.showProgress(getResources().getString(R.string.progress_submit));
        // The ticket id is read from ticketList when the request is sent; position is kept for the
        // removal once the reply arrives.
        HttpManager.getInstance(couponActivity).getJson(StoreApi.getInstance().
                deleteTicketByToken(vip.getStore_id(), vip.getId(), ticketList.get(position).getTicket_id()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object result) {
                        showError((String) result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    public void handleResponse(String json) {
                        couponActivity.dismissProgress();
                        try{
                            BaseEntity data = new Gson().fromJson(json, new TypeToken<BaseEntity>(){}.getType());
                            // Only errorCode 0 counts as success. Anything else, including a reply
                            // that parses to null, shows the delete-failed toast.
                            if(data != null && data.getErrorCode() == 0){
                                Toast.makeText(couponActivity, couponActivity.getResources().getString(R.string.sucess_del), Toast.LENGTH_SHORT).show();
                                // Removal is by index, so it needs ticketList to hold the same
                                // rows when the reply arrives as when the swipe happened.
                                ticketList.remove(position);
                                if(adapter != null){
                                    adapter.setTickets(ticketList);
                                }
                            }else{
                                Toast.makeText(couponActivity, couponActivity.getResources().getString(R.string.error_delete), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            Toast.makeText(couponActivity, couponActivity.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void showError(String errorMsg) {
                        couponActivity.dismissProgress();
                        Toast.makeText(couponActivity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadFirstPage(){
        reloadCurrentPage();
    }

    /**
     * Reloads from page 1, which clears the existing rows before adding new ones.
     */
    public void reloadCurrentPage(){
        currentPage = 1;
        loadTickets(currentPage);
    }

    private void loadTickets(int page){
        // Requests one page of the member's tickets for this fragment's status.
        HttpManager.getInstance(couponActivity).getJson(StoreApi.getInstance().getVipTicketsByToken(vip.getStore_id(), vip.getId(), status, page), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                showError((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String json) {
                // Stopping the indicator before parsing ends it even when parsing throws.
                refreshListView.onRefreshComplete();
                try{
                    DataEntity<TicketEntity<List<Ticket>>> data =
                            new Gson().fromJson(json, new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>(){}.getType());
                    if(data != null && data.getErrorCode() == 0 && data.getData() != null){
                        // A reply with currentIndex 2 and pageCount 5 appends page 2 and lets a
                        // pull-up ask for page 3; a reply with currentIndex 1 replaces the list
                        // instead.
                        currentPage = data.getData().getCurrentIndex();
                        pageCount = data.getData().getPageCount();
                        if(currentPage == 1){
                            ticketList.clear();
                        }
                        if(!ListViewUtil.isEmpty(data.getData().getTickets())){
                            ticketList.addAll(data.getData().getTickets());
                        }
                        updateAdapter();
                        // totalRecord is the server's count for this status, not
                        // ticketList.size(). For 45 coupons across five pages, 45 is passed after
                        // page 1 even though only page 1's tickets are listed.
                        updateTotal(data.getData().getTotalRecord());
                    }
                }catch (Exception e){
                    Toast.makeText(couponActivity, couponActivity.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String errorMsg) {
                refreshListView.onRefreshComplete();
                Toast.makeText(couponActivity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateTotal(int total){
        // The activity gets both the count and the status it belongs to.
        couponActivity.setTabCount(total, status);
    }

    private void updateAdapter(){
        // Built on the first successful reply and attached; later replies pass the same ticketList
        // through setTickets.
        if(adapter == null){
            adapter = new TicketAdapter2(couponActivity, ticketList);
            swipeListView.setAdapter(adapter);
        }else{
            adapter.setTickets(ticketList);
        }
    }

    @Override
    public void onResume() {
        // Adds no reload. Unlike ConsumRecordFragment, coupons are refreshed only by pulls or
        // reloadCurrentPage.
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position minus one maps list position 1 to ticketList index 0. The details screen gets
        // the coupon, the vip and that coupon's own status rather than the fragment's status.
        bundle.putParcelable("coupon", ticketList.get(position-1));
        bundle.putParcelable("vip", vip);
        bundle.putInt("status", ticketList.get(position-1).getStatus());
        Intent intent = new Intent();
        intent.setClass(couponActivity, NewCouponDetialsActivity.class);
        intent.putExtras(bundle);
        couponActivity.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        loadTickets(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At the last page no request goes out: the end-of-list toast shows and the indicator is
        // closed after 1000 ms.
        if (currentPage >= pageCount){
            Toast.makeText(couponActivity, couponActivity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // The next page is requested; only a successful response sets currentPage.
        loadTickets(currentPage + 1);
    }
}
