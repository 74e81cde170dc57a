// Stand-in for the banner library's image loader (com.youth.banner.loader.ImageLoader): only the
// abstract displayImage that PicassoImageLoader implements.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
