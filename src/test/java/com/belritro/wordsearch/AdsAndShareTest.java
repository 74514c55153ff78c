/*
 * Covers what the main activity does with ads and sharing. Without a purchase it loads a banner
 * and shows an interstitial on each new board. If either the remove-ads or the full-access product
 * is owned, it loads no ads and the word list is pinned to the bottom. Two menu items start share
 * intents. The tests read private state by reflection and read layout rules straight from the word
 * list's RelativeLayout params.
 */
package com.belritro.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.belritro.wordsearch.hindi.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class AdsAndShareTest extends MenuTestCase {

    private static InterstitialAd interstitial(WordSearchActivity game) throws Exception {
        // The activity keeps the interstitial in a private field, so reflection is the only way to
        // reach it; it is null when ads are off.
        Field field = WordSearchActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(game);
    }

    private static int wordListRule(WordSearchActivity game, int verb) {
        // RelativeLayout returns 0 for a rule that is not set and RelativeLayout.TRUE for a
        // boolean rule that is set.
        return ((RelativeLayout.LayoutParams) game.findViewById(R.id.txtWordlist).getLayoutParams()).getRule(verb);
    }

    @Test
    public void withoutAdFreeTheBannerLoadsAndTheNextBoardShowsAnInterstitial() throws Exception {
        WordSearchActivity game = Robolectric.setupActivity(WordSearchActivity.class);
        assertTrue(((AdView) game.findViewById(R.id.adView)).isLoaded());
        // With ads on, the word list sits directly above the banner.
        assertEquals(R.id.adView, wordListRule(game, RelativeLayout.ABOVE));
        InterstitialAd ad = interstitial(game);
        int shown = ad.getShowCount();
        select(game, R.id.new_game);
        // Starting a new board shows the interstitial once, and a loaded ad must be ready again
        // afterwards for the next board.
        assertEquals(shown + 1, ad.getShowCount());
        assertTrue(ad.isLoaded());
    }

    @Test
    public void removeAdsOrFullAccessPinsTheWordListToTheBottomAndLoadsNoAds() throws Exception {
        for (String product : new String[] {"hindi_removeads", "hindi_fullaccess"}) {
            // Reset on every pass, so that each pass owns exactly one product.
            BillingProcessor.reset();
            BillingProcessor.markOwned(product);
            WordSearchActivity game = Robolectric.setupActivity(WordSearchActivity.class);
            assertEquals(RelativeLayout.TRUE, wordListRule(game, RelativeLayout.ALIGN_PARENT_BOTTOM));
            // The above-banner rule is removed, not just overridden by the bottom rule.
            assertEquals(0, wordListRule(game, RelativeLayout.ABOVE));
            assertFalse(((AdView) game.findViewById(R.id.adView)).isLoaded());
            assertNull(interstitial(game));
        }
    }

    @Test
    public void shareAppOffersAChooserForTheShareText() {
        WordSearchActivity game = Robolectric.setupActivity(WordSearchActivity.class);
        select(game, R.id.menu_item_share);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(game.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(game.getString(R.string.share_body), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareScreenshotSavesTheWindowAsAJpegAndOpensIt() throws Exception {
        WordSearchActivity game = Robolectric.setupActivity(WordSearchActivity.class);
        select(game, R.id.menu_share);
        // The toast text is the absolute path of the saved image.
        File file = new File(ShadowToast.getTextOfLatestToast().toString());
        // Saved under belritro/image in external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "belritro/image"), file.getParentFile());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        View window = game.getWindow().getDecorView();
        // The first two bytes of a JPEG are ff d8. Putting them in one string with the size shows
        // both in a single failure message, and %02x prints a negative byte as its unsigned value,
        // so (byte) 0xd8 prints d8.
        assertEquals("ffd8 " + window.getWidth() + "x" + window.getHeight(),
                String.format("%02x%02x %dx%d", jpeg[0], jpeg[1], saved.getWidth(), saved.getHeight()));
        // After saving, the activity asks to view the file as an image.
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("image/*", view.getType());
    }
}
