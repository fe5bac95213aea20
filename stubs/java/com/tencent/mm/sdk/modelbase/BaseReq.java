/* Stand-in for the WeChat SDK (not served): a request sent to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** The response WeChat gives to this request when the user backs out. */
    public abstract BaseResp cancelled();
}
