// Stand-in for the WeChat SDK's BaseResp: the answer WeChat gives to a request, with its error code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
