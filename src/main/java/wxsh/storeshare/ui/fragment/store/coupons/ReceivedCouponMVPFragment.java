/*
 * Shows a paged, pull-to-refresh ticket list with swipe-to-delete inside an MvpFragment. It builds
 * its own view in onCreateView, capturing the context and the model object that createPresenter
 * hands to a TicketPresenter. Loading and deleting are still done here directly over HttpManager
 * and Gson. loadTickets fills the shared tickets list page by page, replacing it when the reply is
 * page 1, and the adapter, item clicks and swipe deletes all index into that same list. onResume
 * triggers the first load.
 */
package wxsh.storeshare.ui.fragment.store.coupons;

import android.content.Context;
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
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpFragment;
import wxsh.storeshare.mvp.ticket.TicketModelImpl;
import wxsh.storeshare.mvp.ticket.TicketPresenter;
import wxsh.storeshare.mvp.ticket.TicketView;
import wxsh.storeshare.ui.CouponDetialsActivity;
import wxsh.storeshare.ui.adapter.TicketListAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;

public class ReceivedCouponMVPFragment extends MvpFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, TicketView {


    private PullToRefreshSwipemenuListView pullToRefreshListView;
    private SwipeMenuListView swipeMenuListView;
    private SwipeMenuCreator menuCreator;
    private TicketListAdapter adapter;
    /**
     * Page index taken from the last successful reply; compared with pageCount to decide whether a
     * pull-up loads more.
     */
    private int currentPage;
    /**
     * Page total from the last successful reply; it stays 1 until one arrives, so early pull-ups
     * find no further page.
     */
    private int pageCount;
    /**
     * Backing list shared with the adapter and changed in place; row positions map onto its
     * indexes.
     */
    private List<Ticket> tickets = new ArrayList<>();
    /**
     * Set in onCreateView and used for HTTP, toasts, resources, the adapter, the menu width and
     * starting the detail activity, so it is null before the view is created.
     */
    private Context context;
    /**
     * Model handed to TicketPresenter; it is assigned in onCreateView, and createPresenter passes
     * whatever value it holds at call time.
     */
    private TicketModelImpl presenter2;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because the layout is inflated directly in onCreateView.
        return 0;
    }

    @Override
    protected BasePresenter buildPresenter() {
        // Delegates to createPresenter, which builds a TicketPresenter around this view and
        // presenter2.
        return createPresenter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publishcoupon, container, false);
        // context and presenter2 are set before the views are wired, since the adapter, swipe menu
        // and callbacks read context.
        context = getContext();
        presenter2 = new TicketModelImpl();
        initView(view);
        setListeners();
        initSwipeMenu();
        pageCount = 1;
        currentPage = 1;
        // Attaches the adapter to the empty list now; the first fetch comes from onResume.
        refreshList();
        return view;
    }

    protected TicketPresenter createPresenter() {
        return new TicketPresenter(this, presenter2);
    }

    private void initView(View view) {
        pullToRefreshListView = (PullToRefreshSwipemenuListView) view.findViewById(R.id.view_pulltorefresh_swipemenulistview);
        swipeMenuListView = (SwipeMenuListView) pullToRefreshListView.getRefreshableView();
        swipeMenuListView.setDivider(new ColorDrawable(Color.TRANSPARENT));// 去掉分割线
        swipeMenuListView.setDividerHeight(20); // 设置分割线高度
    }

    private void setListeners() {
        pullToRefreshListView.setOnRefreshListener(this);
        swipeMenuListView.setOnItemClickListener(this);
    }


    /**
     * Creates the menu creator lazily, and only once.
     */
    private void initMenuCreator() {
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    createMenuItem(menu);
                }
            };
        }
    }

    /**
     * Each menu the list builds gets one item: a red delete button 90dp wide, converted to pixels
     * through context, with a white title of size 18.
     */
    private void createMenuItem(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(AppSession.getInstance().getContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
        deleteItem.setWidth(DensityUtils2.dpToPx(context, 90.0F));
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    private void initSwipeMenu() {
        initMenuCreator();
        swipeMenuListView.setMenuCreator(menuCreator);
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only tickets with status 3 or 5 are deleted; any other status only shows a
                // toast. position is used as a direct index into tickets here, unlike onItemClick.
                if (tickets.get(position).getStatus() == 3) {
                    deleteTicket(position);
                } else if (tickets.get(position).getStatus() == 5) {
                    deleteTicket(position);
                } else {
                    Toast.makeText(context, "未失效不能删除！", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
    }

    private void loadTickets(int page) {
        HttpManager manager = HttpManager.getInstance(context);
        // The first argument is always 3; only the page varies between calls.
        String url = StoreApi.getInstance().getTickets(3, page);
        manager.getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object msg) {
                showError((String) msg);
            }

            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String json) {
                // The indicator is ended before parsing, so it also stops on malformed JSON or an
                // error reply.
                pullToRefreshListView.onRefreshComplete();
                try {
                    Gson gson = new Gson();
                    DataEntity<TicketEntity<List<Ticket>>> entity = gson.fromJson(json, new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
                    }.getType());
                    // If the entity is null, the error code is nonzero or data is missing, tickets
                    // and the paging fields stay as they were.
                    if (entity != null && 0 == entity.getErrorCode() && entity.getData() != null) {
                        // Paging follows the server: with currentIndex 2 and pageCount 3, the next
                        // pull-up requests page 3. After a reply for page 3, pull-ups only show
                        // the end toast.
                        currentPage = entity.getData().getCurrentIndex();
                        pageCount = entity.getData().getPageCount();
                        // A page-1 reply replaces the rows, so reloading never duplicates them;
                        // any later page appends.
                        if (currentPage == 1) {
                            tickets.clear();
                        }
                        if (!ListViewUtil.isEmpty(entity.getData().getTickets())) {
                            tickets.addAll(entity.getData().getTickets());
                        }
                        refreshList();
                    }
                } catch (Exception e) {
                    // Any parse exception is turned into a toast carrying its message.
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String msg) {
                // Ends the indicator on failure as well, so the list does not keep showing a
                // refresh.
                pullToRefreshListView.onRefreshComplete();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshList() {
        updateAdapter();
    }

    /**
     * First call creates and attaches the adapter; later calls give it the same tickets list
     * again.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new TicketListAdapter(context, tickets);
            swipeMenuListView.setAdapter(adapter);
        } else {
            adapter.setTickets(tickets);
        }
    }

    private void deleteTicket(final int position) {
        HttpManager manager = HttpManager.getInstance(context);
        // The server call uses the ticket id, while the local removal after success uses the
        // captured position.
        String url = StoreApi.getInstance().deleteTicket(tickets.get(position).getId());
        manager.getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object msg) {
                showError((String) msg);
            }

            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String json) {
                try {
                    Gson gson = new Gson();
                    DataEntity<TicketEntity<List<Ticket>>> entity = gson.fromJson(json, new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
                    }.getType());
                    // A zero error code removes the row and updates the adapter; data may be
                    // absent here. A nonzero code shows the failure toast and leaves the row in
                    // place.
                    if (entity != null && 0 == entity.getErrorCode()) {
                        tickets.remove(position);
                        if (adapter != null) {
                            adapter.setTickets(tickets);
                        }
                        Toast.makeText(context, context.getResources().getString(R.string.sucess_del), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.error_del), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // No refresh indicator is involved in deleting, so only the message is shown.
            public void showError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1, which clears the existing tickets first.
        loadTickets(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Rows are offset by one from tickets, so position 1 opens tickets[0]; the ticket is
        // passed as a Parcelable under "coupon".
        bundle.putParcelable("coupon", tickets.get(position - 1));
        Intent intent = new Intent();
        intent.setClass(context, CouponDetialsActivity.class);
        intent.putExtras(bundle);
        // The detail screen is started through the captured context.
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts at page 1; the reply clears the list before adding its rows.
        currentPage = 1;
        loadTickets(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At or past the last page, shows a toast and ends the indicator one second later through
        // a posted runnable. Otherwise it loads currentPage + 1, and currentPage moves only when
        // that reply is parsed.
        if (currentPage >= pageCount) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            pullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 1000);
        } else {
            loadTickets(currentPage + 1);
        }
    }

}
