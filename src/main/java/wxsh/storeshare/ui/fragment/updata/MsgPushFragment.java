/*
 * Shows the current store's push messages in a pull-to-refresh list whose rows can be swiped to
 * reveal a delete button. loadPage fetches one page and stores the server's current index and page
 * count. It then either replaces msgs (page 1) or appends to it, and updateAdapter hands the list
 * to the adapter. onResume and pull-down restart at page 1, while pull-up asks for the next page
 * only while currentPage is below pageCount. Tapping a row shows its title and content; swiping
 * and tapping delete asks for confirmation, then deleteMsg calls the server and removes the row
 * locally once it succeeds.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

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
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.dialog.CustomDialog;

/**
 * Acts as its own item-click and two-way refresh listener, so the handlers below read and write
 * the same paging fields and list.
 */
public class MsgPushFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshSwipemenuListView listView;
    private SwipeMenuListView swipeListView;
    private SwipeMenuCreator menuCreator;
    private MessagePushAdapter adapter;
    /**
     * Total number of pages reported by the last successful response; while it is 1, pull-up makes
     * no request.
     */
    private int pageCount;
    /**
     * Index of the page the server last returned, not the page last requested; it changes only in
     * the success handler or when a reload restarts at 1.
     */
    private int currentPage;
    /**
     * Backing list for the adapter, built up page by page; the click and delete handlers index
     * into it.
     */
    private ArrayList<PushMsgs> msgs = new ArrayList<PushMsgs>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated root is itself the pull-to-refresh widget, so it is both cast here and
        // returned as the fragment's view.
        listView = (PullToRefreshSwipemenuListView) inflater.inflate(R.layout.pulltorefresh_swipemenulistview_layout,
                container, false);
        swipeListView = (SwipeMenuListView) listView.getRefreshableView();
        bindListeners();
        // Both counters start at 1; the real values come from the first response, which onResume
        // requests.
        pageCount = 1;
        currentPage = 1;
        initMenu();
        // Must run after initMenu, because bindMenuListeners hands menuCreator to the list and it
        // would be null on first creation otherwise.
        bindMenuListeners();
        // The adapter field outlives a recreated view, so an existing adapter is reattached to the
        // new list; on first creation it stays null until data arrives.
        if (adapter != null) {
            swipeListView.setAdapter(adapter);
        }
        return listView;
    }

    private void bindListeners() {
        listView.setOnRefreshListener(this);
        swipeListView.setOnItemClickListener(this);
    }

    /**
     * Creates the menu creator once per fragment instance; later view creations reuse it.
     */
    private void initMenu() {
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    buildDeleteItem(menu);
                }
            };
        }
    }

    /**
     * Gives every swiped row one red delete item 70 dp wide, converted to pixels for the
     * activity's screen density.
     */
    private void buildDeleteItem(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(
        		AppSession.getInstance().getContext());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00,
                0x00)));
        // set item width
        deleteItem.setWidth(DensityUtils2.dpToPx(activity, 70.0F));
        // set item title
        deleteItem.setTitle("删除");
        // title size and color
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(deleteItem);
    }

    private void bindMenuListeners() {
        // Installs the menu creator, then routes a tap on the delete item to the confirmation
        // dialog for that row.
        swipeListView.setMenuCreator(menuCreator);
        // set OnMenuItemClickListener for menu item
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu,
                    int index) {
                // position is used directly as the msgs index here, whereas onItemClick subtracts
                // one.
                showDeleteDialog(position);
                return false;
            }
        });
    }

    /**
     * Requests page index for the staff member's store while a loading message is shown; both
     * callbacks hide it and end the pull-to-refresh state before anything else.
     */
    private void loadPage(int index) {
        activity.showLoadingMessage(getResources().getString(R.string.progress_loading));
        HttpManager.getInstance(activity).getJson(
                StoreApi.getInstance().getPushMessages(
                		AppSession.getInstance().getStaff().getStore_id(), index),
                new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((String) result);
                    }

                    @Override
                    public void onFailure(Object error) {
                        showError((String) error);

                    }

                    private void handleSuccess(String result) {
                    	activity.hideLoadingDialog();
                        listView.onRefreshComplete();
                        try {
                            DataEntity<PushMsgsEntity<ArrayList<PushMsgs>>> entity =
                                    new Gson().fromJson(result,
                                            new TypeToken<DataEntity<PushMsgsEntity<ArrayList<PushMsgs>>>>() {
                                            }.getType());
                            // A non-zero error code or missing data is ignored: the list stays as
                            // it was and no message is shown.
                            if (entity != null && entity.getErrorCode() == 0) {
                                if (entity.getData() != null) {
                                    // The server's index, not the requested one, decides what
                                    // happens: a response for page 1 clears msgs first, and any
                                    // other page appends. For example, pull-up on page 2 of 5
                                    // requests 3, and only when 3 arrives does currentPage become
                                    // 3.
                                    currentPage = entity.getData().getCurrentIndex();
                                    pageCount = entity.getData().getPageCount();
                                    if (currentPage == 1) {
                                        msgs.clear();
                                    }
                                    if (!ListViewUtil.isEmpty(entity.getData().getPushMsgs())) {
                                        msgs.addAll(entity.getData().getPushMsgs());
                                    }
                                    updateAdapter();
                                }
                            }

                        } catch (Exception e) {
                            // Parse failures and any other exception in the handler show the
                            // prompt string followed by the exception message.
                            Toast.makeText(activity,
                                    activity.getResources().getString(R.string.error_prompt)
                                    + e.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }

                    private void showError(String error) {
                    	activity.hideLoadingDialog();
                        listView.onRefreshComplete();
                        Toast.makeText(
                                activity, error, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Creates and attaches the adapter on the first successful load, then hands it the same msgs
     * list on every later change.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new MessagePushAdapter(activity, msgs);
            swipeListView.setAdapter(adapter);
        } else {
            adapter.setMsgs(msgs);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reloads from page 1 each time the fragment comes back to the front.
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down drops the current position and restarts at page 1, whose response replaces the
        // list.
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On the last page no request is made; the refresh indicator is ended a second later from
        // a posted runnable instead of directly inside this callback.
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down),
                    Toast.LENGTH_SHORT).show();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // currentPage stays until the server returns the index of the page that arrived.
        loadPage(currentPage + 1);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        try {
            // Row positions from the list run one ahead of msgs indexes, so position 1 shows
            // msgs.get(0); an index outside the list throws inside the try and is only logged.
            builder.setTitle(msgs.get(position - 1).getTitle());
            builder.setMessage(msgs.get(position - 1).getContent());
            builder.addButton(getResources().getString(R.string.dialog_text_know),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            final CustomDialog dialog = builder.build();
            // Its only button dismisses it, so the dialog just displays the message.
            dialog.getDialog().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

	}
	
	/**
	 * Builds a confirmation whose text fills the delete prompt resource with the message title;
	 * the delete button sends the request for that position, and the other button only closes the
	 * dialog.
	 */
	private void showDeleteDialog(final int position) {
        
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        try {
            builder.setTitle(msgs.get(position).getTitle());
            builder.setMessage(String.format(
                    getResources().getString(R.string.dialog_title_delusergroup),
                    msgs.get(position).getTitle()));
            builder.addButton(getResources().getString(R.string.dialog_text_delete),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is sent before the dialog closes; the row is removed
                            // only after the server confirms.
                            deleteMsg(position);
                            dialog.dismiss();
                        }
                    });
            builder.addButton(getResources().getString(R.string.dialog_text_error),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            final CustomDialog dialog = builder.build();
            dialog.getDialog().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Deletes by the id of the message at position, read when the request is built.
	 */
	private void deleteMsg(final int position) {
		HttpManager.getInstance(activity).getJson(
				StoreApi.getInstance().deletePushMessage(msgs.get(position).getId()),
				new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            @Override
            public void onFailure(Object error) {
                showError((String) error);

            }

            private void handleSuccess(String result) {
            	try {
	   				 BaseEntity entity =
	   					 new Gson().fromJson(result,
	                            new TypeToken<BaseEntity>() {
	                            }.getType());
	   				 // On error code 0 the row is dropped locally and the adapter refreshed, with
	   				 // no reload from the server; other codes leave the list unchanged without any
	   				 // message.
	   				 if(entity != null && entity.getErrorCode() == 0) {
	   					msgs.remove(position);
		   				updateAdapter();
	   				 }
   				 
            	} catch (Exception e) {
                    Toast.makeText(activity,
                            getResources().getString(R.string.error_prompt)
                            + e.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            // A network failure only shows the error text; msgs is not touched.
            private void showError(String error) {
                Toast.makeText(
                        activity, error, Toast.LENGTH_SHORT).show();

            }
        });
	}

}
