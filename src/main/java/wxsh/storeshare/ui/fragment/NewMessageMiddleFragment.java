/*
 * Lists messages of one type page by page in a pull-to-refresh list, and opens a screen matching
 * each message's type code when a row is tapped. Page-1 responses replace the messages list, later
 * pages append, and the server's current index and page count steer pull-up. A tap on an unread
 * message first asks the server to set the read flag and opens the message only once that call
 * returns error code 0; read messages open at once. openMessage turns the message's bill id into
 * the extras each target screen reads.
 */
package wxsh.storeshare.ui.fragment;

import android.annotation.SuppressLint;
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
import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.beans.Exchanges;
import wxsh.storeshare.beans.MessagesInfo;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RechargesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.CheckOutBillDetialsActivity;
import wxsh.storeshare.ui.IntegralExchangeDetialsActivity;
import wxsh.storeshare.ui.RechargeBillDetialsActivity;
import wxsh.storeshare.ui.adapter.MessageAdapter;
import wxsh.storeshare.ui.alliance.invitationcards.NewReceiveCardTwoActivity;
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;
import wxsh.storeshare.ui.clientnew.NewActivePreviewActivity;
import wxsh.storeshare.ui.clientnew.NewBaseFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.UrlUtil;

@SuppressLint("ValidFragment")
public class NewMessageMiddleFragment extends NewBaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private View rootView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private MessageAdapter adapter;
	private List<MessagesInfo> messages = new ArrayList<MessagesInfo>();
	/**
	 * Sent with every list request; changing it through setMessageType affects only later
	 * requests, so call reload to refresh the list.
	 */
	private String messageType = "001";
	private int currentPage, pageCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		rootView = inflater.inflate(R.layout.fragment_tradcamera_new, container,	false);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listviewmessage);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		pageCount = currentPage = 1;
		// reload sets currentPage back to 1, so the first request is for page 1.
		reload();
		return rootView;
	}

	public void reload() {
		currentPage = 1;
		loadMessages(currentPage);
	}

	/**
	 * The final parameter shadows the field; the field is updated only from the server's index in
	 * a successful response.
	 */
	private void loadMessages(final int currentPage) {

		String url = StoreApi.getInstance().getMsgListForDiscount(currentPage, messageType);
		HttpManager.getInstance(activity).getJson(url,
				new HttpCallbacks.ResponseCallback() {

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
							DataEntity<RechargesEntity<List<MessagesInfo>>> data = new Gson().fromJson(result,
									new TypeToken<DataEntity<RechargesEntity<List<MessagesInfo>>>>() {
									}.getType());
							
							// Responses with a non-zero error code or no data leave the list and
							// counters unchanged, though the refresh indicator is already closed.
							if (null != data && data.getErrorCode() == 0 && data.getData() != null) {
								NewMessageMiddleFragment.this.currentPage = data.getData().getCurrentIndex();
								pageCount = data.getData().getPageCount();
								// Example: after pages 1 and 2 are shown, a pull-down gets index 1
								// back, which clears both pages before page 1 is added again.
								if (NewMessageMiddleFragment.this.currentPage == 1) {
									NewMessageMiddleFragment.this.messages.clear();
								}
								if (!ListViewUtil.isEmpty(data.getData().getMessages())) {
									messages.addAll(data.getData().getMessages());
								}
								onMessagesLoaded();
							}
						} catch (Exception e) {
							// Parse errors are reported in a toast; the list keeps its earlier
							// contents.
							Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					
					public void handleFailure(String result) {
						refreshListView.onRefreshComplete();
						Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
					}

				});
	}

	private void onMessagesLoaded() {
		updateAdapter();
	}

	/**
	 * After the first load the adapter keeps working over the same messages list, which is handed
	 * to it again through setMessages.
	 */
	private void updateAdapter() {
		if (adapter == null) {
			adapter = new MessageAdapter(activity, messages);
			listView.setAdapter(adapter);
		} else {
			adapter.setMessages(messages);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is shifted down by one to index messages; any exception here, such as
		// an index outside the list, is printed and the tap is ignored.
		try {
			if (messages.get(position - 1).isReadMessage()) {
				openMessage(messages.get(position - 1));
			} else {
				markReadAndOpen(position - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * position here is already a list index, not a row position.
	 */
	private void markReadAndOpen(final int position) {

		// The request carries the message id, the logged-in member's id, the bill id and the type;
		// AppSession must hold a member or this throws before any request is sent.
		String url = StoreApi.getInstance().setReadFlag(
				messages.get(position).getId(),
				AppSession.getInstance().getMember().getId(),
				messages.get(position).getBill_id(),
				messages.get(position).getType());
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
				try {
					BaseEntity data = (new Gson()).fromJson(result, new TypeToken<BaseEntity>() {
					}.getType());
					// Only on error code 0 is the message marked read locally, the rows redrawn
					// and the message opened; any other code changes nothing visible.
					if (null != data && data.getErrorCode() == 0) {
						messages.get(position).setIs_read("Y");
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						openMessage(messages.get(position));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void handleFailure(String result) {
				// On failure the message stays unread and is not opened.
				Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Dispatches on the type code string; equals is called on the constants, so a null type
	 * matches no branch.
	 */
	private void openMessage(MessagesInfo message) {
		String type = message.getType();
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		// Example: a message of type "005" with bill id B becomes an Order whose order_id is B,
		// sent under "order" to the checkout bill screen.
		if ("004".equals(type)) {
			Recharges recharge = new Recharges();
			recharge.setRcorder_id(message.getBill_id());
			bundle.putParcelable("recharges", recharge);
			intent.putExtras(bundle);
			intent.setClass(activity, RechargeBillDetialsActivity.class);
		} else if ("005".equals(type)) {
			Order order = new Order();
			order.setOrder_id(message.getBill_id());
			bundle.putParcelable("order", order);
			intent.putExtras(bundle);
			intent.setClass(activity, CheckOutBillDetialsActivity.class);
		} else if ("011".equals(type)) {
			ActiveCommon active = new ActiveCommon();
			active.setBill_id(message.getBill_id());
			bundle.putParcelable("active", active);
			intent.putExtras(bundle);
			intent.setClass(activity, NewActivePreviewActivity.class);
		} else if ("012".equals(type)) {
			ActiveCommon active = new ActiveCommon();
			active.setBill_id(message.getBill_id());
			bundle.putParcelable("active", active);
			intent.putExtras(bundle);
			intent.setClass(activity, NewActivePreviewActivity.class);
		} else if ("013".equals(type)) {
			ActiveCommon active = new ActiveCommon();
			active.setBill_id(message.getBill_id());
			bundle.putParcelable("active", active);
			intent.putExtras(bundle);
			intent.setClass(activity, NewActivePreviewActivity.class);
		} else if ("002".equals(type)) {
			ActiveCommon active = new ActiveCommon();
			active.setBill_id(message.getBill_id());
			bundle.putParcelable("active", active);
			intent.putExtras(bundle);
			intent.setClass(activity, NewActivePreviewActivity.class);
		}else if ("016".equals(type)) {
			openH5Page(message);
			return;
		}else if ("017".equals(type)) {
			bundle.putString("key_bundle_ally_enter_type","001");
			bundle.putString("key_bundle_ally_shop_messgae_id",message.getBill_id());
			bundle.putString("member_id",message.getMember_id());
			bundle.putString("key_bundle_is_process",message.getIs_process());
			intent.putExtras(bundle);
			intent.setClass(activity, NewReceiveCardTwoActivity.class);
		}if ("009".equals(type)) {
			Exchanges exchange = new Exchanges();
			exchange.setExchange_id(message.getBill_id());
			bundle.putParcelable("exchange", exchange);
			intent.putExtras(bundle);
			intent.setClass(activity, IntegralExchangeDetialsActivity.class);
		}
		activity.startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		loadMessages(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At or past the last page no request is sent, and the indicator is closed after one
		// second.
		if (currentPage >= pageCount) {
			Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			refreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			loadMessages(currentPage + 1);
		}
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	/**
	 * A message without an H5 detail url is ignored and nothing opens.
	 */
	private void openH5Page(MessagesInfo message) {
		if (StringUtils.isEmpty(message.getH5Detail())) {
			return;
		}
		String url = UrlUtil.appendQueryConnector(message.getH5Detail());
		RequestParams params = new RequestParams();
		// The login token, a fixed source marker and the message's store id are added as query
		// parameters for the web page.
		params.put("token", String.valueOf(AppSession.getInstance().getLoginToken()));
		params.put("source_from", "app");
		params.put("storeid", String.valueOf(message.getStore_id()));
		// A "?" is added only when the url has none, then "&" and the encoded parameters follow;
		// for example, a url "page" becomes "page?&" followed by the parameters.
		url = (!url.contains("?") ? url + "?" : url) + "&" + params.toString();
		Bundle bundle = new Bundle();
		// The finished url goes under "web_url", together with a true "is_for_discount" flag, to
		// the web view screen.
		bundle.putString("web_url", url);
		bundle.putBoolean("is_for_discount", true);
		Intent intent = new Intent();
		intent.setClass(activity, MemberWebViewActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
