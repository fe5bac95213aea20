/*
 * Extends AppState with write-through persistence for three values, plus many alias methods that
 * forward to AppState. The token is reloaded lazily whenever memory holds none. Staff and store
 * are restored from the preferences at most once per instance, on their first get. Each set writes
 * its value to the preferences as JSON through save. When getContext() is null nothing is read or
 * written, so values stay in memory only.
 */
package wxsh.storeshare.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import wxsh.storeshare.beans.CardAppInfo;
import wxsh.storeshare.beans.Member;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.alliance.AlliGood;
import wxsh.storeshare.beans.alliance.AlliInvoiceBean;
import wxsh.storeshare.config.AppConfig;

/**
 * The session state under the name most callers use. It is the same single instance as
 * AppState, so a value set under one name is read under the other. The login token, the
 * logged-in staff and the default store are also kept in SharedPreferences, so they survive a
 * restart of the process; reset clears them there too.
 */
public class AppSession extends AppState {

	/**
	 * These are the preference keys; changing one strands any value saved under the old key.
	 */
	private static final String KEY_TOKEN = "session_token";
	private static final String KEY_STAFF = "session_staff";
	private static final String KEY_STORE = "session_store";

	private final Gson gson = new Gson();
	/**
	 * This flag turns true on the first getStaff or setStaff; after that the preferences are not
	 * read for staff again.
	 */
	private boolean staffRestored;
	private boolean storeRestored;
	/**
	 * This is held in memory only, so it is false again after a restart.
	 */
	private boolean ensureCoupon;

	AppSession() {
	}

	public static AppSession getInstance() {
		// The cast only holds when AppState's single instance was created as an AppSession;
		// otherwise it throws ClassCastException.
		return (AppSession) AppState.getInstance();
	}

	// ---- persisted state: token, staff, default store ----

	@Override
	public void setLoginToken(String token) {
		super.setLoginToken(token);
		if (getContext() != null) {
			PrefsUtil.putString(getContext(), KEY_TOKEN, token);
		}
	}

	/**
	 * The login token; after a restart it is read back from the preferences.
	 */
	@Override
	public String getLoginToken() {
		String token = super.getLoginToken();
		// The preferences are read only when memory has no token.
		if (token == null && getContext() != null) {
			token = PrefsUtil.getString(getContext(), KEY_TOKEN);
			if (!StringUtils.isEmpty(token)) {
				// The restored token is cached in memory so later calls skip the preferences.
				super.setLoginToken(token);
			} else {
				// Whatever StringUtils.isEmpty rejects comes back as null, matching the
				// not-logged-in case.
				token = null;
			}
		}
		return token;
	}

	public String getToken() {
		return getLoginToken();
	}

	@Override
	public void setStaff(Staff staff) {
		super.setStaff(staff);
		// The staff is marked restored so a later getStaff cannot replace this value with an older
		// stored one. Setting null also removes the stored entry.
		staffRestored = true;
		save(KEY_STAFF, staff);
	}

	@Override
	public Staff getStaff() {
		if (!staffRestored) {
			// The flag is set before loading, so a missing or unreadable entry is not retried on
			// every call.
			staffRestored = true;
			Staff saved = load(KEY_STAFF, Staff.class);
			// With nothing usable stored, whatever AppState already holds is kept.
			if (saved != null) {
				super.setStaff(saved);
			}
		}
		return super.getStaff();
	}

	@Override
	public void setDefaultStore(Store store) {
		super.setDefaultStore(store);
		storeRestored = true;
		save(KEY_STORE, store);
	}

	@Override
	public Store getDefaultStore() {
		if (!storeRestored) {
			storeRestored = true;
			Store saved = load(KEY_STORE, Store.class);
			if (saved != null) {
				super.setDefaultStore(saved);
			}
		}
		return super.getDefaultStore();
	}

	@Override
	public void reset() {
		Context context = getContext();
		if (context != null) {
			// The stored values are removed before super.reset, so no later get can reload the old
			// login.
			PrefsUtil.remove(context, KEY_TOKEN);
			PrefsUtil.remove(context, KEY_STAFF);
			PrefsUtil.remove(context, KEY_STORE);
		}
		super.reset();
	}

	private void save(String key, Object value) {
		if (getContext() == null) {
			return;
		}
		if (value == null) {
			// Null removes the key instead of storing a "null" JSON string.
			PrefsUtil.remove(getContext(), key);
		} else {
			PrefsUtil.putString(getContext(), key, gson.toJson(value));
		}
	}

	private <T> T load(String key, Class<T> type) {
		if (getContext() == null) {
			return null;
		}
		String json = PrefsUtil.getString(getContext(), key);
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- the logged-in staff under its other names ----

	public Staff getLoginUser() {
		return getStaff();
	}

	public Staff getUser() {
		return getStaff();
	}

	public Staff getCurrentUser() {
		return getStaff();
	}

	public Staff getUserInfo() {
		return getStaff();
	}

	public void setLoginType(String loginType) {
		setSessionToken(loginType);
	}

	public boolean hasManagePermission() {
		return isSuperAdmin();
	}

	public boolean isAuthorized() {
		return hasPermission();
	}

	public Staff getmStaff() {
		return getStaff();
	}

	// ---- the store ----

	public Store getmStore() {
		return getDefaultStore();
	}

	public Store getStore() {
		return getDefaultStore();
	}

	public void setStore(Store store) {
		setDefaultStore(store);
	}

	public Store getStoreInfo() {
		return getDefaultStore();
	}

	public Store getShopInfo() {
		return getDefaultStore();
	}

	public List<Store> getStoreList() {
		return getStores();
	}

	/** Days left of the store's package; shown by the settings screen as the selected index. */
	public void setEndDay(int endDay) {
		setSelectedIndex(endDay);
	}

	// ---- the member ----

	public Member getmMember() {
		return getMember();
	}

	public Member getCurrentMember() {
		return getMember();
	}

	public Member getMemberInfo() {
		return getMember();
	}

	public Member getScanInfo() {
		return getMember();
	}

	// ---- screen, app ----

	public int getScreenWidth() {
		return getDisplayWidth();
	}

	public int getScreenHeight() {
		return getDisplayHeight();
	}

	public DisplayImageOptions getImageOptions() {
		return getDisplayOptions();
	}

	public String getVersionName() {
		return getAppVersionName();
	}

	public CardAppInfo getUpdateInfo() {
		return getCardAppInfo();
	}

	// ---- printer: bill printing flag, bluetooth state, the paired printer ----

	public boolean isBillPrint() {
		return isBillPrinting();
	}

	public void setBillPrint(boolean billPrint) {
		setBillPrinting(billPrint);
	}

	public boolean isPrintEnabled() {
		// isBillPrint, isPrintEnabled and isAutoPrint all read the same flag, so setBillPrint
		// changes all three.
		return isBillPrinting();
	}

	public boolean isAutoPrint() {
		return isBillPrinting();
	}

	public void setBluetoothEnabled(boolean enabled) {
		setBluetoothOn(enabled);
	}

	public boolean isBluetoothOpen() {
		return isBluetoothOn();
	}

	public void setDeviceBonded(boolean bonded) {
		// The printer counts as connected while this ready flag is true; BluetoothUtil also checks
		// it before printing.
		setReady(bonded);
	}

	public boolean isPrinterConnected() {
		return isReady();
	}

	public void setBondedDevice(BluetoothDevice device) {
		setBluetoothDevice(device);
	}

	public BluetoothDevice getPrinterDevice() {
		return getBluetoothDevice();
	}

	public BluetoothDevice getPrinter() {
		return getBluetoothDevice();
	}

	// ---- store settings ----

	public boolean isMemberVerify() {
		return isMemberCertRequired();
	}

	public void setMemberVerify(boolean memberVerify) {
		setMemberCertRequired(memberVerify);
	}

	public boolean isEnsureCoupon() {
		return ensureCoupon;
	}

	public void setEnsureCoupon(boolean ensureCoupon) {
		// This is the only store setting kept in this class and not in AppState.
		this.ensureCoupon = ensureCoupon;
	}

	// ---- flags handed from one screen to the next ----

	/** 2 when the payment was started from the collection code screen. */
	public int getModuleType() {
		return getPayModule();
	}

	public void setBackToCheckout(boolean back) {
		// This writes AppState's enabled flag.
		setEnabled(back);
	}

	public boolean isRechargeBack() {
		return isRechargePaid();
	}

	public void setRechargeBack(boolean back) {
		setRechargePaid(back);
	}

	public boolean isVipRefresh() {
		// isVipRefresh and isRechargeBack share one flag, so setting either one changes the other.
		return isRechargePaid();
	}

	public void setVipRefresh(boolean refresh) {
		setRechargePaid(refresh);
	}

	public void setRefreshFlag(int flag) {
		setPageState(flag);
	}

	public void setAllyState(int state) {
		// setRefreshFlag and setAllyState write the same page state; the last call wins.
		setPageState(state);
	}

	// ---- alliance ----

	public void setAlliGood(AlliGood good) {
		setAllianceGood(good);
	}

	public AlliInvoiceBean getInvoiceInfo() {
		return getAllianceInvoice();
	}

	public String getAllyIntroduceUrl() {
		// This is built from AppConfig.getApiHost() on each call, so it follows any change of
		// host.
		return AppConfig.getApiHost() + "/mobile/allyIntroduce.html";
	}
}
