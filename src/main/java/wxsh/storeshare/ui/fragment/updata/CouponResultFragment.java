/*
 * Lists one member's tickets of one type in pages and filters them by a keyword typed into the
 * search box. setTicketType and setVipId must be called before the view is created, because
 * onCreateView sends the first request. Every load goes through loadTickets to requestTickets. A
 * good reply sets currentPage and pageCount from the server, clears the list on page 1, appends
 * the new tickets, and creates or updates the adapter. Pull-down restarts at page 1, pull-up
 * advances one page until pageCount is reached, and a failed request moves currentPage back one
 * page.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.adapter.TicketAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 查询操作
 */
public class CouponResultFragment extends BaseFragment implements TextWatcher, PullToRefreshBase.OnRefreshListener2<ListView> {
    private View rootView;
    private EditText searchInput;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    private TicketAdapter ticketAdapter;
    private int currentPage;
    private int pageCount;
    /**
     * Passed to the ticket query as the type filter.
     */
    private int ticketType;
    /**
     * The member whose tickets are listed; 0 means no member is set.
     */
    private long vipId;

    private List<Ticket> tickets = new ArrayList<>();

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public void setVipId(long vipId) {
        this.vipId = vipId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_couponresult, container, false);
        searchInput = (EditText) rootView.findViewById(R.id.fragment_couponresult_searchinfo);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
        // Both start at 1, so a pull-up before the first reply stops at the "no more" toast.
        pageCount = 1;
        currentPage = 1;
        bindListeners();
        loadPage(currentPage);
        return rootView;
    }

    private void bindListeners() {
        searchInput.addTextChangedListener(this);
        refreshListView.setOnRefreshListener(this);
    }

    private void loadPage(int currentPage) {
        loadDefaultPage("", currentPage);
    }

    /**
     * The plain listing sends an empty keyword and asks for 10 rows per page.
     */
    private void loadDefaultPage(String keyword, int currentPage) {
        loadTickets("", currentPage, 10);
    }

    private void loadTickets(String keyword, int currentPage, int pageSize) {
        // Every load passes this check, so nothing is requested until setVipId sets a non-zero id.
        if (vipId == 0) {
            return;
        }
        requestTickets(keyword, currentPage, pageSize);
    }

    private void requestTickets(String keyword, int currentPage, int showNum) {
        // The page sent is the currentPage field, not the parameter. Every caller sets the field
        // first, so the two match.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getRedpacketRecords(ticketType, vipId, keyword, CouponResultFragment.this.currentPage, showNum), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                handleError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleResponse((String) obj);
            }

            public void handleResponse(String obj) {
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<TicketEntity<List<Ticket>>> dataEntity = new Gson().fromJson(obj, new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
                    }.getType());
                    if (dataEntity == null || dataEntity.getErrorCode() != 0 || dataEntity.getData() == null) {
                        return;
                    }
                    // The server's index replaces the local page, so currentPage follows what was
                    // actually returned.
                    CouponResultFragment.this.currentPage = dataEntity.getData().getCurrentIndex();
                    pageCount = dataEntity.getData().getPageCount();
                    // A page-1 reply replaces the list; later pages are appended.
                    if (CouponResultFragment.this.currentPage == 1) {
                        tickets.clear();
                    }
                    if (!ListViewUtil.isEmpty(dataEntity.getData().getVipTickets())) {
                        tickets.addAll(dataEntity.getData().getVipTickets());
                    }
                    refreshAdapter();
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(String obj) {
                refreshListView.onRefreshComplete();
                // Rolls back a page that pull-up advanced. Example: pull-up moves currentPage from
                // 2 to 3, the request for page 3 fails, and the field still equals 3. It goes back
                // to 2, so the next pull-up asks for page 3 again. Page 1 is never rolled back.
                if (currentPage > 1 && CouponResultFragment.this.currentPage == currentPage) {
                    CouponResultFragment.this.currentPage = currentPage - 1;
                }
                Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshAdapter() {
        if (ticketAdapter == null) {
            ticketAdapter = new TicketAdapter(activity, tickets);
            refreshListView.setAdapter(ticketAdapter);
        } else {
            ticketAdapter.setTickets(tickets);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 before loading; the search box is not read here.
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // The field advances before the request is sent, and handleError undoes this if the
        // request fails.
        currentPage++;
        String keyword = searchInput.getText().toString();
        // A typed keyword keeps paging through matches at 4 per page; an empty box pages through
        // the plain listing.
        if (!StringUtils.isEmpty(keyword)) {
            loadTickets(keyword, currentPage, 4);
        } else {
            loadPage(currentPage);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit fetches page 1 of matches at 4 rows per page. Pulling up fetches further pages
        // of matches; pulling down goes back to the plain listing at 10 per page.
        if (!StringUtils.isEmpty(s.toString())) {
            if (s.toString().length() >= 1) {
                currentPage = 1;
                loadTickets(s.toString(), currentPage, 4);
            }
        } else {
            // Clearing the box reloads the plain listing at the current page, not at page 1.
            loadPage(currentPage);
        }
    }
}
