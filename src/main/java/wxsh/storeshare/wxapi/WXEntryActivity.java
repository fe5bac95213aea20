package wxsh.storeshare.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers a sign-in or a share by starting this activity. The answer goes on as a
 * broadcast: a sign-in as "wxsh.storeshare.wxapi.WXEntryActivity" with wxErrCode, wxContent and
 * wxLoginCode (the login screen listens), a share as "wxsh.storeshare.ACTION_SUCCESS" or
 * "wxsh.storeshare.ACTION_FAIL" (the sharing screens listen).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Intent intent = new Intent("wxsh.storeshare.wxapi.WXEntryActivity");
            intent.putExtra("wxErrCode", resp.errCode);
            intent.putExtra("wxContent", resp.errCode == BaseResp.ErrCode.ERR_OK ? "授权成功"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消授权" : "授权失败");
            intent.putExtra("wxLoginCode", ((SendAuth.Resp) resp).code);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else if (resp instanceof SendMessageToWX.Resp) {
            sendBroadcast(new Intent(resp.errCode == BaseResp.ErrCode.ERR_OK
                    ? "wxsh.storeshare.ACTION_SUCCESS" : "wxsh.storeshare.ACTION_FAIL"));
        }
        finish();
    }
}
