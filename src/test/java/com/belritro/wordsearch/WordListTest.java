/*
 * Tests how word lists are chosen and read. The store's category switches select lists, the
 * provider picks among the selected ones, and FileManager maps product ids to list files.
 * FileManager is a shared singleton, so any test that changes its map must undo the change
 * afterwards. The list's heading, shown in brackets at the end of the word-list text, tells which
 * list a game used.
 */
package com.belritro.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.belritro.wordsearch.hindi.R;
import com.belritro.wordsearch.store.FileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

public class WordListTest extends MenuTestCase {

    private static String wordList(WordSearchActivity game) {
        return ((TextView) game.findViewById(R.id.txtWordlist)).getText().toString();
    }

    @Test
    public void aCategorySwitchedOnInTheStoreGivesTheNextGameItsWordsAndTitle() throws Exception {
        BillingProcessor.markOwned("hindi_animals");
        WordSearchActivity game = Robolectric.setupActivity(WordSearchActivity.class);
        // With no category selected, the game uses the default list, and its heading ends the
        // word-list text after five spaces.
        assertTrue(wordList(game).endsWith("     (सामान्य शब्द)"));
        select(game, R.id.store);
        // Row 2 is hindi_animals in the product order that FileManager loads. It is owned, so its
        // switch is enabled and a click selects it.
        Switch animals = (Switch) StoreTest.row(follow(game, StoreActivity.class), 2).getChildAt(0);
        assertTrue(animals.isEnabled());
        animals.performClick();

        // Only a new game picks up the switched category. Its heading must become the animals
        // heading.
        select(game, R.id.new_game);
        assertTrue(wordList(game).endsWith("     (जानवर)"));
        // The "\A" delimiter matches only at the start of input, so next() returns the whole file
        // as one string.
        String list = new Scanner(game.getAssets().open("wordlist/animals.txt"), "UTF-8").useDelimiter("\\A").next();
        for (Iterator<String> words = game.game.getWordIterator(); words.hasNext(); ) {
            assertTrue(list.contains(words.next()));
        }
    }

    @Test
    public void aSelectedListThatCannotBeReadGivesWayToTheDefaultList() {
        FileManager.getInstance().load(RuntimeEnvironment.getApplication());
        // The category points to a file that does not exist. Its select preference is set so that
        // the provider tries to read it.
        FileManager.getInstance().getWordLists().put("hindi_gone", new ArrayList<String>(Arrays.asList("gone.txt")));
        prefs().edit().putBoolean("hindi_gone_select", true).commit();
        try {
            WordSearchActivity game = Robolectric.setupActivity(WordSearchActivity.class);
            assertTrue(wordList(game).endsWith("     (सामान्य शब्द)"));
            assertTrue(game.game.getWordIterator().hasNext());
        } finally {
            // The entry is removed in finally, because the FileManager singleton would otherwise
            // carry it into later tests.
            FileManager.getInstance().getWordLists().remove("hindi_gone");
        }
    }

    @Test
    public void withSeveralCategoriesOnEachGameTakesOneOfThemAtRandom() {
        prefs().edit().putBoolean("hindi_fruits_select", true).putBoolean("hindi_body_select", true).commit();
        WordSearchProvider provider = WordSearchProvider.getInstance(RuntimeEnvironment.getApplication());
        Set<String> picked = new HashSet<String>();
        // Both files must turn up in 50 picks. If each pick were even, the chance of missing one
        // would be 2 in 2^50.
        for (int i = 0; i < 50; i++) {
            picked.add(provider.pickWordListFile());
        }
        assertEquals(new HashSet<String>(Arrays.asList("fruits.txt", "body.txt")), picked);
    }

    @Test
    public void fileManagerLoadsProductsAndCategoriesAndReadsAListByNameOrNothing() {
        Context context = RuntimeEnvironment.getApplication();
        FileManager files = FileManager.getInstance();
        files.load(context);
        assertEquals(Arrays.asList("hindi_fullaccess", "hindi_removeads", "hindi_animals", "hindi_fruits", "hindi_body"),
                files.getProducts(context));
        // Only the three categories have word lists. Full access and remove ads are products
        // without files.
        assertEquals(3, files.getWordLists().size());
        assertEquals(Arrays.asList("body.txt"), files.getWordLists().get("hindi_body"));
        List<String> animals = files.readWordList(context, "animals");
        assertEquals(34, animals.size());
        // The first entry of a list is its heading. The animals heading is the same one the store
        // test expects in brackets.
        assertEquals(Arrays.asList("जानवर", "बिल्ली"), animals.subList(0, 2));
        // An unknown list name gives an empty list and not an exception.
        assertEquals(Collections.emptyList(), files.readWordList(context, "missing"));
    }
}
