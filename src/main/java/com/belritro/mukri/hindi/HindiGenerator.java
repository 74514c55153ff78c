/*
 * Binds IndicGenerator to Devanagari by creating HindiString instances and supplying the alphabet
 * for the base syllable list.
 */
package com.belritro.mukri.hindi;

import com.belritro.mukri.HindiString;
import com.belritro.mukri.IndicGenerator;
import com.belritro.mukri.IndicString;

public class HindiGenerator extends IndicGenerator {

	@Override
	public IndicString createString(String text) {
		return new HindiString(text);
	}

	@Override
	protected String getAlphabet() {
		// HindiString splits this into 47 syllables: 13 from the independent-vowel range, with
		// each of the two following marks joined to its vowel, plus 34 consonants. The final
		// character matches no test and is dropped.
		String alphabet = "\u0905\u0906\u0907\u0908\u0909\u090A\u090B\u090F" + 
					"\u090E\u0912\u0914\u0905\u0902\u0905\u0903" //character - vowels and other signs
					+
					"\u0915\u0916\u0917\u0918\u0919\u091A\u091B\u091C" + 
					"\u091D\u091E\u091F\u0920\u0921\u0922\u0923\u0924" +
					"\u0925\u0926\u0927\u0928\u092A\u092B\u092C\u092D" + 
					"\u092E\u092F\u0930\u0932\u0935\u0933\u0936\u0937" +
					"\u0938\u0939\u0950"; //Characters - consonants
		return alphabet;
	}

}
