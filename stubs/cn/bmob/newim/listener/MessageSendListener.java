// Stand-in for the Bmob IM SDK (cn.bmob.newim): answer to BmobIMConversation.sendMessage.
package cn.bmob.newim.listener;

import cn.bmob.newim.bean.BmobIMMessage;
import cn.bmob.v3.exception.BmobException;

public abstract class MessageSendListener {
    /** msg is the sent message with its sender, receiver and create time filled in. Main thread. */
    public abstract void done(BmobIMMessage msg, BmobException e);
}
