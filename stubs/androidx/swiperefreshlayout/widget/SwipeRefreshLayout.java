// Stand-in for AndroidX's SwipeRefreshLayout (androidx.swiperefreshlayout.widget), which is only
// published as an AAR and not served as a jar here. A working pull-to-refresh layout with the
// members the app calls: it lays out its single content child full size; a downward drag that
// starts while the child cannot scroll up and is pulled further than 64dp calls
// OnRefreshListener.onRefresh() and shows a spinning circle until setRefreshing(false).
// setRefreshing(true) from code shows the circle without calling the listener (as AndroidX does).
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class SwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int INVALID_POINTER = -1;
    // The indicator follows the finger at half its distance, as in AndroidX.
    private static final float DRAG_RATE = 0.5f;
    private static final int REFRESH_TRIGGER_DP = 64;
    private static final int CIRCLE_DIAMETER_DP = 40;
    private static final float STROKE_WIDTH_DP = 3f;
    // One turn of the refreshing arc per second; the colour changes every turn.
    private static final long TURN_MILLIS = 1000;
    private static final long FRAME_DELAY = 16;

    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private int[] mColors = {Color.BLACK};

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private final float mCircleDiameter;

    private int mActivePointerId = INVALID_POINTER;
    private float mInitialDownY;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;
    // How far the indicator has been pulled down (0 when not pulling).
    private float mPullDistance;
    private long mRefreshStartTime;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = REFRESH_TRIGGER_DP * density;
        mCircleDiameter = CIRCLE_DIAMETER_DP * density;
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.WHITE);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(STROKE_WIDTH_DP * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing && !mRefreshing) {
            mRefreshStartTime = SystemClock.uptimeMillis();
        }
        mRefreshing = refreshing;
        if (!refreshing) {
            mPullDistance = 0;
        }
        invalidate();
    }

    /** Colours of the refreshing arc, used in turn, one per revolution. */
    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getContext().getColor(colorResIds[i]);
        }
        if (colors.length > 0) {
            mColors = colors;
        }
        invalidate();
    }

    private void ensureTarget() {
        if (mTarget == null && getChildCount() > 0) {
            mTarget = getChildAt(0);
        }
    }

    /** Whether the content can still scroll towards its top (then a downward drag is its own). */
    private boolean canChildScrollUp() {
        ensureTarget();
        if (mTarget instanceof AbsListView) {
            return ((AbsListView) mTarget).canScrollList(-1);
        }
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureTarget();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int childWidth = 0;
        int childHeight = 0;
        if (mTarget != null && mTarget.getVisibility() != GONE) {
            mTarget.measure(childSpec(widthMeasureSpec, horizontalPadding),
                    childSpec(heightMeasureSpec, verticalPadding));
            childWidth = mTarget.getMeasuredWidth();
            childHeight = mTarget.getMeasuredHeight();
        }
        setMeasuredDimension(
                resolveSize(Math.max(childWidth + horizontalPadding, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(childHeight + verticalPadding, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    // The child fills the space given to this layout; without a bound it takes what it needs.
    private static int childSpec(int spec, int padding) {
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(spec) - padding), MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (mTarget != null) {
            mTarget.layout(getPaddingLeft(), getPaddingTop(),
                    r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (!isEnabled() || mRefreshing || mTarget == null || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                startDragging(ev.getY(index));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return false;
                }
                float y = ev.getY(index);
                startDragging(y);
                if (mIsBeingDragged) {
                    mPullDistance = Math.max(0, (y - mInitialMotionY) * DRAG_RATE);
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    finishPull();
                }
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                return false;
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                mPullDistance = 0;
                invalidate();
                return false;
            default:
                break;
        }
        return true;
    }

    // A first finger down: a pull may start from here.
    private void startTouch(MotionEvent ev) {
        mActivePointerId = ev.getPointerId(0);
        mIsBeingDragged = false;
        mPullDistance = 0;
        mInitialDownY = ev.getY();
    }

    private void startDragging(float y) {
        if (!mIsBeingDragged && y - mInitialDownY > mTouchSlop) {
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mIsBeingDragged = true;
        }
    }

    private void finishPull() {
        if (mPullDistance > mTriggerDistance) {
            setRefreshing(true);
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            mPullDistance = 0;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mRefreshing && mPullDistance <= 0) {
            return;
        }
        float radius = mCircleDiameter / 2;
        // While pulling the circle slides in from the top edge; while refreshing it rests where
        // the pull would have released it.
        float offset = mRefreshing ? mTriggerDistance : Math.min(mPullDistance, mTriggerDistance * 1.5f);
        float cx = getWidth() / 2f;
        float cy = getPaddingTop() + offset - radius;

        canvas.drawCircle(cx, cy, radius, mCirclePaint);

        float arcRadius = radius * 0.6f;
        mArcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        float startAngle;
        float sweepAngle;
        if (mRefreshing) {
            long elapsed = SystemClock.uptimeMillis() - mRefreshStartTime;
            mArcPaint.setColor(mColors[(int) ((elapsed / TURN_MILLIS) % mColors.length)]);
            startAngle = -90 + 360f * (elapsed % TURN_MILLIS) / TURN_MILLIS;
            sweepAngle = 270;
            postInvalidateDelayed(FRAME_DELAY);
        } else {
            // The arc grows with the pull and is complete (300 degrees) at the trigger distance.
            mArcPaint.setColor(mColors[0]);
            startAngle = -90;
            sweepAngle = 300 * Math.min(1f, mPullDistance / mTriggerDistance);
        }
        canvas.drawArc(mArcRect, startAngle, sweepAngle, false, mArcPaint);
    }
}
