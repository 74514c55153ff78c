package com.belritro.wordsearch;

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

import java.util.Arrays;

public class FindWordTest extends AppTestCase {

    @Test
    public void dragFromEndToEndOfAWordMarksItFound() {
        WordSearchActivity activity = Robolectric.setupActivity(WordSearchActivity.class);
        WordSearchGame game = activity.game;
        WordSearchGameView view = (WordSearchGameView) activity.findViewById(R.id.grid2);
        String word = game.getWordIterator().next();
        int[] cells = game.placements.get(word);

        drag(view, game, cells[cells.length - 1], cells[0]);

        assertTrue(game.isSolutionFound(word));
        assertEquals(1, game.getFoundCount());
        Spanned list = (Spanned) ((TextView) activity.findViewById(R.id.txtWordlist)).getText();
        StrikethroughSpan[] struck = list.getSpans(0, list.length(), StrikethroughSpan.class);
        assertEquals(1, struck.length);
        assertEquals(word, list.subSequence(list.getSpanStart(struck[0]), list.getSpanEnd(struck[0])).toString());
        assertEquals(Arrays.asList("036_reveal.wav"), sounds);
    }
}
