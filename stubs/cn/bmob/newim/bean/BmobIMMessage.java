// Stand-in for the Bmob IM SDK (cn.bmob.newim): one chat message. The in-process server
// (IMStore) fills in sender, receiver, create time and the extra text when it is sent.
package cn.bmob.newim.bean;

public class BmobIMMessage {

    /** Message type of BmobIMTextMessage. */
    static final int TYPE_TEXT = 1;

    String fromId = "";
    String toId = "";
    String content = "";
    String extra = "";
    long createTime = 0;
    int msgType = 0;

    public String getFromId() {
        return fromId;
    }

    public String getToId() {
        return toId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The extra map as JSON text. */
    public String getExtra() {
        return extra;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getMsgType() {
        return msgType;
    }

    /** A plain copy, as the server keeps it for each side. */
    BmobIMMessage copy() {
        BmobIMMessage m = new BmobIMMessage();
        m.fromId = fromId;
        m.toId = toId;
        m.content = content;
        m.extra = extra;
        m.createTime = createTime;
        m.msgType = msgType;
        return m;
    }
}
