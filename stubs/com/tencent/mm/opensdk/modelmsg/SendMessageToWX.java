// Stand-in for the WeChat SDK (com.tencent.mm.opensdk): the "send a message to WeChat" request.
// Scene values are the SDK's: WXSceneSession = 0 (a chat / friends), WXSceneTimeline = 1 (moments).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene = WXSceneSession;
    }
}
