/*
 * Static helpers used across the app. They cover ad decisions read from GlobalInfo, device checks
 * for the camera and installed packages, a jump to this app's settings page, Base64 image
 * decoding, and sharing a webpage to WeChat. gotoShare relies on decodeThumb to shrink the shared
 * picture into a thumbnail. The class holds no state, so each answer is worked out at call time.
 */
package com.tellevan.cook.app.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.tellevan.cook.app.constants.GlobalInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 工具类
 */
public class Tools {
    private static final String TAG = "Tools";

    //分享缩略图的最大边长
    private static final int THUMB_SIZE = 150;

    //至少识别成功几次以后才展示插屏广告
    private static final int INSERT_AD_MIN_SUC_TIMES = 3;

    /**
     * 是否展示广告：会员不展示广告。
     * The callers pass no Context, so the member flag is read from GlobalInfo through the running
     * Application (ActivityThread.currentApplication()); nothing is cached, so it always answers
     * what GlobalInfo holds now, and without an Application it shows ads (non-member default).
     */
    public static boolean isShowAd() {
        Context context = currentApplication();
        if (context == null) {
            return true;
        }
        return !GlobalInfo.getIsMember(context);
    }

    private static Context currentApplication() {
        try {
            // Reflection on a hidden framework class: any lookup or invoke failure lands in the
            // catch and yields null. The call may also return null before the Application exists,
            // which isShowAd treats as non-member.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "currentApplication failed: " + e);
            return null;
        }
    }

    /**
     * 是否展示插屏广告：用户至少识别成功3次以后才展示
     */
    public static boolean isShowInsertAd(Context context) {
        // With the threshold at 3, counts 0 to 2 hide the insert ad and 3 or more show it.
        return GlobalInfo.getTranslateSucTimes(context) >= INSERT_AD_MIN_SUC_TIMES;
    }

    /**
     * 相机是否可用（没有相机权限或相机被占用时不可用）
     */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            // Camera.open throws when permission is missing or another app holds the camera, and
            // returns null when the device has no back-facing camera.
            camera = Camera.open();
        } catch (Exception e) {
            Log.e(TAG, "Camera.open failed: " + e);
            return false;
        } finally {
            // The camera is released at once so this check does not keep it locked against the
            // real preview.
            if (camera != null) {
                try {
                    camera.release();
                } catch (Exception e) {
                    Log.e(TAG, "Camera.release failed: " + e);
                }
            }
        }
        // Reached only when open did not throw, so the answer is false just when open returned
        // null.
        return camera != null;
    }

    /**
     * 打开本应用的详情设置页面，用户可在此开启权限
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI names this app, so the settings screen opens on its own details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a non-Activity context, such as the Application, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Base64字符串转换为图片，内容不是图片时返回null
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        if (TextUtils.isEmpty(base64Data)) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and bytes that
            // decode but are not an image make decodeByteArray return null, so both cases answer
            // null.
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "base64ToBitmap: " + e.getMessage());
            return null;
        }
    }

    /**
     * 检测该包名的应用是否已安装
     */
    public static boolean checkPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws for an absent package, so reaching the next line means the
            // package is installed.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 分享网页到微信
     *
     * @param scene 0 朋友圈，1 微信好友
     */
    public static void gotoShare(Context context, IWXAPI api, String webUrl, String title,
                                 String description, String imagePath, int scene) {
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject(webUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = decodeThumb(imagePath);
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp makes the transaction string differ from call to call.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 0 picks the timeline; any other value, not just 1, sends to a chat.
        req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // sendReq tells whether the request was handed to WeChat, not whether the user shared; the
        // result is only logged.
        boolean sent = api.sendReq(req);
        Log.i(TAG, "gotoShare scene " + scene + " sent " + sent);
    }

    //读取图片并缩小为最大边长不超过THUMB_SIZE的缩略图，读不出时返回null
    private static Bitmap decodeThumb(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // sampleSize doubles while halving again would still leave the longer side at least
        // THUMB_SIZE. For 1200×800: 600, 300 and 150 pass and 75 stops the loop, so sampleSize 8
        // decodes about 150×100.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= THUMB_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Sampled decoding can already land within bounds, as in the example above, and then no
        // scaled copy is made.
        if (width <= THUMB_SIZE && height <= THUMB_SIZE) {
            return bitmap;
        }
        // The scale fits the longer side to exactly 150; for example, 300×200 gives 0.5 and a
        // 150×100 thumbnail. Math.max(1, …) keeps a very thin image from rounding one side down to
        // 0.
        float scale = (float) THUMB_SIZE / Math.max(width, height);
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        // createScaledBitmap may return the same bitmap, so the source is recycled only when a new
        // one was made.
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        return thumb;
    }
}
