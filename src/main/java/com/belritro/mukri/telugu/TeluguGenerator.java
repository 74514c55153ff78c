/*
 * Binds IndicGenerator to Telugu by creating TeluguString instances and supplying the alphabet for
 * the base syllable list.
 */
package com.belritro.mukri.telugu;

import com.belritro.mukri.IndicGenerator;
import com.belritro.mukri.IndicString;
import com.belritro.mukri.TeluguString;

public class TeluguGenerator extends IndicGenerator {

	@Override
	public IndicString createString(String text) {
		return new TeluguString(text);
	}

	@Override
	protected String getAlphabet() {
		// Splits into 35 syllables: 8 vowels, two identical vowel-plus-mark units, and 25
		// consonants. The duplicate unit survives in getSyllables' output.
		String alphabet = "\u0C05\u0C08\u0C09\u0C0A\u0C0E\u0C0F\u0C10\u0C14" + 
					"\u0C05\u0C02\u0C05\u0C02" + //character - vowels and other signs
					"\u0C15\u0C16\u0C17\u0C18\u0C1A\u0C1B\u0C1C\u0C1D" + 
					"\u0C24\u0C25\u0C26\u0C27\u0C28" +
					"\u0C2A\u0C2B\u0C2C\u0C2D\u0C2E" + //Characters - consonants
					"\u0C2F\u0C30\u0C32\u0C35\u0C36\u0C38\u0C33";	
		return alphabet;
	}

}
