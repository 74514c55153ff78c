/*
 * Exercises finding words against a started activity, both through the grid view and by calling
 * onCellSelected directly. It checks the found state, the struck-through word list and the sounds
 * played. It also checks the geometry of WordSearchGame.lineBetween on a hand-sized 5 by 5 grid,
 * and that generated puzzles place every word's syllables along a straight line.
 */
package com.belritro.wordsearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.belritro.wordsearch.hindi.R;
import com.belritro.wordsearch.ui.WordSearchGameView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class FindWordTest extends AppTestCase {

    @Test
    public void dragFromEndToEndOfAWordMarksItFound() {
        WordSearchActivity activity = Robolectric.setupActivity(WordSearchActivity.class);
        WordSearchGame game = activity.game;
        WordSearchGameView view = (WordSearchGameView) activity.findViewById(R.id.grid2);
        String word = game.getWordIterator().next();
        int[] cells = game.placements.get(word);

        // Dragging from the last cell to the first shows that a reversed selection still finds the
        // word.
        drag(view, game, cells[cells.length - 1], cells[0]);

        assertTrue(game.isSolutionFound(word));
        assertEquals(1, game.getFoundCount());
        Spanned list = (Spanned) ((TextView) activity.findViewById(R.id.txtWordlist)).getText();
        StrikethroughSpan[] struck = list.getSpans(0, list.length(), StrikethroughSpan.class);
        assertEquals(1, struck.length);
        // The one strikethrough covers exactly the found word's text in the list.
        assertEquals(word, list.subSequence(list.getSpanStart(struck[0]), list.getSpanEnd(struck[0])).toString());
        // A successful find plays only the reveal sound.
        assertEquals(Arrays.asList("036_reveal.wav"), sounds);
    }

    @Test
    public void missesRepeatsAndTapsChangeNothing() {
        WordSearchActivity activity = Robolectric.setupActivity(WordSearchActivity.class);
        WordSearchGame game = activity.game;
        String word = game.getWordIterator().next();
        int[] cells = game.placements.get(word);

        assertTrue(activity.onCellSelected(cells[0], cells[cells.length - 1]));
        // Selecting a word that is already found is rejected and counts as a miss.
        assertFalse(activity.onCellSelected(cells[cells.length - 1], cells[0]));
        int other = 0;
        // Scans for the first cell whose line from the word's start matches no placement, to get a
        // selection that is sure to miss.
        while (game.containsPlacement(game.lineBetween(cells[0], other))) {
            other++;
        }
        assertFalse(activity.onCellSelected(cells[0], other));
        assertEquals(1, game.getFoundCount());
        // A find plays the reveal sound and each miss plays ding.
        assertEquals(Arrays.asList("036_reveal.wav", "ding.mp3", "ding.mp3"), sounds);

        sounds.clear();
        WordSearchGameView view = (WordSearchGameView) activity.findViewById(R.id.grid2);
        // Lifting on the start cell is a tap: the view reports a clear and the wood tile sound
        // plays.
        drag(view, game, cells[1], cells[1]);
        assertEquals(1, game.getFoundCount());
        assertEquals(Arrays.asList("004_wood_tile.wav"), sounds);
    }

    /** Selections are read between their two ends in either order: across, down and both diagonals. */
    @Test
    public void lineBetweenJoinsTheEndsOfASelection() {
        WordSearchGame game = new WordSearchGame();
        // Index = row * 5 + col, so 24 is the bottom-right cell and 20 the bottom-left.
        game.rows = 5;
        game.cols = 5;
        int[][] ends = {{0, 4}, {20, 0}, {24, 0}, {4, 20}, {7, 9}};
        // 24 to 0 steps by 6 along the main diagonal, and 4 to 20 steps by 4 along the other
        // diagonal.
        int[][] lines = {{0, 1, 2, 3, 4}, {0, 5, 10, 15, 20}, {0, 6, 12, 18, 24}, {4, 8, 12, 16, 20}, {7, 8, 9}};
        for (int i = 0; i < ends.length; i++) {
            assertArrayEquals(lines[i], game.lineBetween(ends[i][0], ends[i][1]));
            // The same cells come back in ascending order whichever end is given first.
            assertArrayEquals(lines[i], game.lineBetween(ends[i][1], ends[i][0]));
        }
    }

    /** Every placed word lies on one straight line of the grid, its syllables in order. */
    @Test
    public void generatedWordsLieOnStraightLines() {
        WordSearchProvider provider = WordSearchProvider.getInstance(RuntimeEnvironment.getApplication());
        for (int n = 0; n < 30; n++) {
            WordSearchGame game = WordSearchGame.newGameOrLoad(RuntimeEnvironment.getApplication(), provider,
                    1 + n % 3, 1, false);
            game.generatePuzzle();
            assertTrue(game.isFull());
            for (Map.Entry<String, int[]> entry : game.placements.entrySet()) {
                int[] cells = entry.getValue();
                // A placement equal to the line between its ends has no gaps or bends.
                assertArrayEquals(cells, game.lineBetween(cells[0], cells[cells.length - 1]));
                ArrayList<String> syllables = IndicStringDelegate.getInstance().splitSyllables(entry.getKey());
                for (int i = 0; i < cells.length; i++) {
                    // Cell i of the placement holds syllable i of the word as the delegate splits
                    // it.
                    assertEquals(syllables.get(i), game.getCell(game.getRow(cells[i]), game.getCol(cells[i])));
                }
            }
        }
    }
}
