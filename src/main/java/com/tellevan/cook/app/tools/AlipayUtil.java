/*
 * Opens the Alipay client on a payee's transfer page by wrapping the payee's qr.alipay.com code
 * URL in an alipayqr deep link. hasInstalledAlipayClient lets callers check for the client first.
 * startAlipayClient does no such check and only logs when no app handles the link.
 */
package com.tellevan.cook.app.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝打赏：打开支付宝客户端中收款人的转账码页面
 */
public class AlipayUtil {
    private static final String TAG = "AlipayUtil";

    //支付宝客户端的包名
    private static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    //支付宝扫码跳转的地址，qrcode参数为收款码地址
    private static final String INTENT_URL_PREFIX = "alipayqr://platformapi/startapp?saasId=10000007&clientVersion=3.7.0.0718&qrcode=";

    //收款码地址的前缀
    private static final String QR_CODE_URL_PREFIX = "https://qr.alipay.com/";

    /**
     * 是否安装了支付宝客户端
     */
    public static boolean hasInstalledAlipayClient(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so the catch
            // is the usual false path.
            return pm.getPackageInfo(ALIPAY_PACKAGE_NAME, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开支付宝客户端的转账页面
     *
     * @param payCode 收款码（https://qr.alipay.com/ 后面的部分）
     */
    public static void startAlipayClient(Activity activity, String payCode) {
        try {
            // The whole code URL is URL-encoded so its colon and slashes survive as a single
            // qrcode value; a payCode of abc yields qrcode=https%3A%2F%2Fqr.alipay.com%2Fabc.
            String intentUrl = INTENT_URL_PREFIX + URLEncoder.encode(QR_CODE_URL_PREFIX + payCode, "UTF-8");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl));
            // NEW_TASK makes the client open in a task of its own rather than on top of this app's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | UnsupportedEncodingException e) {
            Log.e(TAG, "startAlipayClient: " + e.getMessage());
        }
    }
}
