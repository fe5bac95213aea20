/* Stand-in for the WeChat SDK (not served): a shared image. */
package com.tencent.mm.sdk.modelmsg;

public final class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(byte[] imageData) {
        this.imageData = imageData;
    }
}
