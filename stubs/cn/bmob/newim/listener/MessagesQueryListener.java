// Stand-in for the Bmob IM SDK (cn.bmob.newim): answer to BmobIMConversation.queryMessages.
package cn.bmob.newim.listener;

import java.util.List;

import cn.bmob.newim.bean.BmobIMMessage;
import cn.bmob.v3.exception.BmobException;

public abstract class MessagesQueryListener {
    /** list holds the conversation's messages, oldest first. Main thread. */
    public abstract void done(List<BmobIMMessage> list, BmobException e);
}
