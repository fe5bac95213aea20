/*
 * Lists the store's sent push messages page by page in a pull-to-refresh list, opens the compose
 * screen, and shows or deletes a message through a dialog. loadPage fetches one page, and its
 * reply sets currentPage and pageCount from the server. The reply then replaces the messages for
 * page 1 or appends to them for later pages, and refreshAdapter passes the list to the adapter.
 * onResume and pull-down both reload page 1, so returning from the compose screen shows a newly
 * sent message. Pull-up asks for the page after currentPage until pageCount is reached.
 */
package wxsh.storeshare.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.PushMsgs;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PushMsgsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.adapter.MessagePushAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.dialog.CustomDialog;

public class MessagePushListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private LinearLayout backView;
	private Button addButton;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private MessagePushAdapter adapter;
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place rather than
	 * replaced, so the adapter made in refreshAdapter always sees the current entries.
	 */
	private ArrayList<PushMsgs> messages = new ArrayList<PushMsgs>();
	/**
	 * Both start at 1 and are later set only from server replies, never counted up locally.
	 */
	private int pageCount, currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_pushlist);
		pageCount = 1;
		currentPage = 1;
		findViews();
		bindListeners();
	}

	private void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_message_pushlist_backview);
		addButton = (Button) findViewById(R.id.activity_message_pushlist_add);
		pullListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		listView = pullListView.getRefreshableView();
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		addButton.setOnClickListener(this);
		pullListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * The loading dialog shown here is hidden, and the pull indicator is ended, on both success
	 * and failure, so the list does not stay in its refreshing state after a reply.
	 */
	private void loadPage(int page) {
		showLoadingMessage(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(MessagePushListActivity.this).getJson(
				StoreApi.getInstance().getPushMessages(
						AppSession.getInstance().getStaff().getStore_id(),
						page), new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object jsonObj) {
						handleSuccess((String) jsonObj);
					}

					@Override
					public void onFailure(Object jsonObj) {
						handleFailure((String) jsonObj);
					}

					public void handleSuccess(String jsonObj) {
						hideLoadingDialog();
						pullListView.onRefreshComplete();
						try {
							DataEntity<PushMsgsEntity<ArrayList<PushMsgs>>> res = (DataEntity<PushMsgsEntity<ArrayList<PushMsgs>>>) new Gson()
									.fromJson(
											jsonObj,
											new TypeToken<DataEntity<PushMsgsEntity<ArrayList<PushMsgs>>>>() {
											}.getType());
							if (res != null && res.getErrorCode() == 0
									&& res.getData() != null) {
								currentPage = res.getData().getCurrentIndex();
								pageCount = res.getData().getPageCount();
								// A reply for page 1 clears the old entries first, so a reload
								// does not show them twice. For page 2 and later, the new entries
								// are appended after those already shown.
								if (currentPage == 1) {
									messages.clear();
								}
								if (!ListViewUtil.isEmpty(res.getData()
										.getPushMsgs())) {
									messages.addAll(res.getData().getPushMsgs());
								}
								refreshAdapter();
							}
						} catch (Exception e) {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleFailure(String error) {
						hideLoadingDialog();
						pullListView.onRefreshComplete();
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * The adapter is made on the first reply and bound to the list view. After that, the same
	 * object only needs to be told that the shared list changed.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new MessagePushAdapter(MessagePushListActivity.this,
					messages);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentPage = 1;
		loadPage(currentPage);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		loadPage(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// On the last page no request is sent. The toast appears at once, and the refresh is ended
		// a second later by a task posted on the list view.
		if (currentPage >= pageCount) {
			Toast.makeText(context,
					context.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			pullListView.postDelayed(new Runnable() {
				public void run() {
					pullListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// The next page is requested without advancing the page number. The reply then sets
			// it to the server's index.
			loadPage(currentPage + 1);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.activity_message_pushlist_add:
			Intent intent = new Intent();
			intent.setClass(this, MessagePushActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_message_pushlist_backview:
			this.finish();
			break;
		}
	}

	/**
	 * List positions run one ahead of the indices of messages, so position 1 shows
	 * messages.get(0). A tap shows that message's title and content in a dialog with a single
	 * dismiss button.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		try {
			builder.setTitle(messages.get(position - 1).getTitle());
			builder.setMessage(messages.get(position - 1).getContent());
			builder.addButton(getResources().getString(R.string.dialog_text_know),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().getDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation before deleting. Returning true marks the long press as handled, so
	 * onItemClick does not also run for it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		try {
			builder.setTitle(messages.get(position - 1).getTitle());
			builder.setMessage(String.format(
					getResources().getString(
							R.string.dialog_title_delusergroup), messages
							.get(position - 1).getTitle()));
			builder.addButton(getResources().getString(R.string.dialog_text_delete),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The index passed on is already shifted by one, so it matches the
							// messages list.
							deleteMessage(position - 1);
							dialog.dismiss();
						}
					});
			builder.addButton(getResources().getString(R.string.dialog_text_error),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().getDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Asks the server to delete the message by its id. The local entry is removed only after a
	 * reply with error code 0, and the adapter then receives the same, shorter list. A failed
	 * request only shows a toast and leaves the list unchanged.
	 */
	private void deleteMessage(final int position) {
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().deletePushMessage(
						messages.get(position).getId()),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object jsonObj) {
						handleSuccess((String) jsonObj);
					}

					@Override
					public void onFailure(Object jsonObj) {
						handleFailure((String) jsonObj);
					}

					public void handleSuccess(String jsonObj) {
						try {
							BaseEntity be = (BaseEntity) new Gson().fromJson(
									jsonObj, new TypeToken<BaseEntity>() {
									}.getType());
							if (be != null && be.getErrorCode() == 0) {
								// Removal uses the index captured when the dialog was built, so it
								// relies on messages keeping the same order until the reply
								// arrives.
								messages.remove(position);
								if (adapter != null) {
									adapter.setMsgs(messages);
								}
							}
						} catch (Exception e) {
							Toast.makeText(
									MessagePushListActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleFailure(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
