/*
 * Called back by the grid view when the player lifts a selection, either on a second cell or on
 * the first.
 */
package com.belritro.wordsearch.ui;

/**
 * Told by WordSearchGameView when the player ends a selection on the grid.
 */
public interface WordSearchGameListener {

    /**
     * The two cell indexes are the ends of the selection; returns true when they mark a word.
     */
    boolean onCellSelected(int startIndex, int endIndex);

    /**
     * Called when the touch lifts on the same cell it went down on, which counts as a tap and ends
     * the selection with no word.
     */
    void onCellCleared();
}
