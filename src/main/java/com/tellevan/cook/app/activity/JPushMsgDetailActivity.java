/*
 * Shows the title and text of a tapped push notification, read from the JPush extras of the
 * launching intent, and offers two ways to leave. onCreate builds the layout, initView binds the
 * views and routes both clicks to onClick, then initData fills in the text. That order matters
 * because initData writes into views that only exist once initView has looked them up.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tellevan.cook.app.R;

/**
 * 通知栏消息详情
 * */

public class JPushMsgDetailActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "JPushMsgDetailActivity";

    //返回
    private ImageView mBackImageView = null;
    //消息标题
    private TextView mMessageTitleTextView = null;
    //消息内容
    private TextView mMessageContentTextView = null;
    //知道了
    private Button mGoToKnowItButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, since the window rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jpush_detail);

        initView();

        initData();
    }

    private void initView() {
        //返回
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        //标题
        mMessageTitleTextView = findViewById(R.id.message_title_textView);
        //内容
        mMessageContentTextView = findViewById(R.id.message_content_textView);
        //知道了
        mGoToKnowItButton = findViewById(R.id.know_it_button);
        mGoToKnowItButton.setOnClickListener(this);

    }

    private void initData() {

        // With no intent or no extras, the title and content views keep whatever text the layout
        // gives them.
        if (getIntent() != null){
            Bundle bundle = getIntent().getExtras();
            if (bundle != null){
                String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                Log.i(TAG,"PUSH GET title is " + title);
                mMessageTitleTextView.setText(title);
                // The body comes from the alert extra rather than from a message field; a missing
                // key gives null, which TextView.setText shows as empty text.
                String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                Log.i(TAG,"PUSH GET message is " + content);
                mMessageContentTextView.setText(content);
            }
        }


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.know_it_button:
                // The confirm button opens an external page through ACTION_VIEW and then closes
                // this screen; the back icon only closes it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("http://shouji.baidu.com/software/22979916.html");
                intent.setData(uri);
                startActivity(intent);

                finish();

                break;
            case R.id.go_back_imageView:
                finish();
                break;
        }
    }
}
