/*
 * Sells a membership through PayAgent and, once payment reports success, marks the logged-in user
 * as a member on the Bmob backend and in local preferences. On create it sends users with no
 * stored user name to the login screen and disables the pay button for existing members. A pay tap
 * shows a progress dialog and disables the button. The pay callback either fails at once or
 * fetches the user record by its stored objectId and updates it with the member flag set. Each
 * failure path dismisses the dialog and re-enables the button so the user can retry.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.model.NewUserInfo;
import com.tellevan.cook.app.tools.LoadProgress;

import paystub.PayAgent;

/**
 * 开通会员（去除广告）
 */
public class GoToPayActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "GoToPayActivity";

    //会员商品及价格
    private static final String GOODS_NAME = "开通会员";
    /**
     * Amount handed to PayAgent.pay together with GOODS_NAME on each payment attempt.
     */
    private static final double GOODS_PRICE = 9.9;

    //返回
    private TextView mBackTextView = null;
    //支付状态
    private TextView mStatusTextView = null;
    //支付
    private Button mPayButton = null;
    /**
     * Shared by the payment step and the member update; it stays up from gotoPay until the update
     * succeeds or a step fails.
     */
    private Dialog mLoadProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_go_to_pay);

        initView();

        initData();
    }

    private void initView() {
        mBackTextView = findViewById(R.id.back_textView);
        mBackTextView.setOnClickListener(this);
        mStatusTextView = findViewById(R.id.status_textView);
        mPayButton = findViewById(R.id.pay_button);
        mPayButton.setOnClickListener(this);
    }

    private void initData() {
        // The dialog is built before the login check, so it exists even when the activity finishes
        // at once.
        mLoadProgressDialog = LoadProgress.createDialog(this, "正在支付...");
        //未登录先去登录
        if (TextUtils.isEmpty(GlobalInfo.getUserName(this))) {
            // An empty stored user name counts as not logged in; finishing after starting the
            // login screen means back from login does not return here.
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        //已是会员
        if (GlobalInfo.getIsMember(this)) {
            // Membership is read from local preferences, which updateMember sets only after a
            // successful backend update.
            mStatusTextView.setText("您已是会员");
            mPayButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_textView:
                finish();
                break;
            case R.id.pay_button:
                gotoPay();
                break;
            default:
                break;
        }
    }

    /**
     * 功能：支付，支付成功后把会员状态保存到用户信息
     */
    private void gotoPay() {
        showProgress();
        // Kept disabled until the flow ends so a second tap cannot start another payment while one
        // is pending.
        mPayButton.setEnabled(false);
        PayAgent.pay(this, GOODS_NAME, GOODS_PRICE, new PayAgent.PayListener() {
            @Override
            public void onPayResult(boolean paid, String message) {
                Log.i(TAG, "paid is " + paid + ", message is " + message);
                // On success the dialog stays up and the button stays disabled; updateMember or
                // onMemberFailed clears them.
                if (paid) {
                    mStatusTextView.setText("支付成功，正在开通会员...");
                    updateMember();
                } else {
                    dismissProgress();
                    // A failed payment restores the screen so the user can try again.
                    mPayButton.setEnabled(true);
                    mStatusTextView.setText("支付失败");
                    Toast.makeText(GoToPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 功能：查询当前用户，设为会员并更新
     */
    private void updateMember() {
        BmobQuery<NewUserInfo> query = new BmobQuery<>();
        // Fetches the user record by the objectId saved in GlobalInfo.
        query.getObject(GlobalInfo.getUserObjectId(this), new QueryListener<NewUserInfo>() {
            @Override
            public void done(NewUserInfo userInfo, BmobException e) {
                // A null record with no exception is also treated as failure; onMemberFailed then
                // reports it as user info not found.
                if (e != null || userInfo == null) {
                    onMemberFailed(e);
                    return;
                }
                userInfo.setMember(true);
                // Only the member flag is changed on the fetched record before it is sent back
                // under the same objectId.
                userInfo.update(userInfo.getObjectId(), new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e != null) {
                            onMemberFailed(e);
                            return;
                        }
                        dismissProgress();
                        // The local flag is written only after the backend accepted the change, so
                        // a failed update leaves the local state as non-member.
                        GlobalInfo.setIsMember(GoToPayActivity.this, true);
                        Toast.makeText(GoToPayActivity.this, "开通会员成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Shared failure handler for both the fetch and the update: logs, clears the dialog,
     * re-enables paying and shows the reason on screen and as a toast.
     */
    private void onMemberFailed(BmobException e) {
        // e is null here only when the fetch returned no record without an error.
        String msg = e != null ? e.getMessage() : "未找到用户信息";
        Log.e(TAG, "开通会员失败：" + msg);
        dismissProgress();
        mPayButton.setEnabled(true);
        mStatusTextView.setText("开通会员失败：" + msg);
        Toast.makeText(this, "开通会员失败：" + msg, Toast.LENGTH_SHORT).show();
    }

    private void showProgress() {
        // Skips showing while the activity is finishing, since showing a dialog on a closing
        // activity can fail.
        if (!isFinishing() && mLoadProgressDialog != null) {
            mLoadProgressDialog.show();
        }
    }

    private void dismissProgress() {
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog a pending callback left open, so its window is not leaked when the
        // activity goes away.
        dismissProgress();
    }
}
