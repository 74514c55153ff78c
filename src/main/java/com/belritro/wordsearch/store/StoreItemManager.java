/*
 * Contract for loading the word list catalogue and reading single word list files by name.
 */
package com.belritro.wordsearch.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public interface StoreItemManager {

	public abstract void load(Context context);

	ArrayList<String> getWordList(Context context, String name);

	HashMap<String, ArrayList<String>> getWordLists();

}
