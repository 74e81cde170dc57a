/*
 * Runs a spinning prize wheel. The start button starts LuckyPanView spinning, and five seconds
 * later a task posted on mHandler tells it to stop; onDestroy clears that handler.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.view.LuckyPanView;

/**
 *
 * 抽奖
 *
 */

public class LuckyActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "LuckyActivity";

    //抽奖转盘
    private LuckyPanView mLuckyPanView = null;
    //开始
    private Button mStartBtn = null;

    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lucky);

        initView();

        initData();

    }

    private void initView() {
        mLuckyPanView = findViewById(R.id.id_luckypan);
        mStartBtn = findViewById(R.id.start_button);
        mStartBtn.setOnClickListener(this);
    }

    private void initData() {


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.start_button:
                // Each tap posts its own 5000 ms stop call, so taps made during a spin queue extra
                // luckyEnd calls.
                mLuckyPanView.luckyStart(4);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLuckyPanView.luckyEnd();
                    }
                },5000);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, so a stop scheduled before the screen
        // closes never reaches the destroyed wheel view.
        mHandler.removeCallbacksAndMessages(null);
    }
}
