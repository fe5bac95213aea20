/*
 * Shows the merchant helper page: a store header taken from the session's default store, and three
 * grids of module tiles built from a JSON asset. Each onResume posts message 10 after 200 ms. The
 * handler then calls loadModules, which cancels any unfinished TextLoadTask and starts a new one
 * on the asset. parseShopItems parses the JSON, filters the items and patches the links of type
 * "102" from the session's main items. classifyItems then splits the items into top, middle and
 * bottom lists, and updateAdapters binds those lists to the grids. Middle-grid clicks reach
 * onItemClick, which maps module type codes to target screens. Code "303" first asks the server
 * for payment permissions.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ShopItem;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.MainEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.helper.MenuCache;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.task.TextLoadTask;
import wxsh.storeshare.ui.adapter.ModuleGridAdapter;
import wxsh.storeshare.ui.adapter.ShopMainAdapter;
import wxsh.storeshare.ui.adapter.ShortcutGridAdapter;
import wxsh.storeshare.ui.alliance.AllianceNewMainActivity;
import wxsh.storeshare.ui.cashier.CashierMainActivity;
import wxsh.storeshare.ui.food_accounts.CheckoutDemoFoodAccountActivity;
import wxsh.storeshare.ui.food_accounts.SetServiceHostActivity;
import wxsh.storeshare.ui.inventory.InventoryMainActivity;
import wxsh.storeshare.ui.operator.BDOperatorActivity;
import wxsh.storeshare.ui.paymentcenter.PaymentCenterMainActivity;
import wxsh.storeshare.ui.smallroutine.activity.SRExpressModelActivity;
import wxsh.storeshare.ui.smallroutine.activity.SRMainActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyGridView;
import wxsh.storeshare.view.alliance.AvatarDrawables;

/**
 * @ClassName: ShopActivity
 * @Description: 商家助手页面
 */
@Deprecated
public class ShopActivity extends BaseActivity implements View.OnClickListener, ModuleGridAdapter.OnItemClickListener {
	private LinearLayout backView, qrCodeView;
	private TextView storeNameView, storeDescView;
	private ImageView topImage;
	private MyGridView bottomGrid, topGrid, middleGrid;
	private ShopMainAdapter topAdapter;
	private ModuleGridAdapter middleAdapter;
	private ShortcutGridAdapter bottomAdapter;
	/**
	 * Kept so that a later reload can cancel a load still in progress.
	 */
	private TextLoadTask loadTask;
	// 全部
	private ArrayList<ShopItem> allItems = new ArrayList<ShopItem>();
	// 上部
	private ArrayList<ShopItem> topItems = new ArrayList<ShopItem>();

	/**
	 * Holds the items whose type starts with "2" or "3".
	 */
	private ArrayList<ShopItem> middleItems = new ArrayList<ShopItem>();
	// 下部
	private ArrayList<ShopItem> bottomItems = new ArrayList<ShopItem>();

	/**
	 * Created when the activity is built, so it runs on the main thread; message 10 triggers a
	 * module reload.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				loadModules();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = inflateContentView(R.layout.activity_shopping, false, false);
		context = this;
		bindViews(rootView);
		bindListeners();
		showStoreInfo();
		setBottomTabSelected(3);
	}

	/**
	 * @Description: 控件绑定
	 */
	private void bindViews(View parent) {
		backView = (LinearLayout) parent.findViewById(R.id.activity_homeage_backview);
		topGrid = (MyGridView) parent.findViewById(R.id.activity_shopping_gridview);
		middleGrid = (MyGridView) parent.findViewById(R.id.activity_shopping_middlegridview);
		bottomGrid = (MyGridView) parent.findViewById(R.id.activity_shopping_bottomgridview);
		topImage = (ImageView) parent.findViewById(R.id.shoping_top_img);
		storeNameView = (TextView) parent.findViewById(R.id.shoping_top_store_name);
		storeDescView = (TextView) parent.findViewById(R.id.shoping_top_store_desc);
		qrCodeView = (LinearLayout) parent.findViewById(R.id.shoping_top_rqcode);
	}

	/**
	 * @Description: 标题头部
	 */
	public void showStoreInfo() {
		Store store = AppSession.getInstance().getDefaultStore();
		// With no default store, the header keeps its layout defaults. The name and description
		// change only when their values are non-empty.
		if (store != null) {
			if (!StringUtils.isEmpty(store.getStore_name()))
				storeNameView.setText(store.getStore_name());
			Glide.with(this).load(store.getLogo_img()).placeholder(AvatarDrawables.createDefaultAvatar(this)).into(topImage);
			if (!StringUtils.isEmpty(store.getClass_name()))
				storeDescView.setText(store.getClass_name());
		}
	}

	/**
	 * @Description: 设置点击监听
	 */
	private void bindListeners() {
		backView.setOnClickListener(this);
		qrCodeView.setOnClickListener(this);
	}

	/**
	 * @Description: 读取模块数据
	 */
	private void loadModules() {
		hideLoadingDialog();
		// A load that has not finished is cancelled before the new one starts, so an older result
		// is not meant to overwrite a newer one.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		loadTask = new TextLoadTask(this);
		loadTask.execute("josn_shopitem.json");
	}

	private void updateAdapters() {
		// Each adapter is created once and refilled on later loads; setAdapter runs each time so
		// the grid redraws with the new lists.
		if (topAdapter == null) {
			topAdapter = new ShopMainAdapter(this, topItems);
		} else {
			topAdapter.setItems(topItems);
		}
		topGrid.setAdapter(topAdapter);

		if (middleAdapter == null) {
			middleAdapter = new ModuleGridAdapter(this, middleItems, this);
			
		} else {
			middleAdapter.setItems(middleItems);
		}
		middleGrid.setAdapter(middleAdapter);

		if (bottomAdapter == null) {
			bottomAdapter = new ShortcutGridAdapter(this, bottomItems);
		} else {
			bottomAdapter.setItems(bottomItems);
		}
		bottomGrid.setAdapter(bottomAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != handler) {
			// Every resume schedules message 10 after 200 ms. The handler then calls loadModules(), so
			// module data is reloaded each time the page comes back to the front.
			handler.sendEmptyMessageDelayed(10, 200);
		}
	}

	/**
	 * @Description: 按模块类型分组，下部补齐为4的倍数
	 */
	private void classifyItems(ArrayList<ShopItem> data) {
		// The three lists are rebuilt from scratch from the allItems field on each call.
		topItems.clear();
		bottomItems.clear();
		middleItems.clear();
		if (!ListViewUtil.isEmpty(allItems)) {
			for (int i = 0; i < allItems.size(); i++) {
				// Routing goes by the first character of the type: "1" to the top grid, "5" to the
				// bottom grid, "2" or "3" to the middle grid, and any other type is dropped. Only
				// top items keep the link and bdcode.
				if (allItems.get(i).getModule_type().startsWith("1", 0)) {
					// 上部
					ShopItem item = new ShopItem();
					item.setModule_name(allItems.get(i).getModule_name());
					item.setModule_type(allItems.get(i).getModule_type());
					item.setCount(allItems.get(i).getCount());
					item.setModule_link(allItems.get(i).getModule_link());
					item.setBdcode(allItems.get(i).getBdcode());
					topItems.add(item);
				} else if (allItems.get(i).getModule_type().startsWith("5", 0)) {
					// 下部
					ShopItem item = new ShopItem();
					item.setModule_name(allItems.get(i).getModule_name());
					item.setModule_type(allItems.get(i).getModule_type());
					item.setCount(allItems.get(i).getCount());
					bottomItems.add(item);
				} else if (allItems.get(i).getModule_type().startsWith("2", 0)) {
					ShopItem item = new ShopItem();
					item.setModule_name(allItems.get(i).getModule_name());
					item.setModule_type(allItems.get(i).getModule_type());
					item.setCount(allItems.get(i).getCount());
					middleItems.add(item);
				} else if (allItems.get(i).getModule_type().startsWith("3", 0)) {
					ShopItem item = new ShopItem();
					item.setModule_name(allItems.get(i).getModule_name());
					item.setModule_type(allItems.get(i).getModule_type());
					item.setCount(allItems.get(i).getCount());
					middleItems.add(item);
				}
			}
		}

		// Pads the bottom grid to whole rows of four. For example, 6 items give 6 % 4 = 2 and
		// padding = 2, so the grid ends with 8. An empty list gets no filler items.
		if (!ListViewUtil.isEmpty(bottomItems) && bottomItems.size() % 4 != 0) {
			int padding = 4 - bottomItems.size() % 4;
			for (int i = 0; i < padding; i++) {
				ShopItem item = new ShopItem();
				item.setModule_name("");
				// Filler tiles carry an empty name and the type "unknow".
				item.setModule_type("unknow");
				bottomItems.add(item);
			}
		}
	}

	/**
	 * @Description: 商家助手数据
	 */
	public void parseShopItems(int mode, String json) {
		try {
			// The TypeToken carries the nested generic type, which Gson needs to build the
			// ShopItem list.
			DataEntity<MainEntity<List<ShopItem>>> data = new Gson().fromJson(json, new TypeToken<DataEntity<MainEntity<List<ShopItem>>>>() {
			}.getType());
			// Only errorCode 0 with a data payload changes the lists; otherwise, or on a parse
			// exception, the grids keep their previous content.
			if (null != data && data.getErrorCode() == 0 && null != data.getData()) {
				allItems.clear();
				// Gson builds a JSON array into an ArrayList, so the cast holds. The list then
				// passes through MenuCache's filter before it is used.
				allItems = (ArrayList<ShopItem>) data.getData().getShopitem();
				allItems = MenuCache.getInstance().filterOutIcon210(allItems);

				// Each item of type "102" takes its link and bdcode from the session's first main
				// item; this happens only when that list is non-empty.
				if (!ListViewUtil.isEmpty(AppSession.getInstance().getMainItems())) {
					for (int i = 0; i < allItems.size(); i++) {
						if (allItems.get(i).getModule_type().equals("102")) {
							allItems.get(i).setModule_link(AppSession.getInstance().getMainItems().get(0).getModule_link());
							allItems.get(i).setBdcode(AppSession.getInstance().getMainItems().get(0).getBdcode());
						}
					}
				}

				classifyItems(allItems);
				updateAdapters();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending messages stops a delayed reload from running after destroy. Setting
		// the field to null makes any later onResume skip posting.
		if (null != handler) {
			handler.removeMessages(10);
			handler.removeMessages(12);
			handler = null;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.activity_homeage_backview:
			this.handleBackPress();
			break;
		case R.id.shoping_top_rqcode:
			bundle = new Bundle();
			// The QR page is opened with code 100.
			bundle.putInt("code", 100);
			intent = new Intent(this, ReceiveQrCodeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(int position, String type) {
		// Dispatches on the module type code. "202" and any code not listed here do nothing.
		if ("201".equals(type)) {
			// 店铺中心
			Intent it = new Intent(this, ShopDetailActivity.class);
			startActivity(it);
		} else if ("202".equals(type)) {
			// 无操作
		} else if ("203".equals(type)) {
			Bundle bundle = new Bundle();
			// ListActivity is opened with index_type 402.
			bundle.putInt("index_type", 402);
			Intent intent = new Intent(this, ListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("204".equals(type)) {
			// Codes 204, 205 and 206 all open product management, with pid "1", "3" and "2"
			// respectively.
			Intent intent = new Intent(this, ProductManageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("pid", String.valueOf(1));
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("205".equals(type)) {
			Intent intent = new Intent(this, ProductManageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("pid", String.valueOf(3));
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("206".equals(type)) {
			Intent intent = new Intent(this, ProductManageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("pid", String.valueOf(2));
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("207".equals(type)) {
			// Codes 207 and 208 open the manager screen with pid "1" and "2".
			Intent intent = new Intent(this, ManagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("pid", String.valueOf(1));
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("208".equals(type)) {
			Intent intent = new Intent(this, ManagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("pid", String.valueOf(2));
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("209".equals(type)) {
			// 个人信息
			Intent it = new Intent(this, UserInfoActivity.class);
			startActivity(it);
		} else if ("300".equals(type)) {
			// Codes 300 and 301 open integral management with pid "1" and "2".
			Intent intent = new Intent(this, IntegralManagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("pid", String.valueOf(1));
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("301".equals(type)) {
			Intent intent = new Intent(this, IntegralManagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("pid", String.valueOf(2));
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("302".equals(type)) {
			// 交易记录
			Intent itn = new Intent(this, TradListActivity.class);
			startActivity(itn);
		} else if ("210".equals(type)) {
			// 库存
			Intent itn = new Intent(this, InventoryMainActivity.class);
			startActivity(itn);
		} else if ("211".equals(type)) {
			Intent itn = new Intent(this, SRMainActivity.class);
			startActivity(itn);
		} else if ("212".equals(type)) {
			Intent itn = new Intent(this, SRExpressModelActivity.class);
			startActivity(itn);
		} else if ("213".contentEquals(type)) {
			// 未设置服务地址时先去设置
			if (StringUtils.isEmpty(AppConfig.getFoodServiceUrl())) {
				Intent intent = new Intent(this, SetServiceHostActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, CheckoutDemoFoodAccountActivity.class);
				startActivity(intent);
			}

		} else if ("214".equals(type)) {
			Intent itn = new Intent(this, CashierMainActivity.class);
			startActivity(itn);
		} else if ("406".equals(type)) {
			// 联盟
			Intent intent = new Intent(this, AllianceNewMainActivity.class);
			startActivity(intent);
		}  else if ("407".equals(type)) {
			Intent intent = new Intent(this, BDOperatorActivity.class);
			startActivity(intent);
		} else if("303".equals(type)){
			// The payment center opens only after the permission request succeeds.
			checkPaymentCenter();
		}
	}
	
	
	
	private void checkPaymentCenter(){
		
		// The loading dialog stays up until one of the two callbacks hides it.
		this.showLoadingMessage("加载中...");
		HttpManager.getInstance(this).postText(StoreApi.getInstance().getStorePaymentPermissions(), new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onSuccess(Object obj) {
				// The response text is cast to String but not read; any success opens the payment
				// center, and any failure shows a no-permission toast.
				openPaymentCenter((String)obj);
			}
			
			@Override
			public void onFailure(Object obj) {
				showNoPermission((String)obj);
			}
			
			
			// These helpers belong to the anonymous callback, so ShopActivity.this is needed to
			// reach the outer activity.
			public void openPaymentCenter(String data) {
				hideLoadingDialog();
				
				startActivity(new Intent(ShopActivity.this , PaymentCenterMainActivity.class));
			}
		
			public void showNoPermission(String data) {
				hideLoadingDialog();
				
				ShopActivity.this.showCenterToast("没有权限操作");
				
			}
		});
	}
}
