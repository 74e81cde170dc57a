// Stand-in for the Bmob IM SDK (cn.bmob.newim): answer to BmobIM.startPrivateConversation.
package cn.bmob.newim.listener;

import cn.bmob.newim.bean.BmobIMConversation;
import cn.bmob.v3.exception.BmobException;

public abstract class ConversationListener {
    /** c is the opened conversation (null on error); e is null on success. Main thread. */
    public abstract void done(BmobIMConversation c, BmobException e);
}
