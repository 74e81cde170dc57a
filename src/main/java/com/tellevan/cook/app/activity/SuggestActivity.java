/*
 * Collects a required suggestion and an optional QQ number and saves them as a UserSuggest record
 * through Bmob. Submitting shows a progress dialog and disables the submit button until the save
 * callback runs; success closes the screen and failure shows the error so the user can send again.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.UserSuggest;
import com.tellevan.cook.app.tools.LoadProgress;

/**
 * 意见建议
 */
public class SuggestActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "SuggestActivity";

    //返回
    private TextView mBackTextView = null;
    //建议内容
    private EditText mSuggestEditText = null;
    //QQ号码（选填）
    private EditText mQQEditText = null;
    //提交
    private Button mSubmitButton = null;
    private Dialog mLoadProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_suggest);

        initView();

        initData();
    }

    private void initView() {
        mBackTextView = findViewById(R.id.back_textView);
        mBackTextView.setOnClickListener(this);
        mSuggestEditText = findViewById(R.id.suggest_editText);
        mQQEditText = findViewById(R.id.qq_editText);
        mSubmitButton = findViewById(R.id.submit_button);
        mSubmitButton.setOnClickListener(this);
    }

    private void initData() {
        mLoadProgressDialog = LoadProgress.createDialog(this, "正在提交...");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_textView:
                finish();
                break;
            case R.id.submit_button:
                gotoSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * 功能：提交建议，建议内容必填，QQ选填
     */
    private void gotoSubmit() {
        // Trimmed, so input of only spaces counts as empty and is rejected.
        String suggest = mSuggestEditText.getText().toString().trim();
        if (TextUtils.isEmpty(suggest)) {
            Toast.makeText(this, "请输入您的建议", Toast.LENGTH_SHORT).show();
            return;
        }
        String qq = mQQEditText.getText().toString().trim();

        UserSuggest userSuggest = new UserSuggest();
        userSuggest.setSuggest(suggest);
        // The QQ field is set on the record only when something was typed.
        if (!TextUtils.isEmpty(qq)) {
            userSuggest.setQQ(qq);
        }
        if (!isFinishing() && mLoadProgressDialog != null) {
            mLoadProgressDialog.show();
        }
        // Blocks repeat taps while the save is in flight, which would otherwise create duplicate
        // records.
        mSubmitButton.setEnabled(false);
        userSuggest.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                    mLoadProgressDialog.dismiss();
                }
                // Re-enabled in both outcomes; on success the activity finishes right after.
                mSubmitButton.setEnabled(true);
                if (e == null) {
                    Log.i(TAG, "suggest saved, objectId is " + objectId);
                    Toast.makeText(SuggestActivity.this, "提交成功，感谢您的建议", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Log.e(TAG, "提交失败：" + e.getMessage());
                    // The backend's error message is shown, and the typed text stays in the fields
                    // for another try.
                    Toast.makeText(SuggestActivity.this, "提交失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still open if the activity ends before the save returns.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
    }
}
