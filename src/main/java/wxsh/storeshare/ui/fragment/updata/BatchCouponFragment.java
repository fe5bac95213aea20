/*
 * Sends one coupon to the holders of chosen member card types. The coupon comes from setTicket,
 * and its name is shown when the view is built. loadCardTypes fetches the card types it can go to
 * on resume and on pull-down, and shows them as checkable rows; each tap toggles a type's selected
 * flag. The confirm button runs submitBatch. It posts the token, store, staff, coupon id and the
 * comma-joined ids of the selected types, and finishes the activity when the server returns error
 * code 0.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.CardEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.CardTypeImageAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 批量优惠券页面
 */
public class BatchCouponFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener, OnRefreshListener<ListView> {
	// Views
	private View rootView;
	private TextView couponNameView;
	private Button confirmButton;
	private PullToRefreshListView refreshListView;
	private ListView listView;

	// Data
	private Ticket ticket;
	/**
	 * Replaced by the reply's list on each non-empty load, so selection flags start from whatever
	 * the server sends.
	 */
	private List<CardType> cardTypes = new ArrayList<>();
	private CardTypeImageAdapter adapter;

	/**
	 * 设置优惠券信息
	 *
	 * @param ticket
	 */
	public void setTicket(Ticket ticket) {
		// Must be called before the view is created for the name to show. It must also come before
		// onResume, since loadCardTypes reads the ticket's id.
		this.ticket = ticket;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_couponbatch, container,
				false);
		initViews(rootView);
		bindListeners();
		showTicketName();
		return rootView;
	}

	/**
	 * 初始化所有View变量
	 *
	 * @param view
	 */
	private void initViews(View view) {
		couponNameView = (TextView) view
				.findViewById(R.id.fragment_couponbatch_coupon);
		confirmButton = (Button) view
				.findViewById(R.id.fragment_couponbatch_confirm);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.fragment_pulltorefresh_listview);
		listView = refreshListView.getRefreshableView();
		// A rebuilt view reuses the adapter kept from before.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 绑定所有监听器
	 */
	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 显示优惠券名字
	 */
	private void showTicketName() {
		// Without a ticket, the name view keeps its layout text; an empty name is skipped as well.
		if (ticket == null) {
			return;
		}
		if (!StringUtils.isEmpty(ticket.getTicket_name())) {
			couponNameView.setText(ticket.getTicket_name());
		}
	}

	/**
	 * 加载优惠券可发放的会员卡类型
	 */
	private void loadCardTypes() {
		// With no ticket, getId throws inside this try; the exception is printed and nothing is
		// requested.
		try {
			HttpManager manager = HttpManager.getInstance(activity);
			manager.getJson(StoreApi.getInstance()
					.getTicketCardTypes(ticket.getId()), new ResponseCallback() {
				@Override
				public void onFailure(Object result) {
					showError((String) result);
				}

				@Override
				public void onSuccess(Object result) {
					parseResponse((String) result);
				}

				public void parseResponse(String response) {
					// Ends the pull-to-refresh before parsing, so a failed parse still stops it.
					refreshListView.onRefreshComplete();
					try {
						Gson gson = new Gson();
						DataEntity<CardEntity<List<CardType>>> dataEntity = gson
								.fromJson(
										response,
										new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
										}.getType());
						if (dataEntity != null && dataEntity.getErrorCode() == 0) {
							if (dataEntity.getData() == null) {
								return;
							}
							// An empty list keeps the current card types and their selections.
							if (!ListViewUtil.isEmpty(dataEntity.getData()
									.getCardTypes())) {
								cardTypes.clear();
								// cardTypes now points at the reply's list, and updateAdapter
								// hands that list to the adapter.
								cardTypes = dataEntity.getData().getCardTypes();
								refreshList();
							}
						}
					} catch (Exception e) {
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.error_prompt)
										+ e.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				}

				public void showError(String error) {
					refreshListView.onRefreshComplete();
					Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		updateAdapter();
	}

	/**
	 * 更新适配器数据
	 */
	private void updateAdapter() {
		if (adapter == null) {
			// setCheckable(true) is applied only when the adapter is first built; later calls only
			// pass the current cardTypes.
			adapter = new CardTypeImageAdapter(activity, BaseApplication
					.getInstance().getDisplayOptions(), cardTypes);
			adapter.setCheckable(true);
			listView.setAdapter(adapter);
		} else {
			adapter.setCardTypes(cardTypes);
		}
	}

	/**
	 * 提交优惠券相关数据
	 */
	private void submitBatch() {
		try {
			activity.showLoadingMessage(getResources().getString(
					R.string.progress_submit));
			RequestParams params = new RequestParams();
			params.put("token", AppSession.getInstance().getLoginToken());
			params.put("store_id",
					String.valueOf(AppSession.getInstance().getStaff()
							.getStore_id()));
			params.put("staff_id", String.valueOf(AppSession.getInstance()
					.getStaff().getId()));
			// ticket_id is "0" when no ticket was set.
			params.put("ticket_id", ticket == null ? "0" : String.valueOf(ticket
					.getId()));
			// With nothing loaded yet, a load is started and the user is asked to choose; nothing
			// is posted.
			if (ListViewUtil.isEmpty(cardTypes)) {
				loadCardTypes();
				activity.hideLoadingDialog();
				Toast.makeText(activity, "请选择优惠券发放对象", Toast.LENGTH_SHORT).show();
				return;
			}
			// Collects the ids whose selected flag is 1, each followed by a comma. For example,
			// ids 4 and 7 give "4,7,".
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < cardTypes.size(); i++) {
				if (cardTypes.get(i).getSelected() == 1) {
					buffer.append(cardTypes.get(i).getId()).append(",");
				}
			}
			// An empty buffer means no type is selected, so nothing is posted.
			if (StringUtils.isEmpty(buffer.toString().trim())) {
				activity.hideLoadingDialog();
				Toast.makeText(activity, "请选择优惠券发放对象", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Dropping the last character removes the trailing comma, so "4,7," is sent as "4,7".
			params.put("cardtype_ids",
					buffer.substring(0, buffer.length() - 1));
			String url = StoreApi.getInstance().batchSendTickets();
			HttpManager manager = HttpManager.getInstance(activity);
			manager.postForm(url, params, new ResponseCallback() {
				@Override
				public void onFailure(Object result) {
					showError((String) result);
				}

				@Override
				public void onSuccess(Object result) {
					parseResponse((String) result);
				}

				public void parseResponse(String response) {
					// The submit dialog is hidden first on every reply path.
					activity.hideLoadingDialog();
					try {
						Gson gson = new Gson();
						BaseEntity data = gson.fromJson(response,
								new TypeToken<BaseEntity>() {
								}.getType());
						// Error code 0 closes the screen and shows the sent message.
						if (data != null && data.getErrorCode() == 0) {
							activity.finish();
							Toast.makeText(
									activity,
									activity.getResources().getString(
											R.string.sucess_send),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// A reply that fails to parse shows the error_add message.
						Toast.makeText(
								activity,
								activity.getResources().getString(
										R.string.error_add), Toast.LENGTH_SHORT)
								.show();
					}
				}

				public void showError(String error) {
					activity.hideLoadingDialog();
					Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			// Anything thrown while building or sending the request hides the dialog and shows the
			// exception message.
			activity.hideLoadingDialog();
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadCardTypes();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fragment_couponbatch_confirm: {
			submitBatch();
			break;
		}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadCardTypes();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles the tapped type: 1 becomes 0, and any other value becomes 1. The index is
		// position minus one, and updateAdapter redraws the rows.
		cardTypes.get(position - 1).setSelected(
				cardTypes.get(position - 1).getSelected() == 1 ? 0 : 1);
		updateAdapter();
	}
}
