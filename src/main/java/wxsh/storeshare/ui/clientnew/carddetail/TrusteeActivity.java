/*
 * Lists the staff returned by the store's entrust-staff request in a pull-to-refresh list with
 * rounded images, and sends apply or cancel entrust requests for the member. Each resume and each
 * pull-down calls loadStaffs, which replaces staffs and hasApply when a reply has a nonempty staff
 * list. setStaffStatus reads a row from staffs by position and sends either the apply request or
 * the cancel request. On a success code either request finishes this screen and shows a toast. The
 * member comes from the "vip" extra and supplies the store id and member id for every request.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.StaffsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.TrusteeAdapter;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.util.ListViewUtil;

/**
 *
 * 门店托管
 *
 *
 */
public class TrusteeActivity extends NewBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>{

	
	private LinearLayout backView;

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private TrusteeAdapter adapter;
	private DisplayImageOptions imageOptions;

	private Vips vip;
	/**
	 * has_apply from the last accepted reply. The cancel request sends 1 when this is 1 and 0 for
	 * any other value.
	 */
	private int hasApply;
	/**
	 * Replaced by each accepted reply, so a position passed to setStaffStatus indexes the latest
	 * list.
	 */
	private ArrayList<Staff> staffs = new ArrayList<Staff>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_trustee);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vip = extras.getParcelable("vip");
		}

		initViews();
		bindListeners();
		// imageOptions must exist before refreshAdapter builds the adapter. That happens only after the
		// onResume request answers.
		initImageOptions();
	}

	
	public void initViews () {
		this.backView = (LinearLayout) findViewById(R.id.activity_trustee_backview);
		this.refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		this.listView = refreshListView.getRefreshableView();
	}

	private void bindListeners () {
		this.backView.setOnClickListener(this);
		this.refreshListView.setOnRefreshListener(this);
	}

	/**
	 * Uses the same fail icon while loading, for an empty URI and on failure. Images are cached in
	 * memory and on disk, loaded after a 200 ms delay and drawn with a 200-pixel corner radius.
	 */
	private void initImageOptions() {
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading_fail)
				.showImageForEmptyUri(R.drawable.icon_loading_fail)
				.showImageOnFail(R.drawable.icon_loading_fail).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.delayBeforeLoading(200)
				.displayer(new RoundedBitmapDisplayer(200))
				.build();
	}

	/**
	 * Requests the staff for the member's store. Both callbacks stop the refresh spinner, and the
	 * success path stops it before parsing, so it ends even if parsing throws.
	 */
	private void loadStaffs () {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getEntrustMans(
				vip.getStore_id()), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object o) {
				showError((String) o);
			}

			@Override
			public void onSuccess(Object o) {
				parseResponse((String) o);
			}

			public void parseResponse(String response) {
				refreshListView.onRefreshComplete();
				try {
					DataEntity<StaffsEntity<ArrayList<Staff>>> entity = new Gson().fromJson(response,
							new TypeToken<DataEntity<StaffsEntity<ArrayList<Staff>>>>(){}.getType());
					// An error code, missing data or an empty staff list keeps the current rows
					// and hasApply and only shows empty_trustee.
					if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null
							&& !ListViewUtil.isEmpty(entity.getData().getStaffs())) {
						TrusteeActivity.this.hasApply = entity.getData().getHas_apply();
						TrusteeActivity.this.staffs.clear();
						// The field now holds the reply's list, and refreshAdapter passes that list to
						// the adapter.
						TrusteeActivity.this.staffs = entity.getData().getStaffs();
						refreshAdapter();
					} else {
						Toast.makeText(TrusteeActivity.this, getResources()
								.getString(R.string.empty_trustee), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(TrusteeActivity.this, getResources().getString(R.string.error_prompt)
							+ e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			public void showError(String msg) {
				refreshListView.onRefreshComplete();
				Toast.makeText(TrusteeActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * On first use the adapter is set on the pull-to-refresh view itself. Later replies only call
	 * setStaffs.
	 */
	private void refreshAdapter () {
		if (this.adapter == null) {
			this.adapter = new TrusteeAdapter(this, imageOptions, this.staffs);
			this.refreshListView.setAdapter(adapter);
		} else {
			this.adapter.setStaffs(this.staffs);
		}
	}

	/**
	 * position must be a valid index into staffs, or get throws IndexOutOfBoundsException. isDown
	 * true sends the apply request with the staff's store id, the member id and the staff id.
	 * False sends the cancel request.
	 */
	public void setStaffStatus (int position, boolean isDown) {
		if (isDown) {
			HttpManager.getInstance(this).getJson(StoreApi.getInstance().applyEntrust(
					this.staffs.get(position).getStore_id(), vip.getId(),
					this.staffs.get(position).getId()), new HttpCallbacks.ResponseCallback() {
				@Override
				public void onFailure(Object o) {
					showError((String) o);
				}

				@Override
				public void onSuccess(Object o) {
					parseResponse((String) o);
				}

				public void parseResponse(String response) {
					try {
						BaseEntity entity = new Gson().fromJson(response,
								new TypeToken<BaseEntity>() {
								}.getType());
						// Only error code 0 finishes the screen and shows sucess_set_wait. Any
						// other code shows nothing, and a parse exception is only printed.
						if (entity != null && entity.getErrorCode() == 0) {
							finish();
							Toast.makeText(TrusteeActivity.this, getResources().getString(R.string.sucess_set_wait),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public void showError(String msg) {
					Toast.makeText(TrusteeActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Sends the staff's store id, the member id and 1 when hasApply is 1, else 0. For
			// example, hasApply 2 sends 0. Only error code 0 finishes the screen and shows
			// sucess_change.
			HttpManager.getInstance(this).getJson(StoreApi.getInstance().cancelEntrust(
					this.staffs.get(position).getStore_id(), vip.getId(),
					(this.hasApply == 1) ? 1 : 0), new HttpCallbacks.ResponseCallback() {
				@Override
				public void onFailure(Object o) {
					showError((String) o);
				}

				@Override
				public void onSuccess(Object o) {
					parseResponse((String) o);
				}

				public void parseResponse(String response) {
					try {
						BaseEntity entity = new Gson().fromJson(response,
								new TypeToken<BaseEntity>() {
								}.getType());
						if (entity != null && entity.getErrorCode() == 0) {
							finish();
							Toast.makeText(TrusteeActivity.this, getResources().getString(R.string.sucess_change),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public void showError(String msg) {
					Toast.makeText(TrusteeActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	protected void onResume() {
      	super.onResume();

		// Staff are reloaded on every resume, including the first one after onCreate.
		loadStaffs();
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_trustee_backview:
				finish();
				break;
		}
	}


	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadStaffs();
	}
}
