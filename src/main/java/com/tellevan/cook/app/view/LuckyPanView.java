/*
 * Draws a prize wheel and animates it by changing one angle, mStartAngle, which onDraw reads on
 * every frame. luckyStart picks the target and starts a frame loop. In that loop mFrameRunnable
 * calls nextFrame about every FRAME_DELAY ms, and nextFrame moves the angle by the elapsed uptime
 * and posts itself again until the state is back to idle. luckyEnd only has an effect after
 * luckyStart, while the wheel is still spinning. Detaching the view stops the loop, and attaching
 * it again starts the loop again if the wheel has not stopped.
 */
package com.tellevan.cook.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 抽奖转盘
 * Six prizes in sectors, sector 0 starting at mStartAngle and the others following clockwise;
 * the pointer is fixed at the top. luckyStart(index) spins the wheel at a constant speed;
 * luckyEnd() then slows it down evenly for at least two more turns and stops it with the
 * pointer on the middle of sector index.
 */
public class LuckyPanView extends View {
    //奖项
    private static final String[] PRIZES = {"大奖", "美食券", "小份菜谱", "小礼品", "谢谢参与", "再来一次"};
    //扇形的颜色，相邻两个不同
    private static final int[] SECTOR_COLORS = {0xFFFFC300, 0xFFF17E01};
    private static final int RING_COLOR = 0xFFE5432E;
    private static final int POINTER_COLOR = 0xFFB71C1C;
    //转动时的速度，度/毫秒（每秒两圈）
    private static final float SPIN_SPEED = 0.72f;
    //停止前至少再转的圈数
    private static final int STOP_TURNS = 2;
    //指针所在的角度（正上方）
    private static final float POINTER_ANGLE = 270f;
    private static final int DEFAULT_SIZE_DP = 300;
    //每帧的间隔，毫秒
    private static final long FRAME_DELAY = 16;

    private static final int STATE_IDLE = 0;
    private static final int STATE_SPINNING = 1;
    private static final int STATE_STOPPING = 2;

    private final float mDensity;
    private final Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPointerPath = new Path();

    //第0个扇形的起始角度
    private float mStartAngle = 0;
    private int mState = STATE_IDLE;
    //最终停在的奖项
    private int mTargetIndex = 0;
    private long mLastFrameTime;
    //减速阶段：开始时间、开始角度、要转过的角度和时长
    private long mStopStartTime;
    private float mStopFromAngle;
    private float mStopDistance;
    private float mStopDuration;

    private final Runnable mFrameRunnable = new Runnable() {
        @Override
        public void run() {
            nextFrame();
        }
    };

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mSectorPaint.setStyle(Paint.Style.FILL);
        mRingPaint.setStyle(Paint.Style.FILL);
        mRingPaint.setColor(RING_COLOR);
        mPointerPaint.setStyle(Paint.Style.FILL);
        mPointerPaint.setColor(POINTER_COLOR);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    /**
     * 开始转动，最终停在第index个奖项
     */
    public void luckyStart(int index) {
        // Wraps any int into 0..5 even when it is negative, since Java's % keeps the sign: -1
        // gives ((-1 % 6) + 6) % 6 = 5, and 7 gives 1.
        mTargetIndex = ((index % PRIZES.length) + PRIZES.length) % PRIZES.length;
        mState = STATE_SPINNING;
        // Without this reset, the first spinning frame would count all the time since the last
        // frame of an earlier spin and jump forward.
        mLastFrameTime = SystemClock.uptimeMillis();
        // Drops any pending frame so that calling luckyStart again still leaves only one
        // self-posting frame loop.
        removeCallbacks(mFrameRunnable);
        postDelayed(mFrameRunnable, FRAME_DELAY);
    }

    /**
     * 开始减速，停在luckyStart时指定的奖项上
     */
    public void luckyEnd() {
        // Calls while idle or already stopping are ignored, so a second luckyEnd cannot restart
        // the slowdown halfway.
        if (mState != STATE_SPINNING) {
            return;
        }
        float sweep = 360f / PRIZES.length;
        // Sector i's middle is under the pointer when the start angle is this.
        float targetAngle = POINTER_ANGLE - (mTargetIndex + 0.5f) * sweep;
        mStopFromAngle = mStartAngle;
        // normalize gives the clockwise gap in [0, 360), and the two extra turns are added to it.
        // Example: target index 2 gives 270 - 2.5 * 60 = 120. With mStartAngle at 300, the gap is
        // normalize(-180) = 180, the distance is 180 + 720 = 900 degrees, and the duration is 2 *
        // 900 / 0.72 = 2500 ms.
        mStopDistance = normalize(targetAngle - mStartAngle) + 360f * STOP_TURNS;
        // Even deceleration from SPIN_SPEED to 0 over mStopDistance takes 2 * distance / speed.
        mStopDuration = 2 * mStopDistance / SPIN_SPEED;
        mStopStartTime = SystemClock.uptimeMillis();
        mState = STATE_STOPPING;
    }

    private void nextFrame() {
        long now = SystemClock.uptimeMillis();
        if (mState == STATE_SPINNING) {
            // Moves by speed times elapsed time, so a late frame moves further and the speed stays
            // even. A 16 ms frame moves 0.72 * 16 = 11.52 degrees.
            mStartAngle = normalize(mStartAngle + SPIN_SPEED * (now - mLastFrameTime));
        } else if (mState == STATE_STOPPING) {
            // Clamping t to 1 makes the last frame land exactly on the target angle, even when
            // frames arrive late. At t = 0 the curve's slope is 2d / duration, which equals
            // SPIN_SPEED, so the slowdown starts without a jump in speed.
            float t = Math.min(1f, (now - mStopStartTime) / mStopDuration);
            // Distance covered under even deceleration: d * (1 - (1 - t)^2).
            mStartAngle = normalize(mStopFromAngle + mStopDistance * (1 - (1 - t) * (1 - t)));
            if (t >= 1f) {
                mState = STATE_IDLE;
            }
        }
        // Updated in every state, so the next spinning step always measures from this frame.
        mLastFrameTime = now;
        invalidate();
        // Only an idle wheel stops posting, which ends the loop after the final stopping frame.
        if (mState != STATE_IDLE) {
            postDelayed(mFrameRunnable, FRAME_DELAY);
        }
    }

    /**
     * Maps any angle into [0, 360). Java's % keeps a negative sign, so -30 gives -30 and then 330.
     */
    private static float normalize(float angle) {
        float a = angle % 360f;
        return a < 0 ? a + 360f : a;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only an unfinished spin restarts. Resetting mLastFrameTime stops the spinning phase from
        // jumping by the time the view was detached.
        if (mState != STATE_IDLE) {
            mLastFrameTime = SystemClock.uptimeMillis();
            removeCallbacks(mFrameRunnable);
            postDelayed(mFrameRunnable, FRAME_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the self-posting runnable would keep the loop running while no window
        // shows the view.
        removeCallbacks(mFrameRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (DEFAULT_SIZE_DP * mDensity);
        // Each side is resolved against the 300dp default, and the smaller one is used for both,
        // so the wheel is square. At density 2 the default is 600px, so an exact width of 500 with
        // a wrap_content height gives 500 x 500.
        int size = Math.min(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half of the smaller content side, so the wheel fits inside the padding. A view with no
        // content area returns before drawing.
        float outerRadius = Math.min(width, height) / 2f;
        if (outerRadius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The ring is the outer band that is left visible around the sectors. With outerRadius
        // 300, ring is 18 and the sectors get radius 282.
        float ring = outerRadius * 0.06f;
        float radius = outerRadius - ring;

        //外圈
        canvas.drawCircle(cx, cy, outerRadius, mRingPaint);

        //扇形和奖项文字
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / PRIZES.length;
        for (int i = 0; i < PRIZES.length; i++) {
            // Canvas angles start at the 3 o'clock position and grow clockwise, which is why
            // POINTER_ANGLE 270 is the top.
            float angle = mStartAngle + i * sweep;
            // With six sectors and two colours, even sectors get one colour and odd sectors the
            // other, so sector 5 and sector 0 also differ.
            mSectorPaint.setColor(SECTOR_COLORS[i % SECTOR_COLORS.length]);
            canvas.drawArc(mRect, angle, sweep, true, mSectorPaint);

            // Turning the canvas by (middle + 90) brings the top of the wheel onto the middle of
            // the sector, so the text is drawn at the top and reads along the rim.
            canvas.save();
            canvas.rotate(angle + sweep / 2 + 90, cx, cy);
            // Text is centred 0.62 of the sector radius above the centre on the turned canvas,
            // which places it on the sector's middle line.
            canvas.drawText(PRIZES[i], cx, cy - radius * 0.62f, mTextPaint);
            canvas.restore();
        }

        //中间的圆
        canvas.drawCircle(cx, cy, radius * 0.18f, mRingPaint);

        //正上方的指针，指向圆心
        float pointerHalfWidth = outerRadius * 0.08f;
        float top = cy - outerRadius;
        mPointerPath.reset();
        // A triangle with its base on the wheel's top edge and its tip 2.5 half-widths lower. With
        // outerRadius 300, the base runs from cx - 24 to cx + 24, and the tip is 60 px below the
        // top.
        mPointerPath.moveTo(cx - pointerHalfWidth, top);
        mPointerPath.lineTo(cx + pointerHalfWidth, top);
        mPointerPath.lineTo(cx, top + pointerHalfWidth * 2.5f);
        mPointerPath.close();
        canvas.drawPath(mPointerPath, mPointerPaint);
    }
}
