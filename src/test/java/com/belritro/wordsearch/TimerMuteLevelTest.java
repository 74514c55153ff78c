/*
 * Tests the timer shown in the title, the mute menu item, and how the level and size settings
 * shape the game. shownSeconds reads the clock from the front of the title. Elapsed time comes
 * from idle(), and any sounds played land in the shared sounds list. Preferences are written
 * before each activity is built, so the new activity picks them up.
 */
package com.belritro.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import com.belritro.wordsearch.hindi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public class TimerMuteLevelTest extends AppTestCase {

    /** The seconds shown before the screen's title, which the title must end with. */
    private static int shownSeconds(WordSearchActivity activity) {
        String title = activity.getTitle().toString().trim();
        // The title must start with minutes, a colon, two-digit seconds and a space, followed by
        // the app name.
        assertTrue(title, title.matches("\\d+:\\d\\d " + activity.getString(R.string.app_name) + ".*"));
        String[] time = title.substring(0, title.indexOf(' ')).split(":");
        // The text before the first space is split at the colon. For example, "2:05" gives 2 * 60
        // + 5 = 125.
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    @Test
    public void theTitleCountsDownAndTheDingPlaysWhenTimeRunsOut() {
        prefs().edit().putString("pref_timer_max", "60000").commit();
        WordSearchActivity activity = Robolectric.setupActivity(WordSearchActivity.class);
        int seconds = shownSeconds(activity);
        // A 60000 limit counting down must show between 51 and 60 seconds right after setup.
        assertTrue(seconds > 50 && seconds <= 60);
        idle(1000);
        assertEquals(seconds - 1, shownSeconds(activity));
        // Idling well past the limit must stop the clock at 0, not below it, and play the ding
        // exactly once.
        idle(60000);
        assertEquals(0, shownSeconds(activity));
        assertEquals(Collections.singletonList("ding.mp3"), sounds);
    }

    @Test
    public void withoutCountdownTheTitleCountsUpToTheLimit() {
        // Turning off the countdown makes the title count elapsed time up from near zero.
        prefs().edit().putString("pref_timer_max", "60000").putBoolean("pref_is_countdown_timer", false).commit();
        WordSearchActivity activity = Robolectric.setupActivity(WordSearchActivity.class);
        int seconds = shownSeconds(activity);
        assertTrue(seconds < 10);
        idle(1000);
        assertEquals(seconds + 1, shownSeconds(activity));
        idle(60000);
        // After more than the limit has passed, the count-up stops at 60 seconds and does not go
        // on.
        assertEquals(60, shownSeconds(activity));
    }

    @Test
    public void theTimerOfALeftScreenStops() {
        ActivityController<WordSearchActivity> controller = Robolectric.buildActivity(WordSearchActivity.class).setup();
        CharSequence title = controller.get().getTitle();
        // The default limit is 3 minutes, or 180 seconds. Idling 200 seconds after destroy would
        // pass it, so an unchanged title and no ding show that the timer stopped with the screen.
        controller.pause().stop().destroy();
        idle(200000);
        assertEquals(title, controller.get().getTitle());
        assertEquals(Collections.emptyList(), sounds);
    }

    @Test
    public void muteSilencesTheGameAndHoldsAfterARestart() {
        WordSearchActivity activity = Robolectric.setupActivity(WordSearchActivity.class);
        MenuItem mute = menuItem(activity, R.id.menu_mute);
        assertEquals(activity.getString(R.string.menu_mute_off), mute.getTitle());

        // One selection of the item mutes. The title, icon and stored preference must then all
        // agree.
        activity.onOptionsItemSelected(mute);

        assertEquals(activity.getString(R.string.menu_mute_on), mute.getTitle());
        assertEquals(R.drawable.ic_av_volume_off, shadowOf(mute.getIcon()).getCreatedFromResId());
        assertTrue(prefs().getBoolean("pref_volume_mute", false));
        idle(1000);
        // The title suffix appears only after idle(1000), so it is checked after a tick has passed
        // and not right after the toggle.
        assertTrue(activity.getTitle().toString().endsWith(" (Mute on)"));
        findAWord(activity);
        assertEquals(Collections.emptyList(), sounds);

        // A fresh activity must start muted from the stored preference alone, with no menu action.
        WordSearchActivity restarted = Robolectric.setupActivity(WordSearchActivity.class);
        mute = menuItem(restarted, R.id.menu_mute);
        assertEquals(restarted.getString(R.string.menu_mute_on), mute.getTitle());
        idle(1000);
        assertTrue(restarted.getTitle().toString().endsWith(" (Mute on)"));
        findAWord(restarted);
        assertEquals(Collections.emptyList(), sounds);

        restarted.onOptionsItemSelected(mute);
        assertEquals(restarted.getString(R.string.menu_mute_off), mute.getTitle());
        assertEquals(R.drawable.ic_av_volume_up, shadowOf(mute.getIcon()).getCreatedFromResId());
        assertFalse(prefs().getBoolean("pref_volume_mute", true));
        idle(1000);
        assertFalse(restarted.getTitle().toString().contains("("));
        findAWord(restarted);
        // Once unmuted, finding a word plays exactly one sound, the reveal clip.
        assertEquals(Arrays.asList("036_reveal.wav"), sounds);
    }

    @Test
    public void theLevelSettingReachesTheGame() {
        prefs().edit().putString("pref_level", "3").commit();
        // The stored string "3" must arrive as the int mode 3 on the game.
        assertEquals(3, Robolectric.setupActivity(WordSearchActivity.class).game.mode);
    }

    @Test
    public void boardSizesGiveTheirGridsAndWordsThatFit() {
        // Rows and columns for sizes 1 to 3: {6, 4}, {11, 9} and {15, 12}.
        int[][] grids = {{6, 4}, {11, 9}, {15, 12}};
        for (int size = 1; size <= 3; size++) {
            prefs().edit().putString("pref_size", "" + size).commit();
            WordSearchGame game = Robolectric.setupActivity(WordSearchActivity.class).game;
            assertEquals(grids[size - 1][0], game.getRows());
            assertEquals(grids[size - 1][1], game.getCols());
            for (Iterator<String> words = game.getWordIterator(); words.hasNext(); ) {
                // Every word must have no more syllables than the grid has columns, so it can fit
                // along a row.
                assertTrue(IndicStringDelegate.getInstance().splitSyllables(words.next()).size() <= game.getCols());
            }
        }
    }

    @Test
    public void theProviderDropsWordsLongerThanTheGridAllows() {
        WordSearchProvider provider = WordSearchProvider.getInstance(RuntimeEnvironment.getApplication());
        for (String word : provider.loadWords(RuntimeEnvironment.getApplication(), 100, 4)) {
            // Here 4 is the letter limit. Each loaded word must count between 1 and 4 letters, so
            // empty words and longer ones are both dropped.
            assertTrue(word, provider.countLetters(word) <= 4 && provider.countLetters(word) > 0);
        }
    }
}
