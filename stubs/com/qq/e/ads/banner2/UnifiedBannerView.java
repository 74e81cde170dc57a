// Stand-in for the ad SDK (com.qq.e): banner view. No ad is ever served: it stays an empty
// FrameLayout and loadAD() calls nothing back.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnifiedBannerView extends FrameLayout {

    public UnifiedBannerView(Activity activity, String appId, String posId,
            UnifiedBannerADListener listener) {
        super(activity);
    }

    public void loadAD() {
    }

    public void destroy() {
        removeAllViews();
    }
}
