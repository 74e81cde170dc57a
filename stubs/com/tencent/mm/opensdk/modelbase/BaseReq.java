// Stand-in for the WeChat SDK (com.tencent.mm.opensdk): base of a request handed to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
