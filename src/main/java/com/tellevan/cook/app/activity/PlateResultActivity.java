/*
 * Shows a plate recognition result passed in by the launching activity. initData reads two string
 * extras. It parses the first as JSON to fill the color and number texts, and decodes the second
 * from Base64 into the background of the image view. initView must run first, because initData
 * writes into the views it looks up.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：显示车牌识别的结果
 */
public class PlateResultActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "PlateResultActivity";

    /**
     * Raw JSON text from the PREFERENCES_GLOBAL_PLATE_RECOGN extra. It stays empty when the intent
     * has no extras.
     */
    private String mPlateResult = "";
    private String mPlateImageBase64Str = "";
    private Bitmap mPlateImageBitmap = null;

    private ImageView mPlateImageView = null;

    private TextView mResultColorTextView = null;
    private TextView mResultNumberTextView = null;
    private View mParentView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_plate_result);

        initView();

        initData();
    }

    private void initView() {
        mPlateImageView = findViewById(R.id.plate_imageView);
        mResultColorTextView = findViewById(R.id.result_color_textView);
        mResultNumberTextView = findViewById(R.id.result_number_textView);
        mParentView = LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);
    }

    private void initData() {
        // With no extras, neither text nor image is set, so the layout's defaults stay visible.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mPlateResult = getIntent().getExtras().getString(
                    "PREFERENCES_GLOBAL_PLATE_RECOGN", "");
            Log.i(TAG, "mPlateResult is " + mPlateResult);

            try {
                // An empty or malformed string makes the JSONObject constructor throw, which ends
                // in the catch below with the retry hint. When words_result exists, a missing
                // color or number key prints as empty after its label. When it doesn't, the
                // error_msg value, or an empty string, goes into the color view.
                JSONObject plateResultJson = new JSONObject(mPlateResult);
                JSONObject words_result = plateResultJson.optJSONObject("words_result");
                if (words_result != null) {
                    mResultColorTextView.setText("车牌颜色：" + words_result.optString("color", ""));
                    mResultNumberTextView.setText("车牌号码：" + words_result.optString("number", ""));
                } else {
                    String errMsg = plateResultJson.optString("error_msg", "");
                    mResultColorTextView.setText(errMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mResultColorTextView.setText("无法识别，请重新拍照");
            }

            mPlateImageBase64Str = getIntent().getExtras().getString(
                    "PREFERENCES_GLOBAL_PLATE_IMAGE", "");
            Log.i(TAG, "mPlateImageBase64Str is " + mPlateImageBase64Str);
            // Only a non-empty string is decoded. A null bitmap from Tools.base64ToBitmap leaves
            // the image view unchanged.
            if (!TextUtils.isEmpty(mPlateImageBase64Str)) {
                mPlateImageBitmap = Tools.base64ToBitmap(mPlateImageBase64Str);
                if (mPlateImageBitmap != null) {
                    mPlateImageView.setBackground(new BitmapDrawable(mPlateImageBitmap));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


}
