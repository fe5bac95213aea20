/*
 * Shows one member's signed-credit account: three tiles with the sign, returned and unreturned
 * money, above a paged list of bill entries. Each onResume fetches the summary, and the summary's
 * success path refreshes the tiles and then restarts the bill list at page 1, so on entry the
 * first list request comes only from a summary reply. Pull-down reloads page 1, pull-up asks for
 * the next page until pageCount is reached, and every list reply is written into the shared bills
 * list that the adapter shows. Tapping a tile opens either the statistics screen with a type code
 * or the write-off form with the unreturned amount.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BillsEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.SignWriteOffAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * Acts as its own click and pull-to-refresh listener; bindListeners registers this instance on the
 * back view, the three tiles and the list.
 */
public class MemberSignWriteOffActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * One LayoutParams instance is shared by all three tiles, so changing it later would resize
     * all of them together.
     */
    LinearLayout.LayoutParams layoutParams;

    private LinearLayout backView;

    private RelativeLayout signView;
    private TextView signMoney;

    private RelativeLayout writeOffView;
    private TextView writeOffMoney;

    private RelativeLayout waitView;
    private TextView waitMoney;

    private TextView header1;
    private TextView header2;
    private TextView header3;
    private TextView header4;

    private PullToRefreshListView listView;
    private ListView listContent;
    private SignWriteOffAdapter adapter;

    /**
     * pageNumber is the last page requested, stepped back when a later page fails, and pageCount
     * is the total reported by the server. Pull-up stops once pageNumber reaches pageCount.
     */
    private int pageNumber;
    private int pageCount;

    //data
    private BillItem billItem;
    /**
     * Member passed in under the "vips" extra; its id keys every request and it is forwarded to
     * each screen opened from the tiles.
     */
    private Vips vip;
    /**
     * Accumulates bill entries across pages; the adapter is handed this same list.
     */
    private List<BillItem> bills = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membersignwriteoff);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            vip = bundle.getParcelable("vips");
        }
        initViews();
        bindListeners();
        initLayout();
        // Paging starts at page 1 of 1; the real pageCount is taken from the first list reply.
        pageCount = 1;
        pageNumber = 1;
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_membersignwriteoff_backview);

        signView = (RelativeLayout) findViewById(R.id.activity_membersignwriteoff_signview);
        signMoney = (TextView) findViewById(R.id.activity_membersignwriteoff_signmoney);

        writeOffView = (RelativeLayout) findViewById(R.id.activity_membersignwriteoff_writeoffview);
        writeOffMoney = (TextView) findViewById(R.id.activity_membersignwriteoff_writeoffmoney);

        waitView = (RelativeLayout) findViewById(R.id.activity_membersignwriteoff_waitview);
        waitMoney = (TextView) findViewById(R.id.activity_membersignwriteoff_waitmoney);

        //title
        header1 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect01);
        header2 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect02);
        header3 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect03);
        header4 = (TextView) findViewById(R.id.view_detialslistitem_layout_rect04);
        header1.setVisibility(View.GONE);
        header2.setVisibility(View.VISIBLE);
        header3.setVisibility(View.VISIBLE);
        header4.setVisibility(View.VISIBLE);
        header2.setText("金额");
        header3.setText("操作员");
        header4.setText("时间");

        //list
        listView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listContent = listView.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);

        signView.setOnClickListener(this);
        writeOffView.setOnClickListener(this);
        waitView.setOnClickListener(this);

        listView.setOnRefreshListener(this);
    }

    private void initLayout() {
        // Each of the three summary tiles gets a third of AppSession's getDisplayWidth() as its
        // width, using integer division. For example, 1000 gives 333 each.
        layoutParams = new LinearLayout.LayoutParams(AppSession.getInstance().getDisplayWidth() / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        signView.setLayoutParams(layoutParams);
        writeOffView.setLayoutParams(layoutParams);
        waitView.setLayoutParams(layoutParams);
    }

    private void refreshSummary() {
        // With no summary yet, the tiles stay as they are and the bill list is not requested
        // either.
        if (null == this.billItem) {
            return;
        }
        this.signMoney.setText(String.format(getResources().getString(R.string.text_unit_money_yuan), StringUtils.formatMoney(billItem.getSignMoney())));
        this.writeOffMoney.setText(String.format(getResources().getString(R.string.text_unit_money_yuan), StringUtils.formatMoney(billItem.getReturnMoney())));
        this.waitMoney.setText(String.format(getResources().getString(R.string.text_unit_money_yuan), StringUtils.formatMoney(billItem.getUnReturnMoney())));
        // Restarts the bill list from page 1, so the list is cleared and reloaded.
        pageNumber = 1;
        loadBills(pageNumber);
    }

    private void loadSummary() {
        String url = StoreApi.getInstance().getVipSignBillGl(vip.getId());
        HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object tag) {
                handleFailure((String) tag);
            }

            @Override
            public void onSuccess(Object tag) {
                handleSuccess((String) tag);
            }

            // Keeps billItem only for errorCode 0 with non-null data, but calls refreshSummary for
            // every reply that parses, so an error reply redraws from the last good summary if one
            // exists.
            private void handleSuccess(String responseString) {
                try {
                    Gson gson = new Gson();
                    DataEntity<BillItem> baseEntity = gson.fromJson(responseString, new TypeToken<DataEntity<BillItem>>() {
                    }.getType());
                    if (null != baseEntity && baseEntity.getErrorCode() == 0) {
                        if (null != baseEntity.getData()) {
                            billItem = baseEntity.getData();
                        }
                    }
                    refreshSummary();
                } catch (Exception e) {
                    // Malformed JSON or any other exception in parsing or redrawing ends up here
                    // as a toast with the error_prompt text plus the exception message.
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            private void handleFailure(String tag) {
                Toast.makeText(context, tag, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadBills(int pageNumber) {
        // Sends no type and zero for both times, so only the member id and the requested page
        // narrow the list.
        String url = StoreApi.getInstance().getVipSignBillDl(vip.getId(), null, 0, 0, pageNumber);
        HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object tag) {
                handleFailure((String) tag);
            }

            @Override
            public void onSuccess(Object tag) {
                handleSuccess((String) tag);
            }

            private void handleSuccess(String responseString) {
                try {
                    // Ends the pull spinner first so it stops even if parsing throws below.
                    listView.onRefreshComplete();
                    Gson gson = new Gson();
                    DataEntity<BillsEntity<ArrayList<BillItem>>> baseEntity = gson.fromJson(responseString, new TypeToken<DataEntity<BillsEntity<ArrayList<BillItem>>>>() {
                    }.getType());
                    if (null != baseEntity && baseEntity.getErrorCode() == 0) {
                        // A reply without a bills list leaves both the shown list and pageCount
                        // untouched.
                        if (null != baseEntity.getData() && null != baseEntity.getData().getBills()) {
                            pageCount = baseEntity.getData().getPageCount();
                            // Checks the field, not the page argument, so a reply clears the list
                            // only while the field is still 1, i.e. after a pull-down or summary
                            // refresh.
                            if (MemberSignWriteOffActivity.this.pageNumber == 1) {
                                bills.clear();
                            }
                            if (!ListViewUtil.isEmpty(baseEntity.getData().getBills())) {
                                bills.addAll(baseEntity.getData().getBills());
                            }
                            refreshList();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            private void handleFailure(String tag) {
                listView.onRefreshComplete();
                // Steps back only when the failed page is still the current one: pull-up moves the
                // field from 2 to 3, page 3 fails, the field returns to 2 and the next pull-up
                // retries page 3. If a pull-down has reset the field to 1 meanwhile, it stays 1.
                if (pageNumber > 1 && MemberSignWriteOffActivity.this.pageNumber == pageNumber) {
                    MemberSignWriteOffActivity.this.pageNumber = pageNumber - 1;
                }
                Toast.makeText(context, tag, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshList() {
        if (null == adapter) {
            // The adapter is created on the first list reply and reused afterwards with the same
            // bills list.
            adapter = new SignWriteOffAdapter(this, bills);
            listContent.setAdapter(adapter);
        } else {
            adapter.setBills(bills);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again whenever this screen returns to the front, for example
        // after the write-off form finishes, so amounts and list are fetched again.
        loadSummary();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_membersignwriteoff_backview:
                finish();
                break;
            case R.id.activity_membersignwriteoff_signview: {
                Bundle bundle = new Bundle();
                bundle.putParcelable("vips", vip);
                // "002" makes MemberStatisticsActivity show the sign title and total label; the
                // write-off tile sends "001" for the write-off ones.
                bundle.putString("type", "002");
                Intent intent = new Intent();
                intent.setClass(this, MemberStatisticsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case R.id.activity_membersignwriteoff_waitview: {
                Bundle bundle = new Bundle();
                bundle.putParcelable("vips", vip);
                // The unreturned amount becomes the upper limit in the write-off form; before any
                // summary arrives it is 0, so any positive entry is refused there.
                bundle.putDouble("money",billItem == null ? 0 : billItem.getUnReturnMoney());
                Intent intent = new Intent();
                intent.setClass(this, MemberWriteOffActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case R.id.activity_membersignwriteoff_writeoffview: {
                Bundle bundle = new Bundle();
                bundle.putParcelable("vips", vip);
                bundle.putString("type", "001");
                Intent intent = new Intent();
                intent.setClass(this, MemberStatisticsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNumber = 1;
        loadBills(pageNumber);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with pageNumber 3 and pageCount 3, no request is sent and only the error_down
        // toast appears.
        if (pageNumber >= pageCount) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            // The spinner is closed after 1000 ms instead of at once.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // Advances the field before the request; handleFailure steps it back if that page fails.
        pageNumber++;
        loadBills(pageNumber);
    }
}
