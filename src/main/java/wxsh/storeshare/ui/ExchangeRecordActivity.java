/*
 * Lists the exchange records of one product, read from the intent extra "pruduct", in a
 * pull-to-refresh list. Pages come from the server through loadExchanges. The page index in each
 * response decides whether the shared exchanges list is cleared (page 1) or appended to, and the
 * response's page count limits paging by pull-up. onResume and pull-down load page 1; pull-up
 * loads the next page until currentPage reaches pageCount.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Exchanges;
import wxsh.storeshare.beans.Product;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ExchangesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.ExchangeRecordAdapter;
import wxsh.storeshare.util.ListViewUtil;

public class ExchangeRecordActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
    private LinearLayout backView;
    private TextView titleText;

    private PullToRefreshListView refreshList;
    private ListView listView;
    private ExchangeRecordAdapter exchangeAdapter;
    /**
     * Single list shared with the adapter; loadExchanges clears and fills it in place.
     */
    private List<Exchanges> exchanges = new ArrayList<>();
    /**
     * Both start at 1 and are then overwritten by each successful response, so they follow the
     * paging the server reports.
     */
    private int currentPage;
    private int pageCount;

    private Product product;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangerecord);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Without a product the title stays unset and onResume loads nothing.
            product = bundle.getParcelable("pruduct");
        }
        pageCount = 1;
        currentPage = 1;

        initViews();
        bindListeners();
        setTitleText();
    }

    public void initViews(){
        backView = (LinearLayout) findViewById(R.id.activity_exchangerecord_backview);
        titleText = (TextView) findViewById(R.id.activity_exchangerecord_title);

        refreshList = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshList.getRefreshableView();
    }

    private void bindListeners(){
        backView.setOnClickListener(this);
        refreshList.setOnRefreshListener(this);
    }

    private void setTitleText(){
        if(product == null) return;
        // The product name is placed into the text_exchange_record format string.
        String value = String.format(getResources().getString(R.string.text_exchange_record),product.getProduct_name());
        titleText.setText(value);
    }

    private void loadExchanges(int pageNum){
        String url= StoreApi.getInstance().getExchangesByProduct(product.getId(),pageNum);
        HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override public void onFailure(Object obj) {
                handleFailure((String)obj);
            }

            @Override public void onSuccess(Object obj) {
                handleSuccess((String)obj);
            }

            public void handleSuccess(String s) {
                // Stops the refresh indicator first, so it closes even when parsing fails below.
                refreshList.onRefreshComplete();
                try {
                    Type t = new TypeToken<DataEntity<ExchangesEntity<List<Exchanges>>>>(){}.getType();
                    Gson gson = new Gson();
                    DataEntity<ExchangesEntity<List<Exchanges>>> result = gson.fromJson(s, t);
                    if (result != null && result.getErrorCode() == 0) {
                        if (result.getData() != null) {
                            // Follows the returned index: a response with currentIndex 1 clears
                            // the list, while currentIndex 2 appends to it. A page that
                            // ListViewUtil.isEmpty reports as empty adds nothing, but the adapter
                            // is still refreshed.
                            currentPage = result.getData().getCurrentIndex();
                            pageCount = result.getData().getPageCount();
                            if(currentPage == 1) exchanges.clear();
                            if(!ListViewUtil.isEmpty(result.getData().getExchanges())) exchanges.addAll(result.getData().getExchanges());

                            refreshAdapter();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context,context.getResources().getString(R.string.error_prompt)+e.getMessage(),
                      Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String s) {
                refreshList.onRefreshComplete();
                Toast.makeText(ExchangeRecordActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshAdapter(){
        // The adapter is created once around the shared list; later calls hand it the same list so
        // it redraws.
        if(exchangeAdapter == null){
            exchangeAdapter = new ExchangeRecordAdapter(this,exchanges);
            listView.setAdapter(exchangeAdapter);
        }else{
            exchangeAdapter.setExchanges(exchanges);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen returns, replacing the list.
        if(product!=null) loadExchanges(1);
    }

    @Override public void onClick(View v) {
        int i = v.getId();
        if(i == R.id.activity_exchangerecord_backview){
            finish();
        }
    }

    @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset to 1 before loading; the response's index sets it again.
        currentPage = 1;
        loadExchanges(currentPage);

    }

    @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with pageCount 3, currentPage 3 shows the end-of-list toast, while currentPage
        // 2 requests page 3. In the end case the refresh header is closed one second later through
        // postDelayed rather than inside this callback.
        if(currentPage>=pageCount){
            Toast.makeText(this,getResources().getString(R.string.error_down),Toast.LENGTH_SHORT).show();
            refreshList.postDelayed(new Runnable() {
                @Override public void run() {
                    refreshList.onRefreshComplete();
                }
            },1000);
        }else{
            loadExchanges(currentPage + 1);
        }
    }
}
