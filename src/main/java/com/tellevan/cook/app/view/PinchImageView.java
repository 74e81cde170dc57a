/*
 * Zooms the image with a pinch on top of its layout fit, using two matrices: mBaseMatrix holds
 * that fit, and mZoomMatrix holds the pinch scale and drag. They are combined into mDrawMatrix,
 * with the base applied first. When a pinch starts, startZoom records the base matrix and switches
 * to MATRIX. Each scale step or one-finger drag then changes mZoomMatrix, and keepInside corrects
 * it before applyMatrix shows the result. mZoomed controls every step, and resetZoom clears it
 * when the pinch ends at 1x or the drawable or size changes.
 */
package com.tellevan.cook.app.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 双指缩放的ImageView
 * A pinch zooms the picture between 1x and 4x of how its scale type shows it, around the
 * fingers. While zoomed the view uses ScaleType.MATRIX and one finger moves the picture (the
 * picture never leaves a gap at an edge it overflows). Back at 1x, a new picture or a new size
 * restores the scale type from the layout.
 */
public class PinchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector mScaleGestureDetector;
    //缩放前的显示矩阵（布局中的scaleType得到的）
    private final Matrix mBaseMatrix = new Matrix();
    //在显示矩阵之后的缩放和移动
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private ScaleType mOriginalScaleType;
    //当前缩放倍数
    private float mScale = MIN_SCALE;
    //是否处于缩放状态
    private boolean mZoomed;
    private float mLastX;
    private float mLastY;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning false when there is no usable drawable makes the detector ignore the
                // rest of this pinch.
                return startZoom();
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // mScale is clamped to at least 1 in zoomBy, so this catches a pinch ending at 1x,
                // with some room for float rounding.
                if (mScale <= MIN_SCALE + 0.001f) {
                    resetZoom();
                }
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The base matrix was taken for the old drawable, so the zoom is dropped instead of being
        // applied to the new picture.
        if (mZoomed) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mZoomed) {
            resetZoom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable, the view falls back to ImageView's normal touch handling.
        if (getDrawable() == null || mScaleGestureDetector == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so isInProgress in the MOVE case reflects this
        // event.
        mScaleGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                if (mZoomed) {
                    //放大时单指移动图片，不让列表滚动
                    disallowParentIntercept();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger stops the parent from taking the gesture even before zooming, so
                // the pinch can begin inside a scrolling parent.
                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag only happens while zoomed, not scaling, with one finger. The last
                // position is still updated for other moves, so a later drag does not jump.
                if (mZoomed && !mScaleGestureDetector.isInProgress() && event.getPointerCount() == 1) {
                    mZoomMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepInside();
                    applyMatrix();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // The lifting pointer is still in this event, so the position is taken from
                // another finger: pointer 1 if pointer 0 lifts, otherwise pointer 0. The next MOVE
                // then measures from a finger that is still down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            }
            default:
                break;
        }
        // Consuming every event keeps the rest of each gesture coming to this view.
        return true;
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    //开始缩放：记下当前的显示矩阵，切换到MATRIX模式
    private boolean startZoom() {
        if (mZoomed) {
            return true;
        }
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        // Saved so that resetZoom can restore the layout's scale type.
        mOriginalScaleType = getScaleType();
        if (mOriginalScaleType == ScaleType.FIT_XY) {
            // FIT_XY stretches through the drawable's bounds, not through the image matrix.
            mBaseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, contentWidth(), contentHeight()), Matrix.ScaleToFit.FILL);
        } else {
            // For the other scale types, ImageView's image matrix already holds the layout fit.
            mBaseMatrix.set(getImageMatrix());
        }
        mZoomMatrix.reset();
        mScale = MIN_SCALE;
        mZoomed = true;
        // The zoom matrix is the identity at this point, so showing base alone in MATRIX mode
        // leaves the picture where it was.
        setScaleType(ScaleType.MATRIX);
        applyMatrix();
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (!mZoomed) {
            return;
        }
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
        // Scales by the ratio that the clamp allows. With mScale 3.5 and factor 1.5, newScale is
        // min(4, 5.25) = 4, so the applied ratio is 4 / 3.5, about 1.14.
        float applied = newScale / mScale;
        mScale = newScale;
        // The focus is in view coordinates; the image is drawn inside the padding.
        mZoomMatrix.postScale(applied, applied, focusX - getPaddingLeft(), focusY - getPaddingTop());
        keepInside();
        applyMatrix();
    }

    //图片比视图大时不留空白，比视图小时居中
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the drawable's bounds through base then zoom to find where it is drawn now, then
        // shifts the zoom matrix by the correction.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.mapRect(mRect);
        mZoomMatrix.postTranslate(correction(mRect.left, mRect.right, contentWidth()),
                correction(mRect.top, mRect.bottom, contentHeight()));
    }

    private static float correction(float start, float end, int size) {
        float length = end - start;
        // Content that fits is centred. With size 1000, start 100 and end 700, the shift is (1000
        // - 600) / 2 - 100 = 100, which moves it to 200..800.
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        // Content that overflows is pulled to close a gap at the start edge or the end edge. With
        // start 50 and length 2000, the shift is -50.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        setImageMatrix(mDrawMatrix);
    }

    //恢复到布局中的scaleType
    private void resetZoom() {
        mZoomed = false;
        mScale = MIN_SCALE;
        mZoomMatrix.reset();
        // In a MATRIX layout the image matrix was overwritten while zooming, so the saved base
        // matrix is put back. Other scale types recompute their matrix in setScaleType.
        if (mOriginalScaleType == ScaleType.MATRIX) {
            setImageMatrix(mBaseMatrix);
        }
        setScaleType(mOriginalScaleType);
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
