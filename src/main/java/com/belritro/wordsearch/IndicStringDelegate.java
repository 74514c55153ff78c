/*
 * Holds one lazily created wrapper around an IndicGenerator and forwards syllable splitting and
 * syllable-set building to it. getInstance compares two constant strings, so its first branch
 * always runs and the shared instance always uses HindiGenerator.
 */
package com.belritro.wordsearch;

import com.belritro.mukri.IndicGenerator;
import com.belritro.mukri.hindi.HindiGenerator;
import com.belritro.mukri.telugu.TeluguGenerator;

import java.util.ArrayList;

public class IndicStringDelegate {
	private IndicGenerator generator = null;
	private static IndicStringDelegate instance = null;
	
	public IndicStringDelegate(IndicGenerator generator) {
		this.generator = generator;
	}
	
	public static final IndicStringDelegate getInstance() {
		if (instance == null) {
			if ("hindi".equalsIgnoreCase("hindi")) {
				instance = new IndicStringDelegate(new HindiGenerator());
			} else if ("hindi".equalsIgnoreCase("telugu")) {
				instance = new IndicStringDelegate(new TeluguGenerator());
			} else {
				instance = new IndicStringDelegate(new TeluguGenerator());
			}
		}
		return instance;
	}
	
	public ArrayList<String> splitSyllables(String word) {
		return generator.splitSyllables(word);
	}
	
	/**
	 * Starts from the alphabet syllables minus excludeList, then appends 5, 10 or 100 random pairs
	 * for level 1, 2 or 3; any other level adds none. With the Hindi alphabet and no exclusions,
	 * level 2 yields 47 + 10 = 57 entries.
	 */
	public ArrayList<String> generateSyllables(ArrayList<String> excludeList, int level) {
		ArrayList<String> alist = generator.getSyllables(excludeList);
		if (level == 1) {
			alist.addAll(generator.generateRandomSyllables(excludeList, 5));
		} else if (level == 2) {
			alist.addAll(generator.generateRandomSyllables(excludeList, 10));
		} else if (level == 3) {
			alist.addAll(generator.generateRandomSyllables(excludeList, 100));
		}
		return alist;
	}
}
