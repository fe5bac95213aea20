/*
 * Shows a paged list of tickets in a pull-to-refresh list where every row can be swiped to a
 * delete button, but a delete request is sent only for tickets with status 3 or 5; tapping a row
 * opens CouponDetialsActivity with that ticket. loadTickets fetches a page through StoreApi and
 * HttpManager and records the reply's currentIndex and pageCount. A reply for page 1 replaces the
 * shared tickets list and later pages are appended, after which the adapter is updated. The same
 * tickets list is read by the adapter, the tap handler and deleteTicket. onCreateView only wires
 * the views, listeners and swipe menu and attaches an empty adapter, and the first fetch happens
 * in onResume.
 */
package wxsh.storeshare.ui.fragment.store.coupons;

import android.content.Intent;
import android.graphics.Color;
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
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.CouponDetialsActivity;
import wxsh.storeshare.ui.adapter.TicketListAdapter;
import wxsh.storeshare.ui.fragment.updata.BaseFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 已经发布优惠券
 */
public class PublishCouponFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private View rootView;

    private PullToRefreshSwipemenuListView refreshLayout;
    private SwipeMenuListView listView;
    private SwipeMenuCreator menuCreator;
    private TicketListAdapter adapter;
    /**
     * Single list of tickets that the adapter draws and that taps and deletes index into; cleared
     * only by a page-1 reply.
     */
    private List<Ticket> tickets = new ArrayList<>();
    /**
     * Both start at 1 in onCreateView, so until a reply arrives a pull-up is treated as having
     * reached the last page.
     */
    private int currentPage, pageCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_publishcoupon, container, false);

        initViews(rootView);
        bindListeners();
        // initSwipeMenu creates the menu creator itself, so it needs no separate call beforehand.
        initSwipeMenu();

        pageCount = 1;
        currentPage = 1;
        // Gives the list view an adapter over the empty tickets list before any fetch.
        refreshList();

        return rootView;
    }

    private void initViews(View rootView) {
        refreshLayout = (PullToRefreshSwipemenuListView) rootView.findViewById(R.id.view_pulltorefresh_swipemenulistview);
        listView = (SwipeMenuListView) refreshLayout.getRefreshableView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // The divider height is in pixels; the transparent drawable leaves only a 20-pixel gap
        // between rows.
        listView.setDividerHeight( 20);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }
    private void initMenuCreator() {
        // Reuses the creator if one was already built for this fragment instance.
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // There is no view-type check, so every row's menu gets the delete button.
                    createDeleteItem(menu);
                }
            };
        }
    }
    /**
     * One red button, 90 dp converted to pixels by DensityUtils2, with a white 18-size title.
     */
    private void createDeleteItem(SwipeMenu menu) {
        SwipeMenuItem openItem = new SwipeMenuItem(AppSession.getInstance().getContext());
        openItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
        openItem.setWidth(DensityUtils2.dpToPx(appContext, 90.0F));
        openItem.setTitle("删除");
        openItem.setTitleSize(18);
        openItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem);
    }
    private void initSwipeMenu() {
        initMenuCreator();

        listView.setMenuCreator(menuCreator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only status 3 or 5 sends the delete request; any other status shows a long
                // warning toast and nothing is sent. Example: a ticket with status 4 stays in the
                // list.
                if(tickets.get(position).getStatus()==3){
                    deleteTicket(position);
                }else if(tickets.get(position).getStatus()==5){
                    deleteTicket(position);
                } else{
                    Toast.makeText(appContext, "未失效不能删除！", Toast.LENGTH_LONG).show();
                }

                return false;
            }
        });

        // Swipe start and end are accepted and ignored.
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });
    }


    /**
     * The stored page number is taken from the reply's currentIndex rather than from start.
     */
    private void loadTickets(int start) {
        HttpManager.getInstance(appContext).getJson(StoreApi.getInstance().getTickets(2, start), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object resData) {
                showError((String) resData);
            }

            @Override
            public void onSuccess(Object resData) {
                handleResponse((String) resData);
            }

            public void handleResponse(String jsonData) {
                // Closes the refresh indicator before parsing, so it also closes on a null reply,
                // an error code or an exception.
                refreshLayout.onRefreshComplete();
                try {
                    DataEntity<TicketEntity<List<Ticket>>> dataEntity = new Gson().fromJson(jsonData,
                            new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
                            }.getType());
                    // Gson gives null for a null or empty body, and the list is then kept as is.
                    if (dataEntity == null) {
                        return;
                    }
                    // Replies with a non-zero errorCode or no data are dropped silently.
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        currentPage = dataEntity.getData().getCurrentIndex();
                        pageCount = dataEntity.getData().getPageCount();
                        // Example: currentIndex 1 replaces the list; currentIndex 3 appends its
                        // tickets after those of pages 1 and 2.
                        if (currentPage == 1)
                            tickets.clear();
                        // An empty page still updates currentPage and pageCount and redraws, but
                        // adds no tickets.
                        if (!ListViewUtil.isEmpty(dataEntity.getData().getTickets()))
                            tickets.addAll(dataEntity.getData().getTickets());
                        refreshList();
                    }
                } catch (Exception e) {
                    Toast.makeText(appContext, appContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String error) {
                refreshLayout.onRefreshComplete();
                Toast.makeText(appContext, error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void refreshList() {
        updateAdapter();
    }

    /**
     * The first call builds the adapter on the tickets list and attaches it; later calls hand the
     * same list to setTickets.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new TicketListAdapter(appContext, tickets);
            listView.setAdapter(adapter);
        } else {
            adapter.setTickets(tickets);
        }
    }

    /**
     * The ticket is removed locally only after a reply with errorCode 0, without reloading the
     * list; position is final because the reply callback reads it later.
     */
    private void deleteTicket(final int position) {
        // The id is taken from the ticket at position when the request is built.
        HttpManager.getInstance(appContext).getJson(StoreApi.getInstance().deleteTicket(tickets.get(position).getId()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object resData) {
                showError((String) resData);
            }

            @Override
            public void onSuccess(Object resData) {
                handleResponse((String) resData);
            }

            public void handleResponse(String jsonData) {
                try {
                    // Only errorCode is read from the parsed reply; its data part is not used.
                    DataEntity<TicketEntity<List<Ticket>>> dataEntity = new Gson().fromJson(jsonData,
                            new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
                            }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0) {
                        // Example: deleting position 0 of two tickets leaves the former index 1 at
                        // index 0, and setTickets redraws one row.
                        tickets.remove(position);
                        if (adapter != null)
                            adapter.setTickets(tickets);
                        Toast.makeText(appContext, appContext.getResources().getString(R.string.sucess_del), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(appContext, appContext.getResources().getString(R.string.error_del), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Any exception while parsing or updating shows error_prompt followed by the
                    // exception message, with the list left unchanged.
                    Toast.makeText(appContext, appContext.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String error) {
                Toast.makeText(appContext, error, Toast.LENGTH_SHORT).show();
            }

        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display after onCreateView, and fetches
        // page 1, whose reply replaces the list.
        loadTickets(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The tap position is reduced by one before indexing tickets, so position 1 maps to
        // tickets[0]; the ticket travels as a Parcelable under the key coupon.
        bundle.putParcelable("coupon", tickets.get(position - 1));
        Intent intent = new Intent();
        intent.setClass(appContext, CouponDetialsActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 so the reply clears and refills the list.
        currentPage = 1;
        loadTickets(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with currentPage 2 and pageCount 2, no request is sent and the error_down toast
        // is shown.
        if (currentPage >= pageCount) {
            Toast.makeText(appContext, appContext.getResources().getString(
                    R.string.error_down), Toast.LENGTH_SHORT).show();
            // The pull-up indicator is closed by a Runnable posted on the refresh view with a
            // delay of 1000 ms.
            refreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.onRefreshComplete();
                }
            }, 1000);
            return;
        }

        // The next page is requested. The reply's currentIndex then sets currentPage.
        loadTickets(currentPage + 1);
    }

}
