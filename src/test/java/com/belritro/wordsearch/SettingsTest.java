/*
 * Tests that the settings screen shows stored and default values as summaries, and that changed
 * settings reach the game when it comes back to the front. The game activity is driven through its
 * lifecycle with an ActivityController. The settings screen is reached through the game's menu
 * item. Preferences written through prefs() before an activity is built are what that activity
 * reads.
 */
package com.belritro.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.preference.PreferenceActivity;

import com.belritro.wordsearch.hindi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class SettingsTest extends MenuTestCase {

    /**
     * findPreference gives null for a key the screen does not define, so a misspelt key fails here
     * with a NullPointerException instead of a failed assertion.
     */
    private static CharSequence summary(PreferenceActivity settings, String key) {
        return settings.findPreference(key).getSummary();
    }

    @Test
    public void settingsShowChosenValuesAndANewBoardSizeStartsAGameOfThatSize() {
        // Score and best time are stored as strings and must come back unchanged as summaries.
        // Size, level and timer are left unset so that their defaults show.
        prefs().edit().putString("pref_score", "4").putString("pref_best_time", "1:05").commit();
        ActivityController<WordSearchActivity> game = Robolectric.buildActivity(WordSearchActivity.class).setup();
        select(game.get(), R.id.action_settings);
        // The game is paused and stopped, as it is while the settings screen covers it, so that
        // the restart below acts like a return to the game.
        game.pause().stop();
        WordSearchSettingsActivity settings = follow(game.get(), WordSearchSettingsActivity.class);
        // The summaries are compared in one list, so a mismatch reports every summary at once.
        // With nothing stored, the defaults read "Medium", "Easy" and "3 minutes".
        assertEquals(Arrays.asList("Medium", "Easy", "3 minutes", "4", "1:05"), Arrays.asList(summary(settings, "pref_size"),
                summary(settings, "pref_level"), summary(settings, "pref_timer_max"), summary(settings, "pref_score"),
                summary(settings, "pref_best_time")));

        // Tap "Board size", then "Small". The list dialog dismisses itself through a post on its
        // window that never runs here, so the test dismisses it as that post would.
        settings.getListView().performItemClick(null, 0, 0);
        // The latest dialog is the list that the "Board size" click just opened. Its index 0 is
        // the first entry, "Small".
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.dismiss();
        idle(0);
        assertEquals("Small", summary(settings, "pref_size"));

        // The new size only takes effect once the game returns to the front. Small gives 6 rows,
        // matching the 6 by 4 grid expected in TimerMuteLevelTest.
        game.restart().start().resume();
        assertEquals(WordSearchGame.SIZE_SMALL, game.get().game.getGameSize());
        assertEquals(6, game.get().game.getRows());
    }

    @Test
    public void backOnTheGameOnlyANewTimeLimitReplacesTheGameAndItRunsOutAtThatLimit() {
        ActivityController<WordSearchActivity> game = Robolectric.buildActivity(WordSearchActivity.class).setup();
        // The current game is kept so that later steps can check, by identity, whether it was
        // replaced.
        WordSearchGame first = game.get().game;
        game.pause().stop().restart().start().resume();
        // A plain stop and resume with no setting changed must keep the very same game object.
        assertSame(first, game.get().game);

        game.pause().stop();
        // The limit is in milliseconds. The checks below place the ding after 59000 and no later
        // than 61000 of idling, which pins it to about 60 seconds.
        prefs().edit().putString("pref_timer_max", "60000").commit();
        game.restart().start().resume();
        assertNotSame(first, game.get().game);
        idle(59000);
        assertEquals(Collections.emptyList(), sounds);
        idle(2000);
        assertEquals(Arrays.asList("ding.mp3"), sounds);
    }

    @Test
    public void anUnlistedValueClearsItsSummaryAndANonTextValueLeavesItUnset() {
        // "9" is not one of the level values, so its summary stays empty. pref_score is stored as
        // an int and not as a string, so it leaves its summary unset. The timer still shows its
        // default, so one bad value does not disturb the others.
        prefs().edit().putString("pref_level", "9").putInt("pref_score", 4).commit();
        WordSearchSettingsActivity settings = Robolectric.setupActivity(WordSearchSettingsActivity.class);
        assertNull(summary(settings, "pref_level"));
        assertNull(summary(settings, "pref_score"));
        assertEquals("3 minutes", summary(settings, "pref_timer_max"));
    }
}
