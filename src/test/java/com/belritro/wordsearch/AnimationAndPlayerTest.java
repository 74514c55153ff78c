/*
 * Checks the timing of the dots animation and the thread-driven AutoPlayer against Robolectric's
 * clock. The choreographer is paused, so animation frames only advance when the main looper's
 * clock is moved in small steps. The player runs a playlist on its own thread and reports each
 * token and the end to a callbacks object.
 */
package com.belritro.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AnimationAndPlayerTest extends AppTestCase {

    public static class PlayerActivity extends Activity implements AutoPlayer.AutoPlayCallbacks {
        /**
         * Synchronized, because the player thread may add entries while the test thread reads
         * them.
         */
        final List<String> played = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onPlayToken(String syllable) {
            played.add(syllable);
        }

        @Override
        public void onFinished(String label) {
            played.add("finished " + label);
        }
    }

    /** Runs the clock in frame-sized steps, since the choreographer is paused. */
    private static void play(long millis) {
        // 20 ms steps, one frame at a time, so each step lets a frame run; a single long idle
        // would not animate through the frames in between.
        for (long time = 0; time < millis; time += 20) {
            idle(20);
        }
    }

    @Test
    public void theDotsPlayOnceAndToggleStopsOrStartsARun() {
        ShadowChoreographer.setPaused(true);
        AnimatedView view = new AnimatedView(Robolectric.setupActivity(PlayerActivity.class));
        play(1000);
        float progress = view.vDotsView.getCurrentProgress();
        // One second in, the first run is still part way through.
        assertTrue(progress > 0 && progress < 1);

        // Toggling during a run stops it, and the progress is expected to rest at 0.
        view.toggleAnimation(null);
        play(3000);
        assertEquals(0, view.vDotsView.getCurrentProgress(), 0);

        // Toggling while stopped starts a new run, which reaches exactly 1 within three seconds
        // and stays there.
        view.toggleAnimation(null);
        play(3000);
        assertEquals(1, view.vDotsView.getCurrentProgress(), 0);
        // Toggling after a finished run starts another one from the beginning.
        view.toggleAnimation(null);
        play(1000);
        progress = view.vDotsView.getCurrentProgress();
        assertTrue(progress > 0 && progress < 1);
    }

    @Test
    public void thePlayerHandsEachTokenToTheActivityThenFinishes() throws Exception {
        PlayerActivity activity = Robolectric.setupActivity(PlayerActivity.class);
        AutoPlayer player = new AutoPlayer();
        // Both the dash and the newline separate tokens, giving a, b and c.
        player.playlist = "a-b\nc";
        player.callbacks = activity;
        player.endLabel = "end";
        player.start();
        player.join();
        // Lets any work posted to the main looper run before the list is checked.
        idle(0);
        // The expected order has the finish callback ahead of the three tokens.
        assertEquals(Arrays.asList("finished end", "a", "b", "c"), activity.played);

        final List<String> played = new ArrayList<String>();
        player = new AutoPlayer();
        player.playlist = "a";
        player.callbacks = new AutoPlayer.AutoPlayCallbacks() {
            public void onPlayToken(String syllable) {
                played.add(syllable);
            }

            public void onFinished(String label) {
                played.add(label);
            }
        };
        // With a plain callbacks object, no end label and run() called on the test thread, nothing
        // is expected to reach the callbacks.
        player.run();
        assertEquals(Collections.emptyList(), played);
    }
}
