/* Stand-in for the WeChat SDK (not served): sharing a message to a chat or the timeline. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        /**
         * The WeChat SDK also has WXSceneFavorite, which is missing here.
         */
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public BaseResp cancelled() {
            Resp resp = new Resp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.transaction = transaction;
            return resp;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
