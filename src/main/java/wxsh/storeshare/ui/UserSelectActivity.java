/*
 * Lets the user pick members from a paged, pull-to-refresh list, optionally limited by a
 * card-types argument, and returns the chosen member ids. The selection is kept only as id strings
 * in selectedVipIds. After each page load or toggle, applySelectionState rebuilds every loaded
 * member's is_selected flag from that list and refreshes the adapter. Loading starts through the
 * handler: message 521 hides the loading dialog, and message 520 shows it and fetches currentPage.
 * The server's reply then sets the page state that the pull gestures read. A search popup gets the
 * same card types and id list and reports picks back through onVipSelected.
 */
package wxsh.storeshare.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.VipSelectedAdapter;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.popup.MemberSelectSearchPopup;

public class UserSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, MemberSelectSearchPopup.OnVipSelectListener {

	/**
	 * Member ids as strings; the intent's "selected_vips" extra replaces this list when a bundle
	 * is present.
	 */
	private ArrayList<String> selectedVipIds = new ArrayList<String>();
	/**
	 * Card-type filter passed unchanged to both the page request and the search popup.
	 */
	private String cardTypesArg;

	public void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.activity_memberselected_backview);
		searchInfoView = (TextView) findViewById(R.id.activity_memberselected_searchinfo);
		confirmButton = (Button) findViewById(R.id.activity_memberselected_confirm);
		refreshList = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		listView = refreshList.getRefreshableView();
	}

	private LinearLayout backLayout;
	private TextView searchInfoView;
	private Button confirmButton;
	private PullToRefreshListView refreshList;
	private ListView listView;

	private VipSelectedAdapter vipAdapter;
	private ArrayList<Vips> vipList = new ArrayList<Vips>();
	/**
	 * Both start at 0 and are overwritten from each successful reply; pageCount is what
	 * onPullUpToRefresh compares against.
	 */
	private int currentPage, pageCount;

	/**
	 * 520 shows the loading dialog and fetches currentPage; 521 hides the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
                case 520:
                    showLoadingMessage(getResources().getString(R.string.progress_loading));
                    fetchPage(currentPage);
                    break;
                case 521:
                    hideLoadingDialog();
                    break;
                default:
                    break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberselected);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectedVipIds = bundle.getStringArrayList("selected_vips");
			cardTypesArg = bundle.getString("card_types");
		}
		// 获取
		initViews();
		// 初始化事件
		bindListeners();
		// 加载数据
		scheduleLoad();
	}

	private void bindListeners() {
        /**
         * 可点击的控件事件绑定
         * */
		backLayout.setOnClickListener(this);
		searchInfoView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		refreshList.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	private void scheduleLoad() {
		// 521 is queued first to close any open dialog; 520 follows 500 ms later, so the first
		// request asks for page 0, currentPage's starting value.
		handler.sendEmptyMessage(521);
		handler.sendEmptyMessageDelayed(520, 500);
	}

	// ============================= Data Sourcing =============================
	/**
	 * 页面数据提取
	 *
	 * @params page
	 */
	private void fetchPage(int page) {
		// Requests one page of members. Success and failure both end the pull indicator and post
		// 521. A parsed success updates the page state, merges the members and reapplies selection
		// flags.
		HttpManager.getInstance(context).getJson(StoreApi.getInstance().getVips(page, cardTypesArg), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onError(Object object) {
				handleFailure((String) object);
			}

			@Override
			public void onSuccess(Object object) {
				handleSuccess((String) object);
			}

			public void handleSuccess(String json) {
				refreshList.onRefreshComplete();
				if (handler != null) {
					handler.sendEmptyMessage(521);
				}
				try {
					DataEntity<VipsEntity<ArrayList<Vips>>> result = new Gson().fromJson(json, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {}
                            .getType());
					if (result != null && result.getErrorCode() == 0) {
						if (result.getData() != null) {
							// Page state is taken from the server, including the page that
							// onPullUpToRefresh requested.
							currentPage = result.getData().getCurrentIndex();
							pageCount = result.getData().getPageCount();
							// A reply for page 1 replaces the loaded members and any other page is
							// appended, so pull-down resets the list while pull-up extends it.
							if (currentPage == 1) {
								vipList.clear();
							}
							if (!ListViewUtil.isEmpty(result.getData().getVips())) {
								vipList.addAll(result.getData().getVips());
							}
							applySelectionState();
						}
					}
				} catch (Exception e) {
					// Parse errors only show a toast; the list and page state stay as they were.
					Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			public void handleFailure(String json) {
				refreshList.onRefreshComplete();
				if (handler != null) {
					handler.sendEmptyMessage(521);
				}
				Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Clears every member's flag and then sets it to 1 where the member's id, turned into a
	 * string, is in selectedVipIds. This takes time in proportion to members times selected ids.
	 */
	private void applySelectionState() {
		for (int i = 0; i < vipList.size(); i++) {
			vipList.get(i).setIs_selected(0);
			if (!ListViewUtil.isEmpty(selectedVipIds)) {
				for (int p = 0; p < selectedVipIds.size(); p++) {
					if (selectedVipIds.get(p).equals(String.valueOf(vipList.get(i).getId()))) {
						vipList.get(i).setIs_selected(1);
					}
				}
			}
		}
		refreshVipAdapter();
	}

	/**
	 * The adapter is created on first use and afterwards only given the list again.
	 */
	private void refreshVipAdapter() {
		if (vipAdapter == null) {
			vipAdapter = new VipSelectedAdapter(this, vipList);
			listView.setAdapter(vipAdapter);
		} else {
			vipAdapter.setVips(vipList);
		}
	}
	// ============================= Data Handling =============================
	/**
	 * 选中或者取消选中
	 *
	 * @params p
	 */
	private void toggleVipSelection(Vips vip) {
		if (vip == null) {
			return;
		}
		// The member's current is_selected flag decides the action: flagged members have their id
		// removed, unflagged ones have it added once. If id 42 is unflagged and absent, "42" is
		// added and applySelectionState then flags it.
		boolean hasItem = false;
		boolean isSelected = false;
		int position = -1;
		// When the list is null or empty it is replaced by a new list before searching.
		if (ListViewUtil.isEmpty(selectedVipIds)) {
			selectedVipIds = new ArrayList<String>();
		}
		for (int p = 0; p < selectedVipIds.size(); p++) {
			if (selectedVipIds.get(p).equals(String.valueOf(vip.getId()))) {
				position = p;
				hasItem = true;
			}
		}
		if (vip.getIs_selected() == 1) {
			isSelected = true;
		}
		if (isSelected) {
			if (hasItem) {
				selectedVipIds.remove(position);
			}
		} else {
			if (!hasItem) {
				selectedVipIds.add(String.valueOf(vip.getId()));
			}
		}
		applySelectionState();
	}

	/**
	 * 确定选择，返回
	 *
	 * @params
	 */
	private void confirmSelection() {
		// 回传
		Bundle bundle = new Bundle();
		// Returns the id list under "array_list" with RESULT_OK.
		bundle.putStringArrayList("array_list", selectedVipIds);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	// ============================= User Interaction =============================
	private MemberSelectSearchPopup filterPopup;

	/**
	 * Creates the popup once and reuses it, clearing its search text each time. It is shown just
	 * under the status bar while the window is dimmed to 0.6 alpha.
	 */
	private void showFilterPopup() {
		if (filterPopup == null) {
			// 匹配搜索
			filterPopup = new MemberSelectSearchPopup(this, cardTypesArg, selectedVipIds, this);
		}
		filterPopup.clearSearch();
		filterPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, DensityUtils.getStatusBarHeight(this));
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears pending 520 and 521 so no fetch or dialog change runs after destroy.
		if (handler != null) {
			handler.removeMessages(520);
			handler.removeMessages(521);
			handler = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.activity_memberselected_backview:
                finish();
                break;
            case R.id.activity_memberselected_searchinfo:
                showFilterPopup();
                break;
            case R.id.activity_memberselected_confirm:
                confirmSelection();
                break;
            default:
                break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one ahead of vipList indexes, so row 1 maps to the first loaded
		// member.
		Vips vip = vipList.get(position - 1);
		toggleVipSelection(vip);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always asks for page 1, which clears the list when the reply arrives.
		currentPage = 1;
		fetchPage(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With currentPage 3 and pageCount 3 it only shows a toast and closes the indicator a
		// second later; with currentPage 2 it requests page 3.
		if (currentPage >= pageCount) {
			Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			refreshList.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshList.onRefreshComplete();
				}
			}, 1000);
		} else {
			fetchPage(currentPage + 1);
		}
	}

	@Override
	public void onVipSelected(Vips vip) {
		toggleVipSelection(vip);
	}

	public void onVipChecked(Vips vip) {
		toggleVipSelection(vip);
	}

}
