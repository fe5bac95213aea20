/*
 * Shows one member package passed in through the launching Intent, reloads its details from the
 * store API, and lets the user buy a chosen count of it. onCreate runs initViews, bindListeners
 * and setupData in that order. setupData fills the header from the Intent copy and starts the
 * load, whose callback replaces packageInfo and calls refresh. refresh fills the layout for the
 * package's type code and splits its items into normal and gift lists for the adapters. The
 * quantity stepper and the payment mode popup feed submitOrder, which posts a purchase form and,
 * when the response carries data, opens MemberPackagesPayMoney.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.WebInfo;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PackageEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.BuyGiftSendAdapter;
import wxsh.storeshare.ui.adapter.MemberPackagesEditAdapter;
import wxsh.storeshare.ui.adapter.PackageDiscountAdapter;
import wxsh.storeshare.ui.adapter.PackageListAdapter2;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.CouponPopup;
import wxsh.storeshare.view.popup.TicketPopup;

/**
 * Acts as its own click listener and as the coupon popup's selection callback, which here picks a
 * payment mode.
 */
public class MemberPackagesEditActivity extends NewBaseActivity implements View.OnClickListener, CouponPopup.OnCouponSelectedListener, TicketPopup.TicketPopupListener {
	/**
	 * Holds the activity itself, set in onCreate, so callbacks can build toasts, read resources
	 * and create intents.
	 */
	private Context context3;
	/**
	 * After refresh this holds the list returned by the package's getItems, and the split and time
	 * lists are read from it.
	 */
	private List<Packages.Item>  items = new ArrayList<Packages.Item>();
	/**
	 * normalItems and giftItems are rebuilt from copies of the items with is_gift 0 and 1; items
	 * with any other value land in neither. Adapters are built on these same list objects, so they
	 * are cleared and refilled rather than replaced.
	 */
	private ArrayList<Packages.Item> normalItems = new ArrayList<Packages.Item>();
	private ArrayList<Packages.Item> giftItems = new ArrayList<Packages.Item>();
	/**
	 * Starts as the Intent's parcel and is replaced by the server's copy once the detail load
	 * succeeds.
	 */
	private Packages packageInfo;
	private List<String> payModes = new ArrayList<String>();
	private String vipId;
	/**
	 * Passed to the popup to mark the current choice and changed only by onCouponSelected.
	 */
	private int selectedPayModeIndex = 0;
	/**
	 * Count of packages to buy, kept between 1 and 99999 by the stepper buttons and by the check
	 * in submitOrder.
	 */
	private int quantity = 1;
	
	/**
	 * Each adapter is created on the first refresh that needs it and later only handed new items.
	 */
	private PackageListAdapter2 timeAdapter;
	private PackageDiscountAdapter memberAdapter;
	private MemberPackagesEditAdapter addAdapter;
	private BuyGiftSendAdapter giftAdapter;
	
	private LinearLayout backLayout;
	private TextView typeText,packageNameText,giftPointsText,priceText,inputMoneyText,sendMoneyText,discountText;
	private EditText descInput;
	private ListView memberListView;
	
	private LinearLayout appointLayout;
	private LinearLayout textInputLayout;
	
	private ListView buySaveListView,buyAddListView,buyGiveListView;
	private LinearLayout buyLayout;
	private TextView addItemName, giftItemName;

	private LinearLayout timeLayout;
	private TextView timeDesc;
	private ListView timeListView;
	private EditText monthInput, sendDayInput;
	
	private TextView payModeText,nextText;
	private EditText totalMoneyInput;
	private ImageView reduceButton, addButton;
	private EditText countInput;
	private Button confirmButton;
	
	/**
	 * Created on the first payment mode tap and reused after that.
	 */
	private CouponPopup payModePopup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_packages_activity);
		context3 = this;
		
		// setupData needs packageInfo, because loadPackageDetail reads the store and package ids
		// from it, so the Intent must carry the "packages" parcel.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			packageInfo = bundle.getParcelable("packages");
			vipId = bundle.getString("vip_id");
		}
		
		// Views must be looked up before setupData writes to them.
		initViews();
		bindListeners();
		setupData();
	}
	
	/**
	 * Every type-specific block and both buy captions start hidden; refresh shows only what the
	 * package type and its items call for.
	 */
	private void initViews(){
		backLayout = (LinearLayout) findViewById(R.id.activity_recharges_backview);
		
		typeText = (TextView) findViewById(R.id.fragment_packages_type);
		packageNameText = (TextView) findViewById(R.id.fragment_packages_packagename);
		giftPointsText = (TextView) findViewById(R.id.fragment_packages_giftIntegral);
		priceText = (TextView) findViewById(R.id.fragment_packages_price);
		inputMoneyText = (TextView) findViewById(R.id.fragment_packages_inputMoney);
		sendMoneyText = (TextView) findViewById(R.id.fragment_packages_sendMoney);
		discountText = (TextView) findViewById(R.id.fragment_packages_discount);
		descInput = (EditText) findViewById(R.id.fragment_packages_desc);
		
		memberListView = (ListView) findViewById(R.id.list_member_view);
		
		appointLayout = (LinearLayout) findViewById(R.id.linear_appoint);
		appointLayout.setVisibility(View.GONE);
		
		textInputLayout = (LinearLayout) findViewById(R.id.linear_text_input);
		textInputLayout.setVisibility(View.GONE);
		
		buySaveListView = (ListView) findViewById(R.id.list_member_viewbuysave);
		
		buyLayout = (LinearLayout) findViewById(R.id.linear_member_buy);
		buyLayout.setVisibility(View.GONE);
		buyAddListView = (ListView) findViewById(R.id.list_member_viewbuyadd);
		buyGiveListView = (ListView) findViewById(R.id.list_member_viewbuygive);
		addItemName = (TextView) findViewById(R.id.fragment_buygift_addItemname);
		addItemName.setVisibility(View.GONE);
		giftItemName = (TextView) findViewById(R.id.fragment_buygift_giftItemname);
		giftItemName.setVisibility(View.GONE);
		
		timeDesc = (TextView) findViewById(R.id.fragment_timing_addItemdesctime);
		timeLayout = (LinearLayout) findViewById(R.id.linear_time);
		timeListView = (ListView) findViewById(R.id.list_member_viewtime);
		timeLayout.setVisibility(View.GONE);
		timeDesc.setVisibility(View.GONE);
		monthInput = (EditText) findViewById(R.id.fragment_timing_inputMonth);
		sendDayInput = (EditText) findViewById(R.id.fragment_timing_sendDay);
		payModeText = (TextView) findViewById(R.id.activity_checkoutpay_mode);
		nextText = (TextView) findViewById(R.id.activity_checkoutproduct_next);
		totalMoneyInput = (EditText) findViewById(R.id.activity_checkoutproduct_totalmoney);
		
		reduceButton = (ImageView) findViewById(R.id.listview_buygiftsendlist_item_reduceedit);
		addButton = (ImageView) findViewById(R.id.listview_buygiftsendlist_item_addedit);
		countInput = (EditText) findViewById(R.id.listview_buygiftsendlist_item_countedit);
		confirmButton = (Button) findViewById(R.id.activity_order_confirm);
	}
	
	/**
	 * All six listeners go to onClick, which dispatches by view id.
	 */
	private void bindListeners(){
		backLayout.setOnClickListener(this);
		payModeText.setOnClickListener(this);
		nextText.setOnClickListener(this);
		reduceButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	/**
	 * The header is filled from the Intent copy so it shows before the network result; the detail
	 * load then fills the type-specific block.
	 */
	private void setupData(){
		if(packageInfo != null){
			// Type codes "001", "002" and "003" pick the type label; any other value leaves the
			// label as laid out.
			if("001".endsWith(packageInfo.getType())){
				typeText.setText("买赠");
			}else if("002".endsWith(packageInfo.getType())){
				typeText.setText("储蓄");
			}else if("003".endsWith(packageInfo.getType())){
				typeText.setText("计时");
			}
			
			packageNameText.setText(packageInfo.getPackage_name());
			giftPointsText.setText(String.valueOf(packageInfo.getPoints()));
			// The money value is converted with Double.valueOf before it is formatted with the
			// text_product_money pattern.
			priceText.setText(String.format(context3.getResources().getString(R.string.text_product_money), Double.valueOf(packageInfo.getMoney())));
			descInput.setText(packageInfo.getPackage_desc());
			countInput.setText(String.valueOf(quantity));
		}
		loadPackageDetail();
	}
	
	/**
	 * Shows a progress dialog and requests the package by store id and package id; every path of
	 * both callbacks dismisses the dialog.
	 */
	private void loadPackageDetail(){
		showProgress(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getPackageByStore(String.valueOf(packageInfo.getStore_id()), String.valueOf(packageInfo.getId())), new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onSuccess(Object t) {
				handleSuccess((String) t);
			}
			
			@Override
			public void onFailure(Object t) {
				handleFailure((String) t);
			};
			
			// refresh still runs, so the type block is filled from the Intent copy before the raw
			// response is shown as a toast.
			public void handleFailure(String json) {
				refresh();
				dismissProgress();
				System.out.println("MemberPackageEditActivity:" + json);
				Toast.makeText(context3,json,Toast.LENGTH_SHORT).show();
			}
			
			public void handleSuccess(String json) {
				dismissProgress();
				try {
					Gson gson = new Gson();
					// This local shadows the field, which is why the store below goes through
					// MemberPackagesEditActivity.this.
					DataEntity<PackageEntity<Packages>> packageInfo = gson.fromJson(json, new TypeToken<DataEntity<PackageEntity<Packages>>>(){}.getType());
					// Only error code 0 with non-null data and package replaces packageInfo; any
					// other reply refreshes nothing. A parse exception refreshes from the current
					// packageInfo and shows the message.
					if (packageInfo != null && packageInfo.getErrorCode() == 0 && packageInfo.getData() != null && packageInfo.getData().getPackage() != null) {
						MemberPackagesEditActivity.this.packageInfo = packageInfo.getData().getPackage();
						refresh();
						return;
					}
				} catch (Exception e) {
					refresh();
					Toast.makeText(context3, context3.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Used for the savings type: copies each item's prices, quantity, discount (through
	 * Float.valueOf), unit name and goods name into the normal or gift list. The normal list feeds
	 * memberListView and the gift list feeds buySaveListView.
	 */
	private void refreshItemLists() {
		normalItems.clear();
		giftItems.clear();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getIs_gift() == 0) {
				Packages.Item item = new Packages.Item();
				item.setOrigin_price(items.get(i).getOrigin_price());
				item.setPrice(items.get(i).getPrice());
				item.setQty(items.get(i).getQty());
				item.setDiscount(Float.valueOf(items.get(i).getDiscount()));
				item.setUnit_name(items.get(i).getUnit_name());
				item.setGoods_name(items.get(i).getGoods_name());
				normalItems.add(item);
			} else if (items.get(i).getIs_gift() == 1) {
				Packages.Item item = new Packages.Item();
				item.setOrigin_price(items.get(i).getOrigin_price());
				item.setPrice(items.get(i).getPrice());
				item.setQty(items.get(i).getQty());
				item.setDiscount(Float.valueOf(items.get(i).getDiscount()));
				item.setUnit_name(items.get(i).getUnit_name());
				item.setGoods_name(items.get(i).getGoods_name());
				giftItems.add(item);
			}
		}
		
		// List heights are fitted to their rows only when an adapter is first created; later
		// updates pass new items to the existing adapter.
		if (memberAdapter == null) {
			memberAdapter = new PackageDiscountAdapter(this, normalItems);
			memberListView.setAdapter(memberAdapter);
			ListViewUtil.setListViewHeightByItems(memberListView);
		} else {
			memberAdapter.setItems(items);
		}
		if (giftItems != null) {
			if (giftAdapter == null) {
				giftAdapter = new BuyGiftSendAdapter(this, giftItems);
				buySaveListView.setAdapter(giftAdapter);
				ListViewUtil.setListViewHeightByItems(buySaveListView);
			} else {
				giftAdapter.setItems(giftItems);
			}
		}
	}
	
	/**
	 * Shows and fills the block for the package type; the buy and time blocks stay hidden when the
	 * package has no items.
	 */
	protected void refresh(){
		if(packageInfo != null){
			if("001".endsWith(packageInfo.getType())){//买赠
				if(!ListViewUtil.isEmpty(packageInfo.getItems())){
					buyLayout.setVisibility(View.VISIBLE);
					items = packageInfo.getItems();
					refreshBuyLists();
				}
			}else if("002".endsWith(packageInfo.getType())){//储蓄
				textInputLayout.setVisibility(View.VISIBLE);
					// condition_var and give_var are parsed as doubles and shown as amounts. The
					// discount is multiplied by 10 before formatting, e.g. 0.8 gives "8.0".
					inputMoneyText.setText(StringUtils.formatAmount(Double.valueOf(packageInfo.getCondition_var())));
					sendMoneyText.setText(StringUtils.formatAmount(Double.valueOf(packageInfo.getGive_var())));
					discountText.setText(String.format(context3.getResources().getString(R.string.text_product_discount), String.valueOf(Double.valueOf(packageInfo.getDiscount()) * 10.0)));
					// items is emptied first, so when the package has no items it stays empty and
					// the appoint block is hidden.
					items.clear();
					if(!ListViewUtil.isEmpty(packageInfo.getItems())){
						items = packageInfo.getItems();
						refreshItemLists();
						appointLayout.setVisibility(View.VISIBLE);
					}else{
						appointLayout.setVisibility(View.GONE);
					}
			}else if("003".endsWith(packageInfo.getType())){//计时
				timeLayout.setVisibility(View.VISIBLE);
					// Month count and bonus days are parsed as doubles and shown as integers.
					monthInput.setText(StringUtils.formatInteger(Double.valueOf(packageInfo.getCondition_var())));
					sendDayInput.setText(StringUtils.formatInteger(Double.valueOf(packageInfo.getGive_var())));
					if(!ListViewUtil.isEmpty(packageInfo.getItems())){
						items = packageInfo.getItems();
						timeDesc.setVisibility(View.VISIBLE);
						refreshTimeList();
					}
			} 
		}
	}
	
	/**
	 * The first call builds the adapter on items and fits the list height; later calls hand over
	 * the current items.
	 */
	private void refreshTimeList() {
		if (timeAdapter == null) {
			timeAdapter = new PackageListAdapter2(this, items);
			timeListView.setAdapter(timeAdapter);
			ListViewUtil.setListViewHeightByItems(timeListView);
		} else {
			timeAdapter.setItems(items);
		}
	}

	/**
	 * Same split and field copy as refreshItemLists, but the normal list feeds buyAddListView and
	 * the gift list feeds buyGiveListView, and both captions are shown.
	 */
	private void refreshBuyLists() {
		normalItems.clear();
		giftItems.clear();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getIs_gift() == 0) {
				Packages.Item item = new Packages.Item();
				item.setOrigin_price(items.get(i).getOrigin_price());
				item.setPrice(items.get(i).getPrice());
				item.setQty(items.get(i).getQty());
				item.setDiscount(Float.valueOf(items.get(i).getDiscount()));
				item.setUnit_name(items.get(i).getUnit_name());
				item.setGoods_name(items.get(i).getGoods_name());
				normalItems.add(item);
			} else if (items.get(i).getIs_gift() == 1) {
				Packages.Item item = new Packages.Item();
				item.setOrigin_price(items.get(i).getOrigin_price());
				item.setPrice(items.get(i).getPrice());
				item.setQty(items.get(i).getQty());
				item.setDiscount(Float.valueOf(items.get(i).getDiscount()));
				item.setUnit_name(items.get(i).getUnit_name());
				item.setGoods_name(items.get(i).getGoods_name());
				giftItems.add(item);
			}
		}
		if (normalItems != null) {
			addItemName.setVisibility(View.VISIBLE);
			if (addAdapter == null) {
				addAdapter = new MemberPackagesEditAdapter(this, normalItems);
				buyAddListView.setAdapter(addAdapter);
				ListViewUtil.setListViewHeightByItems(buyAddListView);
			} else {
				addAdapter.setPackages(normalItems);
			}
		}
		
		if (giftItems != null) {
			giftItemName.setVisibility(View.VISIBLE);
			// giftAdapter is the same field refreshItemLists uses, so whichever method creates it
			// first decides which list view it is attached to.
			if (giftAdapter == null) {
				giftAdapter = new BuyGiftSendAdapter(this, giftItems);
				buyGiveListView.setAdapter(giftAdapter);
				ListViewUtil.setListViewHeightByItems(buyGiveListView);
			} else {
				giftAdapter.setItems(giftItems);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_recharges_backview://返回
			finish();
			break;
		case R.id.listview_buygiftsendlist_item_addedit://编辑商品数量时进行加1
			// Both stepper buttons show a toast and return without touching the count when the
			// limit is reached; otherwise they change it by one and echo it into countInput.
			if(quantity >= 99999){
				Toast.makeText(context3, "亲，最多设置9999！！",Toast.LENGTH_SHORT).show();
				return;
			}else{
				quantity++;
				countInput.setText(String.valueOf(quantity));
			}
			break;
		case R.id.listview_buygiftsendlist_item_reduceedit://编辑商品数量时减1
			if(quantity <= 1){
				Toast.makeText(context3, "亲，已经最少了！！",Toast.LENGTH_SHORT).show();
				return;
			}else{
				quantity--;
				countInput.setText(String.valueOf(quantity));
			}
			break;
		case R.id.activity_checkoutpay_mode://选择支付方式
			// The list is rebuilt on each tap with two labels, so popup indices 0 and 1 map to
			// them.
			payModes.clear();
            String[] paymentWay = new String[]{"微信","支付宝"};
            for (int i = 0; i < paymentWay.length; i++) {
                payModes.add(paymentWay[i]);
            }
            showPayModePopup();
			break;
		case R.id.activity_order_confirm://确认
			submitOrder();
			break;
		}
	}
	
	/**
	 * Hands the popup the labels and the current index, shows it at the bottom of the window and
	 * dims the window to 0.6 alpha.
	 */
	private void showPayModePopup(){
		if(payModePopup == null){
			payModePopup = new CouponPopup(this,this);
		}
		payModePopup.setCoupons(payModes, selectedPayModeIndex);
		payModePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6F);
	}

	@Override
	public void onCouponSelected(int index) {
		// Index 3 clears the label and keeps the stored index; any other index is stored and its
		// label looked up in payModes.
		if(index == 3){
			payModeText.setText("");
		}else{
			selectedPayModeIndex = index;
			payModeText.setText(payModes.get(index));
		}
	}
	
	/**
	 * 套餐购买接口
	 */
	private void submitOrder(){
		// member_id and last_user both come from the current session user's id; vip_id is the one
		// read from the Intent.
		RequestParams params = new RequestParams();
		params.put("member_id",String.valueOf(AppSession.getInstance().getCurrentUser().getId()));
		params.put("store_id",packageInfo.getStore_id());//商家id
		params.put("vip_id",vipId);//VIP的ID
		
		/*下单商品内容*/
		// A typed count is taken within the 1 to 99999 the buttons keep; any other text shows the
		// last count again.
		try {
			int typed = Integer.parseInt(countInput.getText().toString().trim());
			if (typed >= 1 && typed <= 99999) {
				quantity = typed;
			}
		} catch (NumberFormatException e) {
		}
		countInput.setText(String.valueOf(quantity));
		ArrayList<JsonObject> products = new ArrayList<JsonObject>();
		JsonObject item = new JsonObject();
		// package_id and price go in as JSON numbers, while total_money and qty below go in as
		// strings.
		item.addProperty("package_id", Long.valueOf(packageInfo.getId()));//套餐id
		item.addProperty("price", Double.valueOf(packageInfo.getMoney()));
		params.put("money_payable",String.valueOf(quantity * Double.valueOf(packageInfo.getMoney())));
        params.put("money_payabled",String.valueOf(quantity * Double.valueOf(packageInfo.getMoney())));
		// The total, like the two payable fields above, is the unit price times the count, e.g.
		// 3 * 25.0 gives "75.0".
		item.addProperty("total_money", String.valueOf(quantity * Double.valueOf(packageInfo.getMoney())));//总金额
		item.addProperty("qty", String.valueOf(quantity));//购买商品数量
		products.add(item);
		if(ListViewUtil.isEmpty(products)){
			return;
		}
		// ArrayList.toString wraps the single object's JSON text in brackets, giving a JSON array
		// with one element.
		params.put("items_json", products.toString());
		params.put("source","app_user");
		params.put("last_user",String.valueOf(AppSession.getInstance().getCurrentUser().getId()));

		// Posts the form; a failure shows the raw response as a toast.
		HttpManager.getInstance(context3).postForm(StoreApi.getInstance().memberAddRechargeAlt(), params, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object t) {
				handleSuccess((String) t);
			}

			@Override
			public void onFailure(Object t) {
				handleFailure((String) t);
			}

			public void handleFailure(String json) {
				Toast.makeText(context3,json,Toast.LENGTH_SHORT).show();
			}

			// When the response carries data, the pay screen gets the package name and store id
			// from packageInfo and the paid money, gift money, order id and count from the
			// response. A parse error is only printed, and the raw response is printed in either
			// case.
			public void handleSuccess(String json) {
				try {
					Gson gson = new Gson();
					DataEntity<WebInfo> userinfo = gson.fromJson(json, new TypeToken<DataEntity<WebInfo>>(){}.getType());
					if(userinfo.getData()!=null){
						Intent intent = new Intent(context3,MemberPackagesPayMoney.class);
						Bundle bundle = new Bundle();
						bundle.putString("packagename",packageInfo.getPackage_name());//套餐名称
						bundle.putString("payedmoney",userinfo.getData().getPayedMoney());//实收金额
						bundle.putString("giftmoney",userinfo.getData().getGiftMoney());//赠送金额
						bundle.putString("orderid",userinfo.getData().getOrderID());//订单ID
						bundle.putString("qty",String.valueOf(userinfo.getData().getQty()));//购买数量
						bundle.putString("store_id", packageInfo.getStore_id());//店铺ID
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println(json);
			}
		});
	}
}
