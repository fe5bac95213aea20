/*
 * Shows the lottery prizes of one member in a pull-to-refresh list. For a prize whose status is 1,
 * it shows a QR code dialog built from the store id and the prize's gift code. Every load, on
 * creation or on pull-down, clears the prizes list and refills it from the response, so there is
 * no paging. setVips must be called before the view is created, because the request and the QR
 * data both read it.
 */
package wxsh.storeshare.ui.fragment;

import android.content.Intent;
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
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.ActiveEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.TurntableListAdapter;
import wxsh.storeshare.ui.fragment.updata.dialog.QrcodeDialogFragment;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 抽奖奖品列表
 */
public class PrizeDetialsFragment extends NewBaseActiveFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private TurntableListAdapter adapter;
	
	private Vips vips;
	
	private ArrayList<ActiveCommon.Item> prizes = new ArrayList<ActiveCommon.Item>();

	public void setVips(Vips vips) {
		this.vips = vips;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		refreshListView = (PullToRefreshListView) inflater.inflate(
				R.layout.pulltorefresh_listview_layout, container,	false);
		listView = refreshListView.getRefreshableView();
		// When the view is recreated while the fragment still holds an adapter, the adapter is
		// reattached at once so the earlier rows show before the new request returns.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
    	setupList();
		return refreshListView;
	}

	private void setupList() {
    	loadPrizes();
		refreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
    }

	private void loadPrizes() {
		String url = StoreApi.getInstance().getVipDrawLotteryItemsByToken(vips.getId());
		HttpManager.getInstance(activity).getJson(url, new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object result) {
						handleFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String result) {
						refreshListView.onRefreshComplete();
						try {
							DataEntity<ActiveEntity<List<ActiveCommon.Item>>> data = (new Gson())
									.fromJson(result,
											new TypeToken<DataEntity<ActiveEntity<List<ActiveCommon.Item>>>>() {
									}.getType());
							// A non-zero error code or missing data keeps the previous prizes.
							if (null != data
									&& data.getErrorCode() == 0
									&& data.getData() != null) {
								// Clearing before adding makes each response a full replacement,
								// so repeated refreshes don't duplicate prizes.
								prizes.clear();
								if (!ListViewUtil.isEmpty(data.getData()
										.getItems())) {
									prizes.addAll(data.getData().getItems());
								}
								updateAdapter();
							}
						} catch (Exception e) {
							// an unparsable response leaves the list unchanged
						}
					}

					public void handleFailure(String result) {
						// On failure only the indicator closes; no message is shown and the list
						// stays as it was.
						refreshListView.onRefreshComplete();
					}

				});
	}
	
	/**
	 * The adapter is created once over the prizes list and is later handed the same list through
	 * setItems.
	 */
	private void updateAdapter() {
		if (adapter == null) {
			adapter = new TurntableListAdapter(activity, prizes);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(prizes);
		}
    }
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void showQrcode(int position) {
    	// Without a gift code there is nothing to encode, so a toast is shown and no dialog opens.
    	if(StringUtils.isEmpty(prizes.get(position).getGift_code())) {
    		Toast.makeText(activity, "请到商家领取", Toast.LENGTH_SHORT).show();
    		return;
    	}
		// Example: store id 12 and gift code "X9" give the QR text "bd.lottery@12,X9".
		String data = "bd.lottery@" + vips.getStore_id() + "," + 
				prizes.get(position).getGift_code();
		QrcodeDialogFragment.newInstanceWithFooter(activity, data, 
				prizes.get(position).getGift_name(), prizes.get(position).getGift_code())
				.show(getFragmentManager(), "mQrcodeDialogFragment");
    }

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadPrizes();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is shifted down by one to index prizes; a prize with any status other
		// than 1 does nothing on tap.
		if(prizes.get(position - 1).getStatus() == 1) {
			showQrcode(position - 1);
		}
	}

}
