/*
 * Shows recognition results for one image. initData reads the type, the image path and a JSON
 * result string from the launching Intent. It turns them into CommonResultModel rows, with the
 * original image first, and binds them to a list; tapping a row opens RecognResultDetailActivity.
 * initView must run before initData, because initData fills the title and list views that initView
 * looks up. The activity is the listener for both its banner and its interstitial ad, so their
 * callbacks share one set of methods and the mInterstitialOpened flag. onResume may offer a reward
 * dialog, and onDestroy releases the ad objects and dialogs held in fields.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.adapter.RecognResultAdapter;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.dialog.MessageDialog;
import com.tellevan.cook.app.model.CommonResultModel;
import com.tellevan.cook.app.tools.AlipayUtil;
import com.tellevan.cook.app.tools.LoadProgress;
import com.tellevan.cook.app.tools.Tools;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Description: 通用识别中返回的结果列表界面
 */
public class RecognResultActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, UnifiedBannerADListener, UnifiedInterstitialADListener {

    private static final String TAG = "RecognResultActivity";

    private ImageView mBackImageView = null;

    private String mResult = "";
    private String mImagePath = "";
    /**
     * Besides the values noted, initData also sets titles for 4, 5 and 7. A value of 1 switches
     * scoring to probability and calorie, 7 appends the year to names, and any other value leaves
     * the title as laid out.
     */
    private int mResultType = 0; //1表示菜品，2表示动物，3表示植物

    private TextView mResultTitleTextView = null;
    private ListView mResultListView = null;
    /**
     * Rows in display order. When extras are present, index 0 is the original-image row, which is
     * why a list with fewer than two entries counts as unrecognised.
     */
    private ArrayList<CommonResultModel> resultModels = null;
    private RecognResultAdapter mRecognResultAdapter = null;

    private Button mDeleteADBtn = null;

    private Dialog mAwardDialog = null;  //打赏的对话框

    private Dialog mLoadProgressDialog = null; //点击单项显示的数据加载框
    private MyHandler mMyHandler = null;

    /**
     * Click-through target and image source for the promotional image view, both read from
     * GlobalInfo. An empty url makes the click do nothing, and an empty image source skips
     * loading.
     */
    private String mTuiAADurl = "";
    private String mTuiAADSucai = "";

    private ImageView mTuiAADImageView = null;

    private Dialog mTipsLoginDialog = null;

    private ViewGroup mBannerContainer = null;
    private UnifiedBannerView mUnifiedBannerView = null;
    private UnifiedInterstitialAD mUnifiedInterstitialAD = null;
    /**
     * Set once the interstitial reports opening, so later onADReceive calls do not show it again.
     */
    private boolean mInterstitialOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recogn_result);

        // initView must come first: initData writes to the title view and list view it looks up.
        initView();
        initData();

        // The banner loads only when Tools.isShowAd() allows it; getBanner places the view in the
        // container before loadAD is called.
        if (Tools.isShowAd()) {
            getBanner().loadAD();
        }
    }

    private void initView() {
        mBackImageView = this.findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mResultTitleTextView = this.findViewById(R.id.result_textView);
        mResultListView = this.findViewById(R.id.result_listview);

        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.dealing));
        mMyHandler = new MyHandler();

        mTuiAADImageView = this.findViewById(R.id.tuia_ad_imageview);
        mTuiAADImageView.setOnClickListener(this);
        mTuiAADImageView.bringToFront();

        mBannerContainer = this.findViewById(R.id.adcontent);

        mDeleteADBtn = this.findViewById(R.id.delete_ad_Button);
        mDeleteADBtn.setOnClickListener(this);
    }

    /**
     * Builds resultModels from the Intent extras, then binds the adapter and the promotional
     * image. A JSON parse failure is logged and falls through to the placeholder step rather than
     * stopping the screen.
     */
    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            mResultType = getIntent().getExtras().getInt("PREFERENCES_GLOBAL_COMMON_RESULT_TYPE", 0);
            Log.i(TAG, "mResultType is " + mResultType);

            switch (mResultType) {
                case 1:
                    mResultTitleTextView.setText("菜品");
                    break;
                case 2:
                    mResultTitleTextView.setText("动物");
                    break;
                case 3:
                    mResultTitleTextView.setText("植物");
                    break;
                case 4:
                    mResultTitleTextView.setText("花卉");
                    break;
                case 5:
                    mResultTitleTextView.setText("果蔬类食材");
                    break;
                case 7:
                    mResultTitleTextView.setText("车辆");
                    break;
                default:
                    break;
            }
        }

        resultModels = new ArrayList<CommonResultModel>();

        if (getIntent() != null && getIntent().getExtras() != null) {
            mImagePath = getIntent().getExtras().getString("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE", "");
            Log.i(TAG, "mImagePath is " + mImagePath);

            // The original photo goes first and is flagged as a native image, so onItemClick never
            // opens it in the detail screen.
            CommonResultModel commonResultModel = new CommonResultModel();
            commonResultModel.setIs_native_image(true);
            commonResultModel.setName("原图");
            commonResultModel.setImage_url(mImagePath);
            resultModels.add(commonResultModel);

            mResult = getIntent().getExtras().getString("PREFERENCES_GLOBAL_COMMON_RESULT", "");
            Log.i(TAG, "mResult is " + mResult);

            try {
                JSONObject jsonObject = new JSONObject(mResult);
                JSONArray jsonArray = jsonObject.optJSONArray("result");
                // A missing "result" array counts as failure: a toast is shown and finish() is
                // requested, and the method carries on to the steps below.
                if (jsonArray != null) {
                    //更新翻译成功的次数
                    int successTimes = GlobalInfo.getTranslateSucTimes(RecognResultActivity.this);
                    // The counter rises by one for each response that has a result array, not for
                    // each matched item.
                    successTimes += 1;
                    GlobalInfo.setTranslateSucTimes(RecognResultActivity.this, successTimes);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An entry whose name contains any of the six negative markers (for
                        // example 非动物 or 非车类) is skipped, whatever mResultType is. A response made
                        // only of such entries leaves just the original-image row.
                        if (!jsonArray.optJSONObject(i).optString("name", "").contains("非动物") &&
                                !jsonArray.optJSONObject(i).optString("name", "").contains("非植物") &&
                                !jsonArray.optJSONObject(i).optString("name", "").contains("非菜") &&
                                !jsonArray.optJSONObject(i).optString("name", "").contains("非花") &&
                                !jsonArray.optJSONObject(i).optString("name", "").contains("非果蔬食材") &&
                                !jsonArray.optJSONObject(i).optString("name", "").contains("非车类")) {
                            //展示时屏蔽非A的菜品
                            CommonResultModel recognisedModel = new CommonResultModel();
                            recognisedModel.setIs_native_image(false);
                            // For type 7 the year field is appended after the separator; an absent
                            // year leaves the separator with nothing after it.
                            if (mResultType == 7) {
                                recognisedModel.setName(jsonArray.optJSONObject(i).optString("name", "") + "——年代 " + jsonArray.optJSONObject(i).optString("year", ""));
                            } else {
                                recognisedModel.setName(jsonArray.optJSONObject(i).optString("name", ""));
                            }
                            // Dishes (type 1) take their score from "probability" and also keep
                            // "calorie"; every other type reads "score".
                            if (mResultType == 1) {
                                recognisedModel.setSimilar_score(jsonArray.optJSONObject(i).optString("probability", ""));
                                recognisedModel.setCalorie(jsonArray.optJSONObject(i).optString("calorie", ""));
                            } else {
                                recognisedModel.setSimilar_score(jsonArray.optJSONObject(i).optString("score", ""));
                            }

                            // Image, encyclopedia link and description come only from baike_info;
                            // without it those fields keep the model's defaults.
                            JSONObject baikeJSONObject = jsonArray.optJSONObject(i).optJSONObject("baike_info");
                            if (baikeJSONObject != null) {
                                recognisedModel.setImage_url(baikeJSONObject.optString("image_url", ""));
                                recognisedModel.setBaike_url(baikeJSONObject.optString("baike_url", ""));
                                recognisedModel.setDescription(baikeJSONObject.optString("description", ""));
                            }
                            resultModels.add(recognisedModel);
                        }
                    }
                    // The interstitial loads only after a result array was parsed and both ad
                    // checks pass, and then only on a one-in-five draw: nextInt(5) yields 0–4 and
                    // only 3 triggers it.
                    if (Tools.isShowAd()) {
                        if (Tools.isShowInsertAd(this)) {
                            Random random = new Random();
                            if (random.nextInt(5) == 3) {
                                getIAD().loadAD();
                            }
                        }
                    }
                } else {
                    Toast.makeText(RecognResultActivity.this, "抱歉未能正确识别，开启高精度模式再试试吧", Toast.LENGTH_SHORT).show();
                    RecognResultActivity.this.finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
        }

        // Fewer than two rows means nothing was recognised besides the original image, or there
        // were no extras at all, giving zero rows. A "未知" row with score "0.00" is then appended,
        // and type 1 also gets calorie "0".
        if (resultModels.size() < 2) {
            Toast.makeText(RecognResultActivity.this, "抱歉未能正确识别，开启高精度模式再试试吧", Toast.LENGTH_SHORT).show();
            CommonResultModel unknownModel = new CommonResultModel();
            unknownModel.setIs_native_image(false);
            unknownModel.setName("未知");
            if (mResultType == 1) {
                unknownModel.setSimilar_score("0.00");
                unknownModel.setCalorie("0");
            } else {
                unknownModel.setSimilar_score("0.00");
            }
            resultModels.add(unknownModel);
        }

        mRecognResultAdapter = new RecognResultAdapter(this, resultModels);
        mResultListView.setAdapter(mRecognResultAdapter);
        mResultListView.setOnItemClickListener(this);

        mTuiAADurl = GlobalInfo.getTuiAADurl(RecognResultActivity.this);
        Log.i(TAG, "mTuiAADurl is " + mTuiAADurl);

        mTuiAADSucai = GlobalInfo.getTuiAADSucai(RecognResultActivity.this);
        Log.i(TAG, "mTuiAADSucai is " + mTuiAADSucai);

        // The promotional image loads as an animated GIF only when a source is stored; otherwise
        // the view keeps its layout content.
        if (!TextUtils.isEmpty(mTuiAADSucai)) {
            //Glide加载动态图片
            Glide.with(this)
                    .load(mTuiAADSucai)
                    .asGif()
                    .fitCenter()
                    .into(mTuiAADImageView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so the header count is subtracted to index
        // resultModels; with one header, position 1 maps to row 0.
        int headViewCount = mResultListView.getHeaderViewsCount();
        Log.i(TAG, "onItemClick():: headViewCount is " + headViewCount);
        if (!resultModels.isEmpty() && resultModels.size() > position - headViewCount) {
            Log.i(TAG, "onItemClick():: position is " + (position - headViewCount));
            CommonResultModel commonResultModel = resultModels.get(position - headViewCount);
            // Only recognised rows open details; the original-image row and the "未知" placeholder
            // are ignored. The model, image path and type are passed on under the same extra keys
            // this screen reads.
            if (commonResultModel != null && !commonResultModel.isIs_native_image() && !commonResultModel.getName().equals("未知")) {
                Intent detailIntent = new Intent(RecognResultActivity.this, RecognResultDetailActivity.class);
                detailIntent.putExtra("PREFERENCES_GLOBAL_REC_RESULT_DETAIL", commonResultModel);
                detailIntent.putExtra("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE", mImagePath);
                detailIntent.putExtra("PREFERENCES_GLOBAL_COMMON_RESULT_TYPE", mResultType);
                RecognResultActivity.this.startActivity(detailIntent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back_imageView:
                RecognResultActivity.this.finish();
                break;
            case R.id.tuia_ad_imageview:
                //打开推啊广告H5页面
                if (!TextUtils.isEmpty(mTuiAADurl)) {
                    Intent tuiAADIntent = new Intent(RecognResultActivity.this, HtmlTuiAADActivity.class);
                    tuiAADIntent.putExtra("PREFERENCES_GLOBAL_HTML_TUIA_AD", mTuiAADurl);
                    startActivity(tuiAADIntent);
                }
                break;
            case R.id.delete_ad_Button:
                //跳转至去除广告的界面
                if (TextUtils.isEmpty(GlobalInfo.getUserName(RecognResultActivity.this))) {
                    //先登录
                    startActivity(new Intent(RecognResultActivity.this, LoginActivity.class));
                } else {
                    // Members get a toast saying no payment is needed, and the pay screen is
                    // opened in either case.
                    if (GlobalInfo.getIsMember(this)) {
                        Toast.makeText(RecognResultActivity.this, "您已经是会员，无需再支付", Toast.LENGTH_SHORT).show();
                    }
                    startActivity(new Intent(RecognResultActivity.this, GoToPayActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume has a one-in-seven chance (nextInt(7) equals 3) of showing the reward
        // prompt, so it can reappear on returning from a detail screen.
        Random random = new Random();
        if (random.nextInt(7) == 3) {
            // The first listener (button_no_award) only dismisses. The second dismisses and then
            // launches the reward page. Both read mAwardDialog when clicked, by which time
            // MessageDialog.show has returned and assigned it.
            mAwardDialog = MessageDialog.show(this, "感谢您的使用，为了帮助我们更好的开发APP，可以给程序员哥哥点打赏吗？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAwardDialog != null) {
                        mAwardDialog.dismiss();
                    }
                }
            }, R.string.button_no_award, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAwardDialog != null) {
                        mAwardDialog.dismiss();
                    }
                    gotoAReward();
                }
            }, R.string.button_award);
        }
    }

    /**
     * Closes and destroys any earlier interstitial before building a new one, so at most one is
     * held and onADReceive acts on the latest.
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
     * Replaces any earlier banner: the old view is removed from the container and destroyed before
     * the new one is added with screen-width layout params.
     */
    private UnifiedBannerView getBanner() {
        if (mUnifiedBannerView != null) {
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID", this);
        /* 将UnifiedBannerView添加到容器中 */
        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    /* banner宽高比为6.4:1，宽度取屏幕宽度 */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // For example, a display 1080 pixels wide gives a height of 1080 / 6.4 = 168.75, rounded
        // to 169.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4F));
    }

    /**
     * 广告加载失败回调
     */
    @Override
    public void onNoAD(AdError adError) {
        // Shared by the banner and interstitial listeners; failures are only logged.
        String error = String.format(Locale.getDefault(),
                "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
        Log.i(TAG, error);
    }

    /**
     * Both ad listeners report receipt here, so a banner load also reaches this check. The
     * interstitial is shown only if one exists and has not yet opened.
     */
    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
        if (mUnifiedInterstitialAD != null && !mInterstitialOpened) {
            mUnifiedInterstitialAD.show();
        }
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
     * Marks the interstitial as opened so onADReceive stops showing it.
     */
    @Override
    public void onADOpened() {
        mInterstitialOpened = true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * 打开支付宝的页面，并且打开指定的要打赏的页面
     */
    private void gotoAReward() {
        // Opens the payment client on a fixed pay code when it is installed; otherwise only a
        // toast is shown.
        if (AlipayUtil.hasInstalledAlipayClient(RecognResultActivity.this)) {
            AlipayUtil.startAlipayClient(RecognResultActivity.this, "YOUR_ALIPAY_PAY_CODE");
        } else {
            Toast.makeText(RecognResultActivity.this, "未检测到支付宝，无法实现打赏功能", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses both dialogs if they were created and empties the banner container, destroying the
     * banner. It then closes and destroys the interstitial, setting the ad fields to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mTipsLoginDialog != null) {
            mTipsLoginDialog.dismiss();
        }

        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if (mUnifiedBannerView != null) {
                mUnifiedBannerView.destroy();
                mUnifiedBannerView = null;
            }
        }

        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }

        if (mAwardDialog != null) {
            mAwardDialog.dismiss();
        }
    }

    /**
     * Acts on msg.arg1 rather than msg.what: 1000 shows the loading dialog unless the activity is
     * finishing, 1001 dismisses it if it is showing, and other values are ignored. It is created
     * in initView and bound to the looper of the thread that builds it.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.arg1) {
                case 1000:
                    if (RecognResultActivity.this.isFinishing()) {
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
