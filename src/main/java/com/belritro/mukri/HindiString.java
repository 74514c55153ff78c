/*
 * Supplies the Devanagari ranges IndicString uses to split text into syllables, and the consonant
 * and sign pools used for random pairs. The ranges tested here do not overlap.
 */
package com.belritro.mukri;

public class HindiString extends IndicString {

	public HindiString(String text) {
		super(text, Character.UnicodeBlock.DEVANAGARI);
	}

	@Override
	public String getVowelSigns() {
		return "\u093e\u093f\u0940\u0941\u0942\u0946\u0947\u094a\u094c\u0948\u0902\u0903";
	}

	@Override
	public boolean isIndependentVowel(char c) {
		return (c >= '\u0904' && c <= '\u0914'); 
	}

	@Override
	public String getConsonants() {
		// This list is only the pool for random pairs. Syllable splitting uses the wider ranges in
		// isConsonant instead, so editing one does not change the other.
		String consonants = "\u0915\u0916\u0917\u0918\u091e\u091a\u091b\u091c\u091d\u0924\u0925\u0926\u0927\u0928\u092a\u092b\u092c\u092d\u092e\u092f\u0930\u0932\u0935\u0936\u0938\u0934";
		return consonants;
	}

	@Override
	public boolean isConsonant(char c) {
		return ((c >= '\u0915' && c <= '\u0939') || 
				(c >= '\u0958' && c <= '\u0961') ||
				(c >= '\u0972' && c <= '\u097F'));		
	}

	@Override
	public boolean isVirama(char c) {
		return (c == '\u094D');		
	}
	
	@Override
	public boolean isCombiningMark(char c) {
		return ((c >= '\u093A' && c <= '\u094C') ||
				(c >= '\u0900' && c <= '\u0903'));
	}
}
