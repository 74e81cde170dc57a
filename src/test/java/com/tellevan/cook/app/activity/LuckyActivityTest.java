package com.tellevan.cook.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tellevan.cook.app.AppTestBase;
import com.tellevan.cook.app.R;
import com.tellevan.cook.app.view.LuckyPanView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The lucky wheel spins and comes to rest on the prize that the screen names. */
public class LuckyActivityTest extends AppTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWheelSpinsAndStopsWithItsPointerOnPrizeFour() {
        LuckyActivity lucky = open(LuckyActivity.class);
        LuckyPanView wheel = lucky.findViewById(R.id.id_luckypan);
        // Untouched, sector 0 starts at three o'clock, so the middle of sector 4 ("谢谢参与")
        // is under the pointer at the top: the picture the wheel must show again at rest.
        Bitmap prizeFour = picture(wheel);

        // Frames come only as the test moves the clock on (else one idle runs the whole spin).
        ShadowChoreographer.setPaused(true);
        // First bring the wheel to rest on prize 1, so that only a turning wheel reaches prize 4.
        wheel.luckyStart(1);
        advance(100);
        wheel.luckyEnd();
        advance(4000);
        Bitmap prizeOne = picture(wheel);
        assertFalse("the wheel rests on another prize", prizeOne.sameAs(prizeFour));

        click(lucky, R.id.start_button);
        advance(1250);
        assertFalse("the wheel turns", picture(wheel).sameAs(prizeOne));
        advance(4000);    // the screen calls luckyEnd() 5 s after the start
        Bitmap slowing = picture(wheel);
        advance(50);
        assertFalse("the wheel slows down, still turning", picture(wheel).sameAs(slowing));
        advance(4000);    // slowing down takes at most 3 s (two or three turns)
        assertTrue("the wheel rests on prize 4", picture(wheel).sameAs(prizeFour));
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Bitmap picture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
