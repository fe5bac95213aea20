/* Stand-in for the WeChat SDK (not served): a WeChat Pay order to pay. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    /**
     * The WeChat SDK's PayReq has no cancelled(); this stub adds it.
     */
    @Override
    public BaseResp cancelled() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.transaction = transaction;
        resp.prepayId = prepayId;
        resp.extData = extData;
        return resp;
    }
}
