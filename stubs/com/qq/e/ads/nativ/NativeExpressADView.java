// Stand-in for the ad SDK (com.qq.e): the view of one native express ad. No ad is ever served,
// so none is ever handed out; render() and destroy() do nothing visible.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
