/*
 * Lists the recharge packages of one member card and offers a way to the recharge screen. The
 * member comes from the "vips" parcelable extra read in onCreate. onResume requests the card's
 * packages by its id each time the screen comes to the front, so the list refreshes after
 * returning from another screen. A response with error code 0 and a non-empty list replaces
 * rechargesList and is pushed into a RechargesAdapter that is created once and updated after that.
 * Both callbacks end the pull-to-refresh indicator, and a failure shows a toast.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import wxsh.storeshare.ui.fragment.updata.adapter.RechargesAdapter;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 会员卡余额界面
 */
public class MemberBalanceActivity extends BaseActivity implements View.OnClickListener
{	
	private LinearLayout backView;
	private LinearLayout rightView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private RechargesAdapter adapter;
	private Vips vips;
	public List<Recharges> rechargesList = new ArrayList<Recharges>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberbalance);
		Bundle b = getIntent().getExtras();
		// vips stays null when the intent has no extras, yet loadRecharges and refreshAdapter read
		// its id, so the launching screen must supply it.
		if(b != null)vips = b.getParcelable("vips");
		initViews();
		initListeners();
	}
	
	public void initViews()
	{
		backView = (LinearLayout)findViewById(R.id.activity_memberbalance_backview);
		rightView = (LinearLayout)findViewById(R.id.activity_memberbalance_rightview);
		refreshListView = (PullToRefreshListView)findViewById(R.id.fragment_pulltorefresh_listview);
		// The adapter is set on this inner ListView; the pull-to-refresh wrapper only supplies the
		// refresh gesture and indicator.
		listView = refreshListView.getRefreshableView();
	}
	
	private void initListeners()
	{
		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}
	
	private void loadRecharges()
	{
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getOrderPackages(vips.getId()), new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onFailure(Object response) {
				handleFailure((String)response);
			}

			@Override
			public void onSuccess(Object response) {
				handleSuccess((String)response);
			}

			public void handleSuccess(String response) {
				// Ending the refresh first stops the indicator even when parsing throws or the
				// data is rejected.
				refreshListView.onRefreshComplete();
				try {
					DataEntity<RechargesEntity<List<Recharges>>> rechargesPage = new Gson().fromJson(response, (new TypeToken<DataEntity<RechargesEntity<List<Recharges>>>>() {}).getType());
					// A nonzero error code, missing data or an empty list leaves the previous list
					// and adapter untouched, so the rows already shown stay on screen.
					if(rechargesPage != null && rechargesPage.getErrorCode() == 0 && rechargesPage.getData() != null && ListViewUtil.isEmpty(rechargesPage.getData().getRecharges()) == false){
						rechargesList.clear();
						// The field is pointed at the parsed list, so the adapter built or updated
						// below receives this new list object.
						rechargesList = rechargesPage.getData().getRecharges();
						refreshAdapter();
					}
				} catch (Exception e) {
					// Parse errors are caught here and shown as a toast: the error prompt text
					// followed by the exception message.
					Toast.makeText(context, context.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			public void handleFailure(String error) {
				refreshListView.onRefreshComplete();
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void refreshAdapter()
	{
		// The adapter is built only on the first successful load; later loads hand it the new list
		// and card id through setRecharges.
		if(adapter == null){
			adapter = new RechargesAdapter(rechargesList, vips.getId());
			listView.setAdapter(adapter);
		}else{
			adapter.setRecharges(rechargesList, vips.getId());
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Loading from onResume rather than onCreate fetches the list again whenever the activity
		// returns to the foreground.
		loadRecharges();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.activity_memberbalance_backview:
			finish();
			break;
		case R.id.activity_memberbalance_rightview:
			Bundle b = new Bundle();
			b.putParcelable("vips", vips);
			Intent intent = new Intent();
			intent.setClass(this, RechargeActivity.class);
			intent.putExtras(b);
			startActivity(intent);
			// The list is finished after the recharge screen starts, so the back key from there
			// does not lead back to it.
			finish();
			break;
		}
	}
}
