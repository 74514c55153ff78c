/*
 * Checks how the Hindi and Telugu generators split words into syllables, how they build the
 * syllable alphabet with exclusions, and how the delegate adds a level-dependent number of random
 * syllables to that alphabet. The expected counts and lists are the rules the generators must
 * keep.
 */
package com.belritro.mukri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belritro.mukri.hindi.HindiGenerator;
import com.belritro.mukri.telugu.TeluguGenerator;
import com.belritro.wordsearch.IndicStringDelegate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class SyllableTest {

    @Test
    public void hindiWordsSplitIntoSyllables() {
        HindiGenerator hindi = new HindiGenerator();
        // conjuncts through the virama, signs with their letter, vowels on their own
        assertEquals(Arrays.asList("क्ष", "त्रि", "य"), hindi.splitSyllables("क्षत्रिय"));
        assertEquals(Arrays.asList("हिं", "दी"), hindi.splitSyllables("हिंदी"));
        assertEquals(Arrays.asList("आ", "म"), hindi.splitSyllables("आम"));
        // A space and a digit each come out as an item of their own between the syllables.
        assertEquals(Arrays.asList("न", "म", "स्ते", " ", "2"), hindi.splitSyllables("नमस्ते 2"));
        assertEquals(Arrays.asList("दुः", "ख"), hindi.splitSyllables("दुःख"));
    }

    @Test
    public void teluguWordsSplitIntoSyllables() {
        TeluguGenerator telugu = new TeluguGenerator();
        assertEquals(Arrays.asList("తె", "లు", "గు"), telugu.splitSyllables("తెలుగు"));
        assertEquals(Arrays.asList("స", "త్యం"), telugu.splitSyllables("సత్యం"));
        assertEquals(Arrays.asList("ఇ", "ల్లు"), telugu.splitSyllables("ఇల్లు"));
    }

    @Test
    public void alphabetsLeaveOutExcludedSyllables() {
        // A null exclusion list gives the whole alphabet.
        ArrayList<String> hindi = new HindiGenerator().getSyllables(null);
        assertTrue(hindi.containsAll(Arrays.asList("अं", "अः", "क", "ह")));
        ArrayList<String> withoutKa = new HindiGenerator().getSyllables(new ArrayList<String>(Arrays.asList("क")));
        assertFalse(withoutKa.contains("क"));
        // Excluding one syllable removes exactly that one and nothing else.
        assertEquals(hindi.size() - 1, withoutKa.size());
        assertTrue(new TeluguGenerator().getSyllables(null).containsAll(Arrays.asList("అం", "క", "ళ")));
    }

    @Test
    public void randomSyllablesAreAConsonantWithASign() {
        // Only its consonant and vowel-sign tables are used here.
        IndicString hindi = new HindiString("");
        ArrayList<String> syllables = new HindiGenerator().generateRandomSyllables(null, 50);
        assertEquals(50, syllables.size());
        for (String syllable : syllables) {
            // Two chars: the first must be a consonant and the second a dependent vowel sign, and
            // HindiString must count the pair as one syllable.
            assertEquals(2, syllable.length());
            assertTrue(hindi.getConsonants().indexOf(syllable.charAt(0)) >= 0);
            assertTrue(hindi.getVowelSigns().indexOf(syllable.charAt(1)) >= 0);
            assertEquals(1, new HindiString(syllable).getSyllableCount());
        }
    }

    @Test
    public void levelsAddRandomSyllablesToTheAlphabet() {
        ArrayList<String> exclude = new ArrayList<String>(Arrays.asList("क", "ख"));
        int alphabet = new HindiGenerator().getSyllables(exclude).size();
        // Levels 0 to 4 are expected to add 0, 5, 10, 100 and 0 random syllables, so level 4 gives
        // the bare alphabet again.
        int[] extras = {0, 5, 10, 100, 0};
        for (int level = 0; level < extras.length; level++) {
            // The result is the alphabet with the exclusions removed plus the level's extra
            // syllables. For level 2 that is alphabet + 10.
            assertEquals(alphabet + extras[level], IndicStringDelegate.getInstance().generateSyllables(exclude, level).size());
        }
    }
}
