/*
 * Shows the store's card types in a pull-to-refresh list where each row can be swiped to reveal a
 * red delete button, and tapping a row opens CardAddEditActivity to edit that card type. Every
 * resume and every pull reloads the list from the server through loadCards, which swaps in the
 * fetched list and then creates or updates the adapter. A delete first asks for confirmation in a
 * dialog, then calls the delete endpoint and, if the server reports success, removes the row
 * locally. The cardTypes field is the state the adapter, the swipe menu, the delete request and
 * the click handler all index into.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem2;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.CardEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.CardAddEditActivity;
import wxsh.storeshare.ui.fragment.adapter.CardTypeAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.dialog.CustomDialog;

public class CardFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private SwipeMenuCreator2 menuCreator;
	private SwipeMenuListView swipeMenuList;
	private PullToRefreshSwipemenuListView pullRefreshList;
	
	/**
	 * Holds the rows shown by the adapter; loadCards replaces this reference rather than refilling
	 * it, so updateAdapter must hand the new list to the adapter.
	 */
	private List<CardType> cardTypes = new ArrayList<CardType>();
	
	private CardTypeAdapter cardAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pullRefreshList = (PullToRefreshSwipemenuListView) inflater.inflate(R.layout.pulltorefresh_swipemenulistview_layout, container, false);
		swipeMenuList = (SwipeMenuListView) pullRefreshList.getRefreshableView();
		// When the view is destroyed and rebuilt, the adapter kept from an earlier load is
		// reattached so the list is not blank until the next response arrives.
		if (cardAdapter != null) {
			swipeMenuList.setAdapter(cardAdapter);
		}
		setListeners();
		// Must run before initMenu, which passes menuCreator to the list; the null check keeps one
		// creator across view rebuilds.
		initMenuCreator();
		initMenu();
		return pullRefreshList;
	}
	
	private void setListeners(){
		pullRefreshList.setOnRefreshListener(this);
		swipeMenuList.setOnItemClickListener(this);
	}
	
	private void initMenuCreator(){
		if (menuCreator == null){
			menuCreator = new SwipeMenuCreator2() {
				@Override
				public void create(SwipeMenu2 menu) {
					createDeleteItem(menu);
				}
			};
		}
	}
	
	/*
	 * 创建删除按钮 
	 */
	private void createDeleteItem(SwipeMenu2 menu){
		SwipeMenuItem2 itemDelete = new SwipeMenuItem2(AppSession.getInstance().getContext());
		itemDelete.setBackground(new ColorDrawable(Color.rgb(0xff, 0, 0)));
		// The button width is given as 70dp and converted to pixels for the current screen
		// density.
		itemDelete.setWidth(DensityUtils2.dpToPx(activity, 70.0F));
		itemDelete.setTitle("删除");
		itemDelete.setTitleSize(18);
		itemDelete.setTitleColor(Color.WHITE);
		menu.addMenuItem(itemDelete);
	}
	
	/*
	 * 滑动菜单设置
	 */
	private void initMenu(){
		swipeMenuList.setMenuCreator(menuCreator);
		swipeMenuList.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu2 menu, int index) {
				// The swipe menu holds only the delete item, so any menu click, whatever its
				// index, opens the delete prompt for that row.
				showDeleteDialog(position);
				return false;
			}
		});
	}
	
	/*
	 * 显示删除提示框
	 */
	private void showDeleteDialog(final int position){
		CustomDialog.Builder customDialog = new CustomDialog.Builder(activity);
		try {
	        customDialog.setTitle(getResources().getString(R.string.dialog_title));
	        // The dialog message is the formatted resource string with the card type's name filled
	        // in.
	        customDialog.setMessage(String.format(getResources().getString(R.string.dialog_title_delusergroup), cardTypes.get(position).getType_name()));
	        customDialog.addButton(getResources().getString(R.string.dialog_text_heartless), new DialogInterface.OnClickListener() {           
				public void onClick(DialogInterface dialog, int which) {
					deleteCard(position);
					dialog.dismiss();
				}
			});
	        customDialog.addButton(getResources().getString(R.string.dialog_text_error), new DialogInterface.OnClickListener() {                
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		    customDialog.create().fitWidth().show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/*
	 * 删除会员卡
	 */
	private void deleteCard(final int position) {
		activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
		// The request names the staff member's store and the id of the card type at the chosen
		// position, captured when the dialog was built.
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().deleteCardType(AppSession.getInstance().getStaff().getStore_id(), cardTypes.get(position).getId()), new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onSuccess(Object result) {
				handleSuccess((String)result);
			}
			
			@Override
			public void onFailure(Object result) {
				handleFailure((String)result);
			}
			
			public void handleSuccess(String jsonResult){
				try {
					activity.hideLoadingDialog();
					BaseEntity baseEntity = new Gson().fromJson(jsonResult, new TypeToken<BaseEntity>(){}.getType());
					if (baseEntity != null){
						// Only error code 0 removes the row; any other code just closes the
						// loading dialog, with no message and the list unchanged.
						if (baseEntity.getErrorCode() == 0){
							// The row is removed locally instead of reloading, so the list matches
							// the server without a second request.
							cardTypes.remove(position);
							if (cardAdapter != null)
								cardAdapter.setCardTypes(cardTypes);
						}
					}
				} catch (Exception e) {
					// Parse errors and any other exception in the success path are shown as a
					// toast: the error prompt text followed by the exception message.
					Toast.makeText(activity,  getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			public void handleFailure(String errorMessage){
				// The loading dialog must be closed on failure as well; otherwise it stays up
				// after a network error.
				activity.hideLoadingDialog();
				Toast.makeText(activity,  errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void loadCards(){
		activity.showLoadingMessage(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getCardTypes(AppSession.getInstance().getStaff().getStore_id()), new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onSuccess(Object result) {
				handleSuccess((String)result);
			}
			
			@Override
			public void onFailure(Object result) {
				handleFailure((String)result);
			}
			
			public void handleSuccess(String jsonResult){
				try {
					activity.hideLoadingDialog();
					// Stopping the refresh indicator first means it stops even when parsing later
					// throws.
					pullRefreshList.onRefreshComplete();
					DataEntity<CardEntity<List<CardType>>> cardTypeEntity = new Gson().fromJson(jsonResult, new TypeToken<DataEntity<CardEntity<List<CardType>>>>(){}.getType());
					if (cardTypeEntity != null && cardTypeEntity.getErrorCode() == 0){
						if (cardTypeEntity.getData() != null){
							// An empty or missing list leaves the rows already shown untouched, so
							// a store whose last card type was deleted elsewhere still shows the
							// old rows until a new load returns data.
							if (!ListViewUtil.isEmpty(cardTypeEntity.getData().getCardTypes())){
								// Clearing empties the old list object, which the adapter may
								// still hold, before the field is pointed at the parsed list.
								cardTypes.clear();
								cardTypes = cardTypeEntity.getData().getCardTypes();
								// The response's is_vipupdate value becomes the session's vip
								// update flag.
								AppSession.getInstance().setVipUpdate(cardTypeEntity.getData().getIs_vipupdate());
								updateAdapter();
							}
						}	
					}
				} catch (Exception e) {
					Toast.makeText(activity,  getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			public void handleFailure(String errorMessage){
				activity.hideLoadingDialog();
				pullRefreshList.onRefreshComplete();
				Toast.makeText(activity,  errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void updateAdapter(){
		if (cardAdapter == null){
			cardAdapter = new CardTypeAdapter(activity, BaseApplication.getInstance().getDisplayOptions(), cardTypes);
			swipeMenuList.setAdapter(cardAdapter);
		} else {
			cardAdapter.setCardTypes(cardTypes);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after returning from CardAddEditActivity.
		loadCards();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadCards();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle data = new Bundle();
		// The click position is one higher than the index in cardTypes, so position 1 opens
		// cardTypes[0].
		data.putParcelable("card_types", cardTypes.get(position-1));
		Intent intent = new Intent();
		intent.setClass(activity, CardAddEditActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}
	
}
