/*
 * Supplies the Telugu ranges IndicString uses for syllable splitting and the consonant and sign
 * pools for random pairs. It also exposes static Telugu letter strings.
 */
package com.belritro.mukri;

public class TeluguString extends IndicString {

	public TeluguString(String text) {
		super(text, Character.UnicodeBlock.TELUGU);
	}

	public static String unvoicedStops = "కచటతప";
	public static String voicedStops = "గజడదబ";
	public static char naLetter = 'న';
	/**
	 * Derived from naLetter when the class initializes, so reassigning naLetter later does not
	 * change this value.
	 */
	public static String naVirama = "" + naLetter + '్';
	public static String naSyllables = "\u0c28\u0c28\u0c3e\u0c28\u0c3f\u0c28\u0c40\u0c28\u0c41\u0c28\u0c42\u0c28\u0c46\u0c28\u0c47\u0c28\u0c48\u0c28\u0c4a\u0c28\u0c4b\u0c28\u0c4c";
	public static String yaSyllables = "\u0c2f\u0c2f\u0c3e\u0c2f\u0c3f\u0c2f\u0c40\u0c2f\u0c41\u0c2f\u0c42\u0c2f\u0c46\u0c2f\u0c47\u0c2f\u0c48\u0c2f\u0c4a\u0c2f\u0c4b\u0c2f\u0c4c";

	public static String vowelLetters = "అఆఇఈఉఊఎఏఐఒఓఔ";
	public static String vowelSignList = ".\u0c3e\u0c3f\u0c40\u0c41\u0c42\u0c46\u0c47\u0c48\u0c4a\u0c4b\u0c4c";
	public static String shortVowels = "ఇఈఉఊ";
	public static String eoVowelPairs = "\u0c47\u0c47" + "\u0c4b\u0c4b";

	@Override
	public String getVowelSigns() {
		return "ాిీుూెేైొోౌంః";
	}
	
	@Override
	public boolean isIndependentVowel(char c) {
		return (c >= '\u0c05' && c <= '\u0c14');
	}

	@Override
	public String getConsonants() {
		// Only the pool for random pairs; syllable splitting uses the range in isConsonant
		// instead.
		String consonants = "కఖగఘచఛజఝతథదధనపఫబభమయరలవశషసహళ";
		return consonants;
	}

	@Override
	public boolean isConsonant(char c) {
		return (c >= '\u0c15' && c <= '\u0c39');
	}

	@Override
	public boolean isVirama(char c) {
		return (c == '\u0C4D');		
	}

	@Override
	public boolean isCombiningMark(char c) {
		// The virama code sits just past this range and is tested before this method anyway.
		return ((c >= '\u0c3d' && c <= '\u0c4c') ||
				(c >= '\u0c00' && c <= '\u0c03'));
	}
}
