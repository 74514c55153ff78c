/*
 * Hosts one word-search game: it creates or restores a game object, binds it to the grid view and
 * shows the word list with found words struck through. The grid view reports each drag through
 * onCellSelected, which marks found words; finding the last word records the score and best time.
 * The game is shared through a fragment kept across configuration changes, so rotating keeps the
 * same puzzle. A CountDownTimer writes the elapsed or remaining time into the title, before
 * baseTitle. Preferences supply board size, level, timer length and mute state, and owned billing
 * products decide whether ads are shown. Sounds are played from assets.
 */
package com.belritro.wordsearch;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.belritro.util.FileUtil;
import com.belritro.util.ImageUtil;
import com.belritro.wordsearch.hindi.R;
import com.belritro.wordsearch.store.FileManager;
import com.belritro.wordsearch.ui.WordSearchGameListener;
import com.belritro.wordsearch.ui.WordSearchGameView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WordSearchActivity extends AppCompatActivity
        implements View.OnClickListener,
        BillingProcessor.IBillingHandler,
        WordSearchGameListener {

    /**
     * The view last highlighted by manageCharView; it gets the peach background back when another
     * view is chosen.
     */
    View selectedCharView = null;
    HashMap<String, View> charViews = new HashMap<String, View>();
    AutoPlayer autoPlayer = null;
    /**
     * Set to -1 by resetState and to 0 by clearSelectedCells; resetSelection calls both in that
     * order, so it leaves 0.
     */
    int selectedIndex = -1;
    ArrayList<Integer> selectedCells = new ArrayList<Integer>();
    boolean enabled = true;
    /**
     * Read from pref_volume_mute when the menu is built and flipped by the mute menu item; while
     * true, playSound returns before making a player.
     */
    private boolean muted = false;
    private String lastMessage = "";
    WordSearchProvider wordSearchProvider = null;
    WordSearchGame game = null;
    WordSearchGameView gameView = null;
    private Menu optionsMenu;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private RetainedFragment retainedFragment;
    FileManager fileManager = FileManager.getInstance();
    /**
     * The activity title taken in onCreate; each tick puts the time before it, and " (Mute on)" is
     * added while muted.
     */
    String baseTitle = "";
    /**
     * Holds the time still remaining at the last tick, not the time used; recordBestTime subtracts
     * it from the full duration.
     */
    long elapsedMillis = 0;
    CountDownTimer timer = null;
    /**
     * Reset from preferences by startTimer; onStart compares it with the stored preference to see
     * whether the timer length changed.
     */
    private long timerMillis = 1000 * 60 * 3;  //3 minutes
    /**
     * Returns the raw stored string, "180000" (three minutes) when unset; callers parse it.
     */
    private String getTimerMaxPref() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("pref_timer_max", "" + 180000L);
    }
    /**
     * Cancels any running timer first so only one timer updates the title, then ticks once a
     * second for the configured duration.
     */
    private void startTimer() {
        cancelTimer();
        timerMillis = getTimerMillis();
        timer = new CountDownTimer(timerMillis, 1000) {

            @SuppressLint("DefaultLocale")
            @Override
            public void onFinish() {
                // Countdown mode shows 0:00 at the end; count-up mode shows the full duration,
                // e.g. 180000 ms gives "3:00".
                if (isCountdownEnabled()) {
                    setTitle(" 0:00 " + baseTitle);
                } else {
                    long totalMillis = getTimerMillis();
                    long minutes = totalMillis / (1000 * 60);
                    long seconds = (totalMillis % (1000 * 60) / (1000));
                    setTitle(minutes + ":" + String.format("%02d", seconds) + " " + baseTitle);
                }
                // Time ran out with words left, so a ding marks the loss.
                if (!WordSearchActivity.this.game.isAllFound()) {
                    playSound("ding.mp3");
                }
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {
                // Countdown shows what is left; count-up shows what is used, e.g. 180000 total
                // with 175000 left gives 5000, shown as "0:05".
                long millis = 0;
                if (isCountdownEnabled()) {
                    millis = millisUntilFinished;
                } else {
                    millis = getTimerMillis() - millisUntilFinished;
                }
                // E.g. 125000 ms gives 2 minutes and 125000 % 60000 = 5000, so 5 seconds, "2:05".
                long minutes = millis / (1000 * 60);
                long seconds = (millis % (1000 * 60) / (1000));
                setTitle(minutes + ":" + String.format("%02d", seconds) + " " + baseTitle);
                elapsedMillis = millisUntilFinished;
            }
        };
        timer.start();
    }
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
    /**
     * Falls back to SIZE_MEDIUM when the stored size is not an integer.
     */
    private int getBoardSize() {
        int boardSize = WordSearchGame.SIZE_MEDIUM;
        try {
            boardSize = Integer.parseInt(getBoardSizePref());
        } catch (Exception ex) { }
        return boardSize;
    }
    private String getBoardSizePref() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("pref_size", "" + WordSearchGame.SIZE_MEDIUM);
    }
    /**
     * Falls back to level 1 when the stored level is not an integer.
     */
    private int getLevel() {
        int level = 1;
        try {
            level = getLevelPref();
        } catch (Exception ex) { }
        return level;
    }
    private int getLevelPref() {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_level", "1"));
    }
    /**
     * Sends the share subject and body as plain text through the system chooser.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String subject = getString(R.string.share_subject);
        String body = getString(R.string.share_body);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }
    /**
     * Captures the whole window into a bitmap, saves it with FileUtil, shows the returned path and
     * opens it in an image viewer.
     */
    private void shareScreenshot() {
        if (getWindow().getDecorView().getRootView() != null) {
            Bitmap bitmap = ImageUtil.captureView(getWindow().getDecorView().getRootView());

            String fileName = FileUtil.saveBitmap(bitmap);
            Toast.makeText(this, fileName, Toast.LENGTH_LONG).show();

            File file = new File(fileName);
            openImage(file);
        } else {
            Toast.makeText(this, "Error: Could not save mGame", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
        // The game is rotated only when its stored orientation differs from the screen's.
        handleOrientationChange();
    }
    /**
     * Rotates the game only when a game exists and its orientation differs from the current
     * screen's.
     */
    private void handleOrientationChange() {
        boolean regenerate = game != null;
        if (game != null) {
            if (game.getOrientation() == getScreenOrientation()) {
                regenerate = false;
            }
        }
        if (regenerate) {
            game.rotate();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordsearch);

        // The file manager and billing processor must be set up before hasAdFree and hasFullAccess
        // below, which read from both.
        fileManager.load(this);
        wordSearchProvider = WordSearchProvider.getInstance(this);

        String publicKey = getResources().getString(R.string.base64_encoded_public_key);
        billingProcessor = new BillingProcessor(this, publicKey, this);

        FragmentManager fm = getFragmentManager();
        // The fragment keeps its instance across recreation, so after a rotation it still holds
        // the running game; if it is absent or empty, a new randomized game is made and stored in
        // it.
        retainedFragment = (RetainedFragment) fm.findFragmentByTag("RetainedFragment");
        if (retainedFragment == null || retainedFragment.getGame() == null) {
            Log.d("WORDSEARCH", "No fragment. Cannot restore existing game");
            retainedFragment = new RetainedFragment();
            fm.beginTransaction().add(retainedFragment, "RetainedFragment").commit();
            restartGame();
            retainedFragment.setGame(game);
        } else {
            Log.d("WORDSEARCH", "OnCreate. Restoring existing game.");
            game = retainedFragment.getGame();
            // The restored game may have been laid out for the other orientation.
            handleOrientationChange();
        }

        startTimer();
        // bindGameView must run before updateWordList, which reads the font size from gameView.
        bindGameView();

        // Five spaces stand in for the title when none is set, so the tick text still has
        // something to follow.
        baseTitle = (getTitle() == null) ? "     " : getTitle().toString();

        updateWordList();

        gameView = (WordSearchGameView) findViewById(R.id.grid2);
        // Registers this activity so the grid's selections arrive at onCellSelected and
        // onCellCleared.
        gameView.setGameListener(this);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // On a change to timer length, board size or word list, this replaces the game with a
        // fresh one built from the current size and level.
        SharedPreferences.OnSharedPreferenceChangeListener preferenceChangedListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (key.equals("pref_timer_max") || key.equals("pref_size") || key.equals("wordsearch_list")) {
                    WordSearchActivity.this.game = WordSearchGame.newGame(WordSearchActivity.this, wordSearchProvider, getBoardSize(), getLevel());
                }
            }
        };

        Log.d("WORDSEARCH", "Checking for ads display or not");
        // Without ads, the banner is taken out of its parent if set, and the word list is pinned
        // to the bottom instead of sitting above the banner.
        if (hasAdFree()) {
            if (adView != null) {
                // Remove the ad view
                ViewParent rootView = adView.getParent();
                if (rootView instanceof ViewGroup) {
                    ((ViewGroup)rootView).removeView(adView);
                }
            }
            View wordList = findViewById(R.id.txtWordlist);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wordList.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.removeRule(RelativeLayout.ABOVE);
            wordList.setLayoutParams(params);
        } else {
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, getResources().getString(R.string.wordsearch_app_id));
            // Look up the AdView as a resource and load a request.
            adView = (AdView) this.findViewById(R.id.adView);
            // Loads a banner now and an interstitial that refreshBoard shows at the next new game.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.wordsearch_interstitial_ad_unit));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // Retitles the settings item only if the options menu already exists.
        if (hasFullAccess()) {
            if (optionsMenu != null) {
                MenuItem menuItem1 = (MenuItem) optionsMenu.findItem(R.id.action_settings);
                menuItem1.setTitle(getResources().getString(R.string.action_settings));
            }
        }
    }
    /**
     * Matches the mute item's title and icon to the stored mute state, and adds or strips the
     * title suffix to match.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_wordsearch, menu);
        optionsMenu = menu;
        loadMutePreference();
        if (muted) {
            MenuItem muteItem = menu.findItem(R.id.menu_mute);
            muteItem.setTitle(getResources().getString(R.string.menu_mute_on));
            muteItem.setIcon(getDrawable(R.drawable.ic_av_volume_off));
            // Add "(Mute on)"
            if (baseTitle.indexOf("(") == -1) {
                baseTitle = baseTitle + " (Mute on)";
            }
        } else {
            MenuItem muteItem = menu.findItem(R.id.menu_mute);
            muteItem.setTitle(getResources().getString(R.string.menu_mute_off));
            muteItem.setIcon(getDrawable(R.drawable.ic_av_volume_up));
            // Remove "(Mute on)"
            if (baseTitle.indexOf("(") > -1) {
                // Cuts from the character before "(" to drop the space too, e.g. "Word Search
                // (Mute on)" becomes "Word Search".
                baseTitle = baseTitle.substring(0, baseTitle.indexOf("(") - 1);
            }
        }

        return true;
    }
    /**
     * Checks the first known SKU that contains "fullaccess" after its first character and reports
     * whether the user owns it; the break means later matching SKUs are ignored, and a SKU that
     * begins with "fullaccess" never matches.
     */
    private boolean hasFullAccess() {
        Log.d("WORDSEARCH", "Checking for full access..");
        boolean fullAccess = false;
        List<String> products = this.billingProcessor.listOwnedProducts();

        ArrayList<String> skus = fileManager.getProducts(this);
        for (int i = 0; i < skus.size(); i ++) {
            String sku = skus.get(i);
            int n = sku.indexOf("fullaccess");
            if (n > 0) {
                fullAccess = products.contains(sku);
                break;
            }
        }
        return fullAccess;
    }
    /**
     * Full access implies no ads; otherwise the first SKU containing "removeads" after position 0
     * decides, in the same way as hasFullAccess.
     */
    private boolean hasAdFree() {
        boolean adFree = false;
        if (!hasFullAccess()) {
            List<String> products = this.billingProcessor.listOwnedProducts();
            ArrayList<String> skus = fileManager.getProducts(this);
            for (int i = 0; i < skus.size(); i ++) {
                String sku = skus.get(i);
                int n = sku.indexOf("removeads");
                if (n > 0) {
                    adFree = products.contains(sku);
                    break;
                }
            }
        } else {
            Log.d("WORDSEARCH", "Found full access enabled!");
            adFree = true;
        }
        return adFree;
    }

    /**
     * The billing callbacks only log; ownership is read again from the processor whenever it is
     * needed.
     */
    @Override
    public void onBillingError(int i, Throwable error) {
        Log.d("WORDSEARCH", "Billing Error...");
    }
    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
        Log.d("WORDSEARCH", "Billing Product Purchased...");
    }
    @Override
    public void onPurchaseHistoryRestored() {
        Log.d("WORDSEARCH", "Billing Purchases Restored...");
    }
    @Override
    public void onBillingInitialized() {
        Log.d("WORDSEARCH", "Billing Initialized...");
    }

    /**
     * Returns true only for a selection that marks a word in the puzzle that was not already
     * found. Misses and repeats play a ding and return false.
     */
    @Override
    public boolean onCellSelected(int startIndex, int endIndex) {
        boolean correct = true;
        // Turns the dragged endpoints into the cell indices along the line between them, which is
        // what the game compares against its word placements.
        int[] selection = game.lineBetween(startIndex, endIndex);
        if (game.containsPlacement(selection) && !game.isPlacementFound(selection)) {
            // Recorded before updateWordList so the word is struck through on the redraw.
            game.addFoundPlacement(selection);
            updateWordList();
            playSound("036_reveal.wav");
            if (game.isAllFound()) {
                WordSearchGame.clearSavedGame(this);
                playSound("claps.mp3");
                // Stopping the timer before recording keeps elapsedMillis at the last tick, which
                // recordBestTime uses.
                cancelTimer();

                recordSolvedCount();
                recordBestTime();

                FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                // Shows the button whose click (onClick) starts a new randomized game.
                fab.setVisibility(View.VISIBLE);
                AnimatedView animatedView = (AnimatedView) findViewById(R.id.vAnimatedView);
                animatedView.toggleAnimation(null);
            }
        } else {
            playSound("ding.mp3");
            correct = false;
        }
        return correct;
    }

    /**
     * Loads or creates a game from the current size and level, builds the puzzle, stores it in the
     * retained fragment so rotation keeps it, then redraws and restarts the timer through
     * refreshBoard.
     */
    public void startNewGame(boolean randomize) {
        Log.d("WORDSEARCH", "Starting a new game...");
        game = WordSearchGame.newGameOrLoad(WordSearchActivity.this, wordSearchProvider, getBoardSize(), getLevel(), randomize);
        game.generatePuzzle();
        if (retainedFragment != null) {
            retainedFragment.setGame(game);
        }
        refreshBoard();
    }
    /**
     * Builds the text as each word followed by five spaces, then the list title in parentheses,
     * and styles it by walking the word iterator a second time. The span offsets are right only if
     * both passes see the words in the same order: for "CAT" and "DOG", CAT spans 0–3, DOG 8–11,
     * and the title starts at 16.
     */
    public void updateWordList() {
        ArrayList<String> wordList = new ArrayList<String>();
        Iterator<String> iter = game.getWordIterator();
        while (iter.hasNext()) {
            wordList.add(iter.next());
        }

        String s = "";
        for (int i = 0; i < wordList.size(); i ++) {
            s += wordList.get(i);
            s += "     ";
        }
        s += "(" + game.getListTitle() + ")";

        TextView txtWordList = (TextView) findViewById(R.id.txtWordlist);
        txtWordList.setText(s, TextView.BufferType.SPANNABLE);

        int fontSize = (int) getResources().getDimension(R.dimen.label_font_size);

        Spannable wordListText = (Spannable) txtWordList.getText();

        int index = 0;
        Iterator<String> iter1 = game.getWordIterator();
        while (iter1.hasNext()) {
            String word = iter1.next();

            // Found words get a strikethrough on top of the same font size that unfound words get.
            boolean complete = game.isSolutionFound(word);
            if (complete) {
                wordListText.setSpan(new TextAppearanceSpan(null, 0, fontSize, null, null), index, index + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordListText.setSpan(new StrikethroughSpan(), index, index + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                wordListText.setSpan(new TextAppearanceSpan(null, 0, fontSize, null, null), index, index + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index += word.length() + "     ".length();
        }
        // Draw the list title in a smaller font
        wordListText.setSpan(new TextAppearanceSpan(null, 0, fontSize - 2, null, null), index, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Log.d("Font: ", (int) gameView.getTextFontSize() + ", Txt: " + fontSize);

        txtWordList.invalidate();
    }
    /**
     * Only logs; restoring happens in onStart.
     */
    protected void onResume() {
        Log.d("WORDSEARCH", "OnResume...");
        super.onResume();
    }
    /**
     * Starts a new game if the stored board size differs from the current game's size or the
     * stored timer length differs from timerMillis; otherwise it restores the existing game from
     * the retained fragment, or creates one if the fragment is gone.
     */
    protected void onStart() {
        super.onStart();

        Log.d("WORDSEARCH", "OnStart....");

        if (game.getGameSize() != Integer.parseInt(getBoardSizePref())) {
            Log.d("WORDSEARCH", "OnStart creating new game... boardsize changed");
            startNewGame(false);
        } else
        if (timerMillis != Long.parseLong(getTimerMaxPref())) {
            Log.d("WORDSEARCH", "OnStart creating new game.. expired timer");
            startNewGame(false);
        } else {
            FragmentManager fm = getFragmentManager();
            retainedFragment = (RetainedFragment) fm.findFragmentByTag("RetainedFragment");
            if (retainedFragment == null) {
                Log.d("WORDSEARCH", "OnStart. No fragment. Cannot restore existing game");
                retainedFragment = new RetainedFragment();
                fm.beginTransaction().add(retainedFragment, "RetainedFragment").commit();
                restartGame();
                retainedFragment.setGame(game);
            } else {
                // Restore the last game
                Log.d("WORDSEARCH", "OnStart. Restoring existing game");
                refreshBoard();
                Log.d("WORDSEARCH", "OnStart. Restoring existing game.. display done");
                // Forces the root layout to redraw after the board is restored.
                runOnUiThread(new Runnable() {
                    public void run() {
                        View word_search_root = findViewById(R.id.word_search_root);
                        if (word_search_root != null) {
                            word_search_root.invalidate();
                        }
                    }
                });
            }
        }
    }

    /**
     * Randomizes, unlike the New game menu item, which passes false.
     */
    public void restartGame() {
        startNewGame(true);
    }

    /**
     * Orientation is fixed before binding so the view draws the right layout, then the word list
     * is rebuilt. When ads are enabled, a loaded interstitial is shown and a new one is requested
     * for next time. The new-game button is hidden until the puzzle is solved, and the timer
     * starts again.
     */
    public void refreshBoard() {
        handleOrientationChange();
        bindGameView();
        updateWordList();

        if (!hasAdFree()) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility(View.INVISIBLE);

        startTimer();
    }

    /**
     * Saves on every destroy, including the one caused by a configuration change, and stops the
     * timer; onCreate starts a new one.
     */
    @Override
    public void onDestroy() {
        Log.d("WORDSEARCH", "OnDestroy");
        cancelTimer();
        game.save(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Clears any half-made selection when the activity leaves the foreground.
        super.onPause();
        resetSelection();
        clearSelectedCells();
    }
    /**
     * Moves the highlight from the previous view to the given one and plays a tile sound.
     */
    public void manageCharView(View selectedView) {
        if (selectedCharView != null) {
            selectedCharView.setBackground(getResources().getDrawable(R.drawable.rect_peach_all));
        }
        selectedView.setBackground(getResources().getDrawable(R.drawable.rect_ok));
        selectedCharView = selectedView;
        playSound("004_wood_tile.wav");
    }
    public void resetSelection() {
        resetState();
        clearSelectedCells();
    }
    public void clearSelectedCells() {
        selectedIndex = 0;
        selectedCells = new ArrayList<Integer>();
    }
    public void logResetState() {
        Log.d("Reset onButtons: ", "" + lastMessage);
    }
    public void resetState() {
        logResetState();
        selectedIndex = -1;
    }

    @Override
    public void onCellCleared() {
        playSound("004_wood_tile.wav");
    }

    @Override
    public void onClick(View view) {
        restartGame();
    }

    /**
     * Compares the display's width and height; a square display counts as landscape.
     */
    protected int getScreenOrientation() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x < size.y ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Defaults to countdown; if the stored value is not a boolean, getBoolean throws and the
     * preference is rewritten as true, and the default is returned.
     */
    private boolean isCountdownEnabled() {
        boolean countdown = true;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            countdown = sharedPref.getBoolean("pref_is_countdown_timer", true);
        } catch (Exception ex) {
            sharedPref.edit().putBoolean("pref_is_countdown_timer", true).commit();
        }
        return countdown;
    }

    /**
     * Falls back to 180000 ms when the stored value is not a number.
     */
    private long getTimerMillis() {
        long millis = 180000L;
        try {
            millis = Long.parseLong(getTimerMaxPref());
        } catch (Exception ex) { }
        return millis;
    }
    /**
     * commit writes synchronously, so the setting is saved before the next read.
     */
    public void saveMutePreference() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPref.edit().putBoolean("pref_volume_mute", muted).commit();
    }
    public void loadMutePreference() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        muted = sharedPref.getBoolean("pref_volume_mute", false);
    }
    /**
     * The count is stored as a string; each solved puzzle adds one and shows the new total.
     */
    public void recordSolvedCount() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String stScore = sharedPref.getString("pref_score", "0");
        stScore = (stScore == "") ? "0" : stScore;
        int score = Integer.parseInt(stScore) + 1;
        sharedPref.edit().putString("pref_score", "" + score).commit();
        Toast.makeText(this, "Excellent! Total puzzles solved: " + score, Toast.LENGTH_LONG).show();
    }
    /**
     * Time used is the full duration minus the time still left, e.g. 180000 − 55000 = 125000,
     * giving "2:05". Times are compared as numbers with the colon removed: "2:05" becomes 205,
     * which beats the default "99:99" (9999), so the first solve always sets a best time.
     */
    public void recordBestTime() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String best_time = sharedPref.getString("pref_best_time", "99:99");
        long totalMillis = getTimerMillis() - elapsedMillis;
        long minutes = totalMillis / (1000 * 60);
        long seconds = (totalMillis % (1000 * 60) / (1000));
        String tempTime = minutes + ":" + String.format("%02d", seconds);
        if (Integer.parseInt(tempTime.replaceAll(":", "")) < Integer.parseInt(best_time.replaceAll(":", ""))) {
            sharedPref.edit().putString("pref_best_time", "" + tempTime).commit();
            Toast.makeText(this, "Congratulations!!  New Best Time: " + tempTime, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Current Time: " + tempTime + ", Best Time: " + best_time, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each call uses a new MediaPlayer on an asset file, so sounds can overlap. The player is
     * released when playback finishes, or at once if setup fails.
     */
    private void playSound(String soundFile) {
        if (muted) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        try {
            mediaPlayer.reset();
            AssetFileDescriptor descriptor = getAssets().openFd(soundFile);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength());
            // The player has its own handle to the file after setDataSource, so the descriptor can
            // be closed before prepare.
            descriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Releases the player after playback so finished sounds do not hold resources.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.release();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
    }
    /**
     * Looks up the grid, gives it the current game and asks for a redraw on the next frame; game
     * must already be set.
     */
    private void bindGameView() {
        gameView = (WordSearchGameView) findViewById(R.id.grid2);
        gameView.setGame(game);
        gameView.postInvalidate();
    }
    private void openImage(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
        startActivity(intent);
    }
    /**
     * Kept across configuration changes by setRetainInstance, so the WordSearchGame it holds
     * outlives the activity's recreation.
     */
    public static class RetainedFragment extends Fragment {

        // data object we want to retain
        private WordSearchGame game;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // retain this fragment
            setRetainInstance(true);
        }

        public WordSearchGame getGame() {
            return game;
        }

        public void setGame(WordSearchGame game) {
            this.game = game;
        }
    }

    /**
     * Created in onCreate before any ownership checks run.
     */
    BillingProcessor billingProcessor = null;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // Settings and store open their own screens and return true; the other items fall
            // through to the superclass.
            case R.id.action_settings:
                Intent intent = new Intent(WordSearchActivity.this, WordSearchSettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.new_game:
                startNewGame(false);
                break;
            case R.id.store:
                Intent settingsIntent = new Intent(WordSearchActivity.this, StoreActivity.class);
                startActivity(settingsIntent);
                return true;
            case R.id.menu_mute:
                // The toggle goes by the item's current title, not by the muted field, so the
                // title must match the mute state set in onCreateOptionsMenu.
                if (item.getTitle().equals(getResources().getString(R.string.menu_mute_off))) {
                    item.setTitle(getResources().getString(R.string.menu_mute_on));
                    item.setIcon(getDrawable(R.drawable.ic_av_volume_off));
                    muted = true;
                    // Add "(Mute on)"
                    baseTitle = baseTitle + " (Mute on)";
                    saveMutePreference();
                } else {
                    item.setTitle(getResources().getString(R.string.menu_mute_off));
                    item.setIcon(getDrawable(R.drawable.ic_av_volume_up));
                    muted = false;
                    // Remove "(Mute on)"
                    if (baseTitle.indexOf("(") > -1) {
                        baseTitle = baseTitle.substring(0, baseTitle.indexOf("(") - 1);
                    }
                    saveMutePreference();
                }
                break;
            case R.id.menu_item_share:
                shareApp();
                break;
            case R.id.menu_share:
                shareScreenshot();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
