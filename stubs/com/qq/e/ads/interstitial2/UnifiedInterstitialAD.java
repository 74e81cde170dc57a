// Stand-in for the ad SDK (com.qq.e): interstitial ad. No ad is ever served: loadAD(), show(),
// close() and destroy() call nothing back and show nothing.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

public class UnifiedInterstitialAD {

    public UnifiedInterstitialAD(Activity activity, String appId, String posId,
            UnifiedInterstitialADListener listener) {
    }

    public void loadAD() {
    }

    public void show() {
    }

    public void close() {
    }

    public void destroy() {
    }
}
