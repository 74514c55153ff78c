/*
 * Starts the game activity under Robolectric and checks every listed word against game.placements.
 * Each placement holds one cell index per syllable, and getRow and getCol split that index into a
 * grid position.
 */
package com.belritro.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.belritro.wordsearch.hindi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Starts the launcher and prints its title, grid and word list; every listed word must stand in
 * the grid at its placement.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startsWithAGeneratedPuzzle() {
        WordSearchActivity activity = Robolectric.setupActivity(WordSearchActivity.class);
        WordSearchGame game = activity.game;
        System.out.println(activity.getTitle());
        System.out.println(game);
        System.out.println(((TextView) activity.findViewById(R.id.txtWordlist)).getText());

        Iterator<String> words = game.getWordIterator();
        assertFalse(game.placements.isEmpty());
        while (words.hasNext()) {
            String word = words.next();
            // Words are compared syllable by syllable, because each grid cell holds one syllable
            // as split by IndicStringDelegate and not one char.
            ArrayList<String> syllables = IndicStringDelegate.getInstance().splitSyllables(word);
            int[] cells = game.placements.get(word);
            // The cell count must equal the syllable count. Otherwise the loop below would stop
            // short or index past the syllable list.
            assertEquals(syllables.size(), cells.length);
            for (int i = 0; i < cells.length; i++) {
                assertEquals(syllables.get(i), game.getCell(game.getRow(cells[i]), game.getCol(cells[i])));
            }
        }
    }
}
