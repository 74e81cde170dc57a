/*
 * Lets the banner library load its images through Picasso, with a background drawable while
 * loading and each image scaled to fit its view.
 */
package com.tellevan.cook.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tellevan.cook.app.R;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class PicassoImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // An empty path string skips the load and leaves the image view as it was.
        if(!TextUtils.isEmpty(path.toString())){
            Picasso.with(context).load(path.toString()).placeholder(context.getResources().getDrawable(R.drawable.app_ad_background)).fit().into(imageView);
        }
    }
}
