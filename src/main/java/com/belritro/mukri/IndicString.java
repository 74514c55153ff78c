/*
 * Splits the text into syllables once, in the constructor, and then serves them by index; the
 * script-specific character tests are abstract. Because the constructor runs splitSyllables,
 * subclass overrides run before the subclass's own instance fields are set, so those tests must
 * not rely on instance state.
 */
package com.belritro.mukri;

import java.util.ArrayList;

public abstract class IndicString {
	private String text = null;
	private Character.UnicodeBlock script = null;
	private ArrayList<String> syllables = new ArrayList<String>();

	protected IndicString(String text, Character.UnicodeBlock script) {
		this.text = text;
		this.script = script;
		splitSyllables();
	}
	
	/**
	 * Example: consonant, virama, consonant, vowel sign gives one syllable, while an independent
	 * vowel always starts a new one, even right after a virama. A character matching no test, such
	 * as punctuation, is dropped and leaves lastVirama unchanged.
	 */
	private void splitSyllables() {
		// a consonant following a virama stays in the same syllable (conjunct)
		boolean lastVirama = false;
		StringBuffer s = new StringBuffer();
		for (int index = 0; index < text.length(); index++) {
			char ch = text.charAt(index);
			if (isIndependentVowel(ch)) {
				if (s.length() > 0) {
					syllables.add(s.toString());
					s.setLength(0);
				}
				s.append(ch);
				lastVirama = false;
			} else if (isConsonant(ch)) {
				if (!lastVirama && s.length() > 0) {
					syllables.add(s.toString());
					s.setLength(0);
				}
				s.append(ch);
				lastVirama = false;
			} else if (isVirama(ch)) {
				s.append(ch);
				lastVirama = true;
			} else if (isCombiningMark(ch)) {
				s.append(ch);
			} else if (ch == ' ' || Character.isDigit(ch)) {
				if (s.length() > 0) {
					syllables.add(s.toString());
					s.setLength(0);
				}
				s.append(ch);
				syllables.add(s.toString());
				s.setLength(0);
				lastVirama = false;
			}
		}
		if (s.length() > 0) {
			syllables.add(s.toString());
		}
	}
	
	public abstract String getVowelSigns();
	
	public String getSyllable(int position) {
		return syllables.get(position);
	}
	
	public abstract boolean isIndependentVowel(char c);

	public abstract String getConsonants();
	
	public abstract boolean isConsonant(char c);

	public int getSyllableCount() {
		return syllables.size();
	}
	
	public abstract boolean isVirama(char c);

	public abstract boolean isCombiningMark(char c);

	@Override
	public String toString() {
		return text;
	}

}
