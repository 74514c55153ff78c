/*
 * Reads the app's catalogue from bundled property list files and serves word list text files from
 * the wordlist asset folder. load fills a product list from a raw resource and a
 * category-to-file-names map from wordlist/wordlist.plist; later calls are skipped once products
 * exist. Callers share the lazily created singleton. getWordList reads a named file fresh on each
 * call and returns its trimmed lines, adding ".txt" when the bare name is not an asset.
 */
package com.belritro.wordsearch.store;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.belritro.wordsearch.hindi.R;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * Loads the product list and the word lists from PLIST files and word list text files
 * 
 */
public class FileManager implements StoreItemManager {

	/**
	 * Asset folder holding wordlist.plist and the word list files.
	 */
	String wordListDir = "wordlist";
	
	ArrayList<String> products = new ArrayList<String>();

	/**
	 * Every file name from every category, in the order the categories were read.
	 */
	ArrayList<String> allWords = new ArrayList<String>();
	/**
	 * Maps each category name to its word list file names; returned as is by getWordLists.
	 */
	HashMap<String, ArrayList<String>> wordListsByCategory = new HashMap<String, ArrayList<String>>();

	private static FileManager instance = null;
	private String currentName = "";
	private ArrayList<String> recentWords = new ArrayList<String>();
	private ArrayList<String> recentLists = new ArrayList<String>();

	private TreeMap<String,List<String>> sortedIndex = new TreeMap<String,List<String>>();
	private TreeMap<String,List<String>> sortedLists = new TreeMap<String,List<String>>();

	private int counter = 0;

	private FileManager() {
	}

	/**
	 * Created on the first call and shared by every caller after that.
	 */
	public static FileManager getInstance() {
		if (instance == null)
			instance = new FileManager();
		return instance;
	}

	private void loadProducts(Context context) {
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().openRawResource(R.raw.products);
			// The resource must hold a plist array, and each element's string form is kept; a
			// parse error is printed and leaves whatever was added before it.
			NSArray array = (NSArray) PropertyListParser.parse(inputStream);
			
			for(int i=0;i<array.count();i++){
				products.add(array.objectAtIndex(i).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void loadWordLists(Context context) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(wordListDir + "/wordlist.plist");
			 NSDictionary dict = (NSDictionary)PropertyListParser.parse(inputStream);

			  // Only array-valued keys become categories; other value types are ignored.
			  for(String key: dict.getHashMap().keySet()){
				  NSObject obj = dict.getHashMap().get(key);
				  if (obj instanceof NSArray){
					  ArrayList<String> words = new ArrayList<String>();
					  NSArray list = (NSArray) obj; 
					  for(int i=0;i<list.count();i++){
							words.add(list.objectAtIndex(i).toString());
						}
					  wordListsByCategory.put(key, words);
					  this.allWords.addAll(words);
				  }
			  }
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ArrayList<String> getWordList(Context context, String name) {
		// Reads the file on every call; nothing is cached.
		return readWordList(context, name);
	}

    @Override
	public HashMap<String, ArrayList<String>> getWordLists() {
		return wordListsByCategory;
	}

	@Override
	public void load(Context context) {
		try {
			// An empty product list marks the catalogue as not yet loaded, so once products exist
			// later calls do nothing.
			if(products.size() <=0){			
				loadProducts(context);
				loadWordLists(context);
			}
		} catch (Exception e) {
			Log.d("Error Occured!", e.getMessage(), e);
		}
	}

	
	
	public ArrayList<String> getProducts(Context context) {
		return products;
	}
	
    /**
     * Tests existence by opening the asset, which throws IOException when it is missing.
     */
    public boolean assetExists(Context context, String name){
		AssetManager manager = context.getResources().getAssets();
		InputStream stream = null;
		try {
			stream = manager.open(name);
			return true;
		} catch (IOException e) {
			//File does not exist
			return false;
		} finally {
			try {
				if (stream != null)
				stream.close();
			} catch (Exception e) {
				
			}
		}								
    }

	public ArrayList<String> readWordList(Context context, String name) {
		ArrayList<String> lines = new ArrayList<String>();
		InputStream inputStream = null;
		try {
			// Example: for "animals", if wordlist/animals is not an asset, wordlist/animals.txt is
			// opened instead; a name already ending in ".txt" is kept as given.
			if(!assetExists(context, wordListDir + "/" + name) && !name.endsWith(".txt"))
				name = name + ".txt";
			inputStream = context.getAssets().open(wordListDir + "/" + name);
			if (inputStream != null){
				InputStreamReader inputreader = new InputStreamReader(inputStream, "UTF8");
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
				do {
					line = buffreader.readLine();
					if (line != null)
						lines.add(line.trim());

				} while (line != null);
			}
		} catch (Exception e) {
			Log.d("FileManager", "Error while reading list: " + name, e);
			// A read error discards lines read before it, so callers get an empty list rather than
			// a partial one.
			lines.clear();
		} finally {
			try {
				if (inputStream != null)
				inputStream.close();
				else {
					Log.d("FileManager", "Error while accessing list: "+name);
				}					
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Never null: a failure returns no lines.
		return lines;
	}
	
}
