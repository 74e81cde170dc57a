// Stand-in for the Bmob IM SDK (cn.bmob.newim): a private conversation of one user with a peer.
// The conversation id is the peer's user id. Setters change only this object until it is handed
// to BmobIM.updateConversation; the messages go through the in-process server (IMStore).
package cn.bmob.newim.bean;

import cn.bmob.newim.core.BmobIMClient;
import cn.bmob.newim.listener.MessageSendListener;
import cn.bmob.newim.listener.MessagesQueryListener;

public class BmobIMConversation {

    /** The user whose conversation this is (empty: the connected user). */
    String ownerId = "";
    private String conversationId = "";
    private String conversationTitle = "";
    private String conversationIcon = "";
    private long updateTime = 0;

    /** A conversation that sends and queries through the client; null when given null. */
    public static BmobIMConversation obtain(BmobIMClient client, BmobIMConversation conversation) {
        return conversation == null ? null : conversation.copy();
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public String getConversationIcon() {
        return conversationIcon;
    }

    public void setConversationIcon(String conversationIcon) {
        this.conversationIcon = conversationIcon;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Answers at most limit messages of this conversation, oldest first: the newest ones, or with
     * msg given, the newest ones created before msg.
     */
    public void queryMessages(BmobIMMessage msg, int limit, MessagesQueryListener listener) {
        IMStore.queryMessages(this, msg, limit, listener);
    }

    /** Sends msg from this conversation's owner to the peer. */
    public void sendMessage(BmobIMMessage msg, MessageSendListener listener) {
        IMStore.sendMessage(this, msg, listener);
    }

    /** Marks the conversation's messages as read (its unread count becomes 0). */
    public void updateLocalCache() {
        IMStore.clearUnread(this);
    }

    BmobIMConversation copy() {
        BmobIMConversation c = new BmobIMConversation();
        c.ownerId = ownerId;
        c.conversationId = conversationId;
        c.conversationTitle = conversationTitle;
        c.conversationIcon = conversationIcon;
        c.updateTime = updateTime;
        return c;
    }
}
