/*
 * Supplies the words for a puzzle. pickWordListFile chooses a random file from the categories
 * switched on in shared preferences, and loadWords reads that file through the shared
 * StoreItemManager. If a file comes back empty, loadWords tries another pick and then the default
 * file. The file's first line becomes the title, and a random set of words is drawn from the
 * remaining lines. The constructor loads the manager's catalogue and stores the context that
 * isSelected reads.
 */
package com.belritro.wordsearch;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belritro.wordsearch.store.FileManager;
import com.belritro.wordsearch.store.StoreItemManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

public class WordSearchProvider {
	static StoreItemManager itemManager = FileManager.getInstance();
	static WordSearchProvider instance = null;
	/**
	 * Static, and overwritten by every constructor call; getInstance keeps the first instance, so
	 * a context passed to it later is not stored.
	 */
	static Context context = null;

	public static WordSearchProvider getInstance(Context context) {
		if (instance == null){
			instance = new WordSearchProvider(context);					
		}
		return instance;
	}

	public WordSearchProvider(Context context) {
		WordSearchProvider.context = context;
		itemManager.load(context);
	}
	
	/**
	 * Size is measured in the units returned by splitSyllables rather than in Java chars, and that
	 * count is what maxSize limits.
	 */
	public int countLetters(String word){
		return IndicStringDelegate.getInstance().splitSyllables(word).size();
	}

	private String wordListFile = "";
	private String title = "";

	private String defaultWordListFile = "wordlist-default.txt";

	public String getTitle() {
		return title;
	}

	public List<String> loadWords(Context context, int maxCount, int maxSize) {
		itemManager.getWordLists();
		wordListFile = pickWordListFile();

		ArrayList<String> data = itemManager.getWordList(context, wordListFile);
		// One retry with a fresh random pick if the first file gave no lines; after a second
		// failure the default list is read.
		if(data == null || data.size()==0){
			wordListFile = pickWordListFile();
			data = itemManager.getWordList(context, wordListFile);
		}
		if(data == null || data.size()==0){
			wordListFile = defaultWordListFile;
			data = itemManager.getWordList(context, wordListFile);
		}
		Log.d("WORD_SEARCH_PROVIDER", "Loading wordlist: " + wordListFile + ", Count: " + data.size());
		
		List<String> selectedList = new ArrayList<String>();
		int size = data.size();
		title = data.get(0);
		Random ran = new Random();
		int x = ran.nextInt(size - 1);
		int current = 0;
		// Caps line draws at 100, so the loop ends even when the file holds fewer than maxCount
		// distinct words that fit maxSize.
		int limit = 100;
		while (current < maxCount && limit > 0){
			limit--;
			String line = data.get(x + 1);
			x = ran.nextInt(size - 1);
			StringTokenizer tokenizer = new StringTokenizer(line, ",");
			// A comma-separated line is a group that is taken only as the first pick; once any
			// word is chosen, such lines are skipped. For example, a first line "cat, dog" yields
			// cat and dog with spaces removed.
			if (tokenizer.countTokens() > 1 && selectedList.size() > 0)
				continue;

			while (current < maxCount && tokenizer
					.hasMoreTokens()) {
				String word = tokenizer
						.nextToken().replaceAll(" ", "");
				if (!selectedList.contains(word)
						&& countLetters(word) <= maxSize) {
					selectedList.add(word);
					current++;
				}
			}
			// Replaces the draw made just after reading; that earlier draw is used only when a
			// grouped line is skipped.
			x = ran.nextInt(size - 1);
		}
		return selectedList;
	}

	public String pickWordListFile() {
		String result = defaultWordListFile;
		ArrayList<String> selected = new ArrayList<String>();
		// Keeps the categories whose "<name>_select" preference is true, then picks one of them at
		// random and a random file within it; with none selected the default file is returned.
		for(String list: itemManager.getWordLists().keySet()){
			if(isSelected(list)){
				selected.add(list);
			}
		}
		if (selected.size() > 0){
			Random ran = new Random();
			int x = ran.nextInt(selected.size());
			ArrayList<String> files = itemManager.getWordLists().get(selected.get(x));
			x = ran.nextInt(files.size());
			result = files.get(x);
		}
		return result;
	}
	
	public boolean isSelected(String category){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(category + "_select", false);
	}

}
