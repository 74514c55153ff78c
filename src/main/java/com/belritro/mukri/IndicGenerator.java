/*
 * Turns a script's alphabet, or a given word, into syllable lists, and builds random
 * consonant-plus-sign pairs. Each method calls createString to get an IndicString whose
 * constructor has already split the text, so the subclass picks the script. getAlphabet feeds only
 * getSyllables.
 */
package com.belritro.mukri;

import java.util.ArrayList;
import java.util.Random;

public abstract class IndicGenerator {
	
	/**
	 * A null excludeList keeps every syllable. Duplicate syllables in the alphabet's split stay
	 * duplicated, because the list is only filtered, never de-duplicated.
	 */
	public ArrayList<String> getSyllables(ArrayList<String> excludeList) {
		IndicString str = createString(getAlphabet());
		ArrayList<String> syllables = new ArrayList<String>();
		for (int index = 0; index < str.getSyllableCount(); index++) {
			String syllable = str.getSyllable(index);
			if (excludeList == null) {
				syllables.add(syllable);
			} else if (excludeList != null && !excludeList.contains(syllable)) {
				syllables.add(syllable);
			}
		}
		return syllables;
	}

	/**
	 * Each entry is exactly two chars: one consonant and one sign. A limit of zero or less returns
	 * an empty list, and an empty consonant or sign pool makes nextInt throw
	 * IllegalArgumentException.
	 */
	public ArrayList<String> generateRandomSyllables(ArrayList<String> excludeList, int limit) {
		ArrayList<String> alist = new ArrayList<String>();
		IndicString str = createString("");
		String consonants = str.getConsonants();
		String vowelSigns = str.getVowelSigns();
		for (int cnt = 0; cnt < limit; cnt++) {
			int consonantPos = new Random().nextInt(consonants.length());
			int vowelPos = new Random().nextInt(vowelSigns.length());
			alist.add("" + consonants.charAt(consonantPos) +
					vowelSigns.charAt(vowelPos));
		}
		return alist;
	}
	
	public ArrayList<String> splitSyllables(String word) {
		ArrayList<String> syllables = new ArrayList<String>();
		IndicString str = createString(word);
		for (int i = 0; i < str.getSyllableCount(); i++) {
			syllables.add(str.getSyllable(i));
		}
		return syllables;
	}
	
	public abstract IndicString createString(String text);

	protected abstract String getAlphabet();
	
}
