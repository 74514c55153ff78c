/*
 * Tests the store screen against the billing stub. Owned products and store listings are set
 * through BillingProcessor's static hooks before the store opens. rows() flattens each table row
 * to one string, so a whole table can be compared with a single assertEquals. Row order follows
 * the product order that FileManager loads.
 */
package com.belritro.wordsearch;

import static org.junit.Assert.assertEquals;

import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.belritro.wordsearch.hindi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreTest extends MenuTestCase {

    /**
     * Each child of table_main is one product row. Child 0 is its Switch and the later children
     * are text views: name, then price and Buy button.
     */
    static TableRow row(StoreActivity store, int index) {
        return (TableRow) ((TableLayout) store.findViewById(R.id.table_main)).getChildAt(index);
    }

    /** Each row as its switch state, then the texts of its name, price and Buy button. */
    private static List<String> rows(StoreActivity store) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < ((TableLayout) store.findViewById(R.id.table_main)).getChildCount(); i++) {
            TableRow row = row(store, i);
            Switch select = (Switch) row.getChildAt(0);
            // For example, an unchecked, disabled switch with three cells gives "off
            // locked|hindi_animals|  ?  |Buy". An owned row has one cell fewer, because a tick
            // replaces the price and the button.
            String text = (select.isChecked() ? "on" : "off") + (select.isEnabled() ? "" : " locked");
            for (int j = 1; j < row.getChildCount(); j++) {
                text += "|" + ((TextView) row.getChildAt(j)).getText();
            }
            rows.add(text);
        }
        return rows;
    }

    private static StoreActivity openStore() {
        StoreActivity store = Robolectric.setupActivity(StoreActivity.class);
        // The stub posts onBillingInitialized to the main looper, so idle(0) gives that post its
        // turn before the rows are read.
        idle(0);
        return store;
    }

    @Test
    public void unpaidStoreBuysNothingAndRestoringAnOwnedCategoryUnlocksItsRow() {
        WordSearchActivity game = Robolectric.setupActivity(WordSearchActivity.class);
        select(game, R.id.store);
        StoreActivity store = follow(game, StoreActivity.class);
        // Child 3 is the Buy button. The stub's purchase always reports BILLING_UNAVAILABLE, so
        // all five clicks must leave the rows unchanged.
        for (int i = 0; i < 5; i++) {
            row(store, i).getChildAt(3).performClick();
        }
        // With no listings registered, each row shows its product id as the name and "  ?  " as
        // the price, and its switch stays locked.
        List<String> unpaid = Arrays.asList("off locked|hindi_fullaccess|  ?  |Buy", "off locked|hindi_removeads|  ?  |Buy",
                "off locked|hindi_animals|  ?  |Buy", "off locked|hindi_fruits|  ?  |Buy", "off locked|hindi_body|  ?  |Buy");
        assertEquals(unpaid, rows(store));

        // The product is marked owned only after the store has opened, so just the restore action
        // can bring it into the table.
        BillingProcessor.markOwned("hindi_animals");
        select(store, R.id.action_restore);
        List<String> owned = new ArrayList<String>(unpaid);
        // Only the animals row changes. Its switch unlocks but stays off, and the tick replaces
        // its price and Buy button.
        owned.set(2, "off|hindi_animals|\u2714");
        assertEquals(owned, rows(store));
    }

    @Test
    public void fullAccessUnlocksEveryRowAndLocksFullAccessAndRemoveAdsOn() {
        BillingProcessor.markOwned("hindi_fullaccess");
        // Full access turns on and locks the first two rows, while the three category rows unlock
        // but stay off.
        assertEquals(Arrays.asList("on locked|hindi_fullaccess|\u2714", "on locked|hindi_removeads|\u2714", "off|hindi_animals|\u2714",
                "off|hindi_fruits|\u2714", "off|hindi_body|\u2714"), rows(openStore()));
    }

    @Test
    public void listingsNameRowsByTheTitleBeforeItsBracketAndPriceOnlyUnownedRows() {
        BillingProcessor.markOwned("hindi_animals");
        BillingProcessor.addListing(new SkuDetails("hindi_animals", "Animals (Hindi Word Search)", "\u20b910"));
        BillingProcessor.addListing(new SkuDetails("hindi_body", "Body Parts (Hindi Word Search)", "\u20b920"));
        prefs().edit().putString("hindi_fruits_localname", "Fruits").commit();
        // "Animals (Hindi Word Search)" is cut at " (" to "Animals". The owned animals row shows
        // the tick, not its ₹10. Fruits has no listing and takes its stored local name. Body is
        // listed and unowned, so it shows ₹20 and Buy. The first two rows have neither a listing
        // nor a local name and read "Error: Not Loaded".
        assertEquals(Arrays.asList("off locked|Error: Not Loaded|  ?  |Buy", "off locked|Error: Not Loaded|  ?  |Buy",
                "off|Animals|\u2714", "off locked|Fruits|  ?  |Buy", "off locked|Body Parts|\u20b920|Buy"), rows(openStore()));
    }
}
