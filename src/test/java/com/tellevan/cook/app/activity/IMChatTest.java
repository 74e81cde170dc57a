package com.tellevan.cook.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.adapter.ChatListAdapter;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.dialog.BaseDialog;
import com.tellevan.cook.app.model.ChatListItemModel;
import com.tellevan.cook.app.model.NewUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.bmob.newim.BmobIM;
import cn.bmob.newim.bean.BmobIMConversation;
import cn.bmob.newim.bean.BmobIMTextMessage;
import cn.bmob.newim.bean.BmobIMUserInfo;
import cn.bmob.newim.core.BmobIMClient;

/**
 * The personal centre's unread badge, the conversations list and the chat: another user, 老王,
 * writes to 小明 through the chat stand-in as 老王's own app (IMChatActivity) does; 小明 logs in
 * and reads.
 */
public class IMChatTest extends AppTestBase {

    private String userId;
    private String peerId;

    @Before
    public void twoUsers() {
        userId = saveUser("小明", "13800000001");
        peerId = saveUser("老王", "13800000002");
    }

    @Test
    public void unreadMessagesShowInTheCentreAndTheListWhichReloadsOnArrival() {
        peerSends("你好", "在吗");
        ActivityController<PersonalCenterActivity> centre = logIn();
        assertEquals("+2", badge(centre.get()));

        click(centre.get(), R.id.my_message_layout);
        ActivityController<IMChatListsActivity> list = Robolectric.buildActivity(IMChatListsActivity.class,
                started(centre.get(), IMChatListsActivity.class)).setup();
        // Nobody has named 老王 to the chat server yet: the row is titled with his user id.
        assertEquals(Collections.singletonList(peerId + " 2"), conversations(list.get()));

        // Opening the chat names the conversation; leaving it marks it read. While it shows, new
        // messages are not notified; once it is left, they are again.
        list.pause();
        ActivityController<IMChatActivity> chat = openChat(list.get());
        assertFalse(notifyUser());
        chat.pause();
        assertTrue(notifyUser());
        list.resume();
        chat.stop().destroy();
        assertEquals("老王", conversations(list.get()).get(0).split(" ")[0]);
        centre.pause().resume();
        assertEquals("", badge(centre.get()));

        // A message arriving while the list is open reloads it (and the centre's badge).
        peerSends("还在吗");
        assertEquals(Collections.singletonList("老王 1"), conversations(list.get()));
        assertEquals("+1", badge(centre.get()));
    }

    @Test
    public void chatShowsBothSidesSendsAndDeletesTheConversation() {
        peerSends("你好");
        logIn();
        ActivityController<IMChatListsActivity> list = Robolectric.buildActivity(IMChatListsActivity.class).setup();
        ActivityController<IMChatActivity> chat = openChat(list.get());
        IMChatActivity screen = chat.get();
        assertEquals(Collections.singletonList("left 你好"), messages(screen));

        click(screen, R.id.send_button);
        assertEquals("发送内容不能为空", toast());
        EditText box = screen.findViewById(R.id.send_edittext);
        box.setText("在的");
        click(screen, R.id.send_button);
        box.append("还有"); // typed while the message is on its way
        waitUntil(() -> messages(screen).size() == 2);
        assertEquals(Arrays.asList("left 你好", "right 在的"), messages(screen));
        assertEquals("还有", box.getText().toString());

        // Opened again, the history puts each side's rows where they belong.
        chat.pause().stop().destroy();
        IMChatActivity again = openChat(list.get()).get();
        assertEquals(Arrays.asList("left 你好", "right 在的"), messages(again));

        click(again, R.id.delete_item_tv);
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        dialog.title(R.string.button_cancel);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_dialog_head).getVisibility());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.title(0);
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_dialog_head).getVisibility());
        ViewGroup buttons = dialog.findViewById(R.id.ll_dialog_foot);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
            if (b instanceof Button && "确定".contentEquals(((Button) b).getText())) {
                b.performClick();
            }
        }
        assertTrue(again.isFinishing());
        list.pause().resume();
        assertEquals(Collections.emptyList(), conversations(list.get()));
    }

    @Test
    public void aReusedConversationRowWithoutAvatarShowsTheDefaultOne() {
        ChatListItemModel withAvatar = conversation("老王", "/img/head.png");
        ChatListItemModel without = conversation("老李", "");
        ChatListAdapter adapter = new ChatListAdapter(open(IMChatListsActivity.class),
                new ArrayList<>(Arrays.asList(withAvatar, without)));
        View row = adapter.getView(0, null, null);
        ImageView avatar = row.findViewById(R.id.head_civ);
        avatar.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)); // 老王's picture came
        Drawable his = avatar.getDrawable();

        adapter.getView(1, row, null);
        assertNotSame(his, avatar.getDrawable());
    }

    private static ChatListItemModel conversation(String title, String avatarPath) {
        ChatListItemModel model = new ChatListItemModel();
        model.setConversationTitle(title);
        model.setUserHeadIVUrl(avatarPath.isEmpty() ? "" : server.baseUrl() + avatarPath);
        return model;
    }

    /** Whether new messages are to be notified (read as the push service reads the setting). */
    private static boolean notifyUser() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cook_global", 0)
                .getBoolean("NotifyUser", false);
    }

    private static String saveUser(String name, String phone) {
        NewUserInfo user = new NewUserInfo();
        user.setUsername(name);
        user.setMobilePhoneNumber(phone);
        user.setPassword("12345678");
        user.save(null);
        waitUntil(() -> user.getObjectId() != null);
        return user.getObjectId();
    }

    /**
     * 老王's app opens the conversation with 小明 and sends, as IMChatActivity does; then 小明's
     * connection, if he has logged in, is back (the stand-in serves one connected user at a time).
     */
    private void peerSends(String... texts) {
        BmobIM.connect(peerId, null);
        BmobIMUserInfo to = new BmobIMUserInfo();
        to.setUserId(userId);
        to.setName("小明");
        BmobIMConversation c = BmobIMConversation.obtain(BmobIMClient.getInstance(),
                BmobIM.getInstance().startPrivateConversation(to, null));
        c.setConversationTitle("小明");
        BmobIM.getInstance().updateUserInfo(to);
        BmobIM.getInstance().updateConversation(c);
        for (String text : texts) {
            BmobIMTextMessage message = new BmobIMTextMessage();
            message.setContent(text);
            c.sendMessage(message, null);
        }
        String me = GlobalInfo.getUserObjectId(RuntimeEnvironment.getApplication());
        if (me != null && !me.isEmpty()) {
            BmobIM.connect(me, null);
        }
        idle();
    }

    /** 小明 logs in from the personal centre; answers the centre, resumed again. */
    private static ActivityController<PersonalCenterActivity> logIn() {
        ActivityController<PersonalCenterActivity> centre =
                Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        assertEquals("", badge(centre.get()));
        click(centre.get(), R.id.name_textView);
        LoginActivity login = open(LoginActivity.class, started(centre.get(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.phone_editText)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_editText)).setText("12345678");
        click(login, R.id.login_button);
        waitUntil(login::isFinishing);
        return centre.pause().resume();
    }

    /** The unread badge's text, "" while it is hidden. */
    private static String badge(PersonalCenterActivity centre) {
        TextView tv = centre.findViewById(R.id.unread_message_tv);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    /** Taps the list's first row and opens the chat it starts, its history loaded. */
    private static ActivityController<IMChatActivity> openChat(IMChatListsActivity list) {
        ListView lv = list.findViewById(R.id.chatlist_listView);
        lv.performItemClick(null, 0, 0);
        ActivityController<IMChatActivity> chat = Robolectric.buildActivity(IMChatActivity.class,
                started(list, IMChatActivity.class)).setup();
        waitUntil(() -> "老王".equals(text(chat.get(), R.id.chat_name_tv)));
        idle();
        return chat;
    }

    /** Each row as the list adapter draws it: "title unread" (no count when the badge is hidden). */
    private static List<String> conversations(IMChatListsActivity list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list, R.id.chatlist_listView)) {
            TextView unread = row.findViewById(R.id.unread_message_tv);
            out.add(((TextView) row.findViewById(R.id.name_textView)).getText()
                    + (unread.getVisibility() == View.VISIBLE ? " " + unread.getText() : ""));
        }
        return out;
    }

    /** Each chat row as "left text" (avatar before the bubble) or "right text". */
    private static List<String> messages(IMChatActivity chat) {
        List<String> out = new ArrayList<>();
        for (View row : rows(chat, R.id.chat_listView)) {
            View head = row.findViewById(R.id.head_civ);
            String side = ((ViewGroup) head.getParent()).indexOfChild(head) == 0 ? "left" : "right";
            out.add(side + " " + ((TextView) row.findViewById(R.id.message_textView)).getText());
        }
        return out;
    }

    private static List<View> rows(Activity activity, int listId) {
        ListView lv = activity.findViewById(listId);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(lv.getAdapter().getView(i, null, lv));
        }
        return out;
    }
}
