/*
 * Builds request URL strings for a store-and-member app's backend. The methods only assemble
 * strings, and the callers perform the requests. Most endpoint methods create a fresh
 * RequestParams and fill it from their arguments and from the staff, member, default store or
 * session token that AppSession holds. They then pass it to buildUrl, which joins apiUrl's
 * configured base URL, the path and the serialized parameters. A smaller group targets other hosts
 * through buildFoodServiceUrl, buildCachedUrl, buildPayUrl, buildActivityUrl, buildCateringUrl,
 * buildDevApiUrl, agentUrl or paymentCenterUrl, and several return apiUrl's bare base-plus-path
 * ending in "?". The single instance and the baseUrls entries are created together in getInstance,
 * which must run before buildCateringUrl or getPayResultUrl consult that list.
 */
package wxsh.storeshare.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DebugUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * Has no instance fields. Each endpoint method reads AppSession and AppConfig at call time, so a
 * URL reflects the session and configuration as they are when the method runs, not when the
 * instance was created.
 */
public class StoreApi {

    /**
     * Public, static and mutable. Within this class only getPayResultUrl writes it, choosing one
     * of two host literals on every call, and only that method's next line reads it. The locals
     * named baseUrl in buildUrl and buildCateringUrl are separate variables that shadow this
     * field.
     */
    public static String baseUrl = "http://testcanyin.vendor.example/";
    /**
     * Lazily created singleton, assigned only inside the synchronized getInstance.
     */
    private static StoreApi mInstance;
    /**
     * Base URLs that buildCateringUrl and getPayResultUrl compare with AppConfig's current base
     * URL. The reference is final but the contents are not. The list starts empty and receives its
     * three entries only when getInstance first creates the instance. An object made with the
     * implicit public constructor before any getInstance call therefore sees an empty list, and
     * every contains check on it fails.
     */
    public final static ArrayList<String> baseUrls = new ArrayList<String>();

    /**
     * Synchronized on the class, so two threads making the first call at the same time cannot both
     * see a null instance. The same lock keeps baseUrls from being filled twice, because the adds
     * run only inside the null branch.
     */
    public static synchronized StoreApi getInstance() {
        if (mInstance == null) {
            mInstance = new StoreApi();

            // Only contains is ever called on this list, so the order of these entries has no
            // effect. What matters is that each one equals, character for character, a value
            // AppConfig can return.
            baseUrls.add("http://testapi.vendor.example/api");
            baseUrls.add("http://203.0.113.26:888/api");
            baseUrls.add("https://testapi.partner.example/api");

        }
        return mInstance;
    }

    /**
     * The channel ID and app ID always go in. isMember then chooses the type code and whose ID
     * becomes uid: false takes the logged-in staff's ID, true takes the member's. The matching
     * AppSession object must be non-null for the branch taken, or the getId call throws.
     */
    public String registerBaidu(String channelId, String appId, boolean isMember) {
        RequestParams params = new RequestParams();
        params.put("channelid", channelId);
        params.put("appid", appId);

        if (!isMember) {
            params.put("type", "001");
            params.put("uid", String.valueOf(AppSession.getInstance().getStaff().getId()));
        } else {
            params.put("type", "002");
            params.put("uid", String.valueOf(AppSession.getInstance().getMember().getId()));
        }

        return buildUrl("/store/RegisterBaidu", params);
    }

    /**
     * storeId is written as decimal text, so 1024 becomes "1024". Device and deviceToken are
     * copied unchanged.
     */
    public String loginVerify(String account, String password, long storeId, String device, String deviceToken, String VerifyCode) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("", password);
        params.put("store_id", String.valueOf(storeId));
        params.put("Device", device);
        params.put("deviceToken",deviceToken);
        // An empty verification code, as judged by StringUtils.isEmpty, is replaced by "0", so the
        // VerifyCode key appears on every call. For example, passing "" sends VerifyCode=0, while
        // passing "5821" sends it as given.
        params.put("VerifyCode",StringUtils.isEmpty(VerifyCode) ? "0":VerifyCode);
        return buildUrl("/store/LoginVerify", params);
    }

    public String loginVerifyMerge(String account, String password) {
        RequestParams params = new RequestParams();
        params.put("Account", account);
        params.put("store_id", String.valueOf(password));
        return buildUrl("/store/LoginVerify_Merge", params);
    }

    /**
     * Takes the store ID from AppSession's default store, not from the logged-in staff, so the
     * default store must be set for this call to work.
     */
    public String signContract() {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        return buildUrl("/store/SignContract", params);
    }

    /**
     * Reads nothing from AppSession itself, although buildUrl still reads the session token when
     * logging is enabled.
     */
    public String sendMemberVerifyCode(String phone, String deviceToken) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("deviceToken",deviceToken);
        return buildUrl("/member/VerifyCode", params);
    }

    /**
     * The store ID comes from the caller rather than the session, so this URL can be built while
     * no staff is logged in.
     */
    public String setPassword(String phone, String password, String vcode, long storeId) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("", password);
        params.put("vcode", vcode);
        params.put("store_id", String.valueOf(storeId));
        return buildUrl("/store/SetPwd", params);
    }

    /**
     * Shares its path with forgetCurrentStorePassword. This variant takes the store ID from the
     * caller, while that one reads it from the logged-in staff and so needs one.
     */
    public String forgetStorePassword(String phone, long storeId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("phone", phone);
        return buildUrl("/store/ForgetPwd", params);
    }

    /**
     * storeId is already a String and is put without conversion. The session token identifies the
     * member, and the phone number goes in as given.
     */
    public String forgetMemberPassword(String phone, String storeId) {
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", storeId);
        params.put("phone", phone);
        return buildUrl("/member/ForgetPwd", params);
    }

    /**
     * Dereferences getStaff() without a null check, so a staff must be logged in. Use
     * forgetStorePassword when only a store ID is at hand.
     */
    public String forgetCurrentStorePassword(String phone) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("phone", phone);
        return buildUrl("/store/ForgetPwd", params);
    }

    public String getStoreList(String phone) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        return buildUrl("/store/GetStoreList", params);
    }

    /**
     * 上传日志
     */
    public String uploadLog() {
        // Nothing is put here. When logging is on, buildUrl adds the token; otherwise the query
        // part is whatever an empty RequestParams serializes to.
        RequestParams params = new RequestParams();
        return buildUrl("/AppLog/Log", params);
    }

    /**
     * storeid from the argument always goes in. staff_id and store_id are added only when a staff
     * is logged in. With no staff the query carries one key; with staff 12 of store 3 and argument
     * "7", it carries storeid=7, staff_id=12 and store_id=3.
     */
    public String getStoreIndex(String storeid) {
        RequestParams params = new RequestParams();
        params.put("storeid", storeid);
        if (AppSession.getInstance().getStaff() != null) {
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
            params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        }
        return buildUrl("/store/index", params);
    }

    public String logoutStore(String clientId, String openId) {
        RequestParams params = new RequestParams();

        // store_id is put only when a staff exists, so this URL can still be built after the staff
        // has been cleared from the session.
        if (AppSession.getInstance().getStaff() != null) {
            params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        }
        params.put("account", clientId);
        params.put("", openId);
        return buildUrl("/store/logout", params);
    }

    public String logoutMember(String clientId, String openId) {
        RequestParams params = new RequestParams();
        // Puts the member's session token explicitly. buildUrl adds a token only when logging is
        // enabled.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("account", clientId);
        params.put("", openId);
        return buildUrl("/member/Logout", params);

    }

    /**
     * 修改手机号 发送验证码
     */

    public String changeStorePhoneSms(String oldPhone) {
        RequestParams params = new RequestParams();
        // store_id depends on a logged-in staff, as in logoutStore. The old number always goes in.
        if (AppSession.getInstance().getStaff() != null) {
            params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        }
        params.put("oldphone", oldPhone);
        return buildUrl("/store/ChangePhoneSMS", params);
    }

    public String getRegisterVerifyCode(String phone) {
        RequestParams params = new RequestParams();
        return buildUrl("/member/VerCodeReg", params);
    }

    /**
     * 修改手机号
     */

    public String changeStorePhone(String oldPhone, String newPhone, String vcode) {
        RequestParams params = new RequestParams();
        // Uses the same conditional store_id as changeStorePhoneSms, then adds the old number, the
        // new number and vcode.
        if (AppSession.getInstance().getStaff() != null) {
            params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        }
        params.put("oldphone", oldPhone);
        params.put("newphone", newPhone);
        params.put("vcode", vcode);

        return buildUrl("/store/ChangePhone", params);
    }

    public String changeMemberPhone(String oldPhone, String newPhone, String vcode, String pcode) {
        // Reads no session data. The fourth argument is sent under the key mcode.
        RequestParams params = new RequestParams();
        params.put("oldphone", oldPhone);
        params.put("newphone", newPhone);
        params.put("vcode", vcode);
        params.put("mcode", pcode);

        return buildUrl("/member/ChangePhoneClient", params);
    }

    /**
     * 修改密码
     */
    public String changeMemberPassword(String phone, String password, String rePassword) {
        // Same path that changePasswordUrl returns bare. This variant fills the query itself,
        // starting with the session token.
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("phone", phone);
        params.put("", password);
        params.put("", rePassword);
        return buildUrl("/member/ChangePwd", params);
    }

    /**
     * 设置会员支付密码
     */
    public String changeMemberPayPassword(String phone, String code) {
        // For the same arguments, this gives the same URL as changeMemberPayPasswordWithToken: the
        // same keys in the same order on the same path.
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("phone", phone);
        params.put("", code);
        return buildUrl("/member/ChangePayPwd", params);
    }

    /**
     * 修改会员支付密码
     */
    public String changeMemberPayPasswordWithToken(String phone, String code) {
        // Identical in output to changeMemberPayPassword. Both put the session token, the phone
        // and the code.
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("phone", phone);
        params.put("", code);
        return buildUrl("/member/ChangePayPwd", params);
    }

    /**
     * 是否设置支付密码
     */
    public String isStorePayPasswordSet(String phone) {
        // Targets the member path but identifies the store through the logged-in staff's store_id
        // instead of a session token. isMemberPayPasswordSet hits the same path with the token.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("phone", phone);
        return buildUrl("/member/IsSetPayPwd", params);
    }

    /**
     * 是否设置支付密码
     */
    public String isMemberPayPasswordSet(String phone) {
        // Member counterpart of isStorePayPasswordSet: the same path, identified by the session
        // token, so no staff is needed.
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("phone", phone);
        return buildUrl("/member/IsSetPayPwd", params);
    }

    /**
     * 设置门店支付密码
     */
    public String changeStorePayPassword(String phone, String password, String NewPassword) {
        // Store counterpart of changeMemberPayPasswordWithCode. It takes the same arguments but
        // identifies by the staff's store_id instead of the session token and uses the store path.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("phone", phone);
        params.put("", password);
        params.put("", NewPassword);
        return buildUrl("/store/ChangePayPwd", params);
    }

    /**
     * 设置会员支付密码
     */
    public String changeMemberPayPasswordWithCode(String phone, String password, String NewPassword) {
        RequestParams params = new RequestParams();
        // Shares its path with changeMemberPayPassword and changeMemberPayPasswordByToken. All
        // three put the session token and the phone first.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("phone", phone);
        params.put("", password);
        params.put("", NewPassword);
        return buildUrl("/member/ChangePayPwd", params);
    }

    /*
     * 忘记支付密码 根据手机号
     * The new password is not in this URL: callers post it in the form body, under the blank key.
 	 */
    public String changeStorePayPasswordByPhone(String phone) {
        // Shares its path with changeStorePayPassword but puts only the staff's store_id and the
        // phone.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("phone", phone);
        return buildUrl("/store/ChangePayPwd", params);
    }

    public String processUrlWithParams(String account, String pwd) {
        // Builds the pay-password verification URL with store_id from the staff, followed by
        // account and pwd exactly as the caller passes them.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("account", account);
        params.put("pwd", pwd);
        return buildUrl("/store/VerifyPayPwd", params);
    }

    /**
     * token重置
     */
    public String changeMemberPayPasswordByToken(String phone, String password) {
        RequestParams params = new RequestParams();
        // The third builder on this path with the session token and phone. This one adds a single
        // value.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("phone", phone);
        params.put("", password);
        return buildUrl("/member/ChangePayPwd", params);
    }

    /**
     * 登录短信
     */
    public String setLoginSmsEnabled(int enabled) {
        RequestParams params = new RequestParams();
        // The int goes out as decimal text, so 1 becomes "1". Nothing here limits which values may
        // be sent.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("loginsms", String.valueOf(enabled));
        return buildUrl("/store/SetLoginSms", params);
    }

    public String setStoreExtra(String col, String val) {
        // Generic store setting: col names the setting and val carries its value.
        // setRegisterCardType reuses this path with col fixed to register_cardtype.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("col", col);
        params.put("val", val);
        return buildUrl("/store/SetStoreExtra", params);
    }

    public String setPayPassword(long storeId, String phone, String payPassword, String vcode) {
        // The store ID comes from the argument, so no logged-in staff is needed.
        // setMemberPayPassword is the member counterpart and carries a token.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("phone", phone);
        params.put("", payPassword);
        params.put("vcode", vcode);

        return buildUrl("/store/setPayPwd", params);
    }

    public String setMemberPayPassword(String storeId, String phone, String payPassword, String vcode) {
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getSessionToken());
        // storeId is already a String. String.valueOf still turns a null into the four-letter text
        // "null" instead of passing null on.
        params.put("store_id", String.valueOf(storeId));
        params.put("phone", phone);
        params.put("", payPassword);
        params.put("vcode", vcode);

        return buildUrl("/member/setPayPwd", params);
    }

    /**
     * 获取会员卡的详细信息
     */
    public String getCardAppInfo() {
        // Staff variant of getCardAppInfoMember. It uses the same path with a different type code
        // and identifies by the staff's store_id instead of the session token.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("type", "001");
        return buildUrl("/card/getcardappinfo", params);
    }

    public String getStoreHelper() {
        // Staff variant of getStoreHelperMember. The pairing with getStoreHelperMember is the same
        // as for getCardAppInfo.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("type", "001");
        return buildUrl("/store/GetHelper", params);
    }

    public String addFeedback() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is put.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));

        return buildUrl("/store/AddFeedBack", params);
    }

    public String getStoreRoles(long storeId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        return buildUrl("/storeadmin/GetRoles", params);
    }

    public String addStoreRole(String roleName, long storeId) {
        // roleName passes through CommonUtil.encode before it is put, while the numeric store ID
        // goes in as plain digits. updateStoreRole treats the role name the same way.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("role_name", CommonUtil.encode(roleName));
        return buildUrl("/storeadmin/AddRole", params);
    }

    public String updateStoreRole(String roleName, long roleId) {
        RequestParams params = new RequestParams();
        // Reads store_id from the logged-in staff, unlike addStoreRole, which takes it as an
        // argument.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("", String.valueOf(roleId));
        params.put("role_name", CommonUtil.encode(roleName));
        return buildUrl("/storeadmin/updateRole", params);
    }

    public String deleteStoreRole(long roleId) {
        RequestParams params = new RequestParams();
        // Both IDs are sent as decimal text. The staff's store_id is read first, so a missing
        // staff throws before the role ID is used.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("role_id", String.valueOf(roleId));
        return buildUrl("/storeadmin/deleterole", params);
    }

    public String getRolePermission(long roleId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("role_id", String.valueOf(roleId));
        return buildUrl("/storeadmin/GetPermission", params);
    }

    /**
     * pids is put exactly as given. Any joining of several permission IDs into one string is left
     * to the caller.
     */
    public String setRolePermission(long roleId, String pids) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("role_id", String.valueOf(roleId));
        params.put("pids", pids);

        return buildUrl("/storeadmin/SetRolePermission", params);
    }

    /**
     * Takes the store ID from the caller, so it needs no logged-in staff.
     */
    public String getStoreStaffs(long storeId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        return buildUrl("/storeadmin/GetStaffs", params);
    }

    public String deleteStoreStaff(String phone) {
        // Identifies the staff member to remove by phone number, not by ID.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("phone", phone);
        return buildUrl("/storeadmin/DeleteStaff", params);
    }

    public String deleteStoreShop(String shop_ids) {
        // shop_ids is put unchanged next to the staff's store_id.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("shop_ids", shop_ids);
        return buildUrl("/Store/DeleteStoreShopInfo", params);
    }

    public String addStoreStaff() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id. Nothing describing the new staff member is put into
        // this URL.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/storeadmin/AddStaff", params);
    }

    public String getStoreStaff(String staffId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        // staffId is already a String, so String.valueOf matters only for null, which it turns
        // into the text "null".
        params.put("staff_id", String.valueOf(staffId));
        return buildUrl("/storeadmin/getstaff", params);
    }

    public String getStoreInfo(long storeId) {
        // Store ID from the caller, so this works without a logged-in staff.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        return buildUrl("/storeadmin/GetStoreInfo", params);
    }

    public String getStoreShopInfo(long storeId) {
        RequestParams params = new RequestParams();
        // Same single-key query as getStoreInfo on a different path.
        params.put("store_id", String.valueOf(storeId));
        return buildUrl("/Store/GetStoreShopInfo", params);
    }

    public String deleteStoreImage(long storeId, long imageId) {
        // Both IDs come from the caller and are written as decimal text.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("image_id", String.valueOf(imageId));
        return buildUrl("/storeadmin/DeleteStoreImage", params);
    }

    public String uploadStoreImage(long storeId) {
        // Only store_id goes into this URL.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        return buildUrl("/storeadmin/UploadStoreImg", params);
    }

    public String updateStoreInfo(long storeId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/storeadmin/UpdateStoreInfo", params);
    }

    public String getPcaRegions(int parentId, int level) {
        RequestParams params = new RequestParams();
        // Uses the default store's ID rather than the staff's store. parentId and level are sent
        // as decimal text, and no range is checked here.
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        params.put("parent_id", String.valueOf(parentId));
        params.put("level", String.valueOf(level));
        return buildUrl("/storeadmin/getpca", params);
    }

    public String getCardTypes(long storeId) {
        // The store ID comes from the caller. getCardTypesExtended adds a fixed type code and uses
        // its own path.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        return buildUrl("/card/GetCardTypes", params);
    }


    public String getReceiveMoneyQr(long storeId) {
        // Only the caller's store ID is put.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        return buildUrl("/store/GetReceiveMoneyQR", params);
    }

    public String getCardTypesExtended(long storeId) {
        // Sends a fixed type code with the caller's store ID. Only the store ID varies between
        // calls.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("type", "005");
        return buildUrl("/card/GetCardTypes_Extend", params);
    }

    public String getVipAddressList(String member_id) {
        // member_id is put as given, with no session lookup.
        RequestParams params = new RequestParams();
        params.put("member_id", member_id);
        return buildUrl("/Discount/GetVipAddressList", params);
    }

    public String saveVipAddress() {
        // No parameters are put. The query depends on buildUrl's logging branch alone.
        RequestParams params = new RequestParams();
        return buildUrl("/SmallProgram/SaveVipAddress", params);
    }

    public String deleteVipAddress(String addressId) {
        RequestParams params = new RequestParams();
        params.put("", addressId);
        return buildUrl("/SmallProgram/DeleteVipAddress", params);
    }

    public String setDefaultAddress(String addressId) {
        RequestParams params = new RequestParams();
        params.put("", addressId);
        return buildUrl("/SmallProgram/DefaultAddress", params);
    }

    public String setRegisterCardType(long storeId, String cardTypeArr) {
        // Same endpoint as setStoreExtra with col fixed to register_cardtype and the caller's
        // card-type string as val. Unlike setStoreExtra, the store ID is an argument here, so no
        // staff is needed.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("col", "register_cardtype");
        params.put("val", cardTypeArr);
        return buildUrl("/store/SetStoreExtra", params);
    }

    public String deleteCardType(long storeId, long cardTypeId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("", String.valueOf(cardTypeId));
        return buildUrl("/card/DeleteCardType", params);
    }

    public String updateCardType() {
        // Carries only the staff's store_id. The card-type fields are not part of this URL.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/card/updateCardType", params);
    }

    public String addStoreShop() {
        // Store-level key only, read from the logged-in staff.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/Store/AddStoreShopInfo", params);
    }

    public String addCardType() {
        // Carries the staff's store_id and nothing else, like updateCardType.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/card/AddCardType", params);
    }

    public String getCardTemplets(long storeId) {
        // Store ID from the caller.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        return buildUrl("/card/GetCardTemplets", params);
    }

    public String getGoods(long storeId, int pageNum) {
        // Page size is fixed at 10. For example, pageNum 3 is sent as page_num=3 with
        // page_size=10. getGoodsPage uses the same path with a caller-chosen page size and a class
        // filter.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/goods/GetGoods", params);
    }

    public String getGoodsClassList() {
        // Puts no store_id at all. getGoodsClassListOfStore hits the same path with one.
        RequestParams params = new RequestParams();
        return buildUrl("/goods/GetClassList", params);
    }

    public String getSmallProgramGoods() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/SmallProgram/GetGoods", params);
    }

    public String saveGoodsClass() {
        // No parameters; the query depends only on buildUrl.
        RequestParams params = new RequestParams();
        return buildUrl("/goods/saveclass", params);
    }

    public String deleteGoodsClass() {
        // No parameters are put here either.
        RequestParams params = new RequestParams();
        return buildUrl("/goods/DeleteClass", params);
    }

    public String getAllGoods() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/goods/GetAllGoods", params);
    }

    public String getGoodsClassListOfStore(String storeId) {
        // Same path as getGoodsClassList, but with a store_id taken as a String and put without
        // conversion.
        RequestParams params = new RequestParams();
        params.put("store_id", storeId);
        return buildUrl("/goods/GetClassList", params);
    }

    public String getGoodsPage(String storeId, String pageNum, String pageSize, String class_id) {
        // All four values are Strings and go in without conversion, so the caller controls both
        // the page number and the page size.
        RequestParams params = new RequestParams();
        params.put("store_id", storeId);
        params.put("page_num", pageNum);//请求的页数
        params.put("page_size", pageSize);//分页大小
        params.put("class_id", class_id);//菜品类别id
        return buildUrl("/goods/GetGoods", params);
    }

    public String getDishesAndFoods() {
        // Goes to the food-service host through buildFoodServiceUrl, which adds its own "?". That
        // path has no logging branch and no token insertion.
        RequestParams params = new RequestParams();
        return buildFoodServiceUrl("/services/app/food/GetDishesAndFoods", params);
    }

    public String getGoodsUidList(long goodsId, int pageNum) {
        // Uses a fixed page size of 10 with the staff's store_id and the goods ID.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("goods_id", String.valueOf(goodsId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/Goods/GetUid", params);
    }

    public String getGoodsUidListByToken(long goodsId, String uid) {
        // Fixed to the first page of four entries, filtered by uid. It carries both the session
        // token and the staff's store_id, so it needs a logged-in staff as well as a token.
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("goods_id", String.valueOf(goodsId));
        params.put("page_num", String.valueOf(1));
        params.put("page_size", String.valueOf(4));
        params.put("uid", uid);
        return buildUrl("/Goods/GetUid", params);
    }


    public String searchGoodsByName(String goodsName) {
        // Search variant of getGoods: the first page of four, with goodsName passed through
        // CommonUtil.encode. searchGoodsByNameAndStore does the same for a store ID given by the
        // caller.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("page_num", String.valueOf(1));
        params.put("page_size", String.valueOf(4));
        params.put("goods_name", CommonUtil.encode(goodsName));

        return buildUrl("/goods/GetGoods", params);
    }

    public String getDishesByClass() {
        // Food-service host, empty parameter set.
        RequestParams params = new RequestParams();
        return buildFoodServiceUrl("/services/app/food/GetDishesByClassID", params);
    }


    public String deleteGoods(long storeId, String staffId, long goodsId) {
        // staffId is a String, and String.valueOf turns a null into the text "null". The two
        // numeric IDs come out as digits.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("goods_id", String.valueOf(goodsId));
        params.put("staff_id", String.valueOf(staffId));
        return buildUrl("/goods/DeleteGoods", params);
    }

    //保存Goods
    public String saveGoods() {
        // Carries only the staff's store_id.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/goods/savegoods", params);
    }

    public String getPackagesExtended(long storeId, int pageNum) {
        // Page size is fixed at 10, as in getGoods.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/goods/GetPackages_Extend", params);
    }

    public String setPackageOnSale(long storeId, long packageId, int isSale) {
        // isSale goes out as decimal text, so 1 becomes "1". Nothing here restricts it to
        // particular values.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("package_id", String.valueOf(packageId));
        params.put("is_sale", String.valueOf(isSale));
        return buildUrl("/goods/SetIsSale", params);
    }

    public String deletePackage(long storeId, String staffId, long packageId) {
        // Same shape as deleteGoods: a null staffId becomes the text "null".
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("package_id", String.valueOf(packageId));
        params.put("staff_id", String.valueOf(staffId));
        return buildUrl("/goods/DeletePackage", params);
    }

    //保存Package
    public String savePackage() {
        // Store-level key only, taken from the staff.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/goods/SavePackage", params);
    }

    public String getPackage(long storeId, long packageId) {
        // Both IDs come from the caller. getPackageByStore builds the same path from String
        // arguments.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("package_id", String.valueOf(packageId));
        return buildUrl("/goods/GetPackage", params);
    }

    public String getIntProducts(long storeId, int pageNum) {
        // Page size is fixed at 10. getIntProductsByToken targets the same path with a token and a
        // type.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/goods/GetIntProducts", params);
    }

    public String deleteIntProduct(long storeId, long productId) {
        // Both IDs come from the caller as longs.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(storeId));
        params.put("product_id", String.valueOf(productId));
        return buildUrl("/goods/DeleteIntProduct", params);
    }

    public String saveIntProduct() {
        // Carries only the staff's store_id.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/goods/SaveIntProduct", params);
    }

    public String getVipPoint() {
        // Returns exactly the same URL as getVipPointAlt.
        RequestParams params = new RequestParams();
        return buildUrl("/store/GetVipPoint", params);
    }

    public String addExchange() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/exchange/AddExchange", params);
    }

    public String getExchanges(int type, int pageNum) {
        // Reads both the store ID and the staff ID from the logged-in staff. getExchangesByToken
        // uses the same path for a member, passing store and VIP explicitly along with the session
        // token.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/exchange/GetExchanges", params);
    }

    public String getExchangesByToken(long storeid, long vipId, int type, int pageNum) {
        RequestParams params = new RequestParams();
        // Member-side variant: store and VIP IDs come from the caller, and the token comes from
        // the session.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeid));
        params.put("type", String.valueOf(type));
        params.put("vip_id", String.valueOf(vipId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/exchange/GetExchanges", params);
    }

    public String getExchange(String exchangeId) {
        // Store and staff IDs come from the session; exchangeId is put as given.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("exchange_id", exchangeId);

        return buildUrl("/exchange/GetExchange", params);
    }

    public String confirmExchange(String exchangeId) {
        // Sends fixed opertype and type values, so only exchangeId varies between calls.
        // confirmOpenVip sends the same pair of values to its own path.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("exchange_id", exchangeId);
        params.put("opertype", "2");
        params.put("type", "4");


        return buildUrl("/exchange/Confirm", params);
    }

    /**
     * 添加积分
     */
    public String addPoint(long vipId, double point) {
        // Mixes two session sources: store_id comes from the default store and staff_id from the
        // logged-in staff, so both must be set. point is a double and follows Double.toString, so
        // 5 goes out as "5.0" and 12345678.0 as "1.2345678E7".
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("vip_id", String.valueOf(vipId));
        params.put("point", String.valueOf(point));

        return buildUrl("/Exchange/AddPoint", params);
    }

    /**
     * 获取会员积分变更记录
     */
    public String getVipIntegralRecords(long vipId, int pageNum) {
        RequestParams params = new RequestParams();
        // Sends no store_id and no token of its own. getVipIntegralRecordsByToken is the same
        // request with the session token added.
        params.put("vip_id", String.valueOf(vipId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/query/GetVipIntegralCA", params);
    }

    public String getVipIntegralRecordsByToken(long vipId, int pageNum) {
        RequestParams params = new RequestParams();
        // The session token is put first; the rest matches getVipIntegralRecords.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("vip_id", String.valueOf(vipId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/query/GetVipIntegralCA", params);
    }

    /**
     * 获取商品兑换记录
     */
    public String getExchangesByProduct(long productId, int pageNum) {
        RequestParams params = new RequestParams();
        // Filters exchanges by product within the staff's store, with a fixed page size of 10.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("product_id", String.valueOf(productId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/exchange/GetExchangesByProductID", params);
    }


    /**
     * 关闭
     */
    public String closeActivity() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is put.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/storemessage/CloseActivity", params);
    }

    /**
     * 删除活动
     */

    public String deleteActivity(long activityId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("", String.valueOf(activityId));
        return buildUrl("/StoreMessage/DelActivity", params);
    }

    /**
     * 删除活动图片
     */

    public String deleteActivityImage(long activityId, long imageId) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("", String.valueOf(activityId));
        params.put("image_id", String.valueOf(imageId));
        return buildUrl("/storemessage/DeleteActivityImage", params);
    }

    /**
     * 获取活动图片
     */

    public String getActivityImages(long activityId) {
        RequestParams params = new RequestParams();
        // Scoped by the staff's store_id and the activity ID.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activityId));
        return buildUrl("/ActivityCommon/GetActivityImages", params);
    }

    /**
     * 获取活动信息
     */

    public String getActivity(String activityId) {
        RequestParams params = new RequestParams();
        // Only activity_id is put; no session values are read here.
        params.put("activity_id", activityId);
        return buildUrl("/storemessage/GetActivity", params);
    }

    /**
     * 添加活动图片
     */
    public String addActivityImage() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/storemessage/AddActivityImg", params);
    }

    //获取公告信息
    public String getNotices() {
        RequestParams params = new RequestParams();
        // Sends a fixed type value next to the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("type", "2");
        return buildUrl("/StoreMessage/GetNotices", params);
    }

    /**
     * 获取意见反馈信息
     */

    public String getFeedbackCount(long storeId) {
        RequestParams params = new RequestParams();
        // Store ID from the caller, so no staff is needed.
        params.put("store_id", String.valueOf(storeId));

        return buildUrl("/storemessage/getfbcount", params);
    }

    /**
     * 获取推送消息
     */

    public String getPushMessages(long storeId, int pageNum) {
        RequestParams params = new RequestParams();
        // Store ID from the caller, page size fixed at 10.
        params.put("store_id", String.valueOf(storeId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/StoreMessage/GetPushMsgs", params);
    }

    /**
     * 删除推送消息
     */

    public String deletePushMessage(long pushMessageId) {
        RequestParams params = new RequestParams();
        // The staff's store_id plus the message ID as decimal text.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("pushmsg_id", String.valueOf(pushMessageId));
        return buildUrl("/StoreMessage/DeletePushMsg", params);
    }

    /**
     * 推送广告
     */

    public String pushMessage() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is put.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/StoreMessage/PushMessage", params);
    }


    /**
     * 获取意见反馈内容
     */

    public String getFeedbacks(int type, int pageNum) {
        RequestParams params = new RequestParams();
        // type and page number come from the caller; page size is fixed at 10.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/StoreMessage/GetFeedBack", params);
    }

    /**
     * 回复意见反馈内容
     */

    public String replyFeedback() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/StoreMessage/ReplyFeedBack", params);
    }

    //获取会员卡的详细信息
    public String getVip(long vip_id) {
        RequestParams params = new RequestParams();
        // Scoped by the staff's store_id and the VIP ID.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vip_id));
        return buildUrl("/store/GetVip", params);
    }

    /**
     * 获取门店VIP信息
     */

    public String getVips(int pageNum, String card_types) {
        // Delegates with is_freeze set to 0. For example, getVips(2, "3,5") yields the same URL as
        // getVipsFiltered(2, "3,5", 0).
        return getVipsFiltered(pageNum, card_types, 0);
    }

    /**
     * 获取门店VIP信息
     */

    public String getVipsFiltered(int pageNum, String card_types, int is_freeze) {
        RequestParams params = new RequestParams();
        // Falls back to an empty string when no staff is logged in, so this builder does not throw
        // on a null staff.
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        // search_value is always present and empty here. card_types goes in even when empty, which
        // differs from getVipsBySearchPage.
        params.put("search_value", "");
        params.put("card_types", card_types);
        params.put("is_freeze", String.valueOf(is_freeze));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/store/getvips", params);
    }

    /**
     * 获取门店VIP信息 search
     */

    public String getVipsBySearch(String searchValue) {
        // Chains to getVipsBySearchAndCard with empty card types, and that in turn calls
        // getVipsBySearchPage with is_freeze 0, so card_types is left out of the resulting query.
        return getVipsBySearchAndCard(searchValue, "");
    }

    /**
     * 获取门店VIP信息 search
     */

    public String getVipsBySearchAndCard(String searchValue, String card_types) {
        // Fixes is_freeze at 0 and passes the card types on.
        return getVipsBySearchPage(searchValue, card_types, 0);
    }

    /**
     * 获取门店VIP信息 search
     */

    public String getVipsBySearchPage(String searchValue, String card_types, int is_freeze) {
        RequestParams params = new RequestParams();
        // Dereferences the staff without the null check that getVipsFiltered has.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        // Passes the search text through CommonUtil.encode. The list builders send an empty
        // search_value instead.
        params.put("search_value", CommonUtil.encode(searchValue));
        // card_types is added only when StringUtils.isEmpty reports it non-empty.
        if (!StringUtils.isEmpty(card_types))
            params.put("card_types", card_types);
        // Results are fixed to page 1 with four entries. For example, searching "138" with no card
        // types gives store_id, search_value, page_num=1, is_freeze=0 and page_size=4.
        params.put("page_num", "1");
        params.put("is_freeze", String.valueOf(is_freeze));
        params.put("page_size", String.valueOf(4));
        return buildUrl("/store/getvips", params);
    }

    //会员卡的统计数据
    public String getVipCardNum() {
        RequestParams params = new RequestParams();
        // Only the staff's store_id is put.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/vip/getvipcardnum", params);
    }

    //获取会员统计数据
    public String getVipStatistic(long vipId) {
        RequestParams params = new RequestParams();
        // Scoped by the staff's store_id and the given VIP ID.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        return buildUrl("/vip/GetVipStatistic", params);
    }

    /**
     * 保存会员信息
     */

    public String updateVip() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/store/updatevip", params);
    }

    /**
     * 删除会员
     */

    public String deleteVip(long vipId) {
        RequestParams params = new RequestParams();
        // RecoveryVip below sends exactly the same two keys to a different path.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        return buildUrl("/store/DelVip", params);
    }

    /**
     * 还原会员
     */
    public String recoverVip(long vipId) {
        RequestParams params = new RequestParams();
        // Same keys as deleteVip.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));

        return buildUrl("/store/RecoveryVip", params);
    }

    /**
     * 获取开卡记录
     */

    public String getOpenVips(int 状态栏, int pageNo) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        // A super admin sends staff_id 0, while other staff send their own ID. getRecharges,
        // getTradePhotos, getStoreCount and getOrders use the same rule. The first argument goes
        // out as status.
        if (AppSession.getInstance().getStaff().superAdmin())
            params.put("staff_id", String.valueOf(0));
        else
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("status", String.valueOf(状态栏));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/store/GetOpenVips", params);
    }

    /**
     * 同意会员开卡
     */

    public String confirmOpenVip(String billno) {
        RequestParams params = new RequestParams();
        // Sends the same fixed type and opertype values as confirmExchange, together with the bill
        // number as bill_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("bill_id", billno);
        params.put("type", String.valueOf(4));
        params.put("opertype", String.valueOf(2));

        return buildUrl("/member/ConfirmOpen", params);
    }

    /**
     * 获取充值套餐
     */

    public String getRechargePackages(long cardTypeId) {
        RequestParams params = new RequestParams();
        // getRechargePackagesByStore uses the same path with both IDs supplied by the caller.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("cardtype_id", String.valueOf(cardTypeId));
        return buildUrl("/recharge/GetPacakges", params);
    }

    /**
     * 添加会员充值订单
     */

    public String addRecharge() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/Recharge/AddRecharge", params);
    }

    /**
     * 重置会员密码
     */

    public String resetVipPassword(long vipId, int isSendSms) {
        RequestParams params = new RequestParams();
        // isSendSms is sent as decimal text; nothing here limits its values.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        params.put("is_sendsms", String.valueOf(isSendSms));

        return buildUrl("/store/ResetVipPwd", params);
    }

    /**
     * 设置会员卡别
     */

    public String setVipCardType(long vipId, long cardTypeId) {
        RequestParams params = new RequestParams();
        // Both IDs are sent as decimal text with the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        params.put("cardtype_id", String.valueOf(cardTypeId));

        return buildUrl("/member/SetCardType", params);
    }

    /**
     * 查询会员充值记录
     */
    public String getRecharges(int type, int pageNum) {
        RequestParams params = new RequestParams();
        // vip_id is fixed at 0 and hasitems at 1. staff_id follows the superAdmin rule described
        // at getOpenVips.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        if (AppSession.getInstance().getStaff().superAdmin())
            params.put("staff_id", String.valueOf(0));
        else
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("vip_id", String.valueOf(0));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        params.put("hasitems", String.valueOf(1));

        return buildUrl("/recharge/GetRecharges", params);
    }

    /**
     * 添加会员
     */

    public String addVip() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/Recharge/AddVip", params);
    }

    /**
     * 获取会员充值订单详情
     */

    public String getRecharge(String rechargeNo) {
        RequestParams params = new RequestParams();
        // Only the recharge number is put, under rcorder_id.
        params.put("rcorder_id", rechargeNo);
        return buildUrl("/recharge/GetRecharge", params);
    }

    /**
     * 审批会员充值
     */
    public String confirmRecharge(int type, String rechargeNo, int opertype) {
        RequestParams params = new RequestParams();
        params.put("rcorder_id", rechargeNo);
        params.put("type", String.valueOf(opertype));
        params.put("opertype", String.valueOf(type));
        // uid is the logged-in staff's ID, so a staff must be set.
        params.put("uid", String.valueOf(AppSession.getInstance().getStaff().getId()));

        return buildUrl("/recharge/Confirm", params);
    }

    /**
     * 重新消息推送
     */

    public String rePushMessage(String billId, String opertype, long vipId) {
        RequestParams params = new RequestParams();
        // Reads store_id from the staff; the other three values come from the caller.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("bill_id", billId);
        params.put("type", opertype);
        params.put("vip_id", String.valueOf(vipId));
        return buildUrl("/store/RePushMessage", params);
    }

    /**
     * Trade Image
     */

    public String getTradePhotos(int pageNum, int type)
    {
        RequestParams params = new RequestParams();
        // vip_id is fixed at 0, and staff_id follows the superAdmin rule described at getOpenVips.
        params.put("vip_id", String.valueOf(0));
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        if (AppSession.getInstance().getStaff().superAdmin())
            params.put("staff_id", String.valueOf(0));
        else
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        params.put("type", String.valueOf(type));

        return buildUrl("/tradephoto/GetTradePhotos", params);
    }

    /**
     * 审批Trade Image
     */

    public String confirmTradePhoto(int type, String tradepictureno, int opertype) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("tradephoto_id", tradepictureno);
        params.put("opertype", String.valueOf(2));
        params.put("type", String.valueOf(opertype));
        params.put("uid", String.valueOf(AppSession.getInstance().getStaff().getId()));

        return buildUrl("/tradephoto/Confirm", params);
    }

    /**
     * Add Trade Image
     */

    public String addTradePhoto() {
        // Carries only the staff's store_id.
        RequestParams params = new RequestParams();

        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/tradephoto/AddTradePhoto", params);
    }

    /**
     * 获取VIP交易图片
     */
    public String getVipTradePhotos(long vipId, int pageNum) {
        RequestParams params = new RequestParams();
        // VIP-specific counterpart of getTradePhotos: the given VIP ID replaces the fixed 0, type
        // is fixed at 0, and no staff_id is sent.
        params.put("vip_id", String.valueOf(vipId));

        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        params.put("type", String.valueOf(0));


        return buildUrl("/tradephoto/GetTradePhotos", params);
    }

    /**
     * 获取具体交易图片
     */
    public String getTradePhoto(String tradepictureno) {
        RequestParams params = new RequestParams();

        // Scoped by the staff's store_id and the photo number.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("tradephoto_id", tradepictureno);


        return buildUrl("/tradephoto/GetTradePhoto", params);
    }

    public String checkOrder() {
        // Returns apiUrl's base plus path and a trailing "?" with no parameters and bypasses
        // buildUrl. Even with logging on, nothing is logged and no token is added to this URL.
        return apiUrl("/order/checkorder");
    }

    public String checkOrderServices() {
        // Food-service host variant of the check-order request, with an empty parameter set.
        RequestParams params = new RequestParams();
        return buildFoodServiceUrl("/services/app/order/checkorder", params);
    }
    public String checkOrderForSmallProgram() {
        // Bare apiUrl result ending in "?", like checkOrder.
        return apiUrl("/order/CheckOrderForSmallProgram");
    }

    public String getOrderPackages(long vipId) {
        RequestParams params = new RequestParams();
        // Staff-scoped package lookup for one VIP. getOrderPackagesByToken and
        // getOrderPackagesByStore target the same path with caller-supplied IDs.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));

        params.put("vip_id", String.valueOf(vipId));
        return buildUrl("/order/GetPackages", params);
    }

    /*
     * 转账
	 */
    public String transfer(RequestParams params) {
        // Uses a RequestParams built by the caller. When logging is on, buildUrl puts the token
        // into that same object, so the caller's instance changes as a side effect.
        return buildUrl("/recharge/Transfer", params);
    }

    /*
     *获取相应的stroe数目
     */
    public String getStoreCount(String type) {
        RequestParams params = new RequestParams();
        // staff_id follows the superAdmin rule described at getOpenVips; the type string is put as
        // given.
        if (AppSession.getInstance().getStaff().superAdmin())
            params.put("staff_id", String.valueOf(0));
        else
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("type", type);

        return buildUrl("/store/getcount", params);
    }

    public String confirmOrder(int type, String billId, int opertype) {
        RequestParams params = new RequestParams();
        params.put("order_id", billId);
        params.put("opertype", String.valueOf(type));
        params.put("type", String.valueOf(opertype));
        // uid is the logged-in staff's ID, so this needs a logged-in staff.
        params.put("uid", String.valueOf(AppSession.getInstance().getStaff().getId()));
        return buildUrl("/order/Confirm", params);
    }

    public String confirmOrderServices() {
        // Food-service host, empty parameter set.
        RequestParams params = new RequestParams();
        return buildFoodServiceUrl("/services/app/order/ConfirmOrder", params);
    }

    public String confirmOrderByOperType(String orderId, int operType) {
        RequestParams params = new RequestParams();
        // opertype is fixed at "2" and uid comes from the logged-in staff. confirmOrderWithUid
        // sends the same keys but takes uid from the caller, so it works without a staff.
        params.put("opertype", "2");
        params.put("order_id", orderId);
        params.put("type", String.valueOf(operType));
        params.put("uid", String.valueOf(AppSession.getInstance().getStaff().getId()));

        return buildUrl("/order/Confirm", params);
    }

    //获取商家消费信息

    public String getOrders(int type, int pageNum) {
        RequestParams params = new RequestParams();
        // vip_id is fixed at 0 and hasitems at 1. staff_id follows the superAdmin rule described
        // at getOpenVips.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        if (AppSession.getInstance().getStaff().superAdmin())
            params.put("staff_id", String.valueOf(0));
        else
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("vip_id", String.valueOf(0));
        params.put("type", String.valueOf(type));

        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        params.put("hasitems", String.valueOf(1));

        return buildUrl("/order/GetOrders", params);
    }

    //获取消费详情
    public String getOrder(String orderId) {
        RequestParams params = new RequestParams();
        // Identifies the caller by the session token rather than by staff fields, so no staff is
        // required.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("order_id", orderId);

        return buildUrl("/order/GetOrder", params);
    }


    public String getOrderByPlateUrl() {
        RequestParams params = new RequestParams();
        // Builds inline the same shape that buildFoodServiceUrl produces: the food-service base,
        // the path, "?" and an empty RequestParams. getOrderByPlate further down targets a similar
        // path on the cached host instead.
        return AppConfig.getFoodServiceUrl() + "/services/app/order/GetOrderByPlate?" + params.toString();
    }

    public String getOrderHdUrl() {
        RequestParams params = new RequestParams();
        // Same inline food-service shape as getOrderByPlateUrl.
        return AppConfig.getFoodServiceUrl() + "/services/app/order/GetOrderHd?" + params.toString();
    }


    /**
     * 提交消费订单
     */


    public String addOrder() {
        // Returns exactly what addOrderUrl returns, a bare base-plus-path with a trailing "?".
        return apiUrl("/order/addorder");
    }

    public String addOrderServices() {
        // Food-service host variant; addOrderApi targets the cached host.
        RequestParams params = new RequestParams();
        return buildFoodServiceUrl("/services/app/order/addorder", params);
    }

    public String comparisonStorePaymentPassword() {
        // Food-service host, empty parameter set.
        RequestParams params = new RequestParams();
        return buildFoodServiceUrl("/services/app/VipInfo/ComparisonStoreIsPementPwd", params);
    }

    public String comparisonVipPaymentPassword() {
        // Unlike its store counterpart above, this goes through buildCateringUrl, so its host
        // depends on whether the configured base URL is in baseUrls.
        RequestParams params = new RequestParams();
        return buildCateringUrl("/services/app/VipInfo/ComparisonVipPementPwd", params);
    }


    public String getPackagesByItems() {
        // Bare apiUrl result with no parameters.
        return apiUrl("/order/GetPackagesByItems");
    }

    /**
     * 通过交易码获取会员信息
     */
    public String getVipByTradeCode(String tradeCode) {
        RequestParams params = new RequestParams();
        // The trade code goes under the capitalised key TradeCode, beside the staff's store_id.
        params.put("TradeCode", tradeCode);
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));

        return buildUrl("/store/GetVipByTradeCode", params);
    }

    public String tryPay() {
        // Bare apiUrl result with no parameters.
        return apiUrl("/order/TryBDPay");
    }

    public String getEntrustCount() {
        RequestParams params = new RequestParams();
        // Staff ID and store ID both come from the logged-in staff.
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));

        return buildUrl("/entrust/getcount", params);
    }

    /**
     * 代管会员的信息
     */
    public String getEntrustVips(int pageNo) {
        RequestParams params = new RequestParams();
        // Page size is fixed at 10. searchEntrustVips uses the same path for searching.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/entrust/GetVips", params);
    }

    /**
     * 代管会员的信息 search
     */
    public String searchEntrustVips(String searchText) {
        RequestParams params = new RequestParams();
        // Search variant: the text passes through CommonUtil.encode, and the result is fixed to
        // page 1 with four entries.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("search_value", CommonUtil.encode(searchText));
        params.put("page_num", "1");
        params.put("page_size", String.valueOf(4));

        return buildUrl("/entrust/GetVips", params);
    }

    /**
     * 获取代管信息
     */
    public String getEntrustMessages(int status, int pageNo, String type) {
        RequestParams params = new RequestParams();
        // type and status come from the caller; page size is fixed at 10.
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("type", type);
        params.put("status", String.valueOf(status));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/entrust/GetMessages", params);
    }

    /**
     * 获取代管信息详情
     */
    public String getEntrustMessage(String billId) {
        RequestParams params = new RequestParams();
        // Staff-scoped lookup of one bill by its ID.
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("bill_id", billId);

        return buildUrl("/entrust/GetMessage", params);
    }

    /**
     * 确定或者拒绝代管成员
     */
    public String confirmEntrust(long vipId, long memberId, String monthDuration, int type) {
        RequestParams params = new RequestParams();
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("", String.valueOf(vipId));
        params.put("member_id", String.valueOf(memberId));
        params.put("bill_id", monthDuration);
        params.put("type", String.valueOf(type));

        return buildUrl("/entrust/ConfirmEntrust", params);
    }

    public String getStoreAccount(String type) {
        // Here super admins are detected through AppSession.isSuperAdmin and get no staff_id key
        // at all. getStoreDlIntegral sends staff_id 0 in that case, so keep the two rules apart
        // when editing.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        if (!AppSession.getInstance().isSuperAdmin())
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("type", type);

        return buildUrl("/query/getstoreaccount", params);
    }

    public String getStoreCaRecords(long beginTime, long endTime, int pageNum, String phone, String type, long payId) {
        // Uses the same staff_id rule as getStoreAccount: super admins send no staff_id.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        if (!AppSession.getInstance().isSuperAdmin())
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("pay_id", String.valueOf(payId));
        params.put("type", type);
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        // String.valueOf turns a null phone into the text "null" rather than leaving the key out.
        // beginTime and endTime are written as plain digits, with no check that begin comes before
        // end.
        params.put("phone", String.valueOf(phone));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/query/getstoreca", params);
    }

    public String getStoreDlIntegral(long beginTime, long endTime, int pageNum, String phone, String type) {
        // For super admins, staff_id is set to 0 rather than omitted, unlike getStoreCaRecords.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        if (!AppSession.getInstance().isSuperAdmin())
            params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        else
            params.put("staff_id", String.valueOf(0));

        params.put("type", type);
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("phone", String.valueOf(phone));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/query/GetStoreDLIntegral", params);
    }


    public String getStoreCaRecordsByStaff(String staffId, long beginTime, long endTime, int pageNum, String phone, String type) {
        // Same path as getStoreCaRecords, but staff_id always comes from the caller and pay_id is
        // not sent.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(staffId));
        params.put("type", type);
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("phone", String.valueOf(phone));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/query/getstoreca", params);
    }


    public String getPayments(int type) {
        RequestParams params = new RequestParams();
        // Store ID from the staff, type as decimal text.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("type", String.valueOf(type));

        return buildUrl("/store/GetPayments", params);
    }

    public String getPayTypeStatus() {
        RequestParams params = new RequestParams();
        // Goes to the pay host through buildPayUrl, which adds its own "?".
        return buildPayUrl("/api/BDPayCenter/GetPayTypeStatus", params);
    }
    public String getPaymentItems() {
        RequestParams params = new RequestParams();
        // Food-service host, empty parameter set.
        return buildFoodServiceUrl("/services/app/order/GetPaymentItems", params);
    }

    public String refundOrder() {
        RequestParams params = new RequestParams();
        // Food-service host, empty parameter set.
        return buildFoodServiceUrl("/services/app/order/RefundOrder", params);
    }

    public String getStoreStatementPays() {
        // String.replace removes every "?", not only the trailing one that apiUrl appends. A base
        // URL that itself contains "?" would lose it as well. With an ordinary base, the result is
        // the base plus the path with no query marker.
        return apiUrl("/storestatement/getpays").replace("?", "");
    }

    /**
     * 获取订单可用券
     */
    public String getOrderCanUseTickets(long vipId, String orderId, double totalMoney) {
        RequestParams params = new RequestParams();
        // totalMoney is a double and follows Double.toString, so 99.9 becomes "99.9" and 100
        // becomes "100.0". getOrderCanUseTicketsByOrder uses the same path without a total or
        // staff lookup.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        params.put("order_id", orderId);
        params.put("TotalMoney", String.valueOf(totalMoney));
        return buildUrl("/ticket/GetOrderCanUseTickets", params);
    }


    public String getVipCaRecords(long vipId, long beginTime, long endTime, int pageNum, String type) {
        // getVipCaRecordsByToken uses the same path with the session token in place of the staff's
        // store_id.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        params.put("type", type);
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/query/getvipca", params);
    }

    /*
     * Sign Bill
     */
    public String getVipSignBillGl(long vipId) {
        RequestParams params = new RequestParams();
        // getSignBillGlByToken targets the same path with the store ID from the caller and the
        // session token.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        return buildUrl("/vip/GetSignBillGl", params);
    }

    /*
     * get Vip Sign Bill Dl
     */
    public String getVipSignBillDl(long vipId, String type, long beginTime, long endTime, int pageNum) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));

        // type is added only when StringUtils.isEmpty reports it non-empty, so an empty type
        // removes the filter key.
        if (!StringUtils.isEmpty(type))
            params.put("type", type);

        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/vip/GetSignBillDl", params);
    }

    public String getVipSignBillDlByToken(long vipId, long storeId, String type, long beginTime, long endTime, int pageNum) {
        RequestParams params = new RequestParams();
        // Token variant of getVipSignBillDl: the store comes from the caller, and the type key
        // follows the same rule of being omitted when empty.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));

        if (!StringUtils.isEmpty(type))
            params.put("type", type);

        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/vip/GetSignBillDl", params);
    }

    public String returnMoney() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));

        return buildUrl("/vip/ReturnMoney", params);
    }

    /**
     * 获取获取券的方式
     */
    public String getTicketObtainWays() {
        RequestParams params = new RequestParams();
        // Store-level key only, from the staff.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/ticket/getobtanways", params);
    }


    /**
     * 保存优惠券
     */
    public String saveTicketWithImage() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/ticket/SaveTikcetWithImage", params);
    }

    /***
     * 修改过期时间
     */
    public String updateTicketEndTime() {
        RequestParams params = new RequestParams();
        // No parameters are put here.
        return buildUrl("/ticket/UpdateTicketEndTimeOrPublish_num", params);
    }

    /**
     * 停止发行券
     */
    public String stopIssuingTicket() {
        RequestParams params = new RequestParams();
        // No parameters are put here.
        return buildUrl("/ticket/StopIssuingTicket", params);
    }
    /**
     * 加量发行券
     */
    public String updateTicketEndTimePublish() {
        RequestParams params = new RequestParams();
        // Differs from updateTicketEndTime only in the letter case of the path's first segment.
        return buildUrl("/Ticket/UpdateTicketEndTimeOrPublish_num", params);
    }

    /**
     * 获取优惠券信息
     */
    public String getTickets(int type, int pageNum) {
        RequestParams params = new RequestParams();
        // Page size is fixed at 10. getStoreAreaTickets is this same request with one extra flag.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/ticket/getlist", params);
    }

    /**
     * 获取优惠券信息
     */
    public String getStoreAreaTickets(int type, int pageNum) {
        RequestParams params = new RequestParams();
        // Same as getTickets, with is_storearea set to 1.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        params.put("is_storearea", "1");

        return buildUrl("/ticket/getlist", params);
    }

    /**
     * 获取具体信息
     */
    public String getTicketInfo(long ticketId) {
        RequestParams params = new RequestParams();
        // Scoped by the staff's store_id. getTicketInfoByToken takes the store from the caller and
        // adds the session token.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("ticket_id", String.valueOf(ticketId));
        return buildUrl("/ticket/GetInfo", params);
    }

    public String getTicketInfoByToken(long storeid, long ticketId) {
        RequestParams params = new RequestParams();
        // Member-side lookup that needs no logged-in staff.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeid));
        params.put("ticket_id", String.valueOf(ticketId));
        return buildUrl("/ticket/GetInfo", params);
    }

    /**
     * 发布优惠券
     */
    public String publishTicket(long ticketId) {
        RequestParams params = new RequestParams();
        // publishTicketToStores uses the same path and adds store_arr.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("ticket_id", String.valueOf(ticketId));
        return buildUrl("/ticket/Publish", params);
    }

    /**
     * 发布优惠券到合作店铺
     */
    public String publishTicketToStores(long ticketId, String storeArr) {
        RequestParams params = new RequestParams();
        // Same as publishTicket plus the target store list, put as given.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("staff_id", String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("ticket_id", String.valueOf(ticketId));
        params.put("store_arr", storeArr);
        return buildUrl("/ticket/Publish", params);
    }

    /**
     * 发布预提交优惠券
     */
    public String publishTicketPt() {
        RequestParams params = new RequestParams();
        // No parameters are put here.
        return buildUrl("/ticket/PublishPT", params);
    }

    public String getTicketCardTypes(long ticketId) {
        RequestParams params = new RequestParams();
        // Scoped by the staff's store_id and the ticket ID.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("ticket_id", String.valueOf(ticketId));
        return buildUrl("/ticket/GetCardTypes", params);
    }

    /**
     * 删除优惠券
     */
    public String deleteTicket(long ticketId) {
        RequestParams params = new RequestParams();
        // deleteTicketByToken targets the same path for a member, with a token and a VIP ID.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("ticket_id", String.valueOf(ticketId));
        return buildUrl("/ticket/delete", params);
    }

    /*
     * 批量赠送券
	 */
    public String batchSendTickets() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/ticket/BatchSend", params);
    }

    /*
     * 单个送券
	 */
    public String singleSendTicket() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id, like batchSendTickets.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/ticket/SigleSend", params);
    }


    /**
     * 获取会员券
     */
    public String getVipTickets(long vipId, int type, int pageNo) {
        RequestParams params = new RequestParams();
        // getVipTicketsByToken uses the same path with the store from the caller and the session
        // token.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/ticket/GetVipTickets", params);
    }

    /**
     * 获取可用券
     */
    public String getCanUseTickets(long vipId, double totalMoney, String goodsIds) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        params.put("TotalMoney", String.valueOf(totalMoney));
        // Sends an empty goods_ids when StringUtils.isEmpty reports the argument empty, so the key
        // is present on every call. totalMoney follows Double.toString, so 50 becomes "50.0".
        params.put("goods_ids", StringUtils.isEmpty(goodsIds) ? "" : goodsIds);
        return buildUrl("/ticket/GetCanUseTickets", params);
    }

    /**
     * 获取会员的红包
     */
    public String getVipRedPacket(long vipId) {
        RequestParams params = new RequestParams();
        // Gives the same URL as getVipRedPacketStore for the same VIP ID.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        return buildUrl("/RedPacket/GetVipRedPacket", params);
    }

    /**
     * 获取优惠活动
     */

    public String getActivityCommonList(long 活动栏, String 活动类别, int pageNo) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        // The first argument is sent as activity_status and the second as activity_type; page size
        // is fixed at 10.
        params.put("activity_status", String.valueOf(活动栏));
        params.put("activity_type", 活动类别);
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/ActivityCommon/GetActivityCommonList", params);
    }


    public String getOrdersForDiscount(String type, int pageNum) {
        RequestParams params = new RequestParams();
        params.put("status", type);
        params.put("type", "0");
        // member_id comes from the logged-in member, so AppSession must hold one; page size is the
        // string "10".
        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", "10");
        return buildUrl("/OrderV2/GetOrdersForDiscountApp", params);
    }

    public String getMemberOrders() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/SmallProgram/GetVipOrders", params);
    }

    public String processUrl(String Url) {
        RequestParams params = new RequestParams();

        return buildUrl("/store/ProcessUrl", params);
    }
    //获取优惠活动

    public String getDiscountListDefault(int activity_status, String store_id, int pageNo) {
        // Sends vip_id "0". For example, (1, "8", 2) gives the same URL as getDiscountList(1, "8",
        // "0", 2).
        return getDiscountList(activity_status, store_id, "0", pageNo);
    }

    public String getDiscountList(int activity_status, String storeIds, String vipId, int pageNo) {
        RequestParams params = new RequestParams();
        params.put("store_id", storeIds);
        params.put("activity_status", String.valueOf(activity_status));
        // activity_id_json is always sent empty. The store IDs string is put as given.
        params.put("activity_id_json", "");
        params.put("vip_id", vipId);
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/Discount/GetDiscountList", params);
    }


    //保存活动
    public String saveDiscount() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/Discount/SaveDiscount", params);
    }

    //发布活动
    public String publishDiscount(long storeId, String id) {
        RequestParams params = new RequestParams();
        // Store ID from the caller, activity ID as a string.
        params.put("store_id", String.valueOf(storeId));
        params.put("activity_id", id);

        return buildUrl("/Discount/PublishDiscount", params);
    }

    public String getDiscount(String id) {
        RequestParams params = new RequestParams();
        // Only activity_id is put.
        params.put("activity_id", id);
        return buildUrl("/Discount/GetDiscount", params);
    }

    public String getDiscountAnalysis(String activity_id, String store_id) {
        RequestParams params = new RequestParams();
        // The activity ID goes out under the key discount_id.
        params.put("discount_id", activity_id);
        params.put("store_id", store_id);

        return buildUrl("/Discount/GetDiscountAnalysisData", params);
    }

    public String closeDiscount(String id) {
        RequestParams params = new RequestParams();
        return buildUrl("/Discount/CloseDiscount", params);
    }

    //添加红包
    public String addRedPacket() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));

        return buildUrl("/RedPacket/AddRedPacket", params);
    }

    public String getSignBillGlByToken(long vipId, long storeId) {
        RequestParams params = new RequestParams();
        // Token variant of getVipSignBillGl, with the store ID supplied by the caller.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));

        return buildUrl("/vip/GetSignBillGl", params);
    }


    //添加抽奖
    public String addLottery() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));

        return buildUrl("/Lottery/AddLotteryV2", params);
    }

    public String getRedPacketImageUrl() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/RedPacket/GetImageUrl", params);
    }

    public String uploadActivityImage() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/ActivityCommon/UploadImage", params);
    }

    public String uploadGoodsFilesSmallProgram(String returnUrl) {
        RequestParams params = new RequestParams();
        // Same query as uploadGoodsFilesDiscount on a different path: the argument goes under the
        // key index.
        params.put("index", returnUrl);
        return buildUrl("/SmallProgram/UploadGoodsFiles", params);
    }

    public String uploadGoodsFilesDiscount(String returnUrl) {
        RequestParams params = new RequestParams();
        // Mirrors uploadGoodsFilesSmallProgram on the discount path.
        params.put("index", returnUrl);
        return buildUrl("/Discount/UploadGoodsFiles", params);
    }

    //获取红包
    public String getRedPacket(long redPacketId) {
        RequestParams params = new RequestParams();
        // Scoped by the staff's store_id and the red-packet ID.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("redpacket_id", String.valueOf(redPacketId));
        return buildUrl("/RedPacket/GetRedPacket", params);
    }

    //延长红包时间
    public String delayRedPacket() {
        RequestParams params = new RequestParams();
        // No parameters are put here.
        return buildUrl("/redpacket/DelayRedpacket", params);
    }

    //获取活动的红包领取领取记录
    public String getRedpacketItems(long activity_id, int pageNo) {
        RequestParams params = new RequestParams();
        // Page size is fixed at 10.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activity_id));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/RedPacket/GetRedpacketItems", params);
    }

    //获取单个摇奖
    public String getLottery(long lottery_id) {
        RequestParams params = new RequestParams();
        // Scoped by the staff's store_id and the lottery ID.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("lottery_id", String.valueOf(lottery_id));
        return buildUrl("/Lottery/GetLottery", params);
    }

    //发布活动
    public String publishActivity(long activity_id) {
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        // last_user is the staff's name. String.valueOf turns a null name into the text "null".
        params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getStaff_name()));
        params.put("activity_id", String.valueOf(activity_id));
        return buildUrl("/ActivityCommon/PublishActivityCommon", params);
    }


    //不发布活动
    public String unpublishActivity() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/ActivityCommon/UnPublish", params);
    }

    //不发布活动
    public String saveActivityUnpublish() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id, on a different path from unpublishActivity.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/storemessage/SaveActivityUnPublish", params);
    }

    //Lottery提取优惠券
    public String pickUpLottery() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/Lottery/PickUp", params);
    }

    //获取抽奖礼物
    public String getLotteryGifts(long activity_id) {
        RequestParams params = new RequestParams();
        // Scoped by the staff's store_id and the activity ID.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activity_id));
        return buildUrl("/lottery/GetGiftsOfLottery", params);
    }

    //获取礼物和相应的统计
    public String getLotteryGiftsStatistic(long activity_id, long gift_id) {
        RequestParams params = new RequestParams();
        // Adds gift_id to the activity scope.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activity_id));
        params.put("gift_id", String.valueOf(gift_id));
        return buildUrl("/lottery/GetGiftsAndStatistic", params);
    }

    //获取中奖记录
    public String getDrawRecords(long activity_id, long gift_id, int pageNo) {
        RequestParams params = new RequestParams();
        // Paged draw records for one gift, with a page size of 10.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activity_id));
        params.put("gift_id", String.valueOf(gift_id));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/lottery/GetDrawRecorderList", params);
    }

    //获取中奖记录 search
    public String searchDrawRecords(long activity_id, String vipSearch) {
        RequestParams params = new RequestParams();
        // Search variant: the text passes through CommonUtil.encode under vip_search, and the
        // result is fixed to page 1 with four entries.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activity_id));
        params.put("vip_search", CommonUtil.encode(vipSearch));
        params.put("page_num", "1");
        params.put("page_size", String.valueOf(4));

        return buildUrl("/lottery/GetDrawRecorderList", params);
    }


    //通过vip获取某个摇一摇中奖的奖券
    public String getVipDrawLotteryItems(long activity_id, long vip_id) {
        RequestParams params = new RequestParams();
        // Staff-scoped lookup. getVipDrawLotteryItemsByToken uses the same path with only the
        // token and the VIP ID.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activity_id));
        params.put("vip_id", String.valueOf(vip_id));
        return buildUrl("/lottery/GetVipDrawLotteryItems", params);
    }

    //通过vip获取某个摇一摇中奖的奖券
    public String getVipDrawLotteryItemsByToken(long vip_id) {
        RequestParams params = new RequestParams();
        // Sends no store_id and no activity_id, only the session token and the VIP ID.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("vip_id", String.valueOf(vip_id));
        return buildUrl("/lottery/GetVipDrawLotteryItems", params);
    }

    //获取门店会员的红包
    public String getVipRedPacketStore(long vipId) {
        RequestParams params = new RequestParams();
        // Same URL as getVipRedPacket for the same VIP ID.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", String.valueOf(vipId));
        return buildUrl("/RedPacket/GetVipRedPacket", params);
    }

    public String getRedpacketItemsOfVip(long vipId, long beginTime, long endTime, int pageNo) {
        RequestParams params = new RequestParams();
        // Sends no store_id; the VIP ID and time range come from the caller.
        params.put("vip_id", String.valueOf(vipId));
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/redpacket/GetRedpacketItemsOfVip", params);
    }

    public String getRedpacketRecords(int status, long activity_id, String vipSearch, int pageNum, int pageSize) {
        RequestParams params = new RequestParams();
        // Falls back to an empty store_id when no staff is logged in. The page size comes from the
        // caller, unlike the fixed 10 elsewhere.
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("status", String.valueOf(status));
        params.put("ticket_id", String.valueOf(activity_id));
        params.put("vip_search", CommonUtil.encode(vipSearch));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));

        return buildUrl("/ticket/GetRedpacketRecorderList", params);
    }


    public String getDrawRecordByCode(String code) {
        RequestParams params = new RequestParams();
        // Uses the same empty-string fallback for a missing staff as getRedpacketRecords.
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("code", code);
        return buildUrl("/lottery/GetDrawRecorderByCode", params);
    }

    //加入收银端
    public String scanToJoin() {
        RequestParams params = new RequestParams();
        // No parameters are put here.
        return buildUrl("/store/ScanToJoin", params);
    }

    public String getVerifyQrcodeUrl(String shorturl, String memberId, String staffId) {
        // All three values come from the caller as strings.
        RequestParams params = new RequestParams();
        params.put("shorturl", shorturl);
        params.put("member_id", memberId);
        params.put("staff_id", staffId);
        return buildUrl("/store/VerifyQrCode", params);
    }

    public String copyLottery(String activity_id) {
        RequestParams params = new RequestParams();
        // Falls back to "0", not an empty string, for both staff_id and store_id when no staff is
        // logged in. The builders from getEnrollActivity through getStoreQrCode use the same "0"
        // fallback for store_id.
        params.put("staff_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getId()));
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("activity_id", activity_id);
        return buildUrl("/lottery/CopyLottery", params);
    }

    //添加enroll活动
    public String addEnrollActivity() {
        RequestParams params = new RequestParams();
        // No parameters are put here.
        return buildUrl("/enroll/AddEnrollActivity", params);
    }

    //获取enroll活动
    public String getEnrollActivity(long activityId) {
        RequestParams params = new RequestParams();
        // Uses "0" as the store when no staff is logged in.
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activityId));
        return buildUrl("/enroll/GetEnrollActivity", params);
    }

    //获取enroll活动人员
    public String getEnrollItems(long activityId, int pageNo) {
        RequestParams params = new RequestParams();
        // Page size is fixed at 10, with the "0" store fallback.
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("activity_id", String.valueOf(activityId));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/enroll/GetItems", params);
    }

    public String addMemberToActivity() {
        RequestParams params = new RequestParams();
        // No parameters are put here.
        return buildUrl("/ActivityCommon/AddMemberTo", params);
    }

    //获取结算的组合信息
    public String getStatementGroups() {
        RequestParams params = new RequestParams();
        // Sends a store_id of "0" when no staff is logged in.
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/storestatement/getgroups", params);
    }

    //通过相应的组合信息获取门店
    public String getStoresByGroup(long groupId, int pageNo) {
        RequestParams params = new RequestParams();
        // Page size is fixed at 10.
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("group_id", String.valueOf(groupId));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/storestatement/GetStoresByGruop", params);
    }

    //通过相应的组合信息获取门店 search
    public String searchStoresByGroup(long groupId, String searchValue) {
        RequestParams params = new RequestParams();
        // Fixed to page 1 with four entries. searchValue is put as given.
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("group_id", String.valueOf(groupId));
        params.put("search_value", searchValue);
        params.put("page_num", "1");
        params.put("page_size", String.valueOf(4));

        return buildUrl("/storestatement/GetStoresByGruop", params);
    }

    public String confirmOrderWithUid(String orderId, String opertype, String uid) {
        RequestParams params = new RequestParams();
        // Keys match confirmOrderByOperType, but uid comes from the caller, so no logged-in staff
        // is needed.
        params.put("order_id", orderId);
        params.put("type", opertype);
        params.put("uid", uid);
        params.put("opertype", String.valueOf(2));
        return buildUrl("/order/Confirm", params);
    }

    //获取结算详情
    public String getStoreAccountByGroup(long groupId, long otherStoreId, int pageNo) {
        RequestParams params = new RequestParams();
        // Group and other-store scope, with a page size of 10.
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("other_store_id", String.valueOf(otherStoreId));
        params.put("group_id", String.valueOf(groupId));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/storestatement/GetStoreAccount", params);
    }

    //获取自动端的更多详情信息
    public String getStoreGl(long groupId, long otherStoreId) {
        RequestParams params = new RequestParams();
        // Same scope keys as getStoreAccountByGroup, without paging.
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("group_id", String.valueOf(groupId));
        params.put("other_store_id", String.valueOf(otherStoreId));
        return buildUrl("/storestatement/getstoregl", params);
    }

    public String addVerification() {
        // Bare apiUrl result with no parameters.
        return apiUrl("/storestatement/AddVerification");
    }

    public String getTicketPointRedPacket() {
        RequestParams params = new RequestParams();
        // No parameters are put here.
        return buildUrl("/ticket/GetTicketPointRedPacket", params);
    }

    public String getUnconfirmCount() {
        RequestParams params = new RequestParams();
        // Sends a store_id of "0" when no staff is logged in.
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/storestatement/GetUnConfirmCount", params);

    }

    public String processUrl(String url, String disable_param, String filterParams) {
        RequestParams params = new RequestParams();
        return buildUrl("/store/ProcessUrl", params);
    }

    public String getVerificationList(int type, long otherStoreId, int pageNo) {
        // Page size is fixed at 10, with the "0" store fallback.
        RequestParams params = new RequestParams();
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("other_store_id", String.valueOf(otherStoreId));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/storestatement/GetVerificationList", params);
    }


    public String getOrderPackagesByToken(long vipId, long storeId) {
        RequestParams params = new RequestParams();
        // Token variant of getOrderPackages, with the store and VIP taken from the caller.
        params.put("token", AppSession.getInstance().getSessionToken());

        params.put("store_id", String.valueOf(storeId));

        params.put("vip_id", String.valueOf(vipId));
        return buildUrl("/order/GetPackages", params);
    }

    public String getVerification(String Id) {
        RequestParams params = new RequestParams();
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("", Id);
        return buildUrl("/storestatement/GetVerification", params);
    }

    public String getMemberQrCode() {
        RequestParams params = new RequestParams();
        // Needs a logged-in member, because its ID is read without a null check.
        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
        return buildUrl("/member/GetQRCode", params);
    }

    public String getStoreQrCode() {
        RequestParams params = new RequestParams();
        // Sends a store_id of "0" when no staff is logged in.
        params.put("store_id", AppSession.getInstance().getStaff() == null ? "0" : String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        return buildUrl("/store/GetQRCode", params);
    }


    public String getOrderQrCode(String orderId) {
        RequestParams params = new RequestParams();
        // Only order_id is put.
        params.put("order_id", orderId);
        return buildUrl("/order/GetQrCode", params);
    }

    public String getActivityCommand(String activity_id) {
        RequestParams params = new RequestParams();
        // Only activity_id is put.
        params.put("activity_id", activity_id);
        return buildUrl("/ActivityCommon/GetBDvipCommond", params);
    }

    public String getPayResult() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/agent/GetPayResult", params);
    }


    public String getEntrustMans(long storeID) {
        RequestParams params = new RequestParams();
        // Combines the session token, a caller-given store and the logged-in member's ID.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeID));
        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));

        return buildUrl("/entrust/GetEntrustMans", params);
    }

    public String getActivitySms() {
        // Bare apiUrl result. getShareSmsUrl targets the same path through buildUrl.
        return apiUrl("/ActivityCommon/GetActivitySMS");
    }

    public String getShareSmsUrl(String activityId) {
        // Same path as getActivitySms, but built through buildUrl with activity_id, so this one is
        // logged when logging is on.
        RequestParams params = new RequestParams();
        params.put("activity_id", activityId);
        return buildUrl("/ActivityCommon/GetActivitySMS", params);
    }

    public String prePay() {
        // Bare apiUrl result with no parameters.
        return apiUrl("/onlinepay/PrePay");
    }

    public String barcodePay() {
        // Bare apiUrl result with no parameters.
        return apiUrl("/OnlinePay/BarcodePay");
    }
    public String barcodeScanPay() {
        // Pay host through buildPayUrl, with an empty parameter set.
        RequestParams params = new RequestParams();
        return buildPayUrl("/api/BDPayCenter/BarcodeScanPay", params);
    }
    public String getPayStatus() {
        // Pay host, empty parameter set.
        RequestParams params = new RequestParams();
        return buildPayUrl("/api/BDPayCenter/GetPayStatus", params);
    }
    public String syncPayResult() {
        // Bare apiUrl result.
        return apiUrl("/OnlinePay/SyncPayResult");
    }

    public String weixinSyncPayResult() {
        // weixinSyncPayResultAlt differs only in the letter case of the path's first segment.
        return apiUrl("/OnlinePay/WeiXinSyncPayResult");
    }

    public String memberAddRecharge() {
        // Returns the same URL as memberAddRechargeAlt.
        return apiUrl("/Recharge/MemberAddRecharge");
    }


    public String addOrderUrl() {
        // Same output as addOrder.
        return apiUrl("/order/addorder");
    }

    public String getPayParam() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/agent/GetPayParam", params);
    }

    public String getVipCaRecordsByToken(long vipId, long beginTime, long endTime, int pageNum, String type) {
        RequestParams params = new RequestParams();
        // Token variant of getVipCaRecords: no store_id is sent.
        params.put("token", AppSession.getInstance().getSessionToken());

        params.put("vip_id", String.valueOf(vipId));
        params.put("type", type);
        params.put("begin_time", String.valueOf(beginTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/query/getvipca", params);
    }

    public String commitAgentOrder() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/agent/CommitOrder", params);
    }

    public String checkStoreStatus(String type, String bill_id) {
        RequestParams params = new RequestParams();
        // Both values come from the caller; no session data is read.
        params.put("type", type);
        params.put("bill_id", bill_id);
        return buildUrl("/Store/CheckStatus", params);
    }

    public String checkAliStatus(String bill_id) {
        RequestParams params = new RequestParams();
        // The bill ID goes out under the key order_id, with the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("order_id", bill_id);
        return buildUrl("/onlinepay/CheckAliStatus", params);
    }

    public String getStoreParam() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/agent/StoreParam", params);
    }

    public String getAgentCode(String phone) {
        RequestParams params = new RequestParams();
        // Only the phone is put.
        params.put("phone", phone);
        return buildUrl("/agent/Code", params);
    }

    public String getFreight() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/agent/Freight", params);
    }

    public String getOrderCanUseTicketsByOrder(String storeId, String vip_id, String order_id) {
        // Same path as getOrderCanUseTickets, but all three IDs come from the caller and no total
        // is sent.
        RequestParams params = new RequestParams();
        params.put("vip_id", vip_id);
        params.put("store_id", storeId);
        params.put("order_id", order_id);
        return buildUrl("/ticket/GetOrderCanUseTickets", params);
    }

    public String cancelPrePay() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/onlinepay/CancelPrePay", params);
    }

    public String getVipDimInfo(String memberName) {
        RequestParams params = new RequestParams();
        // Needs a logged-in member for member_id.
        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
        try {
            // Encodes memberName itself with URLEncoder as UTF-8, while other builders use
            // CommonUtil.encode. For example, "Ann Lee" becomes "Ann+Lee". Every Java platform
            // must support UTF-8, so the catch below is not reached for this charset. If it were,
            // member_name would simply be missing.
            params.put("member_name", URLEncoder.encode(memberName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return buildUrl("/member/GetVipDimInfo", params);
    }

    public String createVip(String vipId, String memberName, String phone) {
        RequestParams params = new RequestParams();
        // Store ID from the staff; the VIP ID, phone and name are put as given.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("vip_id", vipId);
        params.put("phone", phone);
        params.put("member_name", memberName);
        return buildUrl("/recharge/CreateVip", params);
    }

    //获取会员的红包
    public String getRedPacketByToken(long storeId, long vipId) {
        RequestParams params = new RequestParams();
        // Token variant of the VIP red-packet lookup, with the store from the caller.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        return buildUrl("/RedPacket/GetVipRedPacket", params);
    }

    //获取积分
    public String getVipPointAlt() {
        RequestParams params = new RequestParams();
        // Same URL as getVipPoint.
        return buildUrl("/store/GetVipPoint", params);
    }

    public String appPay() {
        RequestParams params = new RequestParams();
        // Carries only the staff's store_id.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));

        return buildUrl("/order/AppBDPay", params);
    }

    public String getOrderPackagesByStore(String storeId, String vip_id, String orderId) {
        RequestParams params = new RequestParams();
        // Same path as getOrderPackages, with every value supplied by the caller as a string.
        params.put("store_id", storeId);
        params.put("vip_id", vip_id);
        params.put("order_id", orderId);
        return buildUrl("/order/GetPackages", params);
    }


    public String getGroupAll() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/group/getgroupall", params);
    }


    public String shareTicket() {
        // Bare apiUrl result.
        return apiUrl("/ticket/ShareTicket");
    }

    public String getVipsByToken(long memberId, int pageNo) {
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("member_id", String.valueOf(memberId));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));
        // Latitude and longitude are read from AppSession at call time, so the URL carries the
        // position current when it is built.
        params.put("location_lat", String.valueOf(AppSession.getInstance().getLatitude()));
        params.put("location_lng", String.valueOf(AppSession.getInstance().getLongitude()));
        return buildUrl("/member/GetVips", params);

    }

    public String memberAddRechargeAlt() {
        // Same output as memberAddRecharge.
        return apiUrl("/Recharge/MemberAddRecharge");

    }


    public String getRechargePackagesByStore(String storeId, String cardTypeId) {
        // Same path as getRechargePackages, with both IDs given as strings.
        RequestParams params = new RequestParams();
        params.put("store_id", storeId);
        params.put("cardtype_id", cardTypeId);
        return buildUrl("/recharge/GetPacakges", params);
    }

    public String getVipInfo(long vipId) {
        RequestParams params = new RequestParams();
        // Token plus VIP ID; no store is sent.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("vip_id", String.valueOf(vipId));
        return buildUrl("/member/getvipinfo", params);
    }

    public String getPickUpTickets(long storeid, long vipId) {
        RequestParams params = new RequestParams();
        // Token-scoped ticket list for one store and VIP.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeid));
        params.put("vip_id", String.valueOf(vipId));
        return buildUrl("/ticket/GetPickUpTickets", params);
    }


    public String pickupTicket() {
        RequestParams params = new RequestParams();
        // Carries only the session token.
        params.put("token", AppSession.getInstance().getSessionToken());
        return buildUrl("/ticket/PickupTicket", params);
    }

    public String buildTradeCode() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/member/BuildTradeCode", params);
    }

    //获取会员卡的详细信息
    public String getCardAppInfoMember() {
        RequestParams params = new RequestParams();
        // Member counterpart of getCardAppInfo, with a different type code and the session token.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("type", "002");
        return buildUrl("/card/getcardappinfo", params);
    }

    public String getStoreHelperMember() {
        // Member counterpart of getStoreHelper, following the same pattern.
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("type", "002");
        return buildUrl("/store/GetHelper", params);
    }


    public String setReceiveMsg() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/member/SetIsReciveMsg", params);
    }

    public String applyEntrust(long storeId, long vipId, long staffId) {
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        params.put("staff_id", String.valueOf(staffId));
        // Adds the logged-in member's ID to the caller's store, VIP and staff IDs.
        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
        return buildUrl("/entrust/ApplyEntrust", params);
    }

    public String getSignOrderInfo(String storeId, String orderId, String payMoney, String totalMoney) {
        RequestParams params = new RequestParams();
        params.put("store_id", storeId);
        params.put("order_id", orderId);
        // Three variants share this path: this one fixes type, getSignOrderInfoByType takes type
        // as an argument, and getSignOrderInfoWithName also adds order_name.
        params.put("type", "002");
        params.put("pay_money", payMoney);
        params.put("total_money", totalMoney);

        return buildUrl("/onlinepay/GetSignOrderInfo", params);
    }

    public String getSignOrderInfoByType(String storeId, String orderId, String payMoney, String totalMoney, String type) {
        RequestParams params = new RequestParams();
        params.put("store_id", storeId);
        params.put("order_id", orderId);
        // Same as getSignOrderInfo with the type supplied by the caller.
        params.put("type", type);
        params.put("pay_money", payMoney);
        params.put("total_money", totalMoney);

        return buildUrl("/onlinepay/GetSignOrderInfo", params);
    }

    public String getSignOrderInfoWithName(String storeId, String orderId, String payMoney, String totalMoney, String type, String order_name) {
        RequestParams params = new RequestParams();
        params.put("store_id", storeId);
        params.put("order_id", orderId);
        params.put("type", type);
        params.put("pay_money", payMoney);
        params.put("total_money", totalMoney);
        // Adds order_name. getWeiXinSignInfo sends this same key set to a different path.
        params.put("order_name", order_name);

        return buildUrl("/onlinepay/GetSignOrderInfo", params);
    }

    public String weixinSyncPayResultAlt() {
        // Differs from weixinSyncPayResult only in letter case.
        return apiUrl("/onlinepay/WeiXinSyncPayResult");
    }


    public String getOrdersByToken(long storeId, long vipId, int pageNo, int type) {
        RequestParams params = new RequestParams();
        // Token variant of getOrders: the store and VIP come from the caller, and hasitems is
        // fixed at 1.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        params.put("page_num", String.valueOf(pageNo));
        params.put("type", String.valueOf(type));
        params.put("page_size", String.valueOf(10));
        params.put("hasitems", String.valueOf(1));

        return buildUrl("/order/GetOrders", params);
    }


    public String getIntProductsByToken(long storeid, int type, int pageNum) {
        RequestParams params = new RequestParams();
        // Token variant of getIntProducts, with an added type.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeid));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        params.put("type", String.valueOf(type));
        return buildUrl("/goods/GetIntProducts", params);
    }


    public String deleteTicketByToken(long storeId, long vipId, long ticketId) {
        RequestParams params = new RequestParams();
        // Same path as deleteTicket, scoped by the token, the store and the VIP.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        params.put("ticket_id", String.valueOf(ticketId));
        return buildUrl("/ticket/delete", params);
    }

    // 参数拼装URL请求
    private String buildUrl(String methodName, RequestParams params) {
        // Both branches append params.toString() directly after apiUrl's trailing "?". With
        // DebugUtil logging enabled, the session token is first put into params, which changes the
        // caller's object, and the full URL is logged before it is returned. With logging off,
        // params go in as the caller left them. For example, if params serialize to
        // store_id=3&vip_id=9, the path /store/GetVip yields base +
        // "/store/GetVip?store_id=3&vip_id=9".
        if (DebugUtil.Logger.isEnabled()) {
            params.put("token", AppSession.getInstance().getSessionToken());
            // This local shadows the static baseUrl field and leaves it unchanged.
            final String baseUrl = apiUrl(methodName) + params.toString();
            DebugUtil.Logger.log("", baseUrl);
            return baseUrl;
        } else {
            return apiUrl(methodName) + params.toString();
        }
    }

    //拼接url
    private String buildFoodServiceUrl(String methodName, RequestParams params) {
        // Adds its own "?" because it does not use apiUrl. It has no logging branch and no token
        // insertion.
        return AppConfig.getFoodServiceUrl() + methodName + "?" + params.toString();
    }


    private String buildCachedUrl(String url, RequestParams requestParams) {
        // Same join as buildFoodServiceUrl against AppConfig's cached host.
        return AppConfig.getCachedUrl() + url + "?" + requestParams.toString();
    }

    private String buildPayUrl(String url, RequestParams requestParams) {
        // Same join against AppConfig's pay host.
        return AppConfig.getPayHost() + url + "?" + requestParams.toString();
    }

    private String buildActivityUrl(String url, RequestParams requestParams) {
        // Same join against AppConfig's activity host.
        return AppConfig.getActivityHost() + url + "?" + requestParams.toString();
    }

    // 测试环境走测试餐饮服务，否则走正式餐饮服务
    private String buildCateringUrl(String methodName, RequestParams params) {
        // contains compares with String.equals, so AppConfig's base URL must match a baseUrls
        // entry exactly, including any trailing slash. A match picks the first literal and
        // anything else the second. The chosen host then passes through AppConfig.resolve.
        String baseUrl = (baseUrls.contains(AppConfig.getInstance().getBaseUrl()) ? "http://testcanyin.vendor.example/api" : "https://canyin.vendor.example/api");
        return AppConfig.resolve(baseUrl) + methodName + "?" + params.toString();
    }

    private String buildDevApiUrl(String methodName, RequestParams params) {
        // Relies on devApiEndpoint's trailing "?" as the separator.
        return devApiEndpoint(methodName) + params.toString();
    }

    private String paymentCenterUrl(String methodName) {
        // Appends no "?" and takes no parameters, so callers get the resolved host plus the path
        // only.
        return AppConfig.resolve("https://api.payment.example/api") + methodName;
    }

    public String switchConfirm() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/member/SwitchConfirm", params);
    }

    public String getMemberActivity(String activity_id) {
        RequestParams params = new RequestParams();
        params.put("activity_id", activity_id);
        // Needs a logged-in member. getMemberActivityByToken adds the session token to the same
        // query.
        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
        return buildUrl("/ActivityCommon/MemberGetActivity", params);
    }

    public String getMemberActivityByToken(String activity_id) {
        RequestParams params = new RequestParams();
        // Same path and keys as getMemberActivity plus the token.
        params.put("token", AppSession.getInstance().getSessionToken());

        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
        params.put("activity_id", activity_id);
        return buildUrl("/ActivityCommon/MemberGetActivity", params);
    }


    public String getStorePars(long memberId, int pageNo) {
        RequestParams params = new RequestParams();
        // Page size is fixed at 10.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("member_id", String.valueOf(memberId));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/member/GetStorePars", params);
    }


    public String cancelEntrust(long storeId, long vipId, int type) {
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        // The int argument goes out as is_apply, beside the logged-in member's ID.
        params.put("is_apply", String.valueOf(type));
        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));

        return buildUrl("/entrust/CancelEntrust", params);
    }

    public String getVipRedPacketByStore(String storeId, String vipId) {
        RequestParams params = new RequestParams();
        // All values come from the caller; no session data is read.
        params.put("vip_id", vipId);
        params.put("store_id", storeId);
        return buildUrl("/RedPacket/GetVipRedPacket", params);
    }

    public String getWeiXinSignInfo(String storeId, String orderId, String payMoney, String totalMoney, String type, String orderName) {
        RequestParams params = new RequestParams();
        // Same key set as getSignOrderInfoWithName on a different path.
        params.put("store_id", storeId);
        params.put("order_id", orderId);
        params.put("type", type);
        params.put("pay_money", payMoney);
        params.put("total_money", totalMoney);
        params.put("order_name", orderName);
        return buildUrl("/onlinepay/GetWeiXinSignInfo", params);
    }


    public String getActivityCommonListByToken(long storeId, long vipId, long type, String activityType, int pageNo) {
        RequestParams params = new RequestParams();
        // Token variant of getActivityCommonList, with the store and VIP from the caller.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        params.put("activity_type", activityType);
        params.put("activity_status", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));
        return buildUrl("/ActivityCommon/GetActivityCommonList", params);
    }


    public String getTradePhotosByToken(long vipId, long storeId, int pageNum, int type) {
        RequestParams params = new RequestParams();
        // Token variant of getVipTradePhotos: the type comes from the caller instead of being
        // fixed at 0.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("vip_id", String.valueOf(vipId));

        params.put("store_id", String.valueOf(storeId));
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(10));
        params.put("type", String.valueOf(type));


        return buildUrl("/tradephoto/GetTradePhotos", params);
    }


    public String getRechargesByToken(long storeId, long vipId, int pageNo, int type) {
        RequestParams params = new RequestParams();
        // Token variant of getRecharges, with hasitems fixed at 1.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        params.put("page_num", String.valueOf(pageNo));
        params.put("type", String.valueOf(type));
        params.put("page_size", String.valueOf(10));
        params.put("hasitems", String.valueOf(1));

        return buildUrl("/recharge/GetRecharges", params);
    }


    public String getMsgListForDiscount(int pageNo, String type) {
        RequestParams params = new RequestParams();
        // Needs a logged-in member; String.valueOf on the type turns a null into the text "null".
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("page_num", String.valueOf(pageNo));
        params.put("type", String.valueOf(type));
        params.put("page_size", String.valueOf(10));
        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));

        return buildUrl("/member/GetMsgListForDiscount", params);
    }


    // 自动端拼装URL请求
    private String apiUrl(String methodName) {
        // Reads the base URL from AppConfig on every call, so a change there appears in the next
        // URL without recreating this object. The trailing "?" is the separator that buildUrl and
        // the bare-URL methods depend on.
        return AppConfig.getInstance().getBaseUrl() + methodName + "?";
    }

    //代管家URL
    private String agentUrl(String methodName) {
        // Same pattern as apiUrl against AppConfig's agent URL.
        return AppConfig.getInstance().getAgentUrl() + methodName + "?";
    }

    private String devApiEndpoint(String s) {
        // Reads the static devApiUrl field on every call, then appends the path and a "?".
        return AppConfig.devApiUrl + s + "?";
    }


    public String loginVerifyMergeV2(String account, String openId, String deviceToken, String verifyCode) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("", openId);
        params.put("deviceToken", deviceToken);
        // The same empty-to-"0" defaulting as loginVerify's verification code.
        params.put("VerifyCode", StringUtils.isEmpty(verifyCode) ? "0" : verifyCode);
        return buildUrl("/member/LoginVerifyMergeV2", params);
    }


    public String hideOrShowVip(long storeId, long vipId, int isShow) {
        RequestParams params = new RequestParams();
        // is_show is sent as decimal text with the token, store and VIP.
        params.put("token", AppSession.getInstance().getSessionToken());

        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        params.put("is_show", String.valueOf(isShow));
        return buildUrl("/member/HideOrShow", params);
    }

    public String getVipTicketsByToken(long storeId, long vipId, int type, int pageNo) {
        RequestParams params = new RequestParams();
        // Token variant of getVipTickets.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", String.valueOf(storeId));
        params.put("vip_id", String.valueOf(vipId));
        params.put("type", String.valueOf(type));
        params.put("page_num", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(10));

        return buildUrl("/ticket/GetVipTickets", params);
    }

    public String setToken(long storeId) {
        RequestParams params = new RequestParams();
        // Only the caller's store ID is put.
        params.put("store_id", String.valueOf(storeId));

        return buildUrl("/member/SetToken", params);
    }

    public String getAdvs(int type) {
        RequestParams params = new RequestParams();
        // Token plus the type as decimal text.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("type", String.valueOf(type));
        return buildUrl("/member/GetAdvs", params);
    }

    public String switchPayPassword() {
        RequestParams params = new RequestParams();

        // No parameters are put here.
        return buildUrl("/member/SwitchPayPwd", params);
    }

    public String getGoodsClassListForVip(String store_id) {
        RequestParams params = new RequestParams();
        // Store ID given as a String and put unchanged.
        params.put("store_id", store_id);
        return buildUrl("/goods/GetClassListByVIp", params);
    }

    public String getGoodsByClassPage(String store_id, String pageNum, String pageSize, String class_id) {
        // Same query shape as getGoodsPage on the same path.
        RequestParams params = new RequestParams();
        params.put("store_id", store_id);
        params.put("page_num", pageNum);//请求的页数
        params.put("page_size", pageSize);//分页大小
        params.put("class_id", class_id);//菜品类别id
        return buildUrl("/goods/GetGoods", params);
    }

    public String getPackageByStore(String storeId, String packageId) {
        RequestParams params = new RequestParams();
        params.put("store_id", storeId);
        // packageId is already a String; String.valueOf turns a null into the text "null".
        params.put("package_id", String.valueOf(packageId));
        return buildUrl("/goods/GetPackage", params);
    }

    public String setBirthDay() {
        RequestParams params = new RequestParams();
        // Carries only the session token.
        params.put("token", AppSession.getInstance().getSessionToken());
        return buildUrl("/member/SetBirthDay", params);

    }

    public String changeName() {
        RequestParams params = new RequestParams();
        // No parameters are put here.
        return buildUrl("/member/ChangeName", params);

    }

    public String searchGoodsByNameAndStore(String storeId, String goodsName) {
        // Same as searchGoodsByName, with the store ID from the caller: page 1 of four and an
        // encoded name.
        RequestParams params = new RequestParams();
        params.put("store_id", storeId);
        params.put("page_num", String.valueOf(1));
        params.put("page_size", String.valueOf(4));
        params.put("goods_name", CommonUtil.encode(goodsName));
        return buildUrl("/goods/GetGoods", params);
    }

    public String getPayResultUrl(String store_id, String status, String bill_id, String bdmoney, String realMoney, String vip_id, String phone) {
        RequestParams params = new RequestParams();
        // Every value comes from the caller as a string; no session data is read.
        params.put("store_id", store_id);
        params.put("status", status);
        params.put("bill_id", bill_id);
        params.put("bdmoney", bdmoney);
        params.put("realMoney", realMoney);
        params.put("vip_id", vip_id);
        params.put("phone", phone);
        // Overwrites the public static baseUrl on every call. Any other reader of StoreApi.baseUrl
        // sees whichever literal the most recent call chose.
        baseUrl = baseUrls.contains(AppConfig.getInstance().getBaseUrl()) ? "http://testcanyin.vendor.example/" : "https://canyin.vendor.example/";
        // The path has no leading slash because both literals end in "/". The result bypasses
        // buildUrl, so it is not logged.
        return AppConfig.resolve(baseUrl) + "Mobile/Mobile/BDResult" + "?" + params.toString();

    }

    public String updateDiscountOrderCount(String discount_id, String ordermoney) {
        RequestParams params = new RequestParams();
        params.put("discount_id", discount_id);
        // orderCount is fixed at 1; the discount ID and order money are put as given.
        params.put("orderCount", String.valueOf(1));
        params.put("ordermoney", ordermoney);
        return buildUrl("/Discount/UpdateDiscountAllOrder", params);

    }

    //setReadFlag
    public String setReadFlag(long recordId, long memberId, String billId, String type) {
        RequestParams params = new RequestParams();
        // Token-scoped read-flag update; the bill ID goes out under billid.
        params.put("token", AppSession.getInstance().getSessionToken());

        params.put("", String.valueOf(recordId));
        params.put("member_id", String.valueOf(memberId));
        params.put("billid", billId);
        params.put("type", type);

        return buildUrl("/member/SetReadFlag", params);
    }

    //shareActivity
    public String shareActivity() {
        // Bare apiUrl result.
        return apiUrl("/ActivityCommon/ShareActivity");
    }

    //getOrderByEncryptID
    public String getOrderByEncryptId() {
        // No parameters are put here.
        RequestParams params = new RequestParams();

        return buildUrl("/order/GetOrderByEncryptID", params);
    }

    //getOrderByEncryptID_Discount
    public String getOrderByEncryptIdDiscount() {
        // No parameters are put here.
        RequestParams params = new RequestParams();

        return buildUrl("/order/GetOrderByEncryptID_Discount", params);
    }

    //SmallProgram 物流

    public String getLogisticsTplList(String store_id) {
        RequestParams params = new RequestParams();
        // Token plus the caller's store ID.
        params.put("token", AppSession.getInstance().getSessionToken());
        params.put("store_id", store_id);
        return buildUrl("/SmallProgram/GetLogicticsTplList", params);

    }

    public String saveLogisticsTpl() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/SmallProgram/SaveLogicticsTpl", params);
    }

    public String getStoreOrVip() {
        RequestParams params = new RequestParams();
        return buildUrl("/Store/GetStoreOrVip", params);
    }

    public String inviteFriend() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/Invite", params);
    }

    public String notShowFriend() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/NotShowFriend", params);
    }


    public String getFriendTicketView() {
        RequestParams params = new RequestParams();
        return buildUrl("/FriendAchievement/GetTicketView", params);
    }

    public String invoiceApplication() {
        RequestParams params = new RequestParams();
        return buildUrl("/Store/InvoiceApplication", params);
    }

    public String vipInviteMessage() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/VipInviteMessage", params);
    }

    public String getPkTicketView() {
        RequestParams params = new RequestParams();
        return buildUrl("/FriendAchievement/GetPkTicketView", params);
    }

    public String agreeFriend() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/Agree", params);
    }
    public String refuseFriend() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/Refuse", params);
    }
    public String readFriendMessage() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/ReadMessage", params);
    }
    /**
     * Returns the same URL as getFriendMoneyAlt.
     */
    public String getFriendMoney() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/GetFriendMoney", params);
    }
    public String judgmentCount() {
        RequestParams params = new RequestParams();
        return buildUrl("/Ticket/JudgmentCount", params);
    }
    public String removeFriend() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/Remove", params);
    }
    public String pleaseStore() {
        RequestParams params = new RequestParams();
        return buildUrl("/Agent/PleaseStore", params);
    }
    public String getFriendsGoods() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/GetFriendsGoods", params);
    }
    /**
     * Returns the same URL as getFriendMessagesAlt.
     */
    public String getFriendMessages() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/GetMessages", params);
    }
    public String myFriends() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/MyFriends", params);
    }
    public String getMyFriends() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/GetMyFriends", params);
    }
    public String getFriend() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/GetFriend", params);
    }
    public String getHomeView() {
        RequestParams params = new RequestParams();
        return buildUrl("/FriendAchievement/GetHomeView", params);
    }

    public String getPkVipView() {
        RequestParams params = new RequestParams();
        return buildUrl("/FriendAchievement/GetPkVipView", params);
    }
    public String getResultsView() {
        RequestParams params = new RequestParams();
        return buildUrl("/FriendAchievement/GetResultsView", params);
    }

    public String getFriendMessagesAlt(){
        RequestParams params = new RequestParams();
        // Same as getFriendMessages.
        return buildUrl("/Friends/GetMessages", params);

    }

    public String setVoucherVoice(String store_id) {
        RequestParams params = new RequestParams();
        // Only the caller's store ID is put.
        params.put("store_id", store_id);
        return buildUrl("/store/SetVoucherVoice", params);

    }

    public String deleteLogisticsTpl(String id) {
        RequestParams params = new RequestParams();
        params.put("", id);
        return buildUrl("/SmallProgram/DeleteLogicticsTpl", params);
    }

    public String defaultLogisticsTpl(String id) {
        RequestParams params = new RequestParams();
        params.put("", id);
        return buildUrl("/SmallProgram/DefaultLogicticsTpl", params);
    }

    public String getGoodsInfo(String goodsId) {
        RequestParams params = new RequestParams();
        // Only goods_id is put.
        params.put("goods_id", goodsId);
        return buildUrl("/SmallProgram/GetGoodsInfo", params);
    }

    public String salesOffGoods() {
        RequestParams params = new RequestParams();
        return buildUrl("/SmallProgram/SalesOffGoods", params);
    }

    public String salesGoods() {
        RequestParams params = new RequestParams();
        return buildUrl("/SmallProgram/SalesGoods", params);
    }


    public String getOrdersByTime() {
        RequestParams params = new RequestParams();
        return buildUrl("/WxSP/GetOrdersByTime", params);
    }


    public String getOrderItems(String order_id) {
        RequestParams params = new RequestParams();
        // The order ID goes out under the key orderid.
        params.put("orderid", order_id);
        return buildUrl("/WxSP/GetOrderItemsByOrderID", params);
    }


    public String getAllPca() {
        RequestParams params = new RequestParams();
        // No parameters are put here.
        return buildUrl("/Storeadmin/GetAllPca", params);
    }


    public String getLogisticsTpl(String logicsticsId) {
        RequestParams params = new RequestParams();
        params.put("", logicsticsId);
        return buildUrl("/SmallProgram/GetLogicticsTpl", params);
    }


    public String getLogisticsList() {
        RequestParams params = new RequestParams();
        return buildUrl("/SmallProgram/GetLogicticsList", params);
    }

    public String deliverOrder(String order_id, String send_way, String send_no) {
        RequestParams params = new RequestParams();
        // All three delivery values come from the caller.
        params.put("order_id", order_id);
        params.put("send_way", send_way);
        params.put("send_no", send_no);
        return buildUrl("/WxSP/DeliverOrder", params);
    }

    public String verificationOrder() {
        RequestParams params = new RequestParams();
        return buildUrl("/WxSP/VerificationOrder", params);
    }
    public String  getProduct() {
        RequestParams params = new RequestParams();
        // Goes to the dev API host through buildDevApiUrl. The inventory and check builders from
        // here through getStockOutDetail follow the same pattern, each with an empty parameter
        // set.
        return buildDevApiUrl("/services/inventory/bd/GetProduct", params);
    }

    public String  checkPermission() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/app/permission/CheckPermission", params);
    }

    public String  getShopListByStaff() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/store/bdstore/GetShopListByStaff", params);
    }

    public String  getGoodsStockByBarCode() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/app/check/GetGoodsStockByBarCode", params);
    }
    public String  stockIn() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/inventory/bd/StockIn", params);
    }

    public String  addCheckBill() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/app/check/AddCheckBill", params);
    }

    public String  getGoodsStockBySearch() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/app/check/GetGoodsStockBySearch", params);
    }
    public String  getCheckListByStore() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/check/bdcheck/GetCheckListByStore", params);
    }
    public String  getGoodsStockByClass() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/app/check/GetGoodsStockByClass", params);
    }
    public String  getGoodsClassAll() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/app/class/GetGoodsClassAll", params);
    }
    public String  getCheckByBillNo() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/check/bdcheck/GetCheckByBillNo", params);
    }
    public String  stockOut() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/inventory/bd/StockOut", params);
    }
    public String  getStockInList() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/inventory/bd/GetStockInList", params);
    }
    public String  getStockOutList() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/inventory/bd/GetStockOutList", params);
    }
    public String getStockInDetail() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/inventory/bd/GetStockInDetail", params);
    }
    public String getStockOutDetail() {
        RequestParams params = new RequestParams();
        return buildDevApiUrl("/services/inventory/bd/GetStockOutDetail", params);
    }

    public String testsService(String url){
        // The base comes from the caller and is joined directly to the path. A base ending in "/"
        // therefore produces a double slash, and one without a scheme stays without one.
        return url+"/services/app/food/TestsService?"+new RequestParams().toString();
    }

    public String getStoreSysPackage() {
        RequestParams params = new RequestParams();
        // Built through buildUrl on the main base URL, unlike getStorePaymentOrders and
        // getPrepayOrder, which use paymentCenterUrl.
        return buildUrl("/PaymentCenter/GetStoreSysPackage", params);
    }
    public String renewStoreSysPackage() {
        RequestParams params = new RequestParams();
        return buildUrl("/PaymentCenter/RenewfeeStoreSysPackage", params);
    }
    public String getStorePaymentOrders() {
        // Uses the payment-center host from paymentCenterUrl, with no "?" and no parameters.
        return paymentCenterUrl("/PaymentCenter/GetStorePaymentOrders");
    }

    public String getPrepayOrder() {
        // Same bare payment-center form as getStorePaymentOrders.
        return paymentCenterUrl("/StorePrepay/GetPrepayOrder");
    }

    public String getStorePaymentOrdersView() {
        RequestParams params = new RequestParams();
        return buildUrl("/PaymentCenter/GetStorePaymentOrdersView", params);
    }
    public String getStoreSys() {
        RequestParams params = new RequestParams();
        return buildUrl("/PaymentCenter/GetStoreSys", params);
    }
    public String getPrepay() {
        // Main base URL through buildUrl, unlike getPrepayOrder.
        RequestParams params = new RequestParams();
        return buildUrl("/StorePrepay/GetPrepay", params);
    }
    public String getStoreService() {
        RequestParams params = new RequestParams();
        return buildUrl("/PaymentCenter/GetStoreService", params);
    }
    public String renewStoreService() {
        RequestParams params = new RequestParams();
        return buildUrl("/PaymentCenter/RenewfeeStoreService", params);
    }
    public String createStoreSysPackage() {
        RequestParams params = new RequestParams();
        return buildUrl("/PaymentCenter/CreateStoreSysPackage", params);
    }
    public String createStoreService() {
        RequestParams params = new RequestParams();
        return buildUrl("/PaymentCenter/CreateStoreService", params);
    }
    public String prepaySwitch() {
        RequestParams params = new RequestParams();
        return buildUrl("/StorePrepay/PrepaySwitch", params);
    }

    public String createRechargePrepay() {
        RequestParams params = new RequestParams();
        return buildUrl("/StorePrepay/CreateRechargePrepay", params);
    }
    public String rechargePrepay() {
        RequestParams params = new RequestParams();
        return buildUrl("/StorePrepay/RechargePrepay", params);
    }
    public String renewFriend() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/RenewFeeFriend", params);
    }
    public String getStorePaymentPermissions() {
        RequestParams params = new RequestParams();
        return buildUrl("/PaymentCenter/GetStorePaymentPermissions", params);
    }

    //修改店铺的名字
    public String modifyStoreName() {
        RequestParams params = new RequestParams();
        // No parameters are put here.
        return buildUrl("/StoreApp/ModifyStoreName", params);
    }
    public String modifyStorePosition() {
        RequestParams params = new RequestParams();
        return buildUrl("/StoreApp/ModifyStorePosition", params);
    }
    public String modifyStoreClass() {
        RequestParams params = new RequestParams();
        return buildUrl("/StoreApp/ModifyStoreClass", params);
    }
    public String modifyStoreOther() {
        RequestParams params = new RequestParams();
        return buildUrl("/StoreApp/ModifyStoreOther", params);
    }

    public String getStoreClass() {
        RequestParams params = new RequestParams();
        return buildUrl("/store/GetStoreClass", params);
    }

    public String uploadFile() {
        RequestParams params = new RequestParams();
        return buildUrl("/Upload/UploadFile", params);
    }

    public String deleteStoreImg() {
        RequestParams params = new RequestParams();
        return buildUrl("/StoreApp/DelStoreImg", params);
    }

    public String getStoreDistricts() {
        RequestParams params = new RequestParams();
        return buildUrl("/store/GetStoreDistricts", params);
    }
    public String createInvitationCard() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/CreateInvitationCard", params);
    }

    public String getFriendMessage() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/GetFriendMessage", params);
    }
    public String getInvitationCard() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/GetInvitationCard", params);
    }

    public String vipRefuse() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/VIPRefuse", params);
    }
    public String getWxShare(String invitation_id,String store_name) {
        // Each key is added only when its argument is non-null. For example, (null, "Shop") sends
        // only store_name, and (null, null) sends nothing beyond what buildUrl adds.
        RequestParams params = new RequestParams();
        if (invitation_id!=null){
            params.put("invitation_id", invitation_id);
        }
        if (store_name!=null) {
            params.put("store_name", store_name);
        }
        return buildUrl("/Friends/GetWXShare", params);
    }

    public String saveTicketStoreArr() {
        RequestParams params = new RequestParams();
        return buildUrl("/ticket/SaveTicketStoreArr", params);
    }
    /**
     * Same URL as getFriendMoney.
     */
    public String getFriendMoneyAlt() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/GetFriendMoney", params);
    }
    public String getStoreArea() {
        // Friends path. getStoreAreaApp targets a store-app path instead.
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/GetStoreArea", params);
    }
    public String installStoreArea() {
        RequestParams params = new RequestParams();
        return buildUrl("/Friends/InstalStoreArea", params);
    }

    public String verifyCode2(String phone) {
        RequestParams params = new RequestParams();
        // Only the phone is put.
        params.put("phone",phone);
        return buildUrl("/Member/VerifyCode2", params);
    }
    public String retrievePassword(String phone,String pcode ) {
        RequestParams params = new RequestParams();
        params.put("phone",phone);
        // Phone and pcode are put as given.
        params.put("pcode",pcode);
        return buildUrl("/Member/RetrievePassword", params);
    }

    public String updatePassword(String phone,String code,String new_pwd) {
        RequestParams params = new RequestParams();
        params.put("phone",phone);
        // The phone and code come from the caller.
        params.put("code",code);
        params.put("",new_pwd);
        return buildUrl("/Member/UpdatePassword", params);
    }


    public String vipsCardSetTop() {
        RequestParams params = new RequestParams();
        return buildUrl("/Member/VipsCardSetTop", params);
    }

    public String getVipsCardTicket() {
        RequestParams params = new RequestParams();
        return buildUrl("/Member/GetVipsCardTicket", params);
    }

    public String getVipsCardActivity() {
        RequestParams params = new RequestParams();
        return buildUrl("/Member/GetVipsCardActivity", params);
    }

    public String searchVipsCardStoreInfo() {
        RequestParams params = new RequestParams();
        return buildUrl("/Member/SearchVipsCardStoreInfo", params);
    }

    public String getVipsCardInfo() {
        RequestParams params = new RequestParams();
        return buildUrl("/Member/GetVipsCardInfo", params);
    }

    public String getVipsCardClass() {
        RequestParams params = new RequestParams();
        return buildUrl("/Member/GetVipsCardClass", params);
    }

    public String memberLogin() {
        RequestParams params = new RequestParams();
        return buildUrl("/Member/MemberLogin", params);
    }

    public String getCodeByToken() {
        RequestParams params = new RequestParams();
        return buildUrl("/Member/GetCodeByToken", params);
    }

    public String assumeRole() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/ALiYun/AssumeRole", params);
    }
    public String updateStoreArea() {
        RequestParams params = new RequestParams();
        return buildUrl("/StoreApp/UpdateStoreArea", params);
    }
    public String getSelfMedia() {
        RequestParams params = new RequestParams();
        return buildUrl("/StoreApp/GetSelfMedia", params);
    }

    public String authorizeDetail() {
        // Bare agent-host URL ending in "?", from agentUrl, with no parameters. authorizeList and
        // authorizeAudit follow the same form.
        return agentUrl("/AgentStore/AuthorizeDetail");
    }

    public String authorizeList() {
        return agentUrl("/AgentStore/AuthorizeList");
    }

    public String authorizeAudit() {
        return agentUrl("/AgentStore/AuthorizeAudit");
    }

    public String getWxAppId() {
        RequestParams params = new RequestParams();
        return buildUrl("/Store/GetWXAppID", params);
    }
    public String unionIdLogin() {
        RequestParams params = new RequestParams();
        return buildUrl("/member/UnionIdLogin", params);
    }
    public String wxBindPhone() {
        RequestParams params = new RequestParams();
        return buildUrl("/member/WXBindPhone", params);
    }
    public String wxRegister() {
        RequestParams params = new RequestParams();
        return buildUrl("/member/WXRegister", params);
    }
    public String getTurnTableList() {
        RequestParams params = new RequestParams();
        // Goes to the activity host through buildActivityUrl. The Turntable builders from here
        // through getVipPrizeC follow the same pattern, each with an empty parameter set.
        return buildActivityUrl("/Turntable/GetTurnTableList", params);
    }
    public String getTurnTableDetail() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Turntable/GetTurnTableDetail", params);
    }
    public String addTurnTable() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Turntable/AddTurnTable", params);
    }
    public String updateTurnTable() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Turntable/UpdateTurnTable", params);
    }
    public String publishTurnTable() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Turntable/Publish", params);
    }
    public String copyTurnTable() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Turntable/CopyTurnTable", params);
    }
    public String getPrizeDetail() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Turntable/GetPrizeDetail", params);
    }
    public String stopTurnTable() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Turntable/Stop", params);
    }
    public String deleteTurnTable() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Turntable/Delete", params);
    }
    public String getPrizeVipList() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Turntable/GetPrizeVipList", params);
    }
    public String getVipPrizeC() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Turntable/GetVipPrizeC", params);
    }

    public String getStoreAreaApp() {
        RequestParams params = new RequestParams();
        // Store-app path, distinct from the Friends path that getStoreArea uses.
        return buildUrl("/StoreApp/GetStoreArea", params);
    }
    public String getVipActivityNew() {
        RequestParams params = new RequestParams();
        return buildUrl("/Member/GetVipActivityNew", params);
    }

    public String getGoodsType() {
        RequestParams params = new RequestParams();
        // Cached host through buildCachedUrl. The product and order builders from here through
        // comparisonVipPaymentPasswordApi all use this form.
        return buildCachedUrl("/api/services/app/product/GetGoodstype", params);
    }
    public String getGoodsByClass() {
        RequestParams params = new RequestParams();
        return buildCachedUrl("/api/services/app/product/GetGoodsByClass", params);
    }

    public String getGoodsApi() {
        RequestParams params = new RequestParams();
        return buildCachedUrl("/api/services/app/product/GetGoods", params);
    }

    public String getPaymentsApi() {
        RequestParams params = new RequestParams();
        return buildCachedUrl("/api/services/app/product/GetPayments", params);
    }


    public String addOrderApi() {
        RequestParams params = new RequestParams();
        // Cached-host counterpart of addOrder and addOrderServices.
        return buildCachedUrl("/api/services/app/order/AddOrder", params);
    }

    public String checkOrderApi() {
        RequestParams params = new RequestParams();
        return buildCachedUrl("/api/services/app/order/CheckOrder", params);
    }

    public String returnOrderApi() {
        RequestParams params = new RequestParams();
        return buildCachedUrl("/api/services/app/order/ReturnOrder", params);
    }

    public String getOrderList() {
        RequestParams params = new RequestParams();
        return buildCachedUrl("/api/services/app/order/GetOrderList", params);
    }

    public String getOrderByPlate() {
        RequestParams params = new RequestParams();
        return buildCachedUrl("/api/services/app/order/GetOrderByPlate", params);
    }

    public String confirmOrderApi() {
        RequestParams params = new RequestParams();
        return buildCachedUrl("/api/services/app/order/ConfirmOrder", params);
    }
    public String comparisonStorePaymentPasswordApi() {
        RequestParams params = new RequestParams();
        // Cached-host counterpart of comparisonStorePaymentPassword.
        return buildCachedUrl("/api/services/app/VipInfo/ComparisonStoreIsPementPwd", params);
    }
    public String comparisonVipPaymentPasswordApi() {
        RequestParams params = new RequestParams();
        // Cached-host counterpart of comparisonVipPaymentPassword, which goes through the catering
        // host.
        return buildCachedUrl("/api/services/app/VipInfo/ComparisonVipPementPwd", params);
    }

    public String getThreePartyTickets() {
        // No parameters are put here.
        RequestParams params = new RequestParams();
        return buildUrl("/ticket/GetThreePartyTickets", params);
    }
    public String getPackagesToThreeParty() {
        RequestParams params = new RequestParams();
        return buildUrl("/order/GetPackagesToThreeParty", params);
    }
    public String threePartyPay() {
        RequestParams params = new RequestParams();
        return buildUrl("/order/ThreePartyBDPay", params);
    }
    public String getTrumpetList() {
        RequestParams params = new RequestParams();
        // Activity host. getSignDetail, signTrumpet and getVipSignResult use the same form.
        return buildActivityUrl("/Trumpet/GetTrumpetList", params);
    }

    public String getSignDetail() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Trumpet/GetSignDetail", params);
    }
    public String signTrumpet() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Trumpet/SignTrumpet", params);
    }
    public String getVipSignResult() {
        RequestParams params = new RequestParams();
        return buildActivityUrl("/Trumpet/GetVipSignResult", params);
    }
    public String storeMsg() {
        // Bare apiUrl result ending in "?". The builders from here to the end of the class follow
        // the same form.
        return apiUrl("/StoreMessage/StoreMsg");
    }
    public String modifyStore() {
        return apiUrl("/StoreApp/ModifyStore");
    }
    public String modifyStoreTel() {
        return apiUrl("/StoreApp/ModifyStoreTel");
    }


    public String getBannerList() {
        return apiUrl("/storeApp/GetBannerList");
    }

    public String changePasswordUrl() {
        // Bare form of the path that changeMemberPassword fills with parameters.
        return apiUrl("/member/ChangePwd");
    }

    public String getStoreCodeImg() {
        return apiUrl("/StoreAPP/GetStoreCodeImg");
    }

}
