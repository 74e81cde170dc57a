/*
 * Home screen that routes taps to search, recipe categories, other screens and photo recognition,
 * and on start fetches the ad link and material from Bmob into GlobalInfo. A recognition tap
 * stores the kind and result type, opens the gallery for one image, then sends the image to
 * AuthService on a worker thread. The worker posts its result to MyHandler on the main thread,
 * which hides the progress dialog and opens the result screen chosen from the stored kind, adding
 * a Base64 copy of the image for plate recognition. The fields mRecognKind, mRecognType,
 * mImagePath and mImageBase64 carry state between these steps.
 */
package com.tellevan.cook.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.constants.GlobalInfo;
import com.tellevan.cook.app.model.TuiAADUrl;
import com.tellevan.cook.app.netWorkClass.AuthService;
import com.tellevan.cook.app.tools.LoadProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * 首页：搜索、节日/节气菜谱、幸运转盘、好物推荐、菜谱分类、拍照识别
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    //搜索
    private EditText mSearchEditText = null;
    private Button mSearchButton = null;
    //节日菜谱、节气菜谱、幸运转盘、好物推荐
    private TextView mFestivalTextView = null;
    private TextView mSolarTermsTextView = null;
    private TextView mLuckyTextView = null;
    private TextView mProductsTextView = null;
    //菜谱分类：菜系、人群
    private TextView mCuisineTextView = null;
    private TextView mCrowdTextView = null;

    //拍照识别入口的id
    private static final int[] RECOGN_BUTTON_IDS = {R.id.recogn_dish_button, R.id.recogn_animal_button,
            R.id.recogn_plant_button, R.id.recogn_flower_button, R.id.recogn_ingredient_button,
            R.id.recogn_car_button, R.id.recogn_landmark_button, R.id.recogn_plate_button,
            R.id.recogn_rubbish_button};

    //当前识别的种类（接口名）及结果类型
    private String mRecognKind = "";
    /**
     * Result type passed to the result screen: 1 to 7 for the kinds from dish to car, 0 for plate
     * and rubbish.
     */
    private int mRecognType = 0;
    //选择的图片路径
    private String mImagePath = "";
    //车牌图片的Base64
    private String mImageBase64 = "";

    /**
     * Created in initData on the main thread, so its messages are handled there; the worker thread
     * in startRecogn sends to it.
     */
    private MyHandler mMyHandler = null;
    private Dialog mLoadProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        initView();

        initData();
    }

    private void initView() {
        mSearchEditText = findViewById(R.id.search_editText);
        mSearchButton = findViewById(R.id.search_button);
        mSearchButton.setOnClickListener(this);

        mFestivalTextView = findViewById(R.id.festival_textView);
        mFestivalTextView.setOnClickListener(this);
        mSolarTermsTextView = findViewById(R.id.solar_terms_textView);
        mSolarTermsTextView.setOnClickListener(this);
        mLuckyTextView = findViewById(R.id.lucky_textView);
        mLuckyTextView.setOnClickListener(this);
        mProductsTextView = findViewById(R.id.products_textView);
        mProductsTextView.setOnClickListener(this);

        mCuisineTextView = findViewById(R.id.category_cuisine_textView);
        mCuisineTextView.setOnClickListener(this);
        mCrowdTextView = findViewById(R.id.category_crowd_textView);
        mCrowdTextView.setOnClickListener(this);

        // Every recognition button shares this listener; onClick tells them apart by view id.
        for (int id : RECOGN_BUTTON_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void initData() {
        mMyHandler = new MyHandler();
        // One dialog reused for every recognition; MyHandler shows and hides it.
        mLoadProgressDialog = LoadProgress.createDialog(this, "正在识别...");
        //获取推啊广告链接及素材
        getTuiAADUrl();
    }

    /**
     * 功能：从后台读取推啊广告链接及素材，保存以供个人中心和识别结果界面使用
     */
    private void getTuiAADUrl() {
        BmobQuery<TuiAADUrl> query = new BmobQuery<>();
        // Queries all rows with no filter and keeps only the first; an empty result leaves the
        // stored values unchanged, and an error is only logged.
        query.findObjects(new FindListener<TuiAADUrl>() {
            @Override
            public void done(List<TuiAADUrl> list, BmobException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        TuiAADUrl tuiAADUrl = list.get(0);
                        Log.i(TAG, "TuiAADurl is " + tuiAADUrl.getADUrl() + ", Sucai is " + tuiAADUrl.getSucai());
                        GlobalInfo.setTuiAADurl(MainActivity.this, tuiAADUrl.getADUrl());
                        GlobalInfo.setTuiAADSucai(MainActivity.this, tuiAADUrl.getSucai());
                    }
                } else {
                    Log.e(TAG, "获取推啊广告失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_button:
                gotoSearch();
                break;
            case R.id.festival_textView:
                startActivity(new Intent(this, FestivalActivity.class));
                break;
            case R.id.solar_terms_textView:
                startActivity(new Intent(this, SolarTermsActivity.class));
                break;
            case R.id.lucky_textView:
                startActivity(new Intent(this, LuckyActivity.class));
                break;
            case R.id.products_textView:
                startActivity(new Intent(this, ProductsActivity.class));
                break;
            case R.id.category_cuisine_textView:
                gotoRecipeClass(1, "菜系");
                break;
            case R.id.category_crowd_textView:
                gotoRecipeClass(2, "人群");
                break;
            case R.id.recogn_dish_button:
                gotoRecogn("dish", 1);
                break;
            case R.id.recogn_animal_button:
                gotoRecogn("animal", 2);
                break;
            case R.id.recogn_plant_button:
                gotoRecogn("plant", 3);
                break;
            case R.id.recogn_flower_button:
                gotoRecogn("flower", 4);
                break;
            case R.id.recogn_ingredient_button:
                gotoRecogn("ingredient", 5);
                break;
            case R.id.recogn_landmark_button:
                gotoRecogn("landmark", 6);
                break;
            case R.id.recogn_car_button:
                gotoRecogn("car", 7);
                break;
            case R.id.recogn_plate_button:
                // Plate and rubbish both use type 0; their result screens are picked by kind in
                // gotoRecognResult, not by type.
                gotoRecogn("plate", 0);
                break;
            case R.id.recogn_rubbish_button:
                gotoRecogn("rubbish", 0);
                break;
            default:
                break;
        }
    }

    /**
     * 功能：按名称搜索菜谱，名称为空时只提示
     */
    private void gotoSearch() {
        // Only an empty string is rejected; a name made of spaces is passed on as typed.
        if (TextUtils.isEmpty(mSearchEditText.getText().toString())) {
            Toast.makeText(this, "名称内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent it = new Intent(this, SearchCookByNameActivity.class);
        it.putExtra("PREFERENCES_GLOBAL_COOK_KEYWORD", mSearchEditText.getText().toString());
        startActivity(it);
    }

    /**
     * 功能：打开某一父分类下的菜谱分类
     */
    private void gotoRecipeClass(int parentId, String parentName) {
        Intent it = new Intent(this, RecipeClassListActivity.class);
        // Parent id 1 is the cuisine category and 2 the crowd category, as passed from onClick.
        it.putExtra("PREFERENCES_GLOBAL_COOK_PARENT_ID", parentId);
        it.putExtra("PREFERENCES_GLOBAL_COOK_PARENT_NAME", parentName);
        startActivity(it);
    }

    /**
     * 功能：记下识别种类，打开图库选择一张图片
     */
    private void gotoRecogn(String kind, int type) {
        // Kept in fields because the image and the recognition result arrive later through
        // callbacks.
        mRecognKind = kind;
        mRecognType = type;
        Log.i(TAG, "recogn kind is " + kind + ", type is " + type);
        // Multiple-select mode capped at one image, so the result event carries a list of which
        // only the first entry is used.
        RxGalleryFinal
                .with(this)
                .image()
                .multiple()
                .maxSize(1)
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>(){
                    @Override
                    protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                        List<MediaBean> mediaBeans = imageMultipleResultEvent.getResult();
                        // An empty selection or an empty path starts no recognition.
                        if(mediaBeans.size() > 0){
                            String imagePath = mediaBeans.get(0).getOriginalPath();
                            Log.i(TAG,"mImagePath is " + imagePath);
                            if(!TextUtils.isEmpty(imagePath)){
                                startRecogn(imagePath);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                })
                .openGallery();
    }

    /**
     * 功能：在子线程中把图片发给识别接口，结果交给handler
     */
    private void startRecogn(final String imagePath) {
        mImagePath = imagePath;
        // Cleared so a previous plate image is not sent along with a new result.
        mImageBase64 = "";
        // Copied to a local so the request uses the kind chosen when it started.
        final String kind = mRecognKind;
        Message message = new Message();
        // Messages are told apart by arg1, not by what.
        message.arg1 = MyHandler.MSG_SHOW_LOADPROGRESS;
        mMyHandler.sendMessage(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network call off the main thread; a null result means failure and becomes a
                // toast in MyHandler.
                String result = AuthService.getRecognResult(kind, imagePath);
                Log.i(TAG, "recogn result is " + result);
                // The image is encoded only for a non-null plate result, and before the result
                // message is sent, so gotoRecognResult finds mImageBase64 ready.
                if (result != null && "plate".equals(kind)) {
                    mImageBase64 = readBase64(imagePath);
                }
                Message message = new Message();
                message.arg1 = MyHandler.MSG_RECOGN_RESULT;
                message.obj = result;
                mMyHandler.sendMessage(message);
            }
        }).start();
    }

    //读取图片文件并转为Base64
    private static String readBase64(String imagePath) {
        File file = new File(imagePath);
        // Buffer sized to the file length at this moment; a missing file makes the stream
        // constructor throw, so the method returns an empty string.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int offset = 0;
            int read;
            // read may return fewer bytes than asked, so the loop keeps filling from offset and
            // stops when the buffer is full or read returns -1 at end of file. Example: a 10-byte
            // file read as 6 then 4 bytes ends with offset 10.
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += read;
            }
            // Encodes just the bytes actually read, with NO_WRAP so the string has no line breaks;
            // if the file shrank, the unfilled tail is left out.
            return Base64.encodeToString(bytes, 0, offset, Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e(TAG, "read image failed: " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 功能：根据识别种类打开对应的结果界面
     */
    private void gotoRecognResult(String result) {
        Intent intent;
        // Plate results carry the Base64 image; every other kind carries the result, its type and
        // the image path.
        if ("plate".equals(mRecognKind)) {
            intent = new Intent(this, PlateResultActivity.class);
            intent.putExtra("PREFERENCES_GLOBAL_PLATE_RECOGN", result);
            intent.putExtra("PREFERENCES_GLOBAL_PLATE_IMAGE", mImageBase64);
        } else {
            // Rubbish and landmark have their own screens; dish, animal, plant, flower, ingredient
            // and car share the general result screen.
            if ("rubbish".equals(mRecognKind)) {
                intent = new Intent(this, RecognRubbishActivity.class);
            } else if ("landmark".equals(mRecognKind)) {
                intent = new Intent(this, RecognBuildingActivity.class);
            } else {
                intent = new Intent(this, RecognResultActivity.class);
            }
            intent.putExtra("PREFERENCES_GLOBAL_COMMON_RESULT", result);
            intent.putExtra("PREFERENCES_GLOBAL_COMMON_RESULT_TYPE", mRecognType);
            intent.putExtra("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE", mImagePath);
        }
        startActivity(intent);
    }

    /**
     * Inner class, so it reaches the activity's dialog and methods; it is built on the main thread
     * and handles both messages there.
     */
    private class MyHandler extends Handler {
        private static final int MSG_SHOW_LOADPROGRESS = 1000;
        private static final int MSG_RECOGN_RESULT = 1001;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case MSG_SHOW_LOADPROGRESS:
                    if (!isFinishing() && mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case MSG_RECOGN_RESULT:
                    // The dialog is hidden whether or not recognition succeeded.
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    if (msg.obj == null) {
                        Toast.makeText(MainActivity.this, "识别失败，请检查网络", Toast.LENGTH_SHORT).show();
                    } else if (!isFinishing()) {
                        gotoRecognResult(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed in case a result was still pending when the activity ended, so the dialog
        // window is not leaked.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
    }
}
