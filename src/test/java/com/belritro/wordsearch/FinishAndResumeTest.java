/*
 * Covers the end of a puzzle and the survival of a game across restarts and rotation. Finishing
 * must clear the saved-game flag, raise the score, keep the better best time, play the claps, run
 * the dots and show the button that starts a fresh board. A restarted activity loads the saved
 * game. A recreated one keeps the same game object and transposes it when the orientation turns
 * landscape.
 */
package com.belritro.wordsearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belritro.wordsearch.hindi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Iterator;

public class FinishAndResumeTest extends AppTestCase {

    private static void findAll(WordSearchActivity activity) {
        // Selects every placement from its first cell to its last, over a copy of the map's
        // values.
        for (int[] cells : new ArrayList<int[]>(activity.game.placements.values())) {
            assertTrue(activity.onCellSelected(cells[0], cells[cells.length - 1]));
        }
    }

    private static ArrayList<String> words(WordSearchGame game) {
        ArrayList<String> words = new ArrayList<String>();
        for (Iterator<String> iter = game.getWordIterator(); iter.hasNext(); ) {
            words.add(iter.next());
        }
        return words;
    }

    @Test
    public void findingTheLastWordFinishesThePuzzle() {
        // A score of 4 and a best time of 9:59 are seeded, so a finish must raise the score to 5
        // and replace the slow time.
        prefs().edit().putString("pref_score", "4").putString("pref_best_time", "9:59").commit();
        WordSearchActivity activity = Robolectric.setupActivity(WordSearchActivity.class);
        // Saving sets the saved flag to 1, so the finish has something to clear.
        activity.game.save(activity);
        // Three seconds pass before the finish, so the time recorded is at least 0:03; the pattern
        // allows up to 0:09.
        idle(3000);
        View fab = activity.findViewById(R.id.fab);
        assertEquals(View.INVISIBLE, fab.getVisibility());

        findAll(activity);

        assertEquals(0, prefs().getInt("GAME_SAVED", -1));
        assertEquals("5", prefs().getString("pref_score", null));
        // 9:59 is replaced by the new, shorter time.
        assertTrue(prefs().getString("pref_best_time", null).matches("0:0[3-9]"));
        assertEquals("claps.mp3", sounds.get(sounds.size() - 1));
        assertEquals(View.VISIBLE, fab.getVisibility());
        DotsView dots = ((AnimatedView) activity.findViewById(R.id.vAnimatedView)).vDotsView;
        // The dots start their run at 0 and reach 1 after three seconds.
        assertEquals(0, dots.getCurrentProgress(), 0);
        idle(3000);
        assertEquals(1, dots.getCurrentProgress(), 0);

        WordSearchGame finished = activity.game;
        // The button starts a new, empty board and hides itself again.
        fab.performClick();
        assertNotSame(finished, activity.game);
        assertEquals(0, activity.game.getFoundCount());
        assertEquals(View.INVISIBLE, fab.getVisibility());
    }

    @Test
    public void aSlowerFinishKeepsTheBestTime() {
        // Two seconds is faster than any finish after a three-second wait, so the stored best time
        // must not change.
        prefs().edit().putString("pref_best_time", "0:02").commit();
        WordSearchActivity activity = Robolectric.setupActivity(WordSearchActivity.class);
        idle(3000);
        findAll(activity);
        assertEquals("0:02", prefs().getString("pref_best_time", null));
    }

    @Test
    public void newGameFromTheMenuClearsTheSavedGame() {
        WordSearchActivity activity = Robolectric.setupActivity(WordSearchActivity.class);
        WordSearchGame old = activity.game;
        old.save(activity);
        assertEquals(1, prefs().getInt("GAME_SAVED", 0));

        activity.onOptionsItemSelected(menuItem(activity, R.id.new_game));

        assertNotSame(old, activity.game);
        assertTrue(activity.game.isFull());
        // A new game from the menu resets the saved flag to 0.
        assertEquals(0, prefs().getInt("GAME_SAVED", -1));
    }

    @Test
    public void anUnfinishedGameComesBackAfterARestart() {
        ActivityController<WordSearchActivity> controller = Robolectric.buildActivity(WordSearchActivity.class).setup();
        WordSearchGame game = controller.get().game;
        String word = findAWord(controller.get());
        // The activity is torn down with one word found, so the next start has to load the saved
        // game.
        controller.pause().stop().destroy();

        WordSearchGame resumed = Robolectric.setupActivity(WordSearchActivity.class).game;

        assertNotSame(game, resumed);
        // The same grid text, word list, title and found word come back in a new object.
        assertEquals(game.toString(), resumed.toString());
        assertEquals(words(game), words(resumed));
        assertEquals(game.getListTitle(), resumed.getListTitle());
        assertTrue(resumed.isSolutionFound(word));
        assertEquals(1, resumed.getFoundCount());
    }

    @Test
    public void rotationKeepsTheGameTransposed() {
        ActivityController<WordSearchActivity> controller = Robolectric.buildActivity(WordSearchActivity.class).setup();
        WordSearchGame game = controller.get().game;
        String word = findAWord(controller.get());
        controller.recreate();
        // A plain recreate keeps the very same game object.
        assertSame(game, controller.get().game);
        int rows = game.getRows(), cols = game.getCols();
        String[][] before = new String[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                before[r][c] = game.getCell(r, c);
            }
        }

        // Switching to landscape makes the next recreate rotate the board.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();

        assertSame(game, controller.get().game);
        assertEquals(cols, game.getRows());
        assertEquals(rows, game.getCols());
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Rows and columns swap: the syllable at (r, c) moves to (c, r).
                assertEquals(before[r][c], game.getCell(c, r));
            }
        }
        assertTrue(game.isSolutionFound(word));
        // The found placement is transposed together with the word's placement, so the two stay
        // equal.
        assertArrayEquals(game.placements.get(word), game.getFoundPlacements().get(0));
    }
}
