/*
 * Shows a member's recharge records in a pull-to-refresh list. Each onResume and each pull-down
 * call loadRecharges, which requests the records for the vip read in onCreate and passes the JSON
 * text to parseResponse or showFailure. A successful, non-empty result replaces the recharges
 * field, and refreshAdapter pushes it into the list, creating RechargeAdapter2 on the first load
 * and updating it afterwards. Both callbacks end the refresh animation before doing anything else.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RechargesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.RechargeAdapter2;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 余额详情
 */
public class NewBlanceDetialsActivity extends NewBaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
     private LinearLayout backView;
     private PullToRefreshListView refreshListView;
     private ListView listView;
     private RechargeAdapter2 adapter;
     private Vips vip;
     /**
      * Public, and replaced outright on each successful load rather than filled in place, so a
      * reference taken before a load is left pointing at the old list, which that load has
      * cleared.
      */
     public List<Recharges> recharges = new ArrayList<Recharges>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blancedetials);
        // The caller must pass a Vips under the "vip" key. loadRecharges() reads its id and store id on
        // every resume, so the load needs it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            vip = (Vips) bundle.getParcelable("vip");
        }
        // Views must be bound before bindListeners registers the listeners on them.
        findViews();
        bindListeners();
    }

    public void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_blancedetials_backview);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        // The inner ListView of the pull-to-refresh wrapper; the adapter is set on this view, not
        // on the wrapper.
        listView = (ListView) refreshListView.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
    }

    /**
     * No page index is sent; the request carries only the member id and the store id.
     */
    private void loadRecharges() {
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getOrderPackagesByToken(vip.getId(), vip.getStore_id()), new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onFailure(Object errorResponse) {
                showFailure((String) errorResponse);
            }

            protected void parseResponse(final String Json) {
                // Ends the pull animation first, so it stops even when the parse below throws or
                // the result is rejected.
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<RechargesEntity<List<Recharges>>> entity = new Gson().
                            fromJson(Json, new TypeToken<DataEntity<RechargesEntity<List<Recharges>>>>() {
                            }.getType());
                    // An error code other than 0, missing data or an empty list leaves the current
                    // list and adapter untouched, so an empty result never blanks the screen. For
                    // example, a response with errorCode 0 and zero recharges keeps the previous
                    // rows.
                    if (entity != null&& entity.getErrorCode() == 0 && entity.getData() != null
                            && !ListViewUtil.isEmpty(entity.getData().getRecharges())) {
                        recharges.clear();
                        // The field now points at the parsed list, and refreshAdapter hands
                        // that list to the adapter.
                        recharges = entity.getData().getRecharges();
                        refreshAdapter();
                    }
                } catch (Exception e) {
                    // A malformed response or a failed cast ends up here; the toast joins the
                    // error_prompt text with the exception message, and the list stays as it was.
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            protected void showFailure(final String Json) {
                refreshListView.onRefreshComplete();
                // The error response is shown unchanged as the toast text.
                Toast.makeText(context, Json, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshAdapter() {
        // The adapter is built once around the current list; later loads pass the new list through
        // updateData instead of calling setAdapter again.
        if (adapter == null) {
            adapter = new RechargeAdapter2(recharges);
            listView.setAdapter(adapter);
        } else {
            adapter.updateData(recharges);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        loadRecharges();
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so any other id falls through with
        // no effect.
        switch (v.getId()) {
            case R.id.activity_blancedetials_backview:
                finish();
                break;
        }
    }
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down repeats the same single request that onResume makes.
        loadRecharges();
    }
}
