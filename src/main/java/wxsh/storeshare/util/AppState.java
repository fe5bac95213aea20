/*
 * Holds the app's process-wide session data in one shared object reached through getInstance,
 * which creates it on first use as an AppSession. Callers store and read login details, staff and
 * member records, the store list and current store, Bluetooth printer state, location, display
 * metrics and assorted payment and alliance values through plain getters and setters. A few
 * getters add behaviour: getMember and getStaff create empty objects instead of returning null,
 * getCurrentStore falls back to the first listed store, and getDisplayOptions builds the
 * image-loading options once. reset clears the login part of this state on sign-out and restarts
 * the Volley request queue, so setRequestQueue must have been called before it.
 */
package wxsh.storeshare.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BindInfo;
import wxsh.storeshare.beans.CardAppInfo;
import wxsh.storeshare.beans.MainItem;
import wxsh.storeshare.beans.Member;
import wxsh.storeshare.beans.ShopItem;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.alliance.AlliGood;
import wxsh.storeshare.beans.alliance.AlliInvoiceBean;
import wxsh.storeshare.beans.alliance.AllyMessage;
import wxsh.storeshare.beans.inventorymodel.InventoryAuthStore;
import wxsh.storeshare.config.AppConfig;

public class AppState {

	/**
	 * Whatever Context is set here stays referenced for as long as this shared object does.
	 */
	private Context context;
	private String loginToken;
	private String packageName;
	private String appVersionName;
	private int versionCode;
	/**
	 * Public as well as exposed through setPayMoney and getPayMoney, so it can also be changed
	 * without going through the setter.
	 */
	public String payMoney;
	private int vipUpdate;
	private BindInfo bindInfo;
	private Staff staff = null;
	private Member member;
	private Store currentStore;
	private List<Store> stores;
	private CardAppInfo cardAppInfo;
	/**
	 * Grants super-admin status through isSuperAdmin even when the stored staff does not report
	 * it; reset turns it off again.
	 */
	private boolean adminOverride;
	private boolean firstLaunch = true;
	private boolean bluetoothOn;
	private boolean ready;
	private BluetoothDevice bluetoothDevice;
	private boolean billPrinting;
	private boolean memberCertRequired;
	private double latitude;
	private double longitude;
	private int selectedIndex;
	private String detailUrl;
	/**
	 * The text forms of the coordinates are stored apart from the numeric latitude and longitude,
	 * and setting one does not update the other.
	 */
	private String longitudeText;
	private String latitudeText;
	
	/**
	 * Kept apart from currentStore: reset clears this one but leaves currentStore set, so
	 * getCurrentStore can still return a store after sign-out.
	 */
	private Store defaultStore;
	private String showUrl;
	public File downloadedImage;
	private JSONObject jsonData;
	private boolean permission;
	/**
	 * Width, height and scale read as zero until their setters have run.
	 */
	private int displayWidth = 0;
	private int displayHeight = 0;
	private float scale = 0f;
	/**
	 * Starts false and reset sets it back to false; in this class only setSignedIn turns it on.
	 */
	private boolean signedIn = false;
	private RequestQueue requestQueue;
	private String openId;
	private int loginMethod = 0;
	
	public String qrOrderId;
	private String sharePoint;
	public int index;
	public int payModule;
	public boolean enabled = false;
	public boolean rechargePaid;
	
	public boolean dirty = false;
	private boolean notified;
	private String storeAuth;
	
	private ArrayList<MainItem> mainItems;
	private ArrayList<ShopItem> shopItems;
	private ArrayList<ShopItem> secondaryShopItems;
	private String sessionToken;
	private String allyStoreGuid;
	private boolean voucherVoice;
	private boolean offline = false;

	private String permissionId;

	private InventoryAuthStore inventoryAuthStore;

	private int pageState;

	private AlliGood allianceGood;
	private AlliInvoiceBean allianceInvoice;
	/**
	 * Starts as an empty string rather than null; setWxUnionId is its only writer in this class.
	 */
	private String wxUnionId = "";
	/**
	 * Built on the first call to getDisplayOptions and then reused by every later call.
	 */
	private DisplayImageOptions displayOptions;
	
	public void setOffline(boolean offline){
    	this.offline = offline;
    }
	
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public boolean isVoucherVoice(){
		return this.voucherVoice;
	}
	
	public void setVoucherVoice(boolean voucherVoice){
		this.voucherVoice = voucherVoice;
	}

	public String getAllyStoreGuid() {
		return allyStoreGuid;
	}

	public void setAllyStoreGuid(String allyStoreGuid) {
		this.allyStoreGuid = allyStoreGuid;
	}

	public void setNotified(boolean notified){
		this.notified = notified;
	}
	
	public String getSessionToken() {
		return sessionToken;
	}

	public boolean hasPermission(){
		return permission;
	}
	
	public void setPermission(boolean permission){
		this.permission = permission;
	}
	
	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public int getLoginMethod() {
		return loginMethod;
	}

	public void setLoginMethod(int loginMethod) {
		this.loginMethod = loginMethod;
	}
	
	public void setWxUnionId(String unionId){
		wxUnionId = unionId;
	}
	public void setPageState(int pageState){
		this.pageState = pageState;
	}

	/**
	 * Set once by getInstance; nothing in this class sets it back to null.
	 */
	private static AppState instance = null;

	/**
	 * Package-private, so only classes in this package can construct or directly subclass it;
	 * getInstance fills the shared instance with an AppSession.
	 */
	AppState() {

	}

	/**
	 * Synchronized on the class, so two threads calling at once cannot both see null and create
	 * separate instances. The object handed out is an AppSession, so any method it overrides runs
	 * in place of the one here.
	 */
	public synchronized static AppState getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	/**
	 * Clears login-related state on sign-out. Lists are emptied in place rather than replaced, so
	 * anyone holding the same list object sees it emptied. Member, currentStore,
	 * secondaryShopItems, app version name and session token are left as they are. requestQueue
	 * must be set before this runs, as it is dereferenced at the end.
	 */
	public void reset() {
		staff = null;
		defaultStore = null;
		signedIn = false;
		loginToken = null;
		if (!ListViewUtil.isEmpty(mainItems))
			mainItems.clear();
		if (!ListViewUtil.isEmpty(shopItems))
			shopItems.clear();
		if (!ListViewUtil.isEmpty(stores))
			stores.clear();
		cardAppInfo = null;
		adminOverride = false;
		setBluetoothOn(false);
		this.ready = false;
		bluetoothDevice = null;
		billPrinting = false;
		memberCertRequired = false;
		jsonData = null;
		// Volley's start() first stops any running dispatchers and then starts new ones, so the
		// queue is left running afresh after sign-out.
		this.requestQueue.start();
	}

	public Member getMember() {
		// Creates an empty Member on first access, so this never returns null and callers cannot
		// use null to tell that no member was set; setMember(null) only lasts until the next call
		// here.
		if (this.member == null) {
			this.member = new Member();
		}
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	/**
	 * Returns the stored list itself, or null if setStores was never called. reset clears this
	 * same list in place, so a reference taken from here is emptied as well.
	 */
	public List<Store> getStores() {
		return stores;
	}

	public void setCurrentStore(Store currentStore) {
		this.currentStore = currentStore;
	}

	/**
	 * Prefers the store given to setCurrentStore; otherwise it falls back to the first store in
	 * the list. For example, with no current store and stores [A, B] it returns A, and when the
	 * list check finds no stores it returns null.
	 */
	public Store getCurrentStore() {
		if (currentStore != null) {
			return currentStore;
		}
		
		// Reads the list through getInstance rather than this object's own field, so the fallback
		// always comes from the shared instance.
		if (!ListViewUtil.isEmpty(AppState.getInstance().getStores())) {
			return AppState.getInstance().getStores().get(0);
		}
		
		return null;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	public void setStores(List<Store> stores) {
		this.stores = stores;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setSharePoint(String sharePoint){
		this.sharePoint = sharePoint;
	}
	
	public String getSharePoint(){
		return this.sharePoint;
	}
	
	public int getIndex() {
		return index;
	}

	public void setQrOrderId(String qrOrderId) {
		this.qrOrderId = qrOrderId;
	}

	public String getQrOrderId() {
		return qrOrderId;
	}

	public void setDownloadedImage(File downloadedImage) {
		this.downloadedImage = downloadedImage;
	}

	public File getDownloadedImage() {
		return downloadedImage;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	public void setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
	}

	public Staff getStaff() {
		// Creates an empty Staff when none is set, so this never returns null. After reset clears
		// staff, the next call hands out a fresh empty Staff instead of the signed-out one.
		if (this.staff == null) {
			this.staff = new Staff();
		}
		return this.staff;
	}

	public void setStaff(Staff staff) {
		this.staff = staff;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void setSignedIn(boolean signedIn) {
		this.signedIn = signedIn;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public BindInfo getBindInfo() {
		return bindInfo;
	}

	public void setBindInfo(BindInfo bindInfo) {
		this.bindInfo = bindInfo;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public boolean isMemberCertRequired() {
		return memberCertRequired;
	}

	public void setMemberCertRequired(boolean memberCertRequired) {
		this.memberCertRequired = memberCertRequired;
	}

	public Store getDefaultStore() {
		return defaultStore;
	}

	public void setDefaultStore(Store defaultStore) {
		this.defaultStore = defaultStore;
	}

	public void setVipUpdate(int vipUpdate) {
		this.vipUpdate = vipUpdate;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public CardAppInfo getCardAppInfo() {
		return cardAppInfo;
	}

	public void setCardAppInfo(CardAppInfo info) {
		this.cardAppInfo = info;
	}

	/**
	 * Reads the staff field directly instead of calling getStaff, so an admin check never creates
	 * an empty Staff. With no staff set, or staff without super-admin status, the answer is just
	 * adminOverride.
	 */
	public boolean isSuperAdmin() {
		if (this.staff != null && this.staff.superAdmin())
			return true;
		return adminOverride;
	}

	public void setAdminOverride(boolean adminOverride) {
		this.adminOverride = adminOverride;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isBillPrinting() {
		return billPrinting;
	}

	public void setBillPrinting(boolean billPrinting) {
		this.billPrinting = billPrinting;
	}

	public BluetoothDevice getBluetoothDevice() {
		return bluetoothDevice;
	}

	public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}

	public boolean isBluetoothOn() {
		return bluetoothOn;
	}

	public void setBluetoothOn(boolean bluetoothOn) {
		this.bluetoothOn = bluetoothOn;
	}

	public float getScale() {
		return this.scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Null until setRequestQueue runs; reset calls start on it without checking.
	 */
	public RequestQueue getRequestQueue() {
		return this.requestQueue;
	}

	public void setRequestQueue(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	public ArrayList<ShopItem> getSecondaryShopItems() {
		return this.secondaryShopItems;
	}

	public ArrayList<MainItem> getMainItems() {
		return this.mainItems;
	}

	public void setMainItems(ArrayList<MainItem> mainItems) {
		this.mainItems = mainItems;
	}
	
	public void setPayModule(int payModule){
		this.payModule = payModule;
	}
	
	public int getPayModule(){
		return this.payModule;
	}
	
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	
	public boolean isEnabled(){
		return this.enabled;
	}
	
	public void setRechargePaid(boolean rechargePaid){
		this.rechargePaid = rechargePaid;
	}
	
	public boolean isRechargePaid(){
		return this.rechargePaid;
	}
	
	public void setLongitudeText(String longitudeText){
		this.longitudeText = longitudeText;
	}
	
	public String getLongitudeText(){
		return this.longitudeText;
	}

	public void setLatitudeText(String latitudeText) {
		this.latitudeText = latitudeText;
	}

	public String getLatitudeText() {
		return latitudeText;
	}
	
	public DisplayImageOptions getDisplayOptions(){
		// Built on the first call and then shared by every caller. All three placeholder cases use
		// the same drawable, and RGB_565 stores 2 bytes per pixel with no alpha channel, half the
		// memory of ARGB_8888.
		if(displayOptions == null)
			displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.active_loading) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.active_loading)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.active_loading) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.delayBeforeLoading(200).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.build();// 构建完成
		
		return displayOptions;
	}
	public String getStoreAuth() {
		return storeAuth;
	}

	public void setStoreAuth(String storeAuth) {
		this.storeAuth = storeAuth;
	}

	public void setPermissionId(String id) {
		this.permissionId = id;
	}

	/**
	 * Never returns null; an unset id reads as an empty string.
	 */
	public String getPermissionId() {
		return permissionId == null ? "" : permissionId;
	}

	/**
	 * Returns a fixed string whatever state is held; getAltFlag returns the same value.
	 */
	public String getDefaultFlag(){
		return "1";
	}
	public String getAltFlag(){
		return "1";
	}

	public void setInventoryAuthStore(InventoryAuthStore authStore) {
		this.inventoryAuthStore = authStore;
	}

	public InventoryAuthStore getInventoryAuthStore() {
		return this.inventoryAuthStore;
	}

	public void setAllianceGood(AlliGood allianceGood2) {
		this.allianceGood = allianceGood2;
	}

	public AlliGood getAllianceGood() {
		return this.allianceGood;
	}

	public void setAllianceInvoice(AlliInvoiceBean allianceInvoice2) {
		this.allianceInvoice =allianceInvoice2;
	}

	public AlliInvoiceBean getAllianceInvoice() {
		return this.allianceInvoice;
	}

	/**
	 * Built on each call from AppConfig.getApiHost(), so a host change applies at once.
	 */
	public String getShopInfoUrl() {
		return AppConfig.getApiHost() + "/mobile/shopInfo.html";
	}
	/**
	 * Like getShopInfoUrl, this and getSituUrl are rebuilt from the current API host on every
	 * call.
	 */
	public String getSecondSituUrl() {
		return AppConfig.getApiHost() + "/mobile/situ_2.html";
	}
	public String getSituUrl() {
		return AppConfig.getApiHost() + "/mobile/situ.html";
	}

	/**
	 * Written only through setAllyMessage; no getter for it is declared in this class.
	 */
	private AllyMessage allyMessage;
	public void setAllyMessage(AllyMessage allyMessage) {
		this.allyMessage = allyMessage;
	}
}
