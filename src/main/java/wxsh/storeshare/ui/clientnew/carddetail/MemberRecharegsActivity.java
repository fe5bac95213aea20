/*
 * Lists a store's recharge packages for one card type and lets the user narrow them by package
 * type. onCreate reads the store, card type and member ids from the launch extras, then initViews
 * builds the adapter over displayPackages and sends one request. The parsed packages fill
 * displayPackages and are appended to allPackages, the master list. Tapping the type bar fills
 * four labels and shows a popup, and onSelect rebuilds displayPackages from allPackages with
 * copies filtered by type code. Tapping a row passes the shown package and the member id to the
 * package edit screen.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PackagesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.PackageListAdapter;
import wxsh.storeshare.ui.clientnew.MemberPackagesEditActivity;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.popup.SimpleListPopup;

/**
 * 会员卡储值套餐
 * 
 *
 */
public class MemberRecharegsActivity extends NewBaseActivity implements View.OnClickListener,android.widget.AdapterView.OnItemClickListener, SimpleListPopup.OnSelectListener{

	private LinearLayout backView;
	private LinearLayout typeView;
	private ListView listView;
    private PackageListAdapter adapter;
		
	/**
	 * storeId and cardTypeId go into the package request, and vipId is forwarded when a row is
	 * tapped. All three stay null if the activity was started without extras.
	 */
	private String cardTypeId;
	private String storeId;
	private String vipId;
    private SimpleListPopup popupWindow;// 筛选弹出窗
	/**
	 * Handed to the adapter when it is built. onSelect clears and refills this same list and then
	 * calls notifyDataSetChanged, rather than giving the adapter a new list.
	 */
	private List<Packages> displayPackages = new ArrayList<Packages>();// 显示的数据集
	private List<BaseListItem> rechargeItems = new ArrayList<BaseListItem>();// 筛选选项
	/**
	 * Master list filled after a load. Every filter in onSelect reads from here, so clearing
	 * displayPackages does not lose the loaded packages.
	 */
	private List<Packages> allPackages = new ArrayList<Packages>();// 所有的数据集
	private List<Packages> bundlePackages = new ArrayList<Packages>();
	private List<Packages> valuePackages = new ArrayList<Packages>();
	private List<Packages> timePackages = new ArrayList<Packages>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.member_recharegs);
		// With no extras, the three ids keep their null defaults.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			storeId = bundle.getString("store_id");
			cardTypeId = bundle.getString("cardtype_id");
			vipId = bundle.getString("vip_id");
		}
		// initViews must run before bindListeners, because typeView is only looked up inside
		// initViews.
		initViews();
		bindListeners();
	}
	
	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		typeView.setOnClickListener(this);
	}



	/**
	 * 初始化View
	 */
	private void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_memberrechargs_backview);
		listView = (ListView) findViewById(R.id.list_member_viewrecharegs);
		listView.setOnItemClickListener(this);
        backView.setOnClickListener(MemberRecharegsActivity.this);
        typeView = (LinearLayout) findViewById(R.id.activity_recharegs);
		// The adapter exists before any data arrives, so refreshAdapter takes its else branch once
		// the load completes.
		adapter = new PackageListAdapter(context, displayPackages);
		listView.setAdapter(adapter);
		// This is the only call that requests packages, so they are loaded once each time the
		// activity is created.
		loadPackages();
	}

    /**
     * 加载套餐
     */
    private void loadPackages() {
    	// The request URL is built from storeId and cardTypeId, and the callback treats the reply
    	// body as a JSON string.
    	HttpManager.getInstance(context).getJson(StoreApi.getInstance().getRechargePackagesByStore(storeId, cardTypeId),
    			  new HttpCallbacks.ResponseCallback() {

    				@Override
    				public void onSuccess(Object object) {
    					parseResponse((String) object);
    				}

    				@Override
    				public void onFailure(Object object) {
    					showMessage((String) object);
    				}
    				
    				/**
    				 * 解析返回JSON数据
    				 */
    				public void parseResponse(String string) {
    					// Any parse error is caught and shown as a toast with the error prompt
    					// plus the exception message, and the lists are left as they were.
    					try {
    						DataEntity<PackagesEntity<List<Packages>>> couponEntity = new Gson().fromJson(string, 
    								new TypeToken<DataEntity<PackagesEntity<List<Packages>>>>() {
    										}.getType());
    						// Only a non-null reply with error code 0 and a data object is used;
    						// any other reply is dropped with no message.
    						if (couponEntity != null && couponEntity.getErrorCode() == 0
    								&& couponEntity.getData() != null) {
    							// An empty package list keeps whatever was already displayed, but
    							// onPackagesLoaded still runs.
    							if(!ListViewUtil.isEmpty(couponEntity.getData().getPackages())){
    								displayPackages.clear();
    								displayPackages.addAll(couponEntity.getData().getPackages());
    							}
    							onPackagesLoaded();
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
    				
    				/**
    				 * 消息提示框
    				 */
    				public void showMessage(String msg) {
    					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    				}
    			});
	}
	
	/**
	 * 加载套餐完成
	 */
	private void onPackagesLoaded() {
		refreshAdapter();
	}

	/**
	 * 刷新套餐信息
	 */
	private void refreshAdapter() {
		// Appends rather than replaces, so each completed load adds the current displayPackages to
		// the master list. With the single load made in initViews, each package appears once.
		allPackages.addAll(displayPackages);
		if (adapter == null) {
			adapter = new PackageListAdapter(context, displayPackages);
			listView.setAdapter(adapter);
		} else {
			adapter.setPackages(displayPackages);
		}
	}
	

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.activity_memberrechargs_backview:
			this.finish();
			break;
		case R.id.activity_recharegs:
			// Cleared first so that repeated taps on the type bar do not stack duplicate labels.
			rechargeItems.clear();
			// The order of these labels must match the positions tested in onSelect: 0 = 买赠
			// ("001"), 1 = 储值 ("002"), 2 = 计时 ("003"), anything else = all.
			String[] strings = new String[] { "买赠", "储值", "计时", "所有" };
			for (int i = 0; i < strings.length; i++) {
				BaseListItem item = new BaseListItem();
				item.setName(strings[i]);
				rechargeItems.add(item);
			}
			showFilterPopup();
			break;

		default:
			break;
		}
	}
	
	/**
	 * resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes displayPackages directly. After a filter, the tap therefore opens the
        // filtered entry, which is the copy made in onSelect.
        Bundle bundle = new Bundle();
        bundle.putParcelable("packages", displayPackages.get(position));
        bundle.putString("vip_id", vipId);
        Intent intent = new Intent();
        intent.setClass(context, MemberPackagesEditActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
    /**
	 * 显示筛选弹出框
	 */
	private void showFilterPopup() {
		if (popupWindow == null) {
			popupWindow = new SimpleListPopup(this, this);
		}
		popupWindow.setAnimationStyle(R.style.popup_window_anim_right);
		// Integer math gives two fifths of the display width; for example, a 1080-pixel-wide
		// display gives a 432-pixel-wide popup.
		popupWindow.adjustWidth((AppSession.getInstance().getDisplayWidth() * 2) / 5);
		popupWindow.setItems(rechargeItems);
		popupWindow.showAsDropDown(typeView, 0, 0);
	}



	@Override
	public void onSelect(int id, int position) {
		// The shown list is emptied first, so an empty allPackages gives an empty list for any
		// choice.
		displayPackages.clear();
		// 选择的是买赠
		if (position == 0) {
			for (int i = 0; i < allPackages.size(); i++) {
				Packages packages = allPackages.get(i);// 原始集合中取出数据
				// The literal is the receiver, so the test passes when the package type is a
				// suffix of "001": types "1", "01" and "001" all match. The "002" and "003"
				// branches below test the same way.
				if ("001".endsWith(packages.getType())) {
					// Each kept package is rebuilt field by field, so the shown list holds new
					// objects separate from those in allPackages. Any field not set here keeps the
					// Packages default.
					Packages copy = new Packages();
					copy.setId(packages.getId());
					copy.setStore_id(packages.getStore_id());
					copy.setPackage_name(packages.getPackage_name());
					copy.setPackage_desc(packages.getPackage_desc());
					copy.setStatus(packages.getStatus());
					copy.setCardtype_ids(packages.getCardtype_ids());
					copy.setPoints(packages.getPoints());
					copy.setType(packages.getType());
					copy.setLast_user(packages.getLast_user());
					copy.setMoney(packages.getMoney());
					copy.setCondition_var(packages.getCondition_var());
					copy.setGive_var(packages.getGive_var());
					copy.setIs_bundle(packages.getIs_bundle());
					copy.setDiscount(packages.getDiscount());
					copy.setAlive_day(packages.getAlive_day());
					copy.setMarket_money(packages.getMarket_money());
					displayPackages.add(copy);
				}
			}
			// Tells the list view to redraw from the rebuilt list.
			adapter.notifyDataSetChanged();
		}
		// 选择的是储值
		else if (position == 1) {
			for (int i = 0; i < allPackages.size(); i++) {
				Packages packages = allPackages.get(i);// 原始集合中取出数据
				if ("002".endsWith(packages.getType())) {
					Packages copy = new Packages();
					copy.setId(packages.getId());
					copy.setStore_id(packages.getStore_id());
					copy.setPackage_name(packages.getPackage_name());
					copy.setPackage_desc(packages.getPackage_desc());
					copy.setStatus(packages.getStatus());
					copy.setCardtype_ids(packages.getCardtype_ids());
					copy.setPoints(packages.getPoints());
					copy.setType(packages.getType());
					copy.setLast_user(packages.getLast_user());
					copy.setMoney(packages.getMoney());
					copy.setCondition_var(packages.getCondition_var());
					copy.setGive_var(packages.getGive_var());
					copy.setIs_bundle(packages.getIs_bundle());
					copy.setDiscount(packages.getDiscount());
					copy.setAlive_day(packages.getAlive_day());
					copy.setMarket_money(packages.getMarket_money());
					displayPackages.add(copy);
				}
			}
			adapter.notifyDataSetChanged();
		}
		// 选择的是计时
		else if (position == 2) {
			for (int i = 0; i < allPackages.size(); i++) {
				Packages packages = allPackages.get(i);// 原始集合中取出数据
				if ("003".endsWith(packages.getType())) {
					Packages copy = new Packages();
					copy.setId(packages.getId());
					copy.setStore_id(packages.getStore_id());
					copy.setPackage_name(packages.getPackage_name());
					copy.setPackage_desc(packages.getPackage_desc());
					copy.setStatus(packages.getStatus());
					copy.setCardtype_ids(packages.getCardtype_ids());
					copy.setPoints(packages.getPoints());
					copy.setType(packages.getType());
					copy.setLast_user(packages.getLast_user());
					copy.setMoney(packages.getMoney());
					copy.setCondition_var(packages.getCondition_var());
					copy.setGive_var(packages.getGive_var());
					copy.setIs_bundle(packages.getIs_bundle());
					copy.setDiscount(packages.getDiscount());
					copy.setAlive_day(packages.getAlive_day());
					copy.setMarket_money(packages.getMarket_money());
					displayPackages.add(copy);
				}
			}
			adapter.notifyDataSetChanged();
		}
		// 选择的是所有
		else {
			// Position 3 (所有), or any other position, copies every package with no type test.
			for (int i = 0; i < allPackages.size(); i++) {
				Packages packages = allPackages.get(i);// 原始集合中取出数据
				Packages copy = new Packages();
				copy.setId(packages.getId());
				copy.setStore_id(packages.getStore_id());
				copy.setPackage_name(packages.getPackage_name());
				copy.setPackage_desc(packages.getPackage_desc());
				copy.setStatus(packages.getStatus());
				copy.setCardtype_ids(packages.getCardtype_ids());
				copy.setPoints(packages.getPoints());
				copy.setType(packages.getType());
				copy.setLast_user(packages.getLast_user());
				copy.setMoney(packages.getMoney());
				copy.setCondition_var(packages.getCondition_var());
				copy.setGive_var(packages.getGive_var());
				copy.setIs_bundle(packages.getIs_bundle());
				copy.setDiscount(packages.getDiscount());
				copy.setAlive_day(packages.getAlive_day());
				copy.setMarket_money(packages.getMarket_money());
				displayPackages.add(copy);
			}
			adapter.notifyDataSetChanged();
		}
	}

}
