/*
 * Lists the candidate keywords from a JSON recognition result passed in the launching Intent and
 * lets the user search for any of them. initView must run before initData, which fills the list.
 * Each tap passes the row's keyword and the image path to SearchResultActivity. The activity is
 * its own interstitial listener, and onDestroy releases the ad held in mUnifiedInterstitialAD.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.adapter.RecognRubbishAdapter;
import com.tellevan.cook.app.model.RubbishResultModel;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Description: 垃圾分类识别中返回的结果列表界面
 */
public class RecognRubbishActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, UnifiedInterstitialADListener {

    private static final String TAG = "RecognRubbishActivity";

    private ImageView mBackImageView = null;

    private String mResult = "";
    private String mImagePath = "";

    private ListView mResultListView = null;
    /**
     * Keyword rows in response order. There is no original-image row here, so a single entry may
     * be a real result.
     */
    private ArrayList<RubbishResultModel> resultModels = null;
    private RecognRubbishAdapter mRecognRubbishAdapter = null;

    private Dialog mAwardDialog = null;  //打赏的对话框

    private Dialog mLoadProgressDialog = null; //点击单项显示的数据加载框
    private MyHandler mMyHandler = null;

    private UnifiedInterstitialAD mUnifiedInterstitialAD = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recogn_rubbish);

        initView();
        initData();
    }

    private void initView() {
        mBackImageView = this.findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mResultListView = this.findViewById(R.id.result_listview);

        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.dealing));
        mMyHandler = new MyHandler();
    }

    /**
     * Parses the "result" array into one row per element, copying "keyword" and "score". A
     * JSONException is logged and the method continues.
     */
    private void initData() {
        resultModels = new ArrayList<RubbishResultModel>();

        if (getIntent() != null && getIntent().getExtras() != null) {
            mResult = getIntent().getExtras().getString("PREFERENCES_GLOBAL_COMMON_RESULT", "");
            Log.i(TAG, "mResult is " + mResult);

            try {
                JSONObject jsonObject = new JSONObject(mResult);
                JSONArray jsonArray = jsonObject.optJSONArray("result");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RubbishResultModel rubbishResultModel = new RubbishResultModel();
                        rubbishResultModel.setKeyword(jsonArray.optJSONObject(i).optString("keyword", ""));
                        rubbishResultModel.setSimilar_score(jsonArray.optJSONObject(i).optString("score", ""));
                        resultModels.add(rubbishResultModel);
                    }
                } else {
                    Toast.makeText(RecognRubbishActivity.this, "抱歉未能正确识别", Toast.LENGTH_SHORT).show();
                    // finish() does not stop initData, so it returns here: no placeholder, adapter
                    // or ad is set up for a closing screen.
                    RecognRubbishActivity.this.finish();
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }

            // Read after the try block, so it is set even when parsing throws; it is only
            // forwarded with searches.
            mImagePath = getIntent().getExtras().getString("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE", "");
            Log.i(TAG, "mImagePath is " + mImagePath);
        }

        // With no rows (no extras, an empty array or a parse failure), a single "未知" row with
        // score "0.00" is shown, and tapping it searches for that word.
        if (resultModels.size() < 1) {
            Toast.makeText(RecognRubbishActivity.this, "抱歉未能正确识别", Toast.LENGTH_SHORT).show();
            RubbishResultModel rubbishResultModel = new RubbishResultModel();
            rubbishResultModel.setKeyword("未知");
            rubbishResultModel.setSimilar_score("0.00");
            resultModels.add(rubbishResultModel);
        }

        mRecognRubbishAdapter = new RecognRubbishAdapter(this, resultModels);
        mResultListView.setAdapter(mRecognRubbishAdapter);
        mResultListView.setOnItemClickListener(this);

        // The interstitial is tried after the list is bound, only when both ad checks pass, and
        // then on a one-in-five draw: nextInt(5) returns 0–4 and only 2 triggers it.
        if (Tools.isShowAd()) {
            if (Tools.isShowInsertAd(this)) {
                Random random = new Random();
                if (random.nextInt(5) == 2) {
                    getIAD().loadAD();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added here, so the list position is used directly as the index into
        // resultModels.
        if (!resultModels.isEmpty() && resultModels.size() > position) {
            Log.i(TAG, "onItemClick():: position is " + position);

            RubbishResultModel rubbishResultModel = resultModels.get(position);
            if (rubbishResultModel != null) {
                Intent intent = new Intent(RecognRubbishActivity.this, SearchResultActivity.class);
                intent.putExtra("PREFERENCES_GLOBAL_SEARCH_CONTENT", rubbishResultModel.getKeyword());
                intent.putExtra("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE", mImagePath);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back_imageView:
                RecognRubbishActivity.this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the interstitial as soon as it arrives; there is no opened flag here, so each receipt
     * shows it.
     */
    @Override
    public void onADReceive() {
        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.show();
        }
    }

    /**
     * Closes and destroys any earlier interstitial before creating a new one, so only the latest
     * is held.
     */
    private UnifiedInterstitialAD getIAD() {
        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }

        mUnifiedInterstitialAD = new UnifiedInterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID", this);

        return mUnifiedInterstitialAD;
    }

    /**
     * Dismisses the award dialog if one is held, then closes, destroys and clears the
     * interstitial.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAwardDialog != null) {
            mAwardDialog.dismiss();
        }

        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADOpened() {

    }

    /**
     * msg.arg1 1000 shows the loading dialog unless the activity is finishing, 1001 dismisses it
     * if it is showing, and other values are ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.arg1) {
                case 1000:
                    if (RecognRubbishActivity.this.isFinishing()) {
                    } else if (mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case 1001:
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
