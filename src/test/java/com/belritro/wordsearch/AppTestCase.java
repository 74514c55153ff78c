/*
 * Base for the app's Robolectric tests. Before each test it drops the cached word provider and
 * owned products. It also maps sound assets by file offset so that every media source the game
 * opens is recorded by asset name in sounds. The helpers advance the main looper, build menus as
 * the action bar would, find a word directly through the activity, and drag across the grid view
 * with real touch events.
 */
package com.belritro.wordsearch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.belritro.wordsearch.ui.WordSearchGameView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Starts each test on a fresh app: no owned products, a new word provider for this test's
 * context, and a record of the sounds that the game plays, by asset name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Asset names in the order the game opened them, with null for any offset not in the map
     * below.
     */
    protected final List<String> sounds = new ArrayList<String>();

    @Before
    public void resetApp() throws Exception {
        // The provider is a static singleton, so without this one test's provider would carry its
        // context into the next test.
        WordSearchProvider.instance = null;
        BillingProcessor.reset();
        final HashMap<Long, String> assetsByOffset = new HashMap<Long, String>();
        // Each asset's start offset inside the packaged assets identifies it, because the shadow
        // data source only sees the descriptor and offset.
        for (String name : new String[] {"ding.mp3", "claps.mp3", "004_wood_tile.wav", "036_reveal.wav"}) {
            AssetFileDescriptor descriptor = RuntimeEnvironment.getApplication().getAssets().openFd(name);
            // The descriptor is only needed for its offset, so it is closed straight away.
            assetsByOffset.put(descriptor.getStartOffset(), name);
            descriptor.close();
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            // Runs every time a media player gets a file-descriptor source. The offset string it
            // returns becomes the shadow's source key.
            sounds.add(assetsByOffset.get(offset));
            return String.valueOf(offset);
        });
        // Empty media info for every source, so the shadow player accepts any source instead of
        // failing to prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    protected static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task that becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Selects the first word not yet found, from one end to the other, and returns it. */
    protected static String findAWord(WordSearchActivity activity) {
        // Assumes at least one word is still unfound; otherwise next() runs off the end.
        Iterator<String> words = activity.game.getWordIterator();
        String word = words.next();
        while (activity.game.isSolutionFound(word)) {
            word = words.next();
        }
        int[] cells = activity.game.placements.get(word);
        // Selecting from the first cell to the last must be accepted as a word.
        assertTrue(activity.onCellSelected(cells[0], cells[cells.length - 1]));
        return word;
    }

    /** The item of a menu that the activity builds as it would for its action bar. */
    protected static MenuItem menuItem(Activity activity, int id) {
        // A PopupMenu supplies a real Menu without needing an action bar.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    /** Drags on the grid view from the centre of one cell to the centre of another. */
    protected static void drag(WordSearchGameView view, WordSearchGame game, int fromIndex, int toIndex) {
        // The same square-cell formula as the view, so the touch points land in the intended
        // cells.
        float size = Math.min(view.getWidth() / (float) game.getCols(), view.getHeight() / (float) game.getRows());
        // Cell centres: column 2 with 80-pixel cells gives x = 2.5 * 80 = 200.
        touch(view, MotionEvent.ACTION_DOWN, (game.getCol(fromIndex) + 0.5f) * size, (game.getRow(fromIndex) + 0.5f) * size);
        touch(view, MotionEvent.ACTION_MOVE, (game.getCol(toIndex) + 0.5f) * size, (game.getRow(toIndex) + 0.5f) * size);
        // Lifting on the target cell is what makes the view report the selection.
        touch(view, MotionEvent.ACTION_UP, (game.getCol(toIndex) + 0.5f) * size, (game.getRow(toIndex) + 0.5f) * size);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the pooled event once it has been dispatched.
        event.recycle();
    }
}
