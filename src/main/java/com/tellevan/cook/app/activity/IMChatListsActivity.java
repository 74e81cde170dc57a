/*
 * Lists the Bmob IM conversations kept on the device and opens a chat when one is tapped.
 * getInitData rebuilds mLists from loadAllConversation with each conversation's unread count,
 * title, icon and update time. It runs on every resume, on every non-empty batch of received
 * messages, and on pull-to-refresh through MyHandler. A tap stores the conversation id as the chat
 * target in GlobalInfo, which IMChatActivity reads back as the partner id. When Tools.isShowAd
 * allows it, a new banner ad is built and loaded on each resume.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bmob.newim.BmobIM;
import cn.bmob.newim.bean.BmobIMConversation;
import cn.bmob.newim.event.MessageEvent;
import cn.bmob.newim.listener.MessageListHandler;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.adapter.ChatListAdapter;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.model.ChatListItemModel;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.tellevan.cook.app.view.SwipeRefreshView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IMChatListsActivity extends Activity implements View.OnClickListener ,
        SwipeRefreshLayout.OnRefreshListener , AdapterView.OnItemClickListener ,
        MessageListHandler ,UnifiedBannerADListener{

    private final static String TAG = "IMChatListsActivity";

    private ImageView mBackImageView = null ;
    /**
     * Latest result of loadAllConversation; mLists is rebuilt from it in the same order, so list
     * positions match its indexes.
     */
    private List<BmobIMConversation> mAllConversation = null;
    private ChatListAdapter mChatListAdapter = null;
    /**
     * Backing list of ChatListAdapter; it is cleared and refilled on every rebuild.
     */
    private ArrayList<ChatListItemModel> mLists = null;
    private Dialog mLoadProgressDialog = null;

    private SwipeRefreshView mSwipeRefreshView = null;
    private ListView mListView = null;

    private ViewGroup mBannerContainer = null;
    /**
     * The current banner; getBanner replaces it and onDestroy destroys it.
     */
    private UnifiedBannerView mUnifiedBannerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_imchat_list);
        initView();
        initData();
    }

    private void initView(){
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mSwipeRefreshView = findViewById(R.id.chatlist_SwipeRefreshView);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_theme,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(20);
        mSwipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mSwipeRefreshView.setOnRefreshListener(this);

        mListView = findViewById(R.id.chatlist_listView);
        mListView.setOnItemClickListener(this);
        mBannerContainer = findViewById(R.id.adcontent);
    }

    private void initData(){
        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.harding_loading));
        // Must exist before onResume, which calls getInitData and sends messages through it.
        mMyHandler = new MyHandler();
        mLists = new ArrayList<>();
        mChatListAdapter = new ChatListAdapter(this, mLists);
        mListView.setAdapter(mChatListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG , "onResume");
        // Registered on every resume and removed only in onDestroy, so the list keeps rebuilding
        // on new messages even while IMChatActivity is on top.
        BmobIM.getInstance().addMessageListHandler(this);
        // Rebuilding on resume picks up conversations created, updated or deleted in
        // IMChatActivity when the user comes back.
        getInitData();
        if(Tools.isShowAd()) {
            getBanner().loadAD();
        }
    }

    /**
     * The show (1002) and dismiss (1003) messages are queued, so when this runs on the main thread
     * both are handled after the rebuild has finished, in that order.
     */
    private void getInitData(){
        Message showDialogMessage = new Message();
        showDialogMessage.arg1 = 1002;
        mMyHandler.sendMessage(showDialogMessage);

        mLists.clear();
        mAllConversation = BmobIM.getInstance().loadAllConversation();
        if(mAllConversation != null){
            for(int i = 0; i < mAllConversation.size(); i++){
                ChatListItemModel model = new ChatListItemModel();

                String conversationId = mAllConversation.get(i).getConversationId();
                Log.i(TAG , "conversationId is " + conversationId);
                model.setConversationId(conversationId);

                // The unread count is looked up by conversation id in the IM store.
                long count = BmobIM.getInstance().getUnReadCount(conversationId);
                Log.i(TAG , "unRead num is " + count);
                model.setUnRead(count);

                String conversationTitle = mAllConversation.get(i).getConversationTitle();
                Log.i(TAG , "conversationTitle is " + conversationTitle);
                model.setConversationTitle(conversationTitle);

                String conversationIcon = mAllConversation.get(i).getConversationIcon();
                model.setUserHeadIVUrl(conversationIcon);

                long updateTime = mAllConversation.get(i).getUpdateTime();
                Log.i(TAG , "updateTime is " + updateTime);
                model.setUpdateTime(updateTime);

                mLists.add(model);
            }
        }
        Message dismissDialogMessage = new Message();
        dismissDialogMessage.arg1 = 1003;
        mMyHandler.sendMessage(dismissDialogMessage);

        mChatListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageReceive(List<MessageEvent> list) {
        // Any non-empty batch rebuilds the whole list, whichever conversation it belongs to.
        if(list != null && list.size() > 0){
            getInitData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Accepts only positions from 0 to size minus one, so a tap landing while the list is
        // empty or shorter is ignored.
        if(!mLists.isEmpty() && mLists.size() > position && position > -1){
            ChatListItemModel model = mLists.get(position);

            if(model != null){
                Intent intent = new Intent(this, IMChatActivity.class);
                // The conversation id is handed over as the chat target id; IMChatActivity uses it
                // both for the user lookup and to open the private conversation.
                GlobalInfo.setChatToUserId(this, model.getConversationId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.go_back_imageView:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The rebuild is posted with arg1 1000 and runs later in MyHandler, while the spinner is
        // stopped at once.
        Message message = new Message();
        message.arg1 = 1000;
        mMyHandler.sendMessage(message);

        mSwipeRefreshView.setRefreshing(false);
    }

    /**
     * Removes and destroys any earlier banner first, so only one stays attached to the container,
     * then adds a new one sized by getUnifiedBannerLayoutParams.
     */
    private UnifiedBannerView getBanner() {
        if (mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_APP_ID", "YOUR_BANNER_POS_ID", this);

        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width at a 6.4 to 1 ratio; for example, 1080 px wide gives
        // Math.round(168.75) = 169 px tall.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BmobIM.getInstance().removeMessageListHandler(this);
        // Clears the container before destroying the banner, and nulls the field so a later
        // getBanner call does not destroy it twice.
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
        System.gc();
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onNoAD(AdError error) {
        Toast.makeText(this, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }

    /**
     * Dispatches on arg1: 1002 shows the loading dialog, 1003 dismisses it if it is showing, and
     * 1000 rebuilds the list; any other value is ignored.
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
                case 1000:
                    getInitData();
                    break;
            }
        }
    }
    private MyHandler mMyHandler = null;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
