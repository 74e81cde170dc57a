/*
 * Shows a one-to-one Bmob IM chat with the user whose id GlobalInfo holds as the chat target.
 * onCreate binds the views, then initData looks that user up, trying NewUserInfo first and
 * BmobUser as a fallback. Once a name is known, updateUserInfo opens the private conversation,
 * stores its title, icon and time, and getHistory loads up to 50 stored messages into
 * mChatItemModelLists. Sent messages and received events from this partner are appended to the
 * same list, which ChatAdapter renders with user_type 1 for the partner and 0 for the local user.
 * mMessageManager is shared by history, send, delete and onDestroy, and stays null until a lookup
 * succeeds.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bmob.newim.BmobIM;
import cn.bmob.newim.bean.BmobIMConversation;
import cn.bmob.newim.bean.BmobIMMessage;
import cn.bmob.newim.bean.BmobIMTextMessage;
import cn.bmob.newim.bean.BmobIMUserInfo;
import cn.bmob.newim.core.BmobIMClient;
import cn.bmob.newim.event.MessageEvent;
import cn.bmob.newim.listener.ConversationListener;
import cn.bmob.newim.listener.MessageListHandler;
import cn.bmob.newim.listener.MessageSendListener;
import cn.bmob.newim.listener.MessagesQueryListener;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.adapter.ChatAdapter;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.dialog.MessageDialog;
import com.tellevan.cook.app.model.ChatItemModel;
import com.tellevan.cook.app.model.NewUserInfo;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IMChatActivity extends Activity implements View.OnClickListener ,
        MessageListHandler,SwipeRefreshLayout.OnRefreshListener{

    private final static String TAG = "IMChatActivity";

    private ImageView mBackImageView = null ;
    private TextView mChatNameTextView = null ;

    /**
     * Kept in a field so that both dialog buttons, built in separate listeners, can dismiss the
     * same dialog.
     */
    private Dialog mDeleteDialog = null ;

    private EditText mSendEditText = null ;
    private Button mSendButton = null ;

    private Dialog mLoadProgressDialog = null;
    /**
     * Partner id read from GlobalInfo; every sender comparison in history and in incoming events
     * is made against it.
     */
    private String mUserId = "" ;
    private String mUserName = "" ;
    /**
     * Set only by a successful NewUserInfo lookup; after the BmobUser fallback it stays empty, so
     * no conversation icon is set and partner rows get an empty avatar URL.
     */
    private String mUserHeadViewUrl = "" ;

    /**
     * Conversation returned by startPrivateConversation; it is only used to obtain
     * mMessageManager.
     */
    private BmobIMConversation mConversationEntrance = null ;
    /**
     * Conversation bound to BmobIMClient that queries, sends, deletes and caches messages; null
     * until updateUserInfo succeeds, which is why gotoSend and onDestroy check it.
     */
    private BmobIMConversation mMessageManager = null ;

    private SwipeRefreshView mSwipeRefreshView = null ;
    private ListView mListView = null ;
    private ChatAdapter mChatAdapter = null;
    /**
     * Backing list of ChatAdapter; rows are only appended, in arrival order, and the adapter is
     * notified after each batch.
     */
    private ArrayList<ChatItemModel> mChatItemModelLists = null ;
    private TextView mDeleteTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imchat);
        // initView must run first: initData sets the adapter on mListView and later writes the
        // name into mChatNameTextView.
        initView();
        initData();
    }

    private void initView(){
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mChatNameTextView = findViewById(R.id.chat_name_tv);
        mDeleteTextView = findViewById(R.id.delete_item_tv);
        mDeleteTextView.setOnClickListener(this);
        mSendEditText = findViewById(R.id.send_edittext);
        mSendButton = findViewById(R.id.send_button);
        mSendButton.setOnClickListener(this);

        mSwipeRefreshView = findViewById(R.id.chat_SwipeRefreshView);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_theme,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(20);
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A pull only stops the spinner, as onRefresh shows; no older messages are loaded.
        mSwipeRefreshView.setOnRefreshListener(this);

        mListView = findViewById(R.id.chat_listView);
    }

    private void initData(){
        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.harding_loading));
        mMyHandler = new MyHandler();
        mChatItemModelLists = new ArrayList<>();
        mChatAdapter = new ChatAdapter(this, mChatItemModelLists);
        mListView.setAdapter(mChatAdapter);

        // An empty id means there is no partner to chat with, so the screen closes after a toast
        // and no lookup starts.
        mUserId = GlobalInfo.getChatToUserId(this);
        if(TextUtils.isEmpty(mUserId)){
            Toast.makeText(this , "对方发布时为旧版本，旧版本不支持该功能" , Toast.LENGTH_SHORT).show();
            finish();
        }else{

            // Any error from this profile lookup, rather than a null result, triggers a second
            // lookup of the same id as a plain BmobUser.
            BmobQuery<NewUserInfo> query = new BmobQuery<>();
            query.getObject(mUserId, new QueryListener<NewUserInfo>() {
                @Override
                public void done(NewUserInfo userInfo, BmobException e) {
                    if(e==null){
                        // A null result with no error leaves the screen without a title, a
                        // conversation or history.
                        if(userInfo != null){
                            mUserName = userInfo.getUsername();
                            mChatNameTextView.setText(mUserName);

                            mUserHeadViewUrl = userInfo.getHead_image_url();
                            updateUserInfo();
                        }
                    }else{
                        // The fallback yields a name but no avatar, so mUserHeadViewUrl keeps its
                        // empty value.
                        BmobQuery<BmobUser> query = new BmobQuery<>();
                        query.getObject(mUserId, new QueryListener<BmobUser>() {
                            @Override
                            public void done(BmobUser userInfo, BmobException e) {
                                if(e==null){
                                    if(userInfo != null){
                                        mUserName = userInfo.getUsername();
                                        mChatNameTextView.setText(mUserName);
                                        updateUserInfo();
                                    }
                                }else{
                                    Toast.makeText(IMChatActivity.this , e.getMessage() , Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Runs only after a name is known. The returned conversation is used as soon as
     * startPrivateConversation returns; its listener only reports errors. Icon, title and update
     * time are set on the manager and saved through updateConversation before history is loaded,
     * so getHistory is reached only with a non-null mMessageManager.
     */
    private void updateUserInfo() {
        BmobIMUserInfo info = new BmobIMUserInfo();
        info.setUserId(mUserId);
        info.setName(mUserName);

        mConversationEntrance = BmobIM.getInstance().startPrivateConversation(info,new ConversationListener() {
            @Override
            public void done(BmobIMConversation c, BmobException e) {
                if(e == null){

                }else{
                    Toast.makeText(IMChatActivity.this , e.getMessage() , Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (mConversationEntrance != null) {
            // Wraps the conversation so that message calls go through the shared IM client
            // instance.
            mMessageManager = BmobIMConversation.obtain(BmobIMClient.getInstance(), mConversationEntrance);
            if (mMessageManager != null) {
                if(!TextUtils.isEmpty(mUserHeadViewUrl)){
                    mMessageManager.setConversationIcon(mUserHeadViewUrl);
                }
                mMessageManager.setConversationTitle(mUserName);

                // Stamping the current time makes this conversation's update time, which
                // IMChatListsActivity reads and shows, current on every open.
                mMessageManager.setUpdateTime(System.currentTimeMillis());

                BmobIM.getInstance().updateUserInfo(info);
                BmobIM.getInstance().updateConversation(mMessageManager);

                getHistory();
            }
        }
    }

    /**
     * Asks for at most 50 messages, passing null as the starting message, and turns each into a
     * row. Rows are appended without clearing the list, so a second call would add the same
     * messages again.
     */
    private void getHistory(){
        BmobIMConversation messageManager = mMessageManager;

        messageManager.queryMessages(null, 50, new MessagesQueryListener() {
            @Override
            public void done(List<BmobIMMessage> list, BmobException e) {
                if (e == null) {
                    if (list != null) {
                        for(int i = 0; i < list.size(); i++)
                        {
                            ChatItemModel model = new ChatItemModel();

                            BmobIMMessage message = list.get(i);

                            String fromId = message.getFromId();
                            Log.i(TAG , "fromId is " + fromId);
                            // The sender decides the side: a message from mUserId becomes a
                            // partner row with type 1 and the partner avatar; anything else,
                            // including the local user's own sends, is type 0 with the avatar from
                            // GlobalInfo.
                            if(fromId.equals(mUserId)){
                                model.setUser_type(1);
                                model.setUserHeadIVUrl(mUserHeadViewUrl);
                            }else{
                                model.setUser_type(0);
                                model.setUserHeadIVUrl(GlobalInfo.getHeadImageUrl(IMChatActivity.this));
                            }

                            String content = message.getContent();
                            Log.i(TAG , "content is " + content);
                            model.setContent(content);

                            long createTime = message.getCreateTime();
                            Log.i(TAG , "time is " + createTime);
                            model.setReleaseTime(createTime);

                            String toId = message.getToId();
                            Log.i(TAG , "toId is " + toId);

                            int msgType = message.getMsgType();
                            Log.i(TAG , "msgType is " + msgType);

                            // The row is added before the extra JSON is parsed, so an extra that
                            // fails to parse only prints a stack trace and the message still
                            // shows.
                            mChatItemModelLists.add(model);

                            try {
                                // The extra carries the level and age keys written by gotoSend;
                                // they are only logged and never shown.
                                JSONObject extra = new JSONObject(message.getExtra());
                                String level = extra.optString("level" ,"");
                                Log.i(TAG , "level is " + level);

                                String age = extra.optString("age" ,"");
                                Log.i(TAG , "age is " + age);
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                        // One adapter refresh after the whole batch rather than one per message.
                        mChatAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(IMChatActivity.this , e.getMessage()+"("+e.getErrorCode()+")" , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.delete_item_tv:
                // Cancel only closes the dialog; confirm closes it, deletes the conversation
                // through mMessageManager and then finishes the screen.
                mDeleteDialog = MessageDialog.show(this, "确定要删除与" + mUserName + "的聊天记录吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDeleteDialog != null) {
                            mDeleteDialog.dismiss();
                        }
                    }
                }, R.string.button_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDeleteDialog != null) {
                            mDeleteDialog.dismiss();
                        }
                        BmobIM.getInstance().deleteConversation(mMessageManager);
                        finish();
                    }
                }, R.string.button_sure);
                break;
            case R.id.send_button:
                // Only a fully empty box is rejected; text made only of spaces is still sent.
                if(TextUtils.isEmpty(mSendEditText.getText().toString())){
                    Toast.makeText(IMChatActivity.this , "发送内容不能为空" , Toast.LENGTH_SHORT).show();
                }else{
                    gotoSend();
                }
                break;
        }
    }

    /**
     * Sends the box text as a stored, non-transient text message with a flat extra map; the new
     * row and the box update happen only in the success callback.
     */
    private void gotoSend(){
        BmobIMConversation messageManager = mMessageManager;

        BmobIMTextMessage msg;

        if(messageManager!=null){
            msg =new BmobIMTextMessage();
            msg.setContent(mSendEditText.getText().toString());

            msg.setIsTransient(false);
            Map<String,Object> map =new HashMap<>();
            // Fixed level and age values; getHistory and onMessageReceive read them back from the
            // extra and log them.
            map.put("level","1");
            map.put("age","12");
            //往Extra字段上添加内容,尽量避免datamap的嵌套
            msg.setExtraMap(map);

            messageManager.sendMessage(msg, new MessageSendListener() {
                @Override
                public void done(BmobIMMessage msg, BmobException e) {
                    if(e == null){
                        // The local row is added only after the send succeeds. Its text is the
                        // sent message's, and its time comes from the device clock, not the
                        // message.
                        ChatItemModel model = new ChatItemModel();
                        model.setUser_type(0);
                        model.setUserHeadIVUrl(GlobalInfo.getHeadImageUrl(IMChatActivity.this));
                        model.setReleaseTime(System.currentTimeMillis());
                        String sent = msg.getContent();
                        model.setContent(sent);

                        mChatItemModelLists.add(model);
                        mChatAdapter.notifyDataSetChanged();
                        // The sent text leaves the box only on success, so after a failure it is
                        // still there to resend; text typed meanwhile stays.
                        String boxText = mSendEditText.getText().toString();
                        // Example: "hi" was sent and the box now holds "hi there", so after
                        // success it keeps " there"; if the box no longer starts with "hi", it is
                        // left unchanged.
                        mSendEditText.setText(boxText.startsWith(sent) ? boxText.substring(sent.length()) : boxText);
                    }else{
                        Toast.makeText(IMChatActivity.this , e.getMessage() , Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            Toast.makeText(this , "会话失败，请重新登录" , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notify flag stays false while this screen is resumed and is set back to true in
        // onPause. The handler is removed in onDestroy, not on pause.
        GlobalInfo.setNotifyUser(this, false);
        BmobIM.getInstance().addMessageListHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalInfo.setNotifyUser(this, true);
    }

    @Override
    public void onRefresh() {
        // No paging here: history stays the 50 messages loaded when the screen opened.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onMessageReceive(List<MessageEvent> list) {
        if(list != null){
            for(int i = 0; i < list.size(); i++){
                MessageEvent messageEvent = list.get(i);
                BmobIMUserInfo info = messageEvent.getFromUserInfo();
                Log.i(TAG ,"name is "+info.getName());

                String userId = info.getUserId();
                Log.i(TAG , "userId is " + userId);

                if(userId.equals(mUserId)){
                    String fromId = messageEvent.getMessage().getFromId();
                    Log.i(TAG , "fromId is " + fromId);
                    String toId = messageEvent.getMessage().getToId();
                    Log.i(TAG , "toId is " + toId);

                    int msgType = messageEvent.getMessage().getMsgType();
                    Log.i(TAG , "msgType is " + msgType);

                    String content = messageEvent.getMessage().getContent();
                    Log.i(TAG , "content is " + content);

                    ChatItemModel model = new ChatItemModel();
                    model.setUser_type(1);
                    model.setUserHeadIVUrl(mUserHeadViewUrl);
                    model.setReleaseTime(messageEvent.getMessage().getCreateTime());
                    model.setContent(content);

                    mChatItemModelLists.add(model);

                    try {
                        // Same extra handling as in getHistory; the row is already added, so a
                        // parse failure does not drop the message.
                        JSONObject extra = new JSONObject(messageEvent.getMessage().getExtra());
                        String level = extra.optString("level" ,"");
                        Log.i(TAG , "level is " + level);

                        String age = extra.optString("age" ,"");
                        Log.i(TAG , "age is " + age);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the conversation's local cache only when a conversation was opened.
        if(mMessageManager != null){
            mMessageManager.updateLocalCache();
        }
        GlobalInfo.setNotifyUser(this, true);
        BmobIM.getInstance().removeMessageListHandler(this);
    }

    /**
     * Drives the loading dialog by arg1: 1002 shows it and 1003 dismisses it; any other value is
     * ignored. The dismiss case checks isShowing first, so a dialog that is already closed is left
     * alone.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                case 1002:
                    if(mLoadProgressDialog != null){
                        mLoadProgressDialog.show();
                    }
                    break;
                case 1003:
                    if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing()){
                        mLoadProgressDialog.dismiss();
                    }
                    break;
            }
        }
    }
    /**
     * Created in initData, so it exists only once onCreate has run.
     */
    private MyHandler mMyHandler = null;
}
