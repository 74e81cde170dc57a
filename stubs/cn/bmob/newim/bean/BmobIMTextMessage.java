// Stand-in for the Bmob IM SDK (cn.bmob.newim): a text message with an optional extra map.
package cn.bmob.newim.bean;

import java.util.HashMap;
import java.util.Map;

public class BmobIMTextMessage extends BmobIMMessage {

    boolean isTransient = false;
    Map<String, Object> extraMap = new HashMap<>();

    public BmobIMTextMessage() {
        msgType = TYPE_TEXT;
    }

    /** A transient message is only handed to a connected receiver and never stored. */
    public void setIsTransient(boolean isTransient) {
        this.isTransient = isTransient;
    }

    /** Sent along as JSON text (getExtra on the received message). */
    public void setExtraMap(Map<String, Object> extraMap) {
        this.extraMap = extraMap == null ? new HashMap<String, Object>() : new HashMap<>(extraMap);
    }
}
