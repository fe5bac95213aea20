/*
 * Base screen for the client UI. It supplies a shared frame that subclasses fill with their own
 * layout, a bottom tab bar, a loading dialog, and a back-key exit rule. It also runs the store
 * login flow. selectStore snapshots the session's stores and loginSelectedStore picks a store id,
 * then calls loginVerifyMerge. handleLoginResponse (or switchStore, for an explicit store) copies
 * the reply into AppSession and prefs. Then either PermissionSaveTask stores permissions before
 * goToMain, or goToMain runs at once. Each instance registers with ActivityStack, which later
 * finishes it on back, exit or logout.
 */
package wxsh.storeshare.ui.clientnew;

import android.support.v4.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;

import wxsh.storeshare.R;
import wxsh.storeshare.db.DatabaseHelper;
import wxsh.storeshare.db.PermissionsDao;
import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.beans.BaseItemPhrase;
import wxsh.storeshare.beans.LoginInfo;
import wxsh.storeshare.beans.Permissions;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.ui.MainActivity;
import wxsh.storeshare.ui.cardpackage.CardPackageMainActivity;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.SystemBarUtil;
import wxsh.storeshare.util.dialog.LoadingDialog;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;

/**
 * Subclasses call initLayout only after this onCreate has run, because initLayout looks up views
 * in the activity_case content view set there.
 */
public class NewBaseActivity extends RoboFragmentActivity {
	/**
	 * Holds this activity once onCreate assigns it; callbacks, dialogs and toasts use it, and it
	 * stays null on the restored-state path that returns early.
	 */
	protected Context context;

	/**
	 * Snapshot of AppSession stores taken by selectStore; loginSelectedStore and
	 * handleLoginResponse index into it, relying on that snapshot being non-empty.
	 */
	private List<Store> stores;

	/**
	 * Set only by loginSelectedStore when a store's name matches the session default store's name;
	 * when it is null, handleLoginResponse saves the first store in the list instead.
	 */
	private Store currentStore;

	/**
	 * Created lazily by showProgress and set back to null by dismissProgress, so the next
	 * showProgress after a dismiss builds a fresh dialog.
	 */
	private LoadingDialog progressDialog;

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
	 * the first press always count as "too long ago" and show the hint.
	 */
	private long lastBackPressTime = 0;

	private List<BaseItemPhrase> phrases = new ArrayList<>();

	protected String baseName = "";
	protected String baseValue = "";

	/**
	 * Built once in onCreate and reused by showMenuDialog.
	 */
	private NormalDialog menuDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the activity is recreated from saved state, it restarts at the login screen and
		// returns before setContentView, ActivityStack registration or status bar setup run.
		if (savedInstanceState != null) {
			Intent i = new Intent(this, NewLoginActivity.class);
			// NEW_TASK together with CLEAR_TASK removes every activity already in the task, so
			// login becomes the only screen left.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			return;
		}

		setContentView(R.layout.activity_case);
		this.context = this;
		// Registering here lets ActivityStack finish this screen from finishAll,
		// finishFirstSameClass or exitApp; onDestroy removes it again.
		ActivityStack.getInstance().push(this);
		// Must follow the context assignment, since createMenuDialog hands context to the dialog
		// constructor.
		menuDialog = createMenuDialog();

		// Any exception from the status bar setup is only logged, so a tinting failure cannot
		// abort onCreate after the content view is in place.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// 透明状态栏
				setStatusBarTranslucent(true);
			}
			SystemBarUtil.StatusBarConfig statusBarConfig = new SystemBarUtil.StatusBarConfig(this);
			statusBarConfig.setStatusBarTintEnabled(true);
			statusBarConfig.setStatusBarTintResource(R.color.status_color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Configures a one-button flyco NormalDialog: white background, rounded corners, colors from
	 * resources, bounce-in and slide-out animations, and empty title, content and button text.
	 */
	private NormalDialog createMenuDialog() {
		NormalDialog bottomMenuDialog = new NormalDialog(context);
		bottomMenuDialog
				.isTitleShow(true)
				.bgColor(getResources().getColor(R.color.white))
				.style(1)
				.cornerRadius(10.0f)
				.title("")
				.titleTextColor(ContextCompat.getColor(NewBaseActivity.this, R.color.dialog_title))
				.titleTextSize(17.5f)
				.content("")
				.contentGravity(17)
				.contentTextSize(14.5f)
				.contentTextColor(ContextCompat.getColor(NewBaseActivity.this, R.color.dialog_content))
				.dividerColor(ContextCompat.getColor(NewBaseActivity.this, R.color.dialog_divider))
				.btnNum(1)
				.btnTextSize(new float[]{15.5f})
				.btnText(new String[]{""})
				.btnTextColor(new int[]{ContextCompat.getColor(NewBaseActivity.this, R.color.dialog_button)})
				.btnPressColor(Color.parseColor("#EFEFF4"))
				.widthScale(0.8f)
				.showAnim(new com.flyco.animation.BounceEnter.BounceTopEnter())
				.dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit());

		bottomMenuDialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{

		});
		return bottomMenuDialog;
	}

	/**
	 * The isShowing check keeps repeated calls from reopening a dialog that is already on screen.
	 */
	public void showMenuDialog() {
		if (menuDialog != null && !menuDialog.isShowing()) {
			menuDialog.show();
		}
	}

	/**
	 * Routes bottom-tab clicks by view id. The home tab goes through openCardPackage's network
	 * call, while the marketing and shop tabs open their screens directly. The setup tab runs
	 * store selection, and other ids are ignored.
	 */
	public View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.homePage:
					openCardPackage();
					break;
				case R.id.marketing:
					Intent intent2 = new Intent(NewBaseActivity.this.context, NewMyMessageActivity.class);
					startActivity(intent2);
					break;
				case R.id.shop:
					Intent intent3 = new Intent(NewBaseActivity.this.context, NewMyAccountActivity.class);
					startActivity(intent3);
					break;
				case R.id.setup:
					selectStore();
					break;
			}
		}
	};

	/**
	 * Inflates the subclass layout with rootView supplying layout params but not attaching it,
	 * then adds it only if the activity_main container was found. With openTab true the whole
	 * bottom bar is hidden; otherwise the four tabs get navClickListener.
	 */
	public void initLayout(int layoutResID, boolean canSlide, boolean openTab) {

		LinearLayout rootView = (LinearLayout) this.findViewById(R.id.activity_main);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutResID, rootView, false);
		if (rootView != null) {
			rootView.addView(view);
		}
		if(openTab){
			// Only the bar container is hidden, so the tab views still exist; resetTabIcons below
			// depends on that.
			hideBottomView();
		}else{
			findViewById(R.id.homePage).setOnClickListener(navClickListener);
			findViewById(R.id.marketing).setOnClickListener(navClickListener);
			findViewById(R.id.shop).setOnClickListener(navClickListener);
			findViewById(R.id.setup).setOnClickListener(navClickListener);
			// The setup tab keeps its listener but is GONE, so selectStore cannot be reached by
			// tapping it while hidden.
			findViewById(R.id.setup).setVisibility(View.GONE);

			((TextView) findViewById(R.id.text_homepage)).setText("");
			((TextView) findViewById(R.id.text_marketing)).setText("");
			((TextView) findViewById(R.id.text_shop)).setText("");
			((TextView) findViewById(R.id.text_setup)).setText("");
		}

		// Runs on both branches and puts all four icons in their unselected drawable; a subclass
		// then calls highlightTab for its own tab.
		resetTabIcons();
	}

	/**
	 * Positions 0 to 3 map to the home, marketing, shop and setup tabs; any other value changes
	 * nothing. It only marks one tab and does not clear others, so resetTabIcons runs first when
	 * the selection changes.
	 */
	public void highlightTab(int position) {
		switch (position) {
			case 0:
				((ImageView) findViewById(R.id.img_homePage)).setBackgroundResource(R.drawable.card_onlick);
				((TextView) findViewById(R.id.text_homepage)).setTextColor(getResources().getColor(R.color.font_navigation));
				break;
			case 1:
				((ImageView) findViewById(R.id.img_marketing)).setBackgroundResource(R.drawable.messagego);
				((TextView) findViewById(R.id.text_marketing)).setTextColor(getResources().getColor(R.color.font_navigation));
				break;
			case 2:
				((ImageView) findViewById(R.id.img_shop)).setBackgroundResource(R.drawable.my);
				((TextView) findViewById(R.id.text_shop)).setTextColor(getResources().getColor(R.color.font_navigation));
				break;
			case 3:
				((ImageView) findViewById(R.id.img_setup)).setBackgroundResource(R.drawable.business);
				((TextView) findViewById(R.id.text_setup)).setTextColor(getResources().getColor(R.color.font_navigation));
				break;
		}
	}

	/**
	 * Only the icon backgrounds are reset; text colors set by highlightTab stay as they are.
	 */
	public void resetTabIcons() {
		((ImageView) findViewById(R.id.img_homePage)).setBackgroundResource(R.drawable.card_onclickw);
		((ImageView) findViewById(R.id.img_marketing)).setBackgroundResource(R.drawable.messagego_w);
		((ImageView) findViewById(R.id.img_shop)).setBackgroundResource(R.drawable.my_w);
		((ImageView) findViewById(R.id.img_setup)).setBackgroundResource(R.drawable.business_w);
	}

	/**
	 * Sets or clears just the FLAG_TRANSLUCENT_STATUS bit with OR or AND-NOT, so other window
	 * flags keep their values; setAttributes is needed for the change to take effect.
	 */
	private void setStatusBarTranslucent(boolean makeTranslucent) {
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (makeTranslucent) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		window.setAttributes(winParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Dismissing the loading dialog here keeps it from outliving the window, then the screen is
	 * removed from ActivityStack.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
		ActivityStack.getInstance().finishActivity(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Only the first back event (repeat count 0) is handled and consumed, which stops the default
	 * finish; auto-repeats from a held key go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Compares the runtime class of this screen. The four top-level screens require a double press
	 * to exit, and any other screen is finished through ActivityStack.finishFirstSameClass.
	 */
	private void handleBackPress() {
		if (context.getClass().equals(HomeageActivity.class) || context.getClass().equals(CardPackageMainActivity.class)
				|| context.getClass().equals(NewMyAccountActivity.class)
				|| context.getClass().equals(NewMyMessageActivity.class)) {
			confirmExit();
		} else {
			ActivityStack.getInstance().finishFirstSameClass(NewBaseActivity.this);
		}
	}

	/**
	 * Example: last press at 0, press at 10000 gives 10000 > 2000, so it shows the "press again to
	 * exit" toast and stores 10000. A press at 11500 gives 1500, so it clears the notified and
	 * signed-in flags and finishes every stacked activity.
	 */
	public void confirmExit() {
		if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			AppSession.getInstance().setNotified(false);
			AppSession.getInstance().setSignedIn(false);
			ActivityStack.getInstance().finishAll();
		}
	}

	/**
	 * Synchronized on the activity together with dismissProgress. The first call shows the message
	 * exactly as given, even when empty. A later call on an existing closed dialog swaps an empty
	 * message for the default loading text. A call while the dialog is showing leaves it
	 * unchanged.
	 */
	public synchronized void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setMessage(message).show();
		} else {
			if (!progressDialog.isShowing()) {
				if (StringUtils.isEmpty(message)) {
					progressDialog.setMessage(getResources().getString(R.string.progress_loading)).show();
				} else {
					progressDialog.setMessage(message).show();
				}
			}
		}
	}

	/**
	 * Does nothing when no dialog exists or it is already closed; a dialog that is not showing
	 * keeps its reference and is reused by showProgress.
	 */
	public synchronized void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Clears the session and both image caches before ActivityStack.exitApp. When isExit is false
	 * it then opens the login screen from this activity.
	 */
	public void logout(boolean isExit) {
		AppSession.getInstance().reset();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		ActivityStack.getInstance().exitApp(isExit);
		// 跳转到登录页面
		if (!isExit) {
			Intent intent = new Intent(this, NewLoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * A null store list is treated as empty; with no stores it shows a "no merchant on this
	 * account" toast and stops before any request.
	 */
	protected void selectStore() {
		stores = AppSession.getInstance().getStores();
		if (stores == null) {
			stores = new ArrayList<>();
		}
		if (stores.size() == 0) {
			ToastUtil.show("此账号没有商家");
			return;
		}
		loginSelectedStore();
	}

	private void hideBottomView() {
		findViewById(R.id.activity_bottomview).setVisibility(View.GONE);
	}

	/**
	 * Sends the saved account name and password to the logoutMember endpoint. A reply with error
	 * code 0 leads to logout(false), a non-zero code changes nothing, and a network failure shows
	 * the message and logs out anyway.
	 */
	protected void autoLogin() {
		String account = PrefsUtil.getString(this, "account_name");
		final String pwd = PrefsUtil.getString(this, "account_pwd");
		//退出

			HttpManager.getInstance(this).getJson(StoreApi.getInstance().logoutMember(account, pwd), new ResponseCallback() {

				@Override
				public void onSuccess(Object result) {
					handleSuccess((String) result);
				}

				@Override
				public void onFailure(Object result) {
					handleFailure((String) result);
				}

				public void handleSuccess(String result) {
					dismissProgress();
					try {
						Gson gson = new Gson();
						// A parse failure is caught and only logged, so the user stays signed in.
						BaseEntity userInfo = gson.fromJson(result,new TypeToken<BaseEntity>(){}.getType());
						if (userInfo != null) {
							if(userInfo.getErrorCode() == 0){
								logout(false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public void handleFailure(String result) {
					dismissProgress();
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
					logout(false);
				}
			});
	}

	/**
	 * Replaces the locally stored permission table in the background, then navigates to the main
	 * screen on the UI thread. The raw AsyncTask receives a one-element array of lists, and only
	 * the first list is read.
	 */
	public class PermissionSaveTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return savePermissions((List<Permissions>[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onTaskFinished((String) result);
		}

		protected String savePermissions(List<Permissions>... params) {
			List<Permissions> permissionses = params[0];
			// 创建操作数据库的dao
			PermissionsDao dao = new PermissionsDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));

			// 将权限保存到本地数据库
			dao.deleteList(dao.queryAll());
			for (int i = 0; i < permissionses.size(); i++) {
				// Any permission with id "cardLog" turns the admin override on; nothing here turns
				// it off, so an earlier true value persists.
				if ("cardLog".equals(permissionses.get(i).getPermission_id())) {
					AppSession.getInstance().setAdminOverride(true);
				}
				dao.addOrUpdate(permissionses.get(i));
			}

			return null;
		}

		/**
		 * Runs from onPostExecute, so it is on the UI thread when goToMain closes the login screen
		 * and opens the main screen.
		 */
		protected void onTaskFinished(String result) {
			super.onPostExecute(result);

			goToMain();
		}
	}

	/**
	 * Stops at the first "inventory_mgr" entry, storing its id and setting the permission flag.
	 * When no entry matches, the session values are left as they were.
	 */
	private void cacheInventoryPermission(List<Permissions> permissions) {
		for (int i = 0; i < permissions.size(); i++) {
			if (permissions.get(i).getPermission_id().equals("inventory_mgr")) {
				String permissionId = permissions.get(i).getPermission_id();
				AppSession.getInstance().setPermissionId(permissionId);
				AppSession.getInstance().setPermission(true);
				break;
			}
		}
	}

	/**
	 * Logs into the given store id through loginVerifyMerge and saves the caller's storeName and
	 * storeId to prefs, not values from the reply. The rest mirrors case 0 of handleLoginResponse,
	 * and each exit path calls dismissProgress even though this method shows no dialog itself.
	 */
	protected void switchStore(String account, final String storeName, final long storeId) {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().loginVerifyMerge(account, String.valueOf(storeId)), new ResponseCallback() {

			@Override
			public void onSuccess(Object result) {
				handleSuccess((String) result);
			}

			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);
			}

			public void handleSuccess(String result) {
				try {
					Gson gson = new Gson();
					DataEntity<LoginInfo> entity = gson.fromJson(result, new TypeToken<DataEntity<LoginInfo>>() {
					}.getType());
					// Error code 0 is the branch that fills the session; the session token is
					// reset before the new login data is stored.
					if (entity != null && entity.getErrorCode() == 0) {
						AppSession.getInstance().setLoginMethod(0);
						PrefsUtil.put(context, "store_name", storeName);
						PrefsUtil.put(context, "store_id", storeId);
						AppSession.getInstance().setSessionToken("");
						if (entity.getData() != null) {
							AppSession.getInstance().setStaff(entity.getData().getStaff());
							AppSession.getInstance().setDefaultStore(entity.getData().getStore());
							AppSession.getInstance().setCurrentStore(entity.getData().getStore());
							AppSession.getInstance().setSignedIn(true);
							AppSession.getInstance().setShowUrl(entity.getData().getShowurl());
							// The value set here is replaced a few lines below by the storeExtra
							// check, so voucher_voice decides the final flag.
							AppSession.getInstance().setVoucherVoice(entity.getData().getIsFriends() == 1);
							AppSession.getInstance().setLoginToken(entity.getData().getToken());
							AppSession.getInstance().setDetailUrl(entity.getData().getEnd_time());
							AppSession.getInstance().setEndDay(entity.getData().getEnd_day());
							AppSession.getInstance().setMainItems(entity.getData().getCustomMenus());
							// 是否显示声音提醒功能
							if (entity.getData().getStore().getStoreExtra() != null && entity.getData().getStore().getStoreExtra().getVoucher_voice() == 1) {
								AppSession.getInstance().setVoucherVoice(true);
							} else {
								AppSession.getInstance().setVoucherVoice(false);
							}
							
							if (entity.getData().getMessages() != null) {
								AppSession.getInstance().setAllyMessage(entity.getData().getMessages());
							}

							if (entity.getData().getStore().getStoreExtra() != null) {
								// 是否绑定打印机
								AppSession.getInstance().setBillPrinting(entity.getData().getStore().getStoreExtra().getIs_printer() == 1);
							} else {
								AppSession.getInstance().setBillPrinting(false);
							}
							
							if(entity.getData().getInvoice()!=null){
								AppSession.getInstance().setAllianceInvoice(entity.getData().getInvoice());
							}

							if (entity.getData().getStore().getStoreExtra() != null) {
								AppSession.getInstance().setMemberCertRequired(entity.getData().getStore().getStoreExtra().getMember_cert() == 1);
							} else {
								AppSession.getInstance().setMemberCertRequired(false);
							}

							// With permissions, navigation waits for the background save to
							// finish. cacheInventoryPermission runs at once on this thread,
							// alongside that save. Without permissions it goes to the main screen
							// directly.
							if (!ListViewUtil.isEmpty(entity.getData().getPermissions())) {
								new PermissionSaveTask().execute(new List[]{entity.getData().getPermissions()});
								cacheInventoryPermission(entity.getData().getPermissions());
							} else {
								goToMain();
							}
						} else {
							dismissProgress();
							Toast.makeText(context, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
						}
					} else if (entity != null && entity.getErrorCode() == 4) {
						dismissProgress();
					} else {
						dismissProgress();
						Toast.makeText(context, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					dismissProgress();
					e.printStackTrace();
					Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			public void handleFailure(String result) {
				dismissProgress();
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Picks the store id to log in with. With no session default store it takes the first store;
	 * otherwise it scans all stores by name and keeps the last match. Example: stores A (id 5) and
	 * B (id 7) with default store name "B" set currentStore to B and store_id to "7".
	 */
	private void loginSelectedStore() {
		String store_id = null;
		if (!ListViewUtil.isEmpty(AppSession.getInstance().getStores())) {
			if (AppSession.getInstance().getDefaultStore() == null) {
				store_id = String.valueOf(stores.get(0).getId());
			} else {
				for (int i = 0; i < stores.size(); i++) {
					if (stores.get(i).getStore_name().equals(AppSession.getInstance().getDefaultStore().getStore_name())) {
						currentStore = stores.get(i);// 当前商家放在 currentStore里
					}
				}
				store_id = String.valueOf(currentStore.getId());
			}
		}
		final String account = PrefsUtil.getString(context, "account_name");
		// 先判断是否有商家
		if (ListViewUtil.isEmpty(stores) || StringUtils.isEmpty(account) || StringUtils.isEmpty(store_id)) {
			Bundle mBundle = new Bundle();
			mBundle.putString("web_url", AppSession.getInstance().getShopInfoUrl());
			Intent mIntent = new Intent();
			mIntent.setClass(this, MemberWebViewActivity.class);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			return;
		}
		// 直接登录
		showProgress(getResources().getString(R.string.progress_login));
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().loginVerifyMerge(account, store_id), new ResponseCallback() {

			@Override
			public void onSuccess(Object result) {
				handleSuccess((String) result);
			}

			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);
			}

			// The login method is set to 0 here and again inside handleLoginResponse on success.
			public void handleSuccess(String result) {
				AppSession.getInstance().setLoginMethod(0);
				handleLoginResponse(result, 0, account);
			}

			public void handleFailure(String result) {
				dismissProgress();
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Handles login method 0 (the store chosen in loginSelectedStore) or 1 (the store taken from
	 * the reply); any other value falls through the switch with no action.
	 */
	private void handleLoginResponse(String result, int loginMethod, String account) {
		switch (loginMethod) {
			case 0:
				try {
					Gson gson = new Gson();
					DataEntity<LoginInfo> entity = gson.fromJson(result, new TypeToken<DataEntity<LoginInfo>>() {
					}.getType());
					if (entity != null && entity.getErrorCode() == 0) {
						// The account name is written to prefs only after the server accepts the
						// login.
						PrefsUtil.put(context, "account_name", account);
						AppSession.getInstance().setLoginMethod(loginMethod);
						// currentStore is null when no default store existed, which matches
						// loginSelectedStore choosing the first store.
						if (currentStore == null) {
							PrefsUtil.put(context, "store_name", stores.get(0).getStore_name());
							PrefsUtil.put(context, "store_id", stores.get(0).getId());
						} else {
							PrefsUtil.put(context, "store_name", currentStore.getStore_name());
							PrefsUtil.put(context, "store_id", currentStore.getId());
						}
						AppSession.getInstance().setSessionToken("");
						if (entity.getData() != null) {
							AppSession.getInstance().setStaff(entity.getData().getStaff());
							AppSession.getInstance().setDefaultStore(entity.getData().getStore());
							AppSession.getInstance().setCurrentStore(entity.getData().getStore());
							AppSession.getInstance().setSignedIn(true);
							AppSession.getInstance().setShowUrl(entity.getData().getShowurl());
							AppSession.getInstance().setVoucherVoice(entity.getData().getIsFriends() == 1);
							AppSession.getInstance().setLoginToken(entity.getData().getToken());
							AppSession.getInstance().setDetailUrl(entity.getData().getEnd_time());
							AppSession.getInstance().setEndDay(entity.getData().getEnd_day());
							AppSession.getInstance().setMainItems(entity.getData().getCustomMenus());
							// 是否显示声音提醒功能
							if (entity.getData().getStore().getStoreExtra() != null && entity.getData().getStore().getStoreExtra().getVoucher_voice() == 1) {
								AppSession.getInstance().setVoucherVoice(true);
							} else {
								AppSession.getInstance().setVoucherVoice(false);
							}
							if (entity.getData().getMessages() != null) {
								AppSession.getInstance().setAllyMessage(entity.getData().getMessages());
							}

							if (entity.getData().getStore().getStoreExtra() != null) {
								// 是否绑定打印机
								AppSession.getInstance().setBillPrinting(entity.getData().getStore().getStoreExtra().getIs_printer() == 1);
							} else {
								AppSession.getInstance().setBillPrinting(false);
							}
							
							if(entity.getData().getInvoice()!=null){
								AppSession.getInstance().setAllianceInvoice(entity.getData().getInvoice());
							}

							if (entity.getData().getStore().getStoreExtra() != null) {
								AppSession.getInstance().setMemberCertRequired(entity.getData().getStore().getStoreExtra().getMember_cert() == 1);
							} else {
								AppSession.getInstance().setMemberCertRequired(false);
							}

							if (!ListViewUtil.isEmpty(entity.getData().getPermissions())) {
								new PermissionSaveTask().execute(new List[]{entity.getData().getPermissions()});
								cacheInventoryPermission(entity.getData().getPermissions());
							} else {
								goToMain();
							}
						} else {
							dismissProgress();
							Toast.makeText(context, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
						}
					} else if (entity != null && entity.getErrorCode() == 4) {
						dismissProgress();
					} else {
						dismissProgress();
						Toast.makeText(context, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					dismissProgress();
					e.printStackTrace();
					Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				try {
					Gson gson = new Gson();
					DataEntity<LoginInfo> entity = gson.fromJson(result, new TypeToken<DataEntity<LoginInfo>>() {
					}.getType());
					if (entity != null && entity.getErrorCode() == 0) {
						// When the reply carries no store, the first cached store stands in, so
						// prefs and session still point at a store.
						if (entity.getData().getStore() == null) {
							entity.getData().setStore(stores.get(0));
						}
						AppSession.getInstance().setLoginMethod(loginMethod);
						PrefsUtil.put(context, "store_name", entity.getData().getStore().getStore_name());
						PrefsUtil.put(context, "store_id", entity.getData().getStore().getId());

						AppSession.getInstance().setSessionToken("");
						if (entity.getData() != null) {
							AppSession.getInstance().setStaff(entity.getData().getStaff());
							AppSession.getInstance().setDefaultStore(entity.getData().getStore());
							AppSession.getInstance().setCurrentStore(entity.getData().getStore());
							AppSession.getInstance().setSignedIn(true);
							// Unlike case 0, this path does not set the show URL.
							AppSession.getInstance().setVoucherVoice(entity.getData().getIsFriends() == 1);
							AppSession.getInstance().setLoginToken(entity.getData().getToken());
							AppSession.getInstance().setDetailUrl(entity.getData().getEnd_time());
							AppSession.getInstance().setEndDay(entity.getData().getEnd_day());
							AppSession.getInstance().setMainItems(entity.getData().getCustomMenus());
							// 是否显示声音提醒功能
							if (entity.getData().getStore().getStoreExtra() != null && entity.getData().getStore().getStoreExtra().getVoucher_voice() == 1) {
								AppSession.getInstance().setVoucherVoice(true);
							} else {
								AppSession.getInstance().setVoucherVoice(false);
							}
							if (entity.getData().getMessages() != null) {
								AppSession.getInstance().setAllyMessage(entity.getData().getMessages());
							}

							if (entity.getData().getStore().getStoreExtra() != null) {
								// 是否绑定打印机
								AppSession.getInstance().setBillPrinting(entity.getData().getStore().getStoreExtra().getIs_printer() == 1);
							} else {
								AppSession.getInstance().setBillPrinting(false);
							}
							
							if(entity.getData().getInvoice()!=null){
								AppSession.getInstance().setAllianceInvoice(entity.getData().getInvoice());
							}

							if (entity.getData().getStore().getStoreExtra() != null) {
								AppSession.getInstance().setMemberCertRequired(entity.getData().getStore().getStoreExtra().getMember_cert() == 1);
							} else {
								AppSession.getInstance().setMemberCertRequired(false);
							}

							if (!ListViewUtil.isEmpty(entity.getData().getPermissions())) {
								new PermissionSaveTask().execute(new List[]{entity.getData().getPermissions()});
								cacheInventoryPermission(entity.getData().getPermissions());
							} else {
								goToMain();
							}
						} else {
							dismissProgress();
							Toast.makeText(context, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
						}
					} else if (entity != null && entity.getErrorCode() == 4) {
						dismissProgress();
					} else {
						dismissProgress();
						Toast.makeText(context, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					dismissProgress();
					e.printStackTrace();
					Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Finishes the first NewLoginActivity in the stack and closes the dialog before starting
	 * MainActivity; this screen itself stays open.
	 */
	private void goToMain() {
		ActivityStack.getInstance().finishFirstOf(NewLoginActivity.class);
		dismissProgress();
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		startActivity(intent);
	}


	/**
	 * Posts a memberLogin request and opens the card package screen on both success and failure,
	 * ignoring the reply. Because showProgress gets an empty string, a newly created dialog shows
	 * no message text.
	 */
	protected void openCardPackage(){

		showProgress("");

		HttpManager.getInstance(this).postText(StoreApi.getInstance().memberLogin(), new ResponseCallback() {

			@Override
			public void onSuccess(Object result) {
				handleSuccess((String) result);
			}

			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);
			}

			public void handleSuccess(String result) {
				dismissProgress();
				Intent intent = new Intent(context, CardPackageMainActivity.class);
				startActivity(intent);
			}

			public void handleFailure(String result) {
				dismissProgress();
				Intent intent = new Intent(context, CardPackageMainActivity.class);
				startActivity(intent);
			}
		});

	}

}
