/*
 * Builds and holds the state of a word-search puzzle on a grid of string cells, where each cell
 * holds one unit produced by IndicStringDelegate.splitSyllables. A game is either created from a
 * WordSearchProvider's word list, or restored from default SharedPreferences, where save writes it
 * as pipe-delimited strings. For a created game, generatePuzzle places each word in a random
 * direction and then fills every empty cell with a random unit. Cells are addressed by row-major
 * index (row * cols + col). placements maps each word to its ascending cell indexes, and
 * foundPlacements holds the ascending selections the player has matched, so every comparison
 * depends on sorted arrays. rotate transposes the grid and every stored index together, so rows,
 * cols and all indexes must always change as one.
 */
package com.belritro.wordsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

public class WordSearchGame {
    /**
     * The constructor stores SIZE_MEDIUM for any gameSize outside SIZE_SMALL..SIZE_LARGE, and
     * buildFillChars chooses its fill pool by comparing against these values.
     */
    public static int SIZE_SMALL = 1;
    public static int SIZE_MEDIUM =2;
    public static int SIZE_LARGE = 3;

    int orientation = Configuration.ORIENTATION_PORTRAIT;
    String[][] grid = null;
    /**
     * Only wordCount is initialised here; rows, cols and lastCellIndex start at 0. lastCellIndex
     * is rows * cols - 1, the highest row-major index.
     */
    int rows,cols,lastCellIndex,wordCount = 5;
    ArrayList<String> words = new ArrayList<String>();

    WordSearchProvider provider;
    String listTitle = "";
    /**
     * Only mode gets 1 here, and minSize starts at 0. mode is passed to generateSyllables when the
     * fill pool is built.
     */
    int minSize,mode = 1;

    /**
     * Built on the first randomFillChar call and not rebuilt afterwards, so it reflects the words
     * present at that moment.
     */
    private ArrayList<String> fillChars = null;
    /**
     * The integer mean of String.length over the loaded words, which counts chars and not split
     * units. A restored game keeps the default 1.
     */
    private int avgWordLength = 1;
    private final IndicStringDelegate stringDelegate = IndicStringDelegate.getInstance();



    public static WordSearchGame newGame(Context cxt,WordSearchProvider provider, int gameSize,int mode){

        // loadSaved is true, so when the preference flag is set the saved game is returned instead
        // of a fresh one.
        return newGameOrLoad(cxt,provider,gameSize,mode,true);

    }

    public static WordSearchGame newGameOrLoad(Context cxt,WordSearchProvider provider,int gameSize,int mode, boolean loadSaved){
        WordSearchGame newGame = null;
        // With loadSaved false the save flag is cleared, so the next load cannot restore the old
        // game. Any exception while restoring is logged, and a new game is built instead. A short
        // grid string throwing NoSuchElementException, or a bad number throwing
        // NumberFormatException, both end up here.
        try {
            if(loadSaved) {
                newGame = loadGame(cxt);
                if (newGame != null) return newGame;
            }
            else
                clearSavedGame(cxt);

        }
        catch (Exception e){
            Log.d("WORDSEARCHGAME", "Error while loading saved game: " + e.getMessage());
            e.printStackTrace();
        }
        // Small is 6x4 with up to 4 words, medium 11x9 with 6, large 15x12 with 8, and any other
        // size 10x8 with 8. The constructor then records SIZE_MEDIUM for that last case but keeps
        // the 10x8 grid. The returned game has words loaded and an empty grid; generatePuzzle is
        // what places them.
        if(gameSize == SIZE_SMALL)
            newGame = new WordSearchGame(cxt,provider,6,4,4,gameSize,mode);
        else if(gameSize == SIZE_MEDIUM)
            newGame = new WordSearchGame(cxt,provider,11,9,6,gameSize,mode);
        else if(gameSize == SIZE_LARGE)
            newGame = new WordSearchGame(cxt,provider,15,12,8,gameSize,mode);
        else
            newGame = new WordSearchGame(cxt,provider,10,8,8,gameSize,mode);
        return newGame;
    }


    // serialization helpers for saving to shared prefs
    private static String serializeEntry(String word, int[] solution){
        // Produces "word=3,4,5,". parseSolutions keeps an entry only when splitting on "=" gives
        // exactly two tokens, so a word must not contain '=' or '|' if it is to survive a save.
        return word + "=" + serializeCells(solution);
    }

    /**
     * Each placement becomes its comma list plus "|"; for example [3,4,5] and [7,8] give
     * "3,4,5,|7,8,|". parsePlacements reverses this.
     */
    private static String serializePlacements(ArrayList<int[]> placements){
        StringBuffer sb = new StringBuffer();
        for(int x = 0;x < placements.size();x ++){
            sb.append(serializeCells(placements.get(x))).append("|");

        }
        return sb.toString();
    }

    /**
     * HashMap iteration order is unspecified, which does not matter because parseSolutions
     * rebuilds a map.
     */
    private static String serializeSolutions(HashMap<String,int[]> solutions){
        StringBuffer sb = new StringBuffer();
        String word = null;
        for(Iterator<String> iter = solutions.keySet().iterator();iter.hasNext();){
            word = iter.next();
            sb.append(serializeEntry(word,solutions.get(word))).append("|");
        }
        return sb.toString();
    }


    private void setCell(int index,String chr){

        int row = getRow(index);
        int col = getCol(index);
        grid[row][col] = chr;

    }

    /**
     * Equal only when both arrays have the same length and the same values in the same positions.
     * Callers sort both arrays first so that selection order does not matter.
     */
    private static boolean samePlacement(int[] a, int[] b){
        boolean sameList = false;
        if(a.length == b.length) {
            sameList = true;
            for (int x = 0; x < a.length; x++) {
                if (a[x] != b[x]) {
                    sameList = false;
                    break;
                }
            }
        }
        return sameList;
    }

    /**
     * Reads rows * cols tokens in row-major order, the order serializeGrid writes them.
     * StringTokenizer never returns empty tokens, so adjacent '|' collapse, and a whitespace-only
     * token is skipped by reading the next one. Too few tokens throws NoSuchElementException,
     * which newGameOrLoad catches.
     */
    private static String[][] parseGrid(String mapStr , int rows, int cols){
        String[][] gridMap = new String[rows][cols];
        StringTokenizer tokens = new StringTokenizer(mapStr,"|");
        String next = null;
        for(int row = 0; row < rows; row ++){
            for(int col = 0; col < cols; col ++){
                next = tokens.nextToken();
                if(next.trim().length() > 0) {
                    gridMap[row][col] = next.trim();
                }
                else{
                    next = tokens.nextToken();
                    gridMap[row][col] = next.trim();
                }
            }
        }
        return gridMap;
    }

    /**
     * Each word is followed by "|", so the string ends with a trailing pipe, which parseWords
     * ignores.
     */
    private static String joinWords(ArrayList<String> words){
        StringBuffer sb = new StringBuffer();
        for(int x = 0; x < words.size() ; x ++){
            sb.append(words.get(x)).append("|");
        }
        return sb.toString();
    }

    /**
     * Only resets the flag. The other keys stay stored, but loadGame ignores them while the flag
     * is not 1. commit writes synchronously.
     */
    public static void clearSavedGame(Context cxt){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(cxt);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt("GAME_SAVED",0);
        prefsEditor.commit();

    }

    /**
     * Returns null unless GAME_SAVED is 1. The no-arg constructor leaves provider null, mode 1 and
     * avgWordLength 1. lastCellIndex and minSize are recomputed from the stored dimensions. The
     * grid, rows and cols are saved in their current orientation, so no transpose is needed after
     * restoring.
     */
    private static WordSearchGame loadGame(Context cxt){
        WordSearchGame game = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
        int saveGame = prefs.getInt("GAME_SAVED",0);
        if(saveGame == 1) {
            game = new WordSearchGame();
            game.gameSize = prefs.getInt("GAME_SIZE",SIZE_MEDIUM);
            game.rows = prefs.getInt("GAME_ROWS",10);
            game.cols = prefs.getInt("GAME_COLS",8);
            game.listTitle = prefs.getString("GAME_LIST","");
            game.wordCount = prefs.getInt("GAME_WORD_COUNT",0);
            game.words = parseWords(prefs.getString("GAME_WORD_STR",""));
            game.grid = parseGrid(prefs.getString("GAME_GRID_STR", ""), game.rows, game.cols);
            game.lastCellIndex = game.rows * game.cols - 1;
            game.minSize = Math.min(game.rows,game.cols);
            game.orientation = prefs.getInt("GAME_ORIENTATION",Configuration.ORIENTATION_PORTRAIT);
            game.placements = parseSolutions( prefs.getString("GAME_SOLUTION_MAP",""));
            game.foundPlacements = parsePlacements(prefs.getString("GAME_SOLUTION_FOUND",""));
            Log.d("WORDSEARCHGAME", "Restoring game: " + joinWords(game.words));

        }
        return game;
    }

    /**
     * For example, "3,4,5,|7,8,|" gives [3,4,5] and [7,8]. An empty string gives an empty list.
     */
    private static ArrayList<int[]> parsePlacements(String placementStr){
        ArrayList<int[]> placements = new ArrayList<int[]>();
        StringTokenizer tokens = new StringTokenizer(placementStr,"|");
        while (tokens.hasMoreTokens()) {
            placements.add(parsePlacement(tokens.nextToken()));
        }
        return placements;
    }

    private static HashMap<String,int[]> parseSolutions(String solutionMapStr){
        StringTokenizer solutions = new StringTokenizer(solutionMapStr,"|");
        HashMap<String,int[]> solutionMap = new HashMap<String, int[]>();
        StringTokenizer sol = null;
        String solution = null;
        while (solutions.hasMoreTokens()){
            solution = solutions.nextToken();
            sol = new StringTokenizer(solution,"=");
             // Entries that do not split into exactly a word and a cell list are dropped silently.
             if(sol.countTokens() == 2) {
                 solutionMap.put(sol.nextToken(),parsePlacement(sol.nextToken()));
            }
        }
        return solutionMap;
    }

    /**
     * The array is sized by countTokens, and the trailing comma yields no extra token, so "3,4,5,"
     * gives [3,4,5]. A non-numeric token throws NumberFormatException.
     */
    private static int[] parsePlacement(String placementStr){
        StringTokenizer tokens = new StringTokenizer(placementStr,",");
        int[] placement = new int[tokens.countTokens()];
        int x = 0;
        while(tokens.hasMoreTokens()){
             placement[x] =  Integer.parseInt(tokens.nextToken().trim());
            x++;
        }
        return placement;
    }

    /**
     * Words are trimmed, and blank entries are dropped.
     */
    private static ArrayList<String> parseWords(String wordsStr){
        ArrayList<String> w = new ArrayList<String>();
        StringTokenizer tokens = new StringTokenizer(wordsStr,"|");
        String wd = null;
        while (tokens.hasMoreTokens()){
            wd = tokens.nextToken();
            if(wd.trim().length() > 0)
                w.add(wd.trim());

        }
        return w;
    }

    /**
     * Every index is followed by a comma, including the last one.
     */
    private static String serializeCells(int[] cellIndexes){
        StringBuffer s = new StringBuffer();
        for(int x = 0 ; x < cellIndexes.length ; x ++){
            s.append(cellIndexes[x]).append(",");
        }
        return s.toString();
    }

    /**
     * Writes cells in row-major order, each followed by "|", matching what parseGrid reads back.
     */
    private String serializeGrid(){
        StringBuffer sb = new StringBuffer();
        for(int row = 0; row < rows; row ++){
            for(int col = 0; col < cols; col ++){
                sb.append(grid[row][col]).append("|");
            }
        }
        return sb.toString();
    }

    /**
     * Any cell outside the grid counts as occupied, and so does any cell holding a non-empty
     * string. The bounds test uses the row and column decoded from the index. A column past the
     * left or right edge therefore wraps into a neighbouring row and is not caught here, which is
     * why the diagonal scanners also test their raw row and col.
     */
    private boolean isOccupied(int cellIndex){
        int row = getRow(cellIndex);
        int col = getCol(cellIndex);
        return ( row < 0 || row >= getRows() || col < 0 || col >= getCols() )
                    || (grid[row][col].length() > 0) ;

    }

    /**
     * Asks the provider for wordCount words, passing the shorter grid side as the third argument.
     * The average is integer division; for example, lengths 4, 5 and 6 give 15/3 = 5.
     */
    protected void loadWords(Context cxt){
        // get max words
        // calculate avg length
        List<String> w = provider.loadWords(cxt,wordCount,Math.min(rows,cols));
        addWords(w);
        listTitle = provider.getTitle();
        int sum = 0;
        for(int x = 0; x < w.size() ; x ++){
            sum += w.get(x).length();
        }
        avgWordLength = sum/w.size();
    }


    // randomly place horizontally with random direction
    private int[] cellsHorizontal(int cellIndex,int chrCount){

        int row = getRow(cellIndex);
        int col = getCol(cellIndex);
        int start = col;
        int[] cells = new int[chrCount];
        int x = 0;
        for(int chr = start; (chr >= 0) && x < chrCount; chr--, x++){
            int cIndex = toIndex(row,chr);

            if(isOccupied(cIndex)){
                //  found obstruction
                return null;
            }
            cells[x] = cIndex;
        }

        for(int chr = start + 1; (chr < cols) && x < chrCount; chr++, x++){

            int cIndex = toIndex(row,chr);


            if(isOccupied(cIndex)){
                //  found obstruction
                    return null;
            }
            cells[x] = cIndex;

        }

        // Sorting ascending makes fillCells write the units left to right. Without it they would
        // follow the walk order, leftward from the start.
        Arrays.sort(cells);
        return cells;
    }

    //place vertically with random direction
    private int[] cellsVertical(int cellIndex, int chrCount){
        int row = getRow(cellIndex);

        int col = getCol(cellIndex);

        int[] cells = new int[chrCount];
        int numFound = 0;

        int plusOffset = 0;
        int minusOffset = 0;

        boolean minusCont = true;
        boolean plusCont = true;
        int cIndex;
        // Example with 3 units in a free column, starting at row 4: step 0 takes row 4 going up,
        // step 1 takes row 5, step 2 takes row 3. Sorting gives rows 3, 4, 5.
        for(int x = 0;x < chrCount; x++){
                if(  (x % 2 == 0 || !plusCont) && minusCont) {
                    cIndex = toIndex(row - minusOffset, col);
                    if (!isOccupied(cIndex)) {
                        numFound++;
                        cells[x] = cIndex;
                        minusOffset++;
                        // the start cell is taken, so going down begins one row below it
                        if (x == 0) {
                            plusOffset++;
                        }
                    } else {
                        minusCont = false;
                        // Repeats this slot so the next pass fills it from the other direction.
                        x--;
                    }
                } else if( (x % 2 == 1 || !minusCont) && plusCont){
                    cIndex = toIndex(row + plusOffset,col);
                    if(!isOccupied(cIndex)){
                        numFound ++;
                        cells[x] = cIndex;
                        plusOffset++;
                    }
                    else{
                        plusCont = false;
                        x--;
                    }
                 }
                // With both directions blocked, no run of this length exists through the start
                // cell.
                if(!plusCont && !minusCont) {
                    cells = null;
                    break;
                }
            }


        // After sorting, the first unit goes in the topmost cell.
        if(numFound < chrCount){
            cells = null;
        }
        else
            Arrays.sort(cells);
        return cells;
    }





    //place diagonal to top right, with random ordering
    private int[] cellsDiagonalUp(int cellIndex, int chrCount){
        int[] cells = new int[chrCount];
        int numFound = 0;
        for(int x = 0;x < chrCount; x++){
            int row = getRow(cellIndex) - x;
            int col = getCol(cellIndex) + x;
            int cIndex = toIndex(row,col);
            if(!isOccupied(cIndex) && row >= 0){
                cells[x] = cIndex;
                numFound++;
                // The explicit edge stop stops the next step's column from wrapping into the row
                // above.
                if(col == (cols - 1)) break;
            }
            else
                break;
        }
        // Example with 6 rows and 4 cols, starting at (3,2), 4 units: the first walk takes (3,2)
        // and (2,3), then stops at the right edge. The second walk takes (4,1) and (5,0). The
        // sorted indexes are 11, 14, 17, 20.
        if(numFound < chrCount){
            int startIndex = numFound;
            for(int x = 1; x <= (chrCount - numFound); x++){
                int row = getRow(cellIndex) + x;
                int col = getCol(cellIndex) - x;
                int cIndex = toIndex(row,col);
                if(!isOccupied(cIndex) && col >= 0 && row <= (rows - 1)){
                    cells[startIndex] = cIndex;
                    startIndex++;
                    if(col == 0) break;
                }
                else
                    break;
            }
            numFound = startIndex;
        }
        // Sorting puts the top-right cell first, so the word reads from top-right down to
        // bottom-left.
        if(numFound != chrCount)
            cells = null;
        else
            Arrays.sort(cells);
        return cells;
    }

    //place diagonal to top left / bottom right, with random ordering
    private int[] cellsDiagonalDown(int cellIndex, int chrCount){
        int[] cells = new int[chrCount];
        int numFound = 0;
        for(int x = 0;x < chrCount; x++){
            int row = getRow(cellIndex) - x;
            int col = getCol(cellIndex) - x;
            int cIndex = toIndex(row,col);
            if(!isOccupied(cIndex) && row >= 0 && col >=0){
                cells[numFound] = cIndex;
                numFound++;
                if(row == 0) break;
            }
            else
                break;
        }
        if(numFound < chrCount){
            int startIndex = numFound;
            for(int x = 1; x <= (chrCount - numFound); x++){
                int row = getRow(cellIndex) + x;
                int col = getCol(cellIndex) + x;
                int cIndex = toIndex(row,col);
                // The column test runs after isOccupied because a column past the right edge wraps
                // and can decode as an empty cell in the next row.
                if(!isOccupied(cIndex) && col <= (cols - 1) && row <= (rows - 1)){
                    cells[startIndex] = cIndex;
                    startIndex++;
                    if(col == (cols - 1)) break;
                }
                else
                    break;
            }
            numFound = startIndex;
        }
        // Sorting puts the top-left cell first, so the word reads from top-left down to
        // bottom-right.
        if(numFound != chrCount)
            cells = null;
        else
            Arrays.sort(cells);
        return cells;
    }

    /**
     * Appends in order and keeps duplicates.
     */
    public void addWords(List<String> w){
        for (Iterator<String> iterator = w.iterator(); iterator.hasNext(); ) {
            words.add(iterator.next());
        }
    }



    /**
     * Maps each placed word to its ascending cell indexes. Because it is keyed by word, a repeated
     * word keeps only its last placement.
     */
    HashMap<String,int[]> placements = new HashMap<String, int[]>();
    /**
     * Unit x goes into cells[x], so the cells must already be in reading order, which the sorted
     * scanner output provides.
     */
    public void fillCells(int[] cells, ArrayList<String> syllables){
        for(int x = 0;x < cells.length ; x ++){
            setCell(cells[x],syllables.get(x));
        }
    }

    private int getAvgWordLength(){
        return avgWordLength;
    }

    /**
     * Only empty cells are filled, so placed words are left untouched.
     */
    private void fillGrid(){
       for(int row = 0; row < rows; row ++){
           for(int col = 0; col < cols; col ++){
                int cell = toIndex(row,col);
               if(!isOccupied(cell)){
                   setCell(cell, randomFillChar());
               }
            }
        }
    }

    // Solution
    ArrayList<int[]> foundPlacements = new ArrayList<int[]>();

    // get a random char based on game settings
    private String randomFillChar(){
        Random rnd = new Random();
        // An empty fill pool would make nextInt(0) throw IllegalArgumentException.
        int nextInd = rnd.nextInt(getFillChars().size());
        return fillChars.get(nextInd);
    }

    /**
     * Defaults to SIZE_MEDIUM; it is set by the constructor or by loadGame.
     */
    int gameSize = SIZE_MEDIUM;

    private ArrayList getFillChars(){
        if(fillChars == null) {
            buildFillChars();
        }
        return fillChars;
    }


    /**
     * For medium and large grids whose average word length is at least 2, the pool is every unit
     * of every word plus units generated from each word's last unit; the two branches do the same.
     * Small grids, shorter averages and restored games, where the average stays 1, instead use
     * units generated from all word units.
     */
    private void buildFillChars(){
        fillChars = new ArrayList<String>();

        ArrayList syllables = collectWordLetters();

        if(gameSize != SIZE_SMALL && getAvgWordLength() >= 2) {
            if(gameSize == SIZE_MEDIUM) {
                // letters from the words plus syllables generated from each word's last letter
                fillChars.addAll(syllables);
                fillChars.addAll(stringDelegate.generateSyllables(collectLastLetters(), mode));
            }
            else if(gameSize == SIZE_LARGE) {
                fillChars.addAll(syllables);
                fillChars.addAll(stringDelegate.generateSyllables(collectLastLetters(), mode));

            }
        }
        else {
            fillChars.addAll(stringDelegate.generateSyllables(syllables, mode));
        }
    }

    /**
     * Duplicates are kept, so units that appear often in the words are picked more often as
     * filler.
     */
    private ArrayList collectWordLetters(){
        ArrayList chars = new ArrayList();
        ArrayList letters = null;

        for(int x = 0;x < words.size();x++){
            letters = stringDelegate.splitSyllables(words.get(x));
            for(int i = 0;i < letters.size();i++){
                chars.add(letters.get(i));
            }
        }

        return chars;
    }


    /**
     * One entry per word: the last unit of its split.
     */
    private ArrayList collectLastLetters(){
        ArrayList chars = new ArrayList();
        ArrayList letters = null;
        for(int x = 0;x < words.size();x++){
            letters = stringDelegate.splitSyllables(words.get(x));
            chars.add(letters.get(letters.size() - 1));
        }
        return chars;
    }
    // words that could not be placed on the grid
    ArrayList<String> unplacedWords = new ArrayList<String>();
    /**
     * ArrayList.remove(Object) drops only the first equal word, along with that word's placement.
     * wordCount is then reset to the number of words left.
     */
    private void removeUnplacedWords(){
        for(int x = 0; x< unplacedWords.size();x++){
            words.remove(unplacedWords.get(x));
            placements.remove(unplacedWords.get(x));
        }
        wordCount = words.size();
    }

    /**
     * Row-major: with 8 columns, index 19 is row 2, column 3, and toIndex(2,3) is 19 again. Once
     * rotate swaps cols, the same index decodes to a different cell.
     */
    public int getRow(int cellIndex){
        return cellIndex / cols;
    }

    public int getCol(int cellIndex){
        return cellIndex % cols;
    }


    public int toIndex(int row,int col){
        return col + (row * cols);
    }

    public String getListTitle(){
        return listTitle;
    }


    /**
     * A game with nothing placed, or with every word found, is cleared instead of saved, so a
     * finished puzzle is never restored. Otherwise every key and the flag go in a single commit.
     */
    public void save(Context cxt){
         if(placements.size() == 0 || isAllFound()){
             clearSavedGame(cxt);
         }
         else {
             SharedPreferences saveSettings = PreferenceManager.getDefaultSharedPreferences(cxt);

             SharedPreferences.Editor prefsEditor = saveSettings.edit();
             prefsEditor.putInt("GAME_SIZE", gameSize);
             prefsEditor.putInt("GAME_ROWS", rows);
             prefsEditor.putInt("GAME_COLS", cols);
             prefsEditor.putString("GAME_LIST", getListTitle());
             prefsEditor.putInt("GAME_WORD_COUNT", words.size());
             prefsEditor.putString("GAME_WORD_STR", joinWords(words));
             prefsEditor.putString("GAME_GRID_STR", serializeGrid());
             prefsEditor.putInt("GAME_ORIENTATION",getOrientation());
             prefsEditor.putString("GAME_SOLUTION_MAP", serializeSolutions(placements));
             prefsEditor.putString("GAME_SOLUTION_FOUND", serializePlacements(foundPlacements));
             prefsEditor.putInt("GAME_SAVED", 1);
             prefsEditor.commit();
             Log.d("WORDSEARCHGAME","Saved game: " + joinWords(words));
         }
    }

    public void addFoundPlacement(int[] placement){
        // Sorts the caller's array in place. It only removes duplicates; it does not check the
        // selection against placements.
        Arrays.sort(placement);
        boolean matches = false;
        for(int x = 0; x < foundPlacements.size(); x++){
            matches = samePlacement(foundPlacements.get(x), placement);
            if(matches) break;

        }
        if(!matches) {
            foundPlacements.add(placement);
        }
    }
    /**
     * Relies on the current game state
     */

    public boolean placeHorizontal(String word){
        // The loop counts by 2 up to 100, so there are 50 random start attempts.
        // nextInt(lastCellIndex) picks from 0 to lastCellIndex - 1. On success the units are
        // written and the placement is recorded. On failure the grid is unchanged.
        boolean placed = false;
        ArrayList<String> syllables = stringDelegate.splitSyllables(word);
        Random rnd = new Random();
        for(int x = 0;x < 100;x+=2) {
            int[] cells = cellsHorizontal(rnd.nextInt(lastCellIndex), syllables.size());
            if (cells != null) {
                fillCells(cells, syllables);
                placements.put(word, cells);
                placed = true;
                break;
            }

        }
        return placed;
    }

    public boolean placeDiagonalUp(String word){
        // Same 50-attempt scheme as placeHorizontal, using cellsDiagonalUp.
        boolean placed = false;
        ArrayList<String> syllables = stringDelegate.splitSyllables(word);
        Random rnd = new Random();
        for(int x = 0;x < 100;x+=2) {
            int[] cells = cellsDiagonalUp(rnd.nextInt(lastCellIndex), syllables.size());
            if (cells != null) {
                fillCells(cells, syllables);
                placements.put(word, cells);
                placed = true;
                break;
            }
        }
        return placed;
    }

    public boolean placeDiagonalDown(String word){
        // Same 50-attempt scheme as placeHorizontal, using cellsDiagonalDown.
        boolean placed = false;
        ArrayList<String> syllables = stringDelegate.splitSyllables(word);
        Random rnd = new Random();
        for(int x = 0;x < 100;x+=2) {
            int[] cells = cellsDiagonalDown(rnd.nextInt(lastCellIndex),syllables.size());
            if (cells != null) {
                fillCells(cells, syllables);
                placements.put(word,cells);
                placed = true;
                break;
            }
        }
        return placed;
    }

    public boolean placeVertical(String word){

        // Same 50-attempt scheme as placeHorizontal, using cellsVertical.
        boolean placed = false;
        ArrayList<String> syllables = stringDelegate.splitSyllables(word);
        Random rnd = new Random();
        for(int x = 0;x < 100;x+=2) {
            int[] cells = cellsVertical(rnd.nextInt(lastCellIndex),syllables.size());
            if (cells != null) {
                fillCells(cells, syllables);
                placements.put(word,cells);
                placed = true;
                break;
            }

        }
        return placed;
    }

    /**
     * Must run while rows and cols still hold the pre-rotation dimensions. The column-major index
     * in the old grid equals the row-major index in the transposed grid. Re-sorting keeps the
     * array comparable with samePlacement.
     */
    public int[] transposePlacement(int[] cellsCol){
        int[] cellsRow = new int[cellsCol.length];
        for(int x = 0; x < cellsCol.length; x ++){
            cellsRow[x] = toColumnMajor(cellsCol[x]);
        }
        Arrays.sort(cellsRow);
        return cellsRow;
    }


    public int toColumnMajor(int cellRowMajor){
        // Example with 6 rows and 4 cols: index 9 is (2,1), giving 2 + 6*1 = 8. In the transposed
        // 4x6 grid, (1,2) is 1*6 + 2 = 8.
        return getRow(cellRowMajor) + (rows * getCol(cellRowMajor));
    }


    public void clearGrid(){
        for(int row = 0;row < rows; row++){
            for(int col = 0; col < cols; col ++){
                // An empty string marks a free cell for isOccupied, fillGrid and isFull.
                grid[row][col] = "";
            }
        }
    }

    public void generatePuzzle(){
        // A full grid, whether already generated or restored, is left alone, so calling this again
        // keeps the current puzzle.
        if(!isFull()) {
            clearGrid();
            for (int x = 0; x < words.size(); x++) {
                Random rnd = new Random();
                // Of the 100 values, multiples of 4 (25) go diagonal up. Remaining multiples of 3
                // (25) go diagonal down. Remaining evens (17) go horizontal. The odd rest (33) go
                // vertical.
                int dirIndex = rnd.nextInt(100);
                if (dirIndex % 4 == 0) {
                    if (!placeDiagonalUp(words.get(x))) {
                        unplacedWords.add(words.get(x));
                    }

                } else if (dirIndex % 3 == 0) {
                    if (!placeDiagonalDown(words.get(x))) {
                        unplacedWords.add(words.get(x));
                    }

                } else if (dirIndex % 2 == 0) {
                    if (!placeHorizontal(words.get(x))) {
                        unplacedWords.add(words.get(x));

                    }
                } else if (dirIndex % 2 == 1) {
                    if (!placeVertical(words.get(x))) {
                        unplacedWords.add(words.get(x));

                    }
                }
            }
            // Filling comes before removal. Unplaced words never wrote any cells, so their removal
            // does not affect the grid.
            this.fillGrid();
            removeUnplacedWords();
        }
    }

    public boolean isFull(){
        for(int row = 0;row < rows; row++){
            for(int col = 0; col < cols; col ++){
                // A null cell also counts as empty, which matters before the grid is cleared.
                if(grid[row][col] == null || grid[row][col].equals("")){
                    return false;
                }
            }
        }
        return true;
    }

    public WordSearchGame(Context cxt,WordSearchProvider provider, int rows, int cols, int maxWords, int gameSize, int mode){
        this.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The grid is cleared before the words are loaded, so each cell holds "" until
        // generatePuzzle runs.
        this.grid = new String[rows][cols];

        this.minSize = Math.min(rows,cols);
        this.rows = rows;
        this.cols = cols;
        this.lastCellIndex = (rows * cols) - 1;
        this.mode = mode;
        this.wordCount = maxWords;
        if(gameSize < SIZE_SMALL || gameSize > SIZE_LARGE)
            gameSize = SIZE_MEDIUM;
        this.gameSize = gameSize;
        this.provider = provider;

        clearGrid();
        // load words from provider
        loadWords(cxt);
        Log.d("WORDSEARCHGAME", "Created new game: " + words.toString());
    }

    /**
     * Used only by loadGame, which assigns every field it needs. The grid stays null until then.
     */
    public WordSearchGame(){

    }

    public int getRows(){
        return rows;
    }

    public int getCols(){
        return cols;
    }

    public boolean isAllFound(){
        // Compares only counts, so it depends on foundPlacements holding distinct real placements.
        // Two empty collections also count as all found.
        return foundPlacements.size() == placements.size();
    }


    public int getFoundCount(){
        return foundPlacements.size();
    }

    public boolean containsPlacement(int[] selectedCells){
        // Sorting the caller's array in place lets a selection made in either direction match the
        // stored ascending placement.
        Arrays.sort(selectedCells);

        boolean found = false;
        for(Iterator<int[]> ocpc = placements.values().iterator();ocpc.hasNext();){
            if(samePlacement(ocpc.next(),selectedCells)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public boolean isSolutionFound(String word){

        // chk is the word's stored placement, matched against each found selection.
        int[] chk = placements.get(word);
        boolean contains = false;
        for(int x = 0; x < foundPlacements.size();x++){
            if(samePlacement(chk,foundPlacements.get(x))){
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Unlike containsPlacement, this does not sort, so placement must already be ascending to
     * match.
     */
    public boolean isPlacementFound(int[] placement){
        // Returns true as soon as one found placement matches.
        boolean contains = false;
        for(int x = 0; x < foundPlacements.size();x++){
            if(samePlacement(foundPlacements.get(x),placement)){
                contains = true;
                break;
            }
        }
        return contains;
    }

    public ArrayList<int[]> getFoundPlacements(){
        return foundPlacements;
    }

    public int getGameSize(){
        return gameSize;
    }

    /**
     * Toggles the orientation flag, then transposes the found placements, the placement map and
     * the grid, and only then swaps rows and cols. transposePlacement reads the old dimensions, so
     * the swap must come last. lastCellIndex and minSize need no change because rows * cols and
     * min(rows, cols) are the same after the swap.
     */
    public void rotate(){
           if(orientation == Configuration.ORIENTATION_PORTRAIT) {
               orientation = Configuration.ORIENTATION_LANDSCAPE;
               Log.d("WORDSEARCHGAME","potrait to landscape");
           }
           else{
               orientation = Configuration.ORIENTATION_PORTRAIT;
               Log.d("WORDSEARCHGAME","landscape to potrait");
           }

        //  foundPlacements list
        ArrayList<int[]> rotatedPlacements = new ArrayList<int[]>();
        for(int x = 0; x < this.foundPlacements.size(); x++){
            int[] current = this.foundPlacements.get(x);
            rotatedPlacements.add(transposePlacement(current));
        }
        this.foundPlacements = rotatedPlacements;

        // placements hashmap update

        HashMap<String, int[]> old = this.placements;
        this.placements = new HashMap<String, int[]>();

        for(Iterator<Map.Entry<String,int[] >> iter = old.entrySet().iterator();iter.hasNext();){
            Map.Entry<String,int[] > next = iter.next();
            String word = next.getKey();
            int[] placement = transposePlacement(next.getValue());
            placements.put(word,placement);
        }

       // grid
        String[][] oldGrid = this.grid;
        int oldRows = this.rows;
        int oldCols = this.cols;
        // The new grid has the old column count as its row count. Cell (row, col) moves to (col,
        // row).
        this.grid = new String[this.cols][this.rows];

        for(int col = 0;col < oldCols; col ++){
            for(int row = 0; row < oldRows; row ++){
                String cell = oldGrid[row][col];
                this.grid[col][row] = cell;
            }
        }
        // update size params
        this.rows = oldCols;
        this.cols = oldRows;
    }

    public int[] lineBetween(int index1,int index2){
        // Ordering the endpoints by index guarantees row1 <= row2, so only the four branches below
        // are needed.
        int cell1 = (index1 < index2) ? index1 : index2 ;
        int cell2 = (index1 >= index2) ? index1 : index2 ;

        int row1 = getRow(cell1);
        int row2 = getRow(cell2);
        int col1 = getCol(cell1);
        int col2 = getCol(cell2);

        ArrayList<Integer> selectedCells = new ArrayList<Integer>();

        // Steps are +1 along a row, +cols down a column, +cols+1 down-right and +cols-1 down-left.
        // For example, with 8 columns, endpoints 2 and 20 are (0,2) and (2,4), giving 2, 11, 20.
        if(row1 == row2) {
            for (int x = 0; x <= (col2 - col1); x++) {
                selectedCells.add(cell1 + x);
            }
        }
        else if(col1 == col2){
            for(int x = 0;x <= (row2 - row1);x++){
                selectedCells.add( cell1 + cols * x);
            }

        }
        else if((row1 < row2) && (col1 < col2)){
            for(int r = 0;r <= (row2 - row1); r++){
                selectedCells.add ( cell1 + (r * cols) + r );
            }

        }
        else if((row1 < row2) && (col1 > col2)){
            for(int r = 0;r <= (row2 - row1); r++){
                selectedCells.add( cell1 + (r * cols) - r );
            }

        }
        int[] selectedCellsArray = new int[selectedCells.size()];
        for(int x = 0;x<selectedCells.size();x++){
            selectedCellsArray[x] = selectedCells.get(x);
        }
        // The cells are already ascending; sorting keeps the result in the same form that
        // containsPlacement compares.
        Arrays.sort(selectedCellsArray);
        return selectedCellsArray;
    }




    /**
     * row and col refer to the current orientation.
     */
    public String getCell(int row,int col){
        return grid[row][col];
    }

    public int getOrientation(){
        return orientation;
    }

    /**
     * Iterates the live list, so changes made during iteration would affect it.
     */
    public Iterator<String> getWordIterator(){
        return words.iterator();
    }



    @Override
    public String toString() {

        // One line per row, each cell padded and separated by "|".
        StringBuilder board = new StringBuilder();
        for(int row = 0; row < rows; row ++){
            board.append("|");
            for(int col = 0; col < cols; col ++){
                board.append(" " + grid[row][col] + "|");
            }
            board.append("\n");
        }
        return board.toString();
    }
}
