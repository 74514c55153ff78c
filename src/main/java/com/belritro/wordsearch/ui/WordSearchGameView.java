/*
 * Paints a WordSearchGame as a grid of square cells and turns touches into selections. setGame
 * must be called before anything is drawn or touched; until then both drawing and touch do
 * nothing. A drag stores its start and end cells in four fields. onDraw colours the straight line
 * between them, and on lift the two cell indexes go to the listener. Cells that belong to found
 * placements are tinted, and the active selection colour takes precedence over that tint.
 */
package com.belritro.wordsearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belritro.wordsearch.WordSearchGame;

import java.util.ArrayList;

/**
 * Draws the game's grid of syllables, marks found words and the selection in progress, and turns
 * a drag from one cell to another into a selection for the listener.
 */
public class WordSearchGameView extends View {
    private WordSearchGame game;
    private WordSearchGameListener gameListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cellPaint = new Paint();
    private final Paint linePaint = new Paint();
    /**
     * -1 in all four means no selection; onDraw only checks startRow.
     */
    private int startRow = -1, startCol = -1, endRow = -1, endCol = -1;

    public WordSearchGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.GRAY);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setGame(WordSearchGame game) {
        this.game = game;
        // Drops any selection so that cells from the old grid are not coloured on the new one.
        clearSelection();
    }

    public void setGameListener(WordSearchGameListener gameListener) {
        this.gameListener = gameListener;
    }

    /**
     * Only meaningful after a draw, since onDraw sets the size to 45% of the cell; before that it
     * is the paint's default size.
     */
    public float getTextFontSize() {
        return textPaint.getTextSize();
    }

    private float getCellSize() {
        // The smaller of the two ratios keeps cells square and the whole grid inside the view. For
        // example, a 600 by 800 view with 6 columns and 10 rows gives min(100, 80) = 80.
        return Math.min(getWidth() / (float) game.getCols(), getHeight() / (float) game.getRows());
    }

    private void clearSelection() {
        startRow = startCol = endRow = endCol = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero width means the view has not been laid out yet, so there is no cell size to work
        // with.
        if (game == null || getWidth() == 0) {
            return;
        }
        float size = getCellSize();
        textPaint.setTextSize(size * 0.45f);
        // Flags indexed by game.toIndex, filled from every found placement, so a cell shared by
        // two found words is simply marked once.
        boolean[] marked = new boolean[game.getRows() * game.getCols()];
        ArrayList<int[]> found = game.getFoundPlacements();
        for (int x = 0; x < found.size(); x++) {
            for (int cell : found.get(x)) {
                marked[cell] = true;
            }
        }
        boolean[] selected = new boolean[marked.length];
        if (startRow >= 0) {
            // lineBetween fills in the cells between the two ends, so only straight selections
            // show more than their end cells.
            for (int cell : game.lineBetween(game.toIndex(startRow, startCol), game.toIndex(endRow, endCol))) {
                selected[cell] = true;
            }
        }
        for (int row = 0; row < game.getRows(); row++) {
            for (int col = 0; col < game.getCols(); col++) {
                int index = game.toIndex(row, col);
                float left = col * size, top = row * size;
                // Selection colour first, then found colour, then white, so a drag over a found
                // word still shows the drag.
                cellPaint.setColor(selected[index] ? Color.rgb(255, 224, 102)
                        : marked[index] ? Color.rgb(165, 214, 167) : Color.WHITE);
                canvas.drawRect(left, top, left + size, top + size, cellPaint);
                // A stroke-only rectangle over the fill draws the grid lines.
                canvas.drawRect(left, top, left + size, top + size, linePaint);
                canvas.drawText(game.getCell(row, col), left + size / 2,
                        top + size / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            }
        }
    }

    /**
     * The cell where the touch goes down and the cell where it lifts are the two ends of the
     * selection; lifting on the start cell clears it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (game == null) {
            return false;
        }
        float size = getCellSize();
        // Clamped to the grid, so a drag that goes past an edge selects the edge cell. A y of -5
        // gives row 0.
        int row = Math.max(0, Math.min(game.getRows() - 1, (int) (event.getY() / size)));
        int col = Math.max(0, Math.min(game.getCols() - 1, (int) (event.getX() / size)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRow = row;
                startCol = col;
                // falls through: the start cell is also the current end
            case MotionEvent.ACTION_MOVE:
                endRow = row;
                endCol = col;
                break;
            case MotionEvent.ACTION_UP:
                // An up event with no recorded down, for example after a cancel, is ignored.
                if (startRow < 0) {
                    break;
                }
                if (row == startRow && col == startCol) {
                    clearSelection();
                    if (gameListener != null) {
                        gameListener.onCellCleared();
                    }
                } else {
                    // The start index is read before clearSelection, because clearing sets the
                    // start to -1.
                    int start = game.toIndex(startRow, startCol);
                    clearSelection();
                    if (gameListener != null) {
                        gameListener.onCellSelected(start, game.toIndex(row, col));
                    }
                }
                break;
            default:
                // Cancel and every other action drop the selection without telling the listener.
                clearSelection();
                break;
        }
        invalidate();
        // Returning true after the down event is what keeps move and up events coming to this
        // view.
        return true;
    }
}
