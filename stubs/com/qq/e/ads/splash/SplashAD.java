// Stand-in for the ad SDK (com.qq.e): splash ad. No ad is ever served: the request reports
// onNoAD once, posted to the main looper after the constructor returned.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    static final int NO_AD_CODE = 5004;
    static final String NO_AD_MSG = "没有广告";

    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId,
            String posId, final SplashADListener listener, int fetchDelay) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD_CODE, NO_AD_MSG));
            }
        });
    }
}
