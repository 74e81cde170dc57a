// Stand-in for the Bmob IM SDK (cn.bmob.newim): entry point of the chat. The chat server's state
// lives in this process (cn.bmob.newim.bean.IMStore); answers come on the main thread.
package cn.bmob.newim;

import java.util.List;

import cn.bmob.newim.bean.BmobIMConversation;
import cn.bmob.newim.bean.BmobIMUserInfo;
import cn.bmob.newim.bean.IMStore;
import cn.bmob.newim.listener.ConnectListener;
import cn.bmob.newim.listener.ConversationListener;
import cn.bmob.newim.listener.MessageListHandler;

public class BmobIM {

    private static final BmobIM INSTANCE = new BmobIM();

    private BmobIM() {
    }

    public static BmobIM getInstance() {
        return INSTANCE;
    }

    /**
     * Makes uid the connected user, answers through listener, then hands the messages that
     * waited for uid to the registered handlers.
     */
    public static void connect(String uid, ConnectListener listener) {
        IMStore.connect(uid, listener);
    }

    /** Clears every user, conversation, message, waiting message and handler (for tests). */
    public static void reset() {
        IMStore.reset();
    }

    /**
     * Opens (creating it if needed) the connected user's conversation with info's user and
     * returns it; null, with an error to the listener, when nobody is connected.
     */
    public BmobIMConversation startPrivateConversation(BmobIMUserInfo info, ConversationListener listener) {
        return IMStore.startPrivateConversation(info, listener);
    }

    /** Records a user's display name; it titles the conversations that user's messages open. */
    public void updateUserInfo(BmobIMUserInfo info) {
        IMStore.updateUserInfo(info);
    }

    /** Stores the conversation's title, icon and update time. */
    public void updateConversation(BmobIMConversation conversation) {
        IMStore.updateConversation(conversation);
    }

    /** Removes the conversation and its messages for its user. */
    public void deleteConversation(BmobIMConversation conversation) {
        IMStore.deleteConversation(conversation);
    }

    public void addMessageListHandler(MessageListHandler handler) {
        IMStore.addHandler(handler);
    }

    public void removeMessageListHandler(MessageListHandler handler) {
        IMStore.removeHandler(handler);
    }

    /** The connected user's conversations, latest update first (empty when nobody is connected). */
    public List<BmobIMConversation> loadAllConversation() {
        return IMStore.loadAllConversation();
    }

    /** Unread messages of the connected user's conversation with that id. */
    public long getUnReadCount(String conversationId) {
        return IMStore.getUnReadCount(conversationId);
    }

    /** Unread messages of all the connected user's conversations. */
    public long getAllUnReadCount() {
        return IMStore.getAllUnReadCount();
    }
}
