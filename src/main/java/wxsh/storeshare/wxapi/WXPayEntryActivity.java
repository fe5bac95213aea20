package wxsh.storeshare.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import wxsh.storeshare.events.IntHolder;
import wxsh.storeshare.util.AppSession;

/**
 * WeChat answers a payment by starting this activity; the result code (0 paid) goes to the
 * payment screens as an IntHolder event, and into the session's openId, which the member's
 * package payment reads when it shows again.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        AppSession.getInstance().setOpenId(String.valueOf(resp.errCode));
        EventBus.getDefault().post(new IntHolder(resp.errCode));
        finish();
    }
}
