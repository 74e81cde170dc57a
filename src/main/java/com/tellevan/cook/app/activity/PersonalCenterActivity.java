/*
 * Builds the personal-center screen. onCreate finds the views, makes this activity their click
 * listener and reads the welfare link once. Each onResume refreshes the name, member label,
 * avatar, unread badge and banner. Bmob IM calls onMessageReceive from the first onResume until
 * onDestroy removes the registration, and that callback recounts unread messages into the same
 * badge. All clicks go through one switch, which sends users with no stored name to LoginActivity
 * for the protected entries. The banner is rebuilt on every resume and torn down in onDestroy, and
 * a second back press within two seconds finishes the activity.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.newim.BmobIM;
import cn.bmob.newim.event.MessageEvent;
import cn.bmob.newim.listener.MessageListHandler;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.tools.AlipayUtil;
import com.tellevan.cook.app.tools.Tools;
import com.tellevan.cook.app.view.CircleImageView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/**
 * 功能：个人中心
 */
public class PersonalCenterActivity extends Activity implements View.OnClickListener,
        MessageListHandler, UnifiedBannerADListener {
    private static final String TAG = "PersonalCenter";

    //变量定义布局
     //用户名
     private TextView mUserNameTextView = null;
     //头像
     private CircleImageView mHeadViewCIV = null;
     //我的消息布局
     private RelativeLayout mMyMessageLayout = null;
     //未读消息-件数
     private TextView mUnReadMessageTextView = null;
     /**
      * Last total read from Bmob IM. Only values above zero show the badge.
      */
     private long mUnReadCount = 0;
     //建议布局
    private RelativeLayout mSuggestLayout = null;
     //我的发布
     private RelativeLayout mReleaseRecordLayout = null;
     //我的收藏
     private RelativeLayout mCookCollectLayout = null;
     //领取福利布局
     private RelativeLayout mLuckyDrawLayout = null;
     //关于APP布局
     private RelativeLayout mAboutAppLayout = null;
     //打赏给作者布局
     private RelativeLayout mAreWardLayout = null;
     //消息处理handler
     private MyHandler mMyHandler = null;
     //福利活动链接
     private String mTuiAADurl = "";
      //是否是会员
    private TextView isMemberTextView = null;
     //图片
     private ImageView mTuiAADImageView = null;
     // 流量广告模块
    private ViewGroup mBannerContainer = null;
    /**
     * Current banner, kept so that getBanner and onDestroy can remove and destroy it. It is null
     * before the first ad load and after onDestroy.
     */
    private UnifiedBannerView mUnifiedBannerView = null;
     //控制双击退出
     private long exitTime = 0;
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // requestWindowFeature must come before setContentView, because Android throws once
         // content has been added.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.activity_personal_center);

         // onResume writes into the views found here, so the lookups must finish before the first
         // resume.
         initView();

         initData();
     }

    /**
     * 功能：实例化各变量布局对象
     */
    private void initView() {
         mUserNameTextView = findViewById(R.id.name_textView);
         mUserNameTextView.setOnClickListener(this);
         isMemberTextView = findViewById(R.id.is_member_textView);
         isMemberTextView.setOnClickListener(this);
         mHeadViewCIV = findViewById(R.id.head_imageView);
         mHeadViewCIV.setOnClickListener(this);
         mMyMessageLayout = findViewById(R.id.my_message_layout);
         mMyMessageLayout.setOnClickListener(this);
         mUnReadMessageTextView = findViewById(R.id.unread_message_tv);

         mReleaseRecordLayout = findViewById(R.id.my_release_layout);
         mReleaseRecordLayout.setOnClickListener(this);

         mCookCollectLayout = findViewById(R.id.cook_collect_layout);
         mCookCollectLayout.setOnClickListener(this);

         mSuggestLayout = findViewById(R.id.suggest_layout);
         mSuggestLayout.setOnClickListener(this);

         mLuckyDrawLayout = findViewById(R.id.lucky_draw_layout);
         mLuckyDrawLayout.setOnClickListener(this);

         mAboutAppLayout = findViewById(R.id.about_app_layout);
         mAboutAppLayout.setOnClickListener(this);

         mAreWardLayout = findViewById(R.id.ali_areward_layout);
         mAreWardLayout.setOnClickListener(this);

         mTuiAADImageView = findViewById(R.id.tuia_iv);
         mTuiAADImageView.setOnClickListener(this);
         // Raises the image above its siblings in the same parent, so it draws over them and
         // receives taps first.
         mTuiAADImageView.bringToFront();

        mBannerContainer = this.findViewById(R.id.adcontent);
    }

    /**
     * 功能：初始化数据及其他操作
     */
    private void initData() {
         mMyHandler = new MyHandler();
         //获取福利活动链接
        mTuiAADurl = GlobalInfo.getTuiAADurl(this);
        Log.i(TAG, "mTuiAADurl is " + mTuiAADurl);
     }

    /**
     * 功能：更新数据及其他操作
     */
    @Override
    protected void onResume() {
        super.onResume();
        //获取未读消息数目
        BmobIM.getInstance().addMessageListHandler(this);
        // Reads the count now, so the badge is right at once instead of waiting for the next
        // onMessageReceive callback.
        getUnReadMessage();

        // An empty stored user name means logged out, and the name view then shows a login prompt.
        // onClick uses the same empty-name test as its login check.
        if (TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
            mUserNameTextView.setText("点击登陆");
        } else {
            mUserNameTextView.setText(GlobalInfo.getUserName(this));
        }
/***********************************会员为红色，非会员为灰色******************************************/
        if (GlobalInfo.getIsMember(this)) {
            // Member state is read again from GlobalInfo on every resume, so a change saved
            // elsewhere shows once the user comes back here.
            isMemberTextView.setText("会员");
            isMemberTextView.setTextColor(Color.RED);
        } else {
            isMemberTextView.setText("非会员");
            isMemberTextView.setTextColor(Color.GRAY);
        }

        // The avatar loads only when a URL is stored; otherwise the view keeps the image it
        // already has. Picasso shows boy_icon until the download finishes.
        if (!TextUtils.isEmpty(GlobalInfo.getHeadImageUrl(this))) {
            //设置头像
            Picasso.with(this).load(GlobalInfo.getHeadImageUrl(this)).
                    placeholder(getResources().getDrawable(R.drawable.boy_icon)).into(mHeadViewCIV);
        }
        //设置banner
        if (Tools.isShowAd()) {
            // getBanner removes any earlier banner before this load, so repeated resumes keep a
            // single banner in the container.
            getBanner().loadAD();
        }
    }

    /**
     * 功能：获取未读消息
     */
    private void getUnReadMessage() {
        //获取全部未读消息的数目
        mUnReadCount = BmobIM.getInstance().getAllUnReadCount();
        // Example: 3 unread messages give the text "+3". A count of 0 hides the badge with GONE,
        // so it takes no space.
        if (mUnReadCount > 0) {
            mUnReadMessageTextView.setText("+"+mUnReadCount);
            mUnReadMessageTextView.setVisibility(View.VISIBLE);
        } else {
            mUnReadMessageTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 功能：所有点击事件监听
     */
    @Override
    public void onClick(View view) {
        // Each case matches a view id registered in initView. An id with no case does nothing.
        switch (view.getId()) {
            // Avatar and name both open LoginActivity, whether or not a name is stored.
            case R.id.head_imageView:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.name_textView:
               Intent nameIntent = new Intent(this, LoginActivity.class);
                startActivity(nameIntent);
                break;
            // With no stored name the member label opens login. With a name it always opens
            // GoToPayActivity, and it first shows a toast when the user is already a member.
            case R.id.is_member_textView:
             //如果昵称为空
              if (TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
                 Intent isMemberIntent = new Intent(this, LoginActivity.class);
                 startActivity(isMemberIntent);
             }else {
                  if (GlobalInfo.getIsMember(this)) {
                    Toast.makeText(this, "您已经是会员，无需再支付", Toast.LENGTH_SHORT).show();
                   }
                   Intent goToVipInt = new Intent(this, GoToPayActivity.class);
                    startActivity(goToVipInt);
                 }
                   break;
            case R.id.my_release_layout:
                //判断用户名
                if (TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    Toast.makeText(this, "请先登录或注册", Toast.LENGTH_SHORT).show();
                }
                break;
            // Collections and messages both need a stored name; without one they open login and
            // show a hint.
            case R.id.cook_collect_layout:
                if (TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    Toast.makeText(this, "请先登录或注册", Toast.LENGTH_SHORT).show();
                } else {
                    Intent collectIntent = new Intent(this, MyCollectCookListsActivity.class);
                    startActivity(collectIntent);
                }
                break;
            case R.id.my_message_layout:
                if (TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    Toast.makeText(this, "请先登录或注册", Toast.LENGTH_SHORT).show();
                } else {
                    Intent chatListIntent = new Intent(this, IMChatListsActivity.class);
                    startActivity(chatListIntent);
                }
                break;
            case R.id.suggest_layout:
                Intent suggestIntent = new Intent(this, SuggestActivity.class);
                startActivity(suggestIntent);
                break;
            // The welfare entry and the tuia image open the same page with the link under the
            // PREFERENCES_GLOBAL_HTML_TUIA_AD extra. Both do nothing when the link is empty. The
            // link is read only in initData, so a link stored later is seen only after the
            // activity is created again.
            case R.id.lucky_draw_layout:
                if (!TextUtils.isEmpty(mTuiAADurl)) {
                    Intent tuiAADIntent = new Intent(this, HtmlTuiAADActivity.class);
                    tuiAADIntent.putExtra("PREFERENCES_GLOBAL_HTML_TUIA_AD", mTuiAADurl);
                    startActivity(tuiAADIntent);
                }
                break;
            case R.id.about_app_layout:
                Intent aboutIntent = new Intent(this, AboutAppActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.ali_areward_layout:
                //跳转到支付宝授权打赏
                gotoAReward();
                break;
            case R.id.tuia_iv:
                if (!TextUtils.isEmpty(mTuiAADurl)) {
                    Intent tuiAADIntent = new Intent(this, HtmlTuiAADActivity.class);
                    tuiAADIntent.putExtra("PREFERENCES_GLOBAL_HTML_TUIA_AD", mTuiAADurl);
                    startActivity(tuiAADIntent);
                }
                break;
        }
    }

    /**
     * 功能：接收消息
     */
    @Override
    public void onMessageReceive(List<MessageEvent> list) {
        //当消息到达的时候，此方法被调用
        if (list!=null && list.size()>0) {
            // A null or empty batch skips the recount. Otherwise the total is read again from Bmob
            // IM instead of adding the batch size, so the badge follows the library's own count.
            getUnReadMessage();
        }
    }

    /**
     * 功能：跳转到支付宝授权打赏
     */
    private void gotoAReward() {
        //检测是否安装支付宝客户端
        boolean hasInstalled = AlipayUtil.hasInstalledAlipayClient(this);
        // Without the client installed, the reward flow stops at a toast and nothing else opens.
        if (hasInstalled) {
            AlipayUtil.startAlipayClient(this, "YOUR_ALIPAY_PAYEE_CODE");
        } else {
            Toast.makeText(this, "未检测到支付宝，无法实现打赏功能", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 功能：双击退出程序处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: exitTime starts at 0, so the first back press at t = 10000 ms shows the hint
        // and stores 10000. A press at 11500 falls within 2000 ms and finishes the activity. A
        // press at 12500 would show the hint again and restart the window. Returning true consumes
        // the key, so the default back handling does not also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created in initData on the UI thread, so its messages are handled there. It shows a toast
     * only for messages whose arg1 is 100 and whose obj text is non-empty.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            if(msg.arg1 == 100 &&msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())){
                Toast.makeText(PersonalCenterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    //**********************************广点通广告设置*******************************************************
    private UnifiedBannerView getBanner() {
        // Removes and destroys the previous banner before making a new one, so each resume leaves
        // one banner in mBannerContainer and the old ad's resources are freed. This activity is
        // the listener, so the on* ad callbacks below receive this banner's events.
        if (mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        mUnifiedBannerView = new UnifiedBannerView(this,
                "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID", this);
        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    /**
     * Full screen width, with a height of width divided by 6.4. Example: a 1080-pixel-wide screen
     * gives 1080 / 6.4 = 168.75, rounded to 169 pixels.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void onNoAD(AdError error) {
        // A failed ad load is only logged, and the banner view stays in the container.
        String errorMessage = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg());
        Log.i(TAG, errorMessage);
    }

    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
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
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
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
     * 功能：销毁操作
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from Bmob IM so that the library no longer calls back into this finished
        // activity.
        BmobIM.getInstance().removeMessageListHandler(this);
        //关闭广点通广告
        if (null != mBannerContainer) {
            // Views are removed before destroy so the container no longer holds the banner, and
            // the field is set to null so no later call reuses it.
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }
    }
}
