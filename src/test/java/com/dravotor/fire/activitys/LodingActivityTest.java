/*
 * Checks the loading screen's ball animation by moving the main looper clock forward in 50 ms
 * steps with frame callbacks paused. At 5 s the ball has moved, faded and turned while the
 * activity still runs; after 6.2 s it sits at its end values of 920 translation and 360 rotation
 * and the activity is finishing.
 */
package com.dravotor.fire.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dravotor.fire.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class LodingActivityTest {
    /** Frames are paused, so time moves on in frame-like steps. */
    private static void play(int ms) {
        // ms is rounded up to a multiple of 50; play(5000) takes 100 steps.
        for (int t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void ballMovesFadesAndTurnsForSixSecondsThenTheScreenFinishes() {
        // With frames paused, animations advance only as the looper's clock does, making their
        // values predictable.
        ShadowChoreographer.setPaused(true);
        LodingActivity activity = Robolectric.buildActivity(LodingActivity.class).setup().get();
        View ball = activity.findViewById(R.id.loading_ball);

        play(5000);
        assertTrue(ball.getTranslationX() > 0 && ball.getAlpha() < 1 && ball.getRotation() > 0);
        assertFalse(activity.isFinishing());

        // 6.2 s in total lies past the six-second end, so exact end values can be asserted.
        play(1200);
        assertEquals(920f, ball.getTranslationX(), 0f);
        assertEquals(360f, ball.getRotation(), 0f);
        assertTrue(activity.isFinishing());
    }
}
