/*
 * Lists trade photos for the one member passed in the starting intent, a page at a time, in a
 * pull-to-refresh list. Each load requests a page for that member's id; a reply for page 1
 * replaces the list, later pages append to it, and the reply's page index and page count decide
 * whether a pull-up asks for more. Tapping a row opens that photo's details, and the right button,
 * shown only when the intent asks for it, opens the camera screen for the same member and closes
 * this one.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.TradePhoto;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.TradPhotoEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.adapter.TradePhotoAdapter;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 特定用户的交易照片
 * 
 */
public class TradCameraMessageUserActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private LinearLayout backView;
	private LinearLayout rightView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private TradePhotoAdapter adapter;
	// 页码数
	private int pageCount, currentPage;
	/**
	 * Backing list handed to the adapter; it is cleared only when a reply for page 1 arrives.
	 */
	private ArrayList<TradePhoto> tradePhotos = new ArrayList<TradePhoto>();
	/**
	 * Member whose photos are listed; loadPhotos reads its id, so it must arrive under the "vips"
	 * extra.
	 */
	private Vips vips;
	// 是否显示拍照文字
	private boolean showRightView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradcameramsguser);
		Bundle bundle = getIntent().getExtras();
		// Without extras vips stays null and showRightView keeps its default of false.
		if (bundle != null) {
			vips = bundle.getParcelable("vips");
			if (bundle.containsKey("tradphoto")) {
				showRightView = bundle.getBoolean("tradphoto");
			} else {
				showRightView = false;
			}
		}
		initViews();
		bindListeners();
	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_tradcameramsguser_backview);
		rightView = (LinearLayout) findViewById(R.id.activity_tradcameramsguser_rightview);
		refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		// Both start at 1 until the first reply sets them from the server's values.
		pageCount = 1;
		currentPage = 1;
		if (showRightView) {
			rightView.setVisibility(View.VISIBLE);
		} else {
			rightView.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}

	/**
	 * Requests page start for the member. The spinner is stopped before parsing so it ends even
	 * when the reply cannot be parsed; an unusable reply leaves the list unchanged, and a failed
	 * request also shows its message in a toast.
	 */
	private void loadPhotos(final int start) {
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getVipTradePhotos(vips.getId(), start),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object obj) {
						handleFailure((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String) obj);
					}

					public void handleSuccess(String result) {
						refreshListView.onRefreshComplete();
						try {
							Gson gson = new Gson();
							DataEntity<TradPhotoEntity<ArrayList<TradePhoto>>> entity = gson.fromJson(
									result,
									new TypeToken<DataEntity<TradPhotoEntity<ArrayList<TradePhoto>>>>() {
									}.getType());
							// 加载成功
							if (entity != null && entity.getErrorCode() == 0
									&& entity.getData() != null) {
								// The page index is taken from the reply rather than from start,
								// so currentPage tracks the page the server actually returned.
								currentPage = entity.getData().getCurrentIndex();
								pageCount = entity.getData().getPageCount();
								if (currentPage == 1) {
									tradePhotos.clear();
								}
								if (!ListViewUtil.isEmpty(entity.getData().getTradePhotos())) {
									tradePhotos.addAll(entity.getData().getTradePhotos());
								}
								refreshAdapter();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					public void handleFailure(String msg) {
						refreshListView.onRefreshComplete();
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The first call creates the adapter over tradePhotos and attaches it to the list; later calls
	 * hand the same list back to the existing adapter.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new TradePhotoAdapter(context, tradePhotos, BaseApplication.getInstance()
					.getDisplayOptions());
			listView.setAdapter(adapter);
		} else {
			adapter.setTradePhotos(tradePhotos);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1, so the list is rebuilt rather than appended to.
		currentPage = 1;
		loadPhotos(currentPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_tradcameramsguser_backview:
			finish();
			break;
		case R.id.activity_tradcameramsguser_rightview:
			// The member is passed on under the same key this screen read it from, and this screen
			// finishes, so going back does not return here.
			Bundle bundle = new Bundle();
			bundle.putParcelable("vips", vips);
			Intent intent = new Intent();
			intent.setClass(TradCameraMessageUserActivity.this, TradCameraActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		loadPhotos(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 页码加载完毕
		if (currentPage >= pageCount) {
			Toast.makeText(context, context.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			refreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			loadPhotos(currentPage + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// position counts one row ahead of the photo list, so position 1 opens tradePhotos entry
		// 0.
		bundle.putParcelable("tradphoto", tradePhotos.get(position - 1));
		Intent intent = new Intent();
		intent.setClass(this, TradCameraDetialsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
