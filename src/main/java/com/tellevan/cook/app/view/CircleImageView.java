/*
 * Paints the drawable through a BitmapShader onto a circle, so the picture fills the circle
 * directly instead of being masked afterwards. onDraw rebuilds the shader through updateShader
 * only when the drawable, the circle size or the drawable's contents change; invalidateDrawable
 * raises the flag for the last case. toBitmap supplies the shader's bitmap and reuses a
 * BitmapDrawable's own bitmap when it can. onDraw does not call the superclass, so ImageView's
 * scaleType has no effect.
 */
package com.tellevan.cook.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形的ImageView（头像）
 * The drawable is centre-cropped into the largest circle that fits inside the padding. A
 * drawable that is not a bitmap is drawn into one first, again whenever it invalidates itself.
 */
public class CircleImageView extends ImageView {
    // The shader cache is built lazily in onDraw: ImageView's constructor sets the drawable (and
    // calls invalidateDrawable) before this class's field initialisers run.
    private Paint mBitmapPaint;
    /**
     * Reused across rebuilds; it maps bitmap coordinates into the size×size square.
     */
    private final Matrix mShaderMatrix = new Matrix();
    //生成着色器时的drawable和大小，变化时重新生成
    private Drawable mShaderDrawable;
    private int mShaderSize;
    private boolean mDrawableChanged;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // Only the current drawable, for example one showing a new animation frame, marks the
        // cache stale.
        if (dr == getDrawable()) {
            mDrawableChanged = true;
        }
        super.invalidateDrawable(dr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The diameter is the shorter inner side; a 200×100 inner area gives a 100 px circle
        // centred in it.
        int size = Math.min(width, height);
        if (drawable == null || size <= 0) {
            return;
        }
        if (mBitmapPaint == null || drawable != mShaderDrawable || size != mShaderSize || mDrawableChanged) {
            updateShader(drawable, size);
        }
        // A null shader means no bitmap could be made, so nothing is drawn.
        if (mBitmapPaint.getShader() == null) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        canvas.save();
        // Moving the origin to the square's corner lets the shader matrix work in 0..size
        // coordinates whatever the padding.
        canvas.translate(cx - size / 2f, cy - size / 2f);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, mBitmapPaint);
        canvas.restore();
    }

    //用图片生成圆形着色器，图片居中裁剪到直径为size的正方形
    private void updateShader(Drawable drawable, int size) {
        if (mBitmapPaint == null) {
            mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        mShaderDrawable = drawable;
        mShaderSize = size;
        Bitmap bitmap = toBitmap(drawable, size);
        mDrawableChanged = false;
        if (bitmap == null) {
            mBitmapPaint.setShader(null);
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The larger ratio makes the bitmap cover the square, which is then centred. For a 400×200
        // bitmap and size 100, the scale is max(0.25, 0.5)=0.5, giving 200×100 shifted by
        // (100−200)/2=−50 in x, so the middle of the picture shows.
        float scale = Math.max((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate((size - bitmap.getWidth() * scale) / 2f,
                (size - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
    }

    private static Bitmap toBitmap(Drawable drawable, int size) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A recycled or empty bitmap cannot back a shader, so such a drawable falls through
            // and is drawn into a new bitmap.
            if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                return bitmap;
            }
        }
        // Drawables without their own size, such as a plain colour, report -1 and are rendered at
        // size×size.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        // A new bitmap is allocated on each rebuild for a non-bitmap drawable, including each
        // content change of an animated one.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds belong to the drawable object, which ImageView also positions, so they are
        // put back after drawing.
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
