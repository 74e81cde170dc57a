// Stand-in for the Bmob IM SDK (cn.bmob.newim): receives the messages handed to the connected user.
package cn.bmob.newim.listener;

import java.util.List;

import cn.bmob.newim.event.MessageEvent;

public interface MessageListHandler {
    /** One batch of received messages. Called on the main thread. */
    void onMessageReceive(List<MessageEvent> list);
}
