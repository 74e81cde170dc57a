// Stand-in for the Bmob IM SDK (cn.bmob.newim): the chat server, kept in the app's process.
// Per user: conversations (keyed by the peer's user id, with title, icon, update time and unread
// count), a copy of the messages of each pair of users, and the messages waiting for that user to
// connect. Only one user is connected at a time. Every answer is posted to the main looper.
package cn.bmob.newim.bean;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.newim.event.MessageEvent;
import cn.bmob.newim.listener.ConnectListener;
import cn.bmob.newim.listener.ConversationListener;
import cn.bmob.newim.listener.MessageListHandler;
import cn.bmob.newim.listener.MessageSendListener;
import cn.bmob.newim.listener.MessagesQueryListener;
import cn.bmob.v3.exception.BmobException;

public final class IMStore {

    private static final int CODE_NO_USER_ID = 9001;
    private static final int CODE_NOT_CONNECTED = 9002;
    private static final int CODE_NO_MESSAGE = 9003;

    /** Server side of one conversation. */
    private static class Conv {
        String title = "";
        String icon = "";
        long updateTime = 0;
        long unread = 0;
    }

    /**
     * All state lives in these static fields of the app's own process, so it is lost when the
     * process ends and never reaches another device, unlike the Bmob IM service, which keeps
     * conversations and messages on its servers and delivers them between devices.
     */
    private static String currentUserId = null;
    private static long lastTime = 0;
    /** user id -> info given through updateUserInfo */
    private static final Map<String, BmobIMUserInfo> users = new HashMap<>();
    /** owner id -> peer id -> conversation */
    private static final Map<String, Map<String, Conv>> conversations = new HashMap<>();
    /** owner id -> peer id -> messages, oldest first */
    private static final Map<String, Map<String, List<BmobIMMessage>>> messages = new HashMap<>();
    /** receiver id -> messages not yet handed to that user */
    private static final Map<String, List<MessageEvent>> waiting = new HashMap<>();
    private static final List<MessageListHandler> handlers = new ArrayList<>();

    private IMStore() {
    }

    public static synchronized void reset() {
        currentUserId = null;
        lastTime = 0;
        users.clear();
        conversations.clear();
        messages.clear();
        waiting.clear();
        handlers.clear();
    }

    public static void connect(final String uid, final ConnectListener listener) {
        if (TextUtils.isEmpty(uid)) {
            post(() -> {
                if (listener != null) {
                    listener.done(uid, new BmobException(CODE_NO_USER_ID, "用户id不能为空"));
                }
            });
            return;
        }
        final List<MessageEvent> waited;
        synchronized (IMStore.class) {
            currentUserId = uid;
            waited = waiting.remove(uid);
        }
        post(() -> {
            if (listener != null) {
                listener.done(uid, null);
            }
            if (waited != null && !waited.isEmpty()) {
                deliver(waited);
            }
        });
    }

    public static BmobIMConversation startPrivateConversation(BmobIMUserInfo info,
                                                              final ConversationListener listener) {
        final BmobIMConversation c;
        final BmobException error;
        synchronized (IMStore.class) {
            if (currentUserId == null) {
                c = null;
                error = notConnected();
            } else if (info == null || TextUtils.isEmpty(info.getUserId())) {
                c = null;
                error = new BmobException(CODE_NO_USER_ID, "用户id不能为空");
            } else {
                String peer = info.getUserId();
                Conv conv = conv(currentUserId, peer, TextUtils.isEmpty(info.getName()) ? peer : info.getName(), "");
                c = toBean(currentUserId, peer, conv);
                error = null;
            }
        }
        post(() -> {
            if (listener != null) {
                listener.done(c == null ? null : c.copy(), error);
            }
        });
        return c;
    }

    public static synchronized void updateUserInfo(BmobIMUserInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getUserId())) {
            users.put(info.getUserId(), info.copy());
        }
    }

    public static synchronized void updateConversation(BmobIMConversation c) {
        String owner = owner(c);
        if (owner == null || TextUtils.isEmpty(c.getConversationId())) {
            return;
        }
        Conv conv = conv(owner, c.getConversationId(), "", "");
        conv.title = c.getConversationTitle();
        conv.icon = c.getConversationIcon();
        conv.updateTime = c.getUpdateTime();
    }

    public static synchronized void deleteConversation(BmobIMConversation c) {
        String owner = owner(c);
        if (owner == null) {
            return;
        }
        Map<String, Conv> convs = conversations.get(owner);
        if (convs != null) {
            convs.remove(c.getConversationId());
        }
        Map<String, List<BmobIMMessage>> msgs = messages.get(owner);
        if (msgs != null) {
            msgs.remove(c.getConversationId());
        }
    }

    public static synchronized void addHandler(MessageListHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void removeHandler(MessageListHandler handler) {
        handlers.remove(handler);
    }

    public static synchronized List<BmobIMConversation> loadAllConversation() {
        List<BmobIMConversation> list = new ArrayList<>();
        Map<String, Conv> convs = currentUserId == null ? null : conversations.get(currentUserId);
        if (convs != null) {
            for (Map.Entry<String, Conv> e : convs.entrySet()) {
                list.add(toBean(currentUserId, e.getKey(), e.getValue()));
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getUpdateTime(), a.getUpdateTime()));
        return list;
    }

    public static synchronized long getUnReadCount(String conversationId) {
        Map<String, Conv> convs = currentUserId == null ? null : conversations.get(currentUserId);
        Conv conv = convs == null ? null : convs.get(conversationId);
        return conv == null ? 0 : conv.unread;
    }

    public static synchronized long getAllUnReadCount() {
        long count = 0;
        Map<String, Conv> convs = currentUserId == null ? null : conversations.get(currentUserId);
        if (convs != null) {
            for (Conv conv : convs.values()) {
                count += conv.unread;
            }
        }
        return count;
    }

    static void queryMessages(BmobIMConversation c, BmobIMMessage before, int limit,
                              final MessagesQueryListener listener) {
        final List<BmobIMMessage> result = new ArrayList<>();
        final BmobException error;
        synchronized (IMStore.class) {
            String owner = owner(c);
            if (owner == null) {
                error = notConnected();
            } else {
                error = null;
                Map<String, List<BmobIMMessage>> msgs = messages.get(owner);
                List<BmobIMMessage> all = msgs == null ? null : msgs.get(c.getConversationId());
                if (all != null) {
                    for (BmobIMMessage m : all) {
                        if (before == null || m.createTime < before.createTime) {
                            result.add(m.copy());
                        }
                    }
                }
                if (limit > 0 && result.size() > limit) {
                    result.subList(0, result.size() - limit).clear();
                }
            }
        }
        post(() -> {
            if (listener != null) {
                listener.done(error == null ? result : null, error);
            }
        });
    }

    /**
     * The message is stored and routed by the sending process itself, and the send cannot fail
     * from the network; the real SDK sends through the Bmob IM server.
     */
    static void sendMessage(BmobIMConversation c, final BmobIMMessage msg,
                            final MessageSendListener listener) {
        BmobException error = null;
        final List<MessageEvent> batch = new ArrayList<>();
        synchronized (IMStore.class) {
            String from = owner(c);
            String to = c.getConversationId();
            if (from == null) {
                error = notConnected();
            } else if (TextUtils.isEmpty(to)) {
                error = new BmobException(CODE_NO_USER_ID, "用户id不能为空");
            } else if (msg == null) {
                error = new BmobException(CODE_NO_MESSAGE, "消息不能为空");
            } else {
                Map<String, Object> extraMap = new HashMap<>();
                if (msg instanceof BmobIMTextMessage) {
                    extraMap = ((BmobIMTextMessage) msg).extraMap;
                }
                msg.fromId = from;
                msg.toId = to;
                msg.createTime = Math.max(System.currentTimeMillis(), lastTime + 1);
                lastTime = msg.createTime;
                msg.extra = new JSONObject(extraMap).toString();

                // The sender as the receiver sees it: the name given through updateUserInfo, or
                // the bare user id when nobody gave one.
                BmobIMUserInfo known = users.get(from);
                boolean named = known != null && !TextUtils.isEmpty(known.getName());
                BmobIMUserInfo sender = new BmobIMUserInfo();
                sender.setUserId(from);
                sender.setName(named ? known.getName() : from);

                keep(from, to, msg.copy());
                Conv mine = conv(from, to, c.getConversationTitle(), c.getConversationIcon());
                mine.updateTime = msg.createTime;
                if (!from.equals(to)) {
                    keep(to, from, msg.copy());
                    Conv theirs = conv(to, from, sender.getName(), "");
                    if (named) {
                        theirs.title = sender.getName();
                    }
                    theirs.updateTime = msg.createTime;
                    theirs.unread++;
                }

                MessageEvent event = new MessageEvent(msg.copy(), sender);
                if (to.equals(currentUserId)) {
                    batch.add(event);
                } else {
                    List<MessageEvent> list = waiting.get(to);
                    if (list == null) {
                        list = new ArrayList<>();
                        waiting.put(to, list);
                    }
                    list.add(event);
                }
            }
        }
        final BmobException e = error;
        post(() -> {
            if (listener != null) {
                listener.done(msg, e);
            }
            if (!batch.isEmpty()) {
                deliver(batch);
            }
        });
    }

    static synchronized void clearUnread(BmobIMConversation c) {
        String owner = owner(c);
        Map<String, Conv> convs = owner == null ? null : conversations.get(owner);
        Conv conv = convs == null ? null : convs.get(c.getConversationId());
        if (conv != null) {
            conv.unread = 0;
        }
    }

    /** The conversation's user: the one it was opened for, else the connected user. */
    private static String owner(BmobIMConversation c) {
        if (c == null) {
            return null;
        }
        return TextUtils.isEmpty(c.ownerId) ? currentUserId : c.ownerId;
    }

    /** The owner's conversation with peer, created with that title and icon when missing. */
    private static Conv conv(String owner, String peer, String title, String icon) {
        Map<String, Conv> convs = conversations.get(owner);
        if (convs == null) {
            convs = new LinkedHashMap<>();
            conversations.put(owner, convs);
        }
        Conv conv = convs.get(peer);
        if (conv == null) {
            conv = new Conv();
            conv.title = TextUtils.isEmpty(title) ? peer : title;
            conv.icon = icon == null ? "" : icon;
            conv.updateTime = System.currentTimeMillis();
            convs.put(peer, conv);
        }
        return conv;
    }

    private static void keep(String owner, String peer, BmobIMMessage m) {
        Map<String, List<BmobIMMessage>> msgs = messages.get(owner);
        if (msgs == null) {
            msgs = new HashMap<>();
            messages.put(owner, msgs);
        }
        List<BmobIMMessage> list = msgs.get(peer);
        if (list == null) {
            list = new ArrayList<>();
            msgs.put(peer, list);
        }
        list.add(m);
    }

    private static BmobIMConversation toBean(String owner, String peer, Conv conv) {
        BmobIMConversation c = new BmobIMConversation();
        c.ownerId = owner;
        c.setConversationId(peer);
        c.setConversationTitle(conv.title);
        c.setConversationIcon(conv.icon);
        c.setUpdateTime(conv.updateTime);
        return c;
    }

    private static BmobException notConnected() {
        return new BmobException(CODE_NOT_CONNECTED, "尚未连接聊天服务器，请重新登录");
    }

    /** Hands one batch to every registered handler (runs on the main thread). */
    private static void deliver(List<MessageEvent> batch) {
        List<MessageListHandler> targets;
        synchronized (IMStore.class) {
            targets = new ArrayList<>(handlers);
        }
        for (MessageListHandler h : targets) {
            h.onMessageReceive(new ArrayList<>(batch));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
