/*
 * Stand-in for the WeChat SDK (not served; sign-in, sharing and payment services are not rebuilt):
 * acts as an installed WeChat whose user backs out of every request: sendReq() answers, as WeChat
 * does, by starting the app's <package>.wxapi.WXEntryActivity (WXPayEntryActivity for payments)
 * with a cancelled response that handleIntent() hands to the app. A payment answers unpaid unless
 * a test has called setPaidForTest(true).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class IWXAPI {

    /** The API level the stand-in reports, high enough for WeChat Pay. */
    public static final int SUPPORTED_API = 0x27000D00;

    private static boolean paidForTest;

    private final Context context;
    private String appId;

    IWXAPI(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /** For tests only: makes the next payments answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    public boolean isWXAppInstalled() {
        return true;
    }

    public int getWXAppSupportAPI() {
        return SUPPORTED_API;
    }

    public boolean openWXApp() {
        return true;
    }

    public boolean sendReq(BaseReq req) {
        BaseResp resp = req.cancelled();
        if (resp instanceof PayResp && paidForTest) {
            resp.errCode = BaseResp.ErrCode.ERR_OK;
        }
        String entry = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + entry);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("_wxapi_appid", appId);
        intent.putExtras(bundle);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /** Hands a response carried by the intent to the handler; false if the intent holds none. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle == null || !bundle.containsKey("_wxapi_command_type")) {
            return false;
        }
        BaseResp resp;
        switch (bundle.getInt("_wxapi_command_type")) {
            case SendAuth.TYPE:
                resp = new SendAuth.Resp();
                break;
            case SendMessageToWX.TYPE:
                resp = new SendMessageToWX.Resp();
                break;
            case PayResp.TYPE:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.fromBundle(bundle);
        handler.onResp(resp);
        return true;
    }
}
