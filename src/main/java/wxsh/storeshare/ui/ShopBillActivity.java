/*
 * Shows a settlement summary and a paged list of stores for one selected store group, plus a badge
 * that signals unread messages. Each onResume calls loadData, which sends the message-count
 * request and the group-list request one after the other without waiting for either. A successful
 * group load re-applies selectedGroupIndex and requests page 1 of that group's stores. Store pages
 * go through handleStoresResponse and applyStorePage: page 1 resets the list and rebuilds the
 * summary header, and later pages append to it, before the shared stores list is handed to the
 * adapter. Pull gestures, the group popup and the search popup all lead back into loadStores or
 * open ShopVerificationAmmountActivity with the chosen store.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Group;
import wxsh.storeshare.beans.GroupStore;
import wxsh.storeshare.beans.NumMsg;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.GroupEntity;
import wxsh.storeshare.beans.staticbean.GroupStoreEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.StoreListAdapter2;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.GroupListPopup;
import wxsh.storeshare.view.popup.StoreSearchPopupWindow;

public class ShopBillActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,StoreSearchPopupWindow.StoreSearchListener,GroupListPopup.GroupListPopupListener {
	private LinearLayout backView;
	private Button messagesButton;
	private ImageView messagesIcon;
	private TextView tradeArea;
	
	/**
	 * Summary header row; addSummaryHeader removes the previous one before adding it again, so the
	 * list holds at most one.
	 */
	private View headView;

	private TextView balancePayments;//未结款
	private TextView acceptView;
	private TextView payView;
	private TextView searchInfo;//搜索商家信息
	private TextView storeCount;//商家总个数
	
	private PullToRefreshListView refreshListView;//列表
	private ListView listView;//列表
	
	private StoreListAdapter2 adapter;
	
    /**
     * Backing list for StoreListAdapter2; page 1 clears it, later pages append to it, and
     * onItemClick indexes into it.
     */
    private List<GroupStore> stores=new ArrayList<>();//信息对象
    /**
     * Last group list received from the server; selectedGroupIndex indexes into it, and loadStores
     * and showSearchPopup read the selected group's id from it.
     */
    private List<Group> groups=new ArrayList<>();//分组列表
    private GroupListPopup tradeAreaPopup;
    /**
     * Overwritten with the page number the server reports, so it reflects the last page received
     * rather than the last page requested.
     */
    private int currentIndex;//分页索引 ,从1开始计数
    private int pageCount;//分页总数
    /**
     * Kept across reloads, so after onResume refreshes the groups the same position is selected
     * again.
     */
    private int selectedGroupIndex=0;
    
    private DisplayImageOptions displayOptions;//图片展示参数
    private StoreSearchPopupWindow searchPopup;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog stays up until one of the group or store response paths calls
		// hideLoadingDialog.
		showLoadingMessage(getResources().getString(R.string.progress_loading));
		setContentView(R.layout.activity_shopbill);
		initViews();
		bindListeners();
		initImageOptions();
		// Starting with one page makes a pull-up before any response take the
		// currentIndex>=pageCount branch instead of requesting page 2.
		pageCount=1;
		currentIndex=1;
	}

	/** 初始化控件 */
	public void initViews() {
		backView=(LinearLayout) findViewById(R.id.activity_shopbill_backview);
		messagesButton=(Button) findViewById(R.id.activity_shopbill_messages);
		messagesIcon=(ImageView) findViewById(R.id.activity_shopbill_messagesicon);
		tradeArea=(TextView) findViewById(R.id.activity_shopbill_tradarea);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		// The inner ListView takes the item listener and the header rows; the wrapper only handles
		// the refresh gestures.
		listView=refreshListView.getRefreshableView();
	}
	
	private void bindListeners(){
		backView.setOnClickListener(this);
		messagesButton.setOnClickListener(this);
		tradeArea.setOnClickListener(this);
		
		refreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initImageOptions() {
		// Store logos are drawn rounded, with the store_logo drawable shown while loading, for an
		// empty URI and on failure; images are cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.store_logo).showImageForEmptyUri(R.drawable.store_logo)
		.showImageOnFail(R.drawable.store_logo).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.delayBeforeLoading(200)
		.displayer(new RoundedBitmapDisplayer(200))
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The store list is not requested here; it waits for the group result in handleGroupsResponse.
	 */
	private void loadData(){
		loadMessageCount();
		loadGroups();
	}
	
	/** 获取消息数 */
	private void loadMessageCount(){
		final String targetUrl=StoreApi.getInstance().getUnconfirmCount();
		HttpManager.getInstance(this).getJson(targetUrl, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object obj) {
				handleCountResponse((String)obj);
			}
			
			@Override
			public void onFailure(Object obj) {
				handleCountError((String)obj);
			}
		});
	}
	
	private void handleCountResponse(String data){
		try {
			DataEntity<NumMsg> dataEntity=new Gson().fromJson(data, new TypeToken<DataEntity<NumMsg>>() {}.getType());
			// Any unusable response, including a nonzero error code, hides the badge instead of
			// leaving an earlier one showing.
			if (dataEntity==null||dataEntity.getErrorCode()!=0||dataEntity.getData()==null) {
				setMessagesIconVisible(false);
				return;
			}
			// The badge only signals that messages exist: a count of 0 hides it, and any other
			// count, for example 3, shows it without the number.
			if(dataEntity.getData().getCount()==0){
				setMessagesIconVisible(false);
			}else{
				setMessagesIconVisible(true);
			}
		} catch (Exception e) {
			// Parse failures also hide the badge.
			setMessagesIconVisible(false);
		}
	}
	
	private void handleCountError(String error){
		setMessagesIconVisible(false);
	}
	
	private void setMessagesIconVisible(boolean flag){
		if(flag){
			messagesIcon.setVisibility(View.VISIBLE);
		}else{
			messagesIcon.setVisibility(View.GONE);
		}
	}
	
	/** 获取商家分组 */
	private void loadGroups(){
		final String targetUrl=StoreApi.getInstance().getStatementGroups();
		HttpManager.getInstance(this).getJson(targetUrl, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object obj) {
				handleGroupsResponse((String)obj);
			}
			
			@Override
			public void onFailure(Object obj) {
				handleGroupsError((String)obj);
			}
		});
	}
	
	private void handleGroupsResponse(String data){
		try {
			DataEntity<GroupEntity<List<Group>>> dataEntity=new Gson().fromJson(data, new TypeToken<DataEntity<GroupEntity<List<Group>>>>() {}.getType());
			// On a bad response the existing groups and store list are kept, and only the dialog
			// is closed.
			if(dataEntity==null||dataEntity.getErrorCode()!=0||dataEntity.getData()==null){
				hideLoadingDialog();
				return;
			}
			if(ListViewUtil.isEmpty(dataEntity.getData().getGroups())){
				hideLoadingDialog();
				return;
			}
			// Clearing and refilling keeps the same list object, which showTradeAreaPopup hands to
			// the popup.
			groups.clear();
			groups.addAll(dataEntity.getData().getGroups());
			// Reuses the previous selection index against the new list, so it must still be within
			// the range of the refreshed groups.
			selectGroup(selectedGroupIndex);
			// A group refresh always restarts paging at page 1, which also rebuilds the summary
			// header.
			currentIndex=1;
			loadStores(currentIndex);
		} catch (Exception e) {
			hideLoadingDialog();
			// The exception message is appended to the generic error prompt.
			Toast.makeText(ShopBillActivity.this, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void handleGroupsError(String error){
		hideLoadingDialog();
		Toast.makeText(ShopBillActivity.this, error, Toast.LENGTH_SHORT).show();
	}
	
	/** 选择商家组 */
	private void selectGroup(int index){
		// With no groups the selection and the label stay unchanged; otherwise the index is stored
		// and the group's name is shown on the trade-area label.
		if(ListViewUtil.isEmpty(groups)){
			return;
		}
		selectedGroupIndex=index;
		tradeArea.setText(groups.get(index).getGroup_name());
	}
	
	/** 显示商圈列表 */
	private void showTradeAreaPopup(){
		// When groups is empty a reload starts, but the popup below still opens right away with
		// whatever groups holds at that moment.
		if(ListViewUtil.isEmpty(groups)){
			loadGroups();
		}
		if (tradeAreaPopup==null) {
			tradeAreaPopup=new GroupListPopup(this, ShopBillActivity.this);
		}
		tradeAreaPopup.setAnimationStyle(-1);
		tradeAreaPopup.setPopupWidth(tradeArea.getWidth());
		// With seven or more groups the popup height is capped at half the display height from
		// AppSession; fewer groups keep the popup's own height.
		if (groups.size()>=7) {
			tradeAreaPopup.setPopupHeight(AppSession.getInstance().getDisplayHeight()/2);
		}
		tradeAreaPopup.setGroups(groups);
		tradeAreaPopup.showAsDropDown(tradeArea,0,0);
	}
	
	/** 获取商家信息 */
	private void loadStores(int pageIndex){
		// Without groups there is no id to query, so the refresh spinner and the dialog are closed
		// here.
		if(ListViewUtil.isEmpty(groups)){
			refreshListView.onRefreshComplete();
			hideLoadingDialog();
			return;
		}
		// Queries the group at selectedGroupIndex, for example page 2 of that group on a pull-up.
		final String targetUrl=StoreApi.getInstance().getStoresByGroup(groups.get(selectedGroupIndex).getId(), pageIndex);
		HttpManager.getInstance(this).getJson(targetUrl, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object obj) {
				handleStoresResponse((String)obj);
			}
			
			@Override
			public void onFailure(Object obj) {
				handleStoresError((String)obj);
			}
		});
	}
	
	private void handleStoresResponse(String data){
		try {
			// The spinner and the dialog are closed first, so every outcome, bad data included,
			// ends the refresh.
			hideLoadingDialog();
			refreshListView.onRefreshComplete();
			DataEntity<GroupStoreEntity<List<GroupStore>>> dataEntity=new Gson().fromJson(data, new TypeToken<DataEntity<GroupStoreEntity<List<GroupStore>>>>() {}.getType());
			// An error code or missing data leaves the current list untouched.
			if(dataEntity==null||dataEntity.getErrorCode()!=0||dataEntity.getData()==null){
				return;
			}
			applyStorePage(dataEntity.getData());
		} catch (Exception e) {
			hideLoadingDialog();
			Toast.makeText(ShopBillActivity.this, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void handleStoresError(String error){
		hideLoadingDialog();
		refreshListView.onRefreshComplete();
		Toast.makeText(ShopBillActivity.this, error, Toast.LENGTH_SHORT).show();
	}
	
	private void applyStorePage(GroupStoreEntity<List<GroupStore>> entity){
		// Paging follows the server: if page 3 of 3 arrives, currentIndex becomes 3 and pageCount
		// 3, so the next pull-up makes no request.
		currentIndex=entity.getCurrentIndex();
		pageCount=entity.getPageCount();
		// Page 1 means a fresh load (first load, pull-down or group change), so the old rows are
		// dropped and the header is rebuilt with the new totals.
		if(currentIndex==1){
			stores.clear();
			addSummaryHeader(entity.getTotalRecord(),entity.getLoanMoney(),entity.getBorrowMoney());
		}
		// An empty page still refreshes the adapter, so a page 1 with no stores shows an empty
		// list.
		if (!ListViewUtil.isEmpty(entity.getStores())) {
			stores.addAll(entity.getStores());
		}
		refreshAdapter();
	}
	
	private void addSummaryHeader(int total,double loan,double borrow){
		// Removing the old header first keeps headers from stacking up on repeated page-1 loads.
		if (headView!=null) {
			listView.removeHeaderView(headView);
		}
		headView_logic(total, loan, borrow);
		listView.addHeaderView(headView);
	}

	private void headView_logic(int total,double loan,double borrow) {
		// A new header is inflated each time and its text views are bound to the fields again, so
		// the click listeners and the values belong to the header on screen.
		headView = LayoutInflater.from(this).inflate(R.layout.view_verification_headview, null);
		this.balancePayments=(TextView) headView.findViewById(R.id.view_verification_headview_balancepayments);
		this.acceptView=(TextView) headView.findViewById(R.id.view_verification_headview_accept);
		this.payView=(TextView) headView.findViewById(R.id.view_verification_headview_pay);
		this.searchInfo=(TextView) headView.findViewById(R.id.view_verification_headview_searchinfo);
		this.storeCount=(TextView) headView.findViewById(R.id.view_verification_headview_storecount);
		
		acceptView.setOnClickListener(this);
		payView.setOnClickListener(this);
		searchInfo.setOnClickListener(this);
		
		// The total record count fills all three placeholders of the format string.
		storeCount.setText(String.format(getResources().getString(R.string.text_group_store_list), total,total,total));
		// The outstanding balance is loan minus borrow, rounded to two decimals: a loan of 150.5
		// and a borrow of 20.25 give 130.25.
		balancePayments.setText(String.format(getResources().getString(R.string.text_unit_money_yuan),StringUtils.formatAmount(CommonUtil.roundDouble(loan-borrow,2))));
		acceptView.setText(String.format(getResources().getString(R.string.text_unit_money_yuan),StringUtils.formatAmount(CommonUtil.roundDouble(loan,2))));
		payView.setText(String.format(getResources().getString(R.string.text_unit_money_yuan),StringUtils.formatAmount(CommonUtil.roundDouble(borrow,2))));
	}
	
	private void refreshAdapter(){
		// The adapter is created once with the stores list, and later calls pass that same list
		// back through setStores.
		if(adapter==null){
			adapter=new StoreListAdapter2(this, stores, displayOptions);
			listView.setAdapter(adapter);
		}else{
			adapter.setStores(stores);
		}
		hideLoadingDialog();
	}

	private void showSearchPopup(){
		if(searchPopup==null){
			searchPopup=new StoreSearchPopupWindow(ShopBillActivity.this, displayOptions, ShopBillActivity.this);
		}
		// Group id 0 is passed when no groups have loaded yet.
		searchPopup.setGroupId(ListViewUtil.isEmpty(groups)?0:groups.get(selectedGroupIndex).getId());
		searchPopup.clearResults();
		// Placed at the top of the window just below the status bar, with the activity behind it
		// dimmed to 0.6 alpha.
		searchPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0,DensityUtils.getStatusBarHeight(ShopBillActivity.this) );
		LayoutUtil.setWindowAlpha(ShopBillActivity.this, 0.6f);
	}
	
	/**
	 * Runs on every return to this screen, so the badge, the groups and page 1 are fetched again,
	 * and an open search popup is closed.
	 */
	protected void onResume() {
		super.onResume();
		loadData();
		if(searchPopup!=null){
			searchPopup.dismiss();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		// One Intent is built up front, but only the messages case uses it.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.activity_shopbill_backview:
			this.finish();
			break;
		case R.id.activity_shopbill_messages:
			intent.setClass(this, ShopBillMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_shopbill_tradarea:
			showTradeAreaPopup();
			break;
		case R.id.view_verification_headview_accept:
			Toast.makeText(this, "待收", Toast.LENGTH_SHORT).show();
			break;
		case R.id.view_verification_headview_pay:
			Toast.makeText(this, "待支", Toast.LENGTH_SHORT).show();
			break;
		case R.id.view_verification_headview_searchinfo:
			showSearchPopup();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts at page 1, which clears the list once the response arrives.
		currentIndex=1;
		loadStores(this.currentIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with pageCount 3 and currentIndex 3 no request is made; the toast shows and the
		// spinner is closed after 1000 ms instead of at once.
		if(currentIndex>=pageCount){
    		Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
    		refreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 1000);
    	}else{
    		// Requests the next page; currentIndex only moves forward when applyStorePage reads
    		// the response.
    		loadStores(currentIndex+1);
    	}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		// Positions 0 and 1 are not store rows, and the summary header from addSummaryHeader is
		// one of them, so list position 2 maps to stores index 0.
		position = position - 2;
		if(position<0)return;
		Bundle bundle=new Bundle();
		bundle.putParcelable("group_store", stores.get(position));
		Intent intent=new Intent();
		intent.setClass(this, ShopVerificationAmmountActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**********************************  GroupListPopup Listener *******************************************/
	@Override
	public void onItemSelected(int index) {
		// The page resets to 1 before selectGroup, so the load below rebuilds the list for the new
		// group.
		currentIndex=1;
		selectGroup(index);
		loadStores(currentIndex);
	}

	/**********************************  Search Listener *******************************************/
	@Override
	public void onStoreSelected(GroupStore store) {
		// Same hand-off as a list tap: the chosen store goes to ShopVerificationAmmountActivity
		// under the "group_store" key.
		Bundle bundle=new Bundle();
		bundle.putParcelable("group_store", store);
		Intent intent=new Intent();
		intent.setClass(this, ShopVerificationAmmountActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
