// Stand-in for the Bmob IM SDK (cn.bmob.newim): a text message with an optional extra map.
package cn.bmob.newim.bean;

import java.util.HashMap;
import java.util.Map;

public class BmobIMTextMessage extends BmobIMMessage {

    Map<String, Object> extraMap = new HashMap<>();

    public BmobIMTextMessage() {
        msgType = TYPE_TEXT;
    }

    /** The app sends only stored (not transient) messages, which is all this stand-in keeps. */
    public void setIsTransient(boolean isTransient) {
    }

    /** Sent along as JSON text (getExtra on the received message). */
    public void setExtraMap(Map<String, Object> extraMap) {
        this.extraMap = extraMap == null ? new HashMap<String, Object>() : new HashMap<>(extraMap);
    }
}
