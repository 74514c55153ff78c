/*
 * Helpers for tests that drive the app through its options menu and follow the activities the menu
 * starts.
 */
package com.belritro.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/** Runs the app's own menu items and follows the activities they start. */
public abstract class MenuTestCase extends AppTestCase {

    /** Builds the activity's options menu as the action bar would and selects the item. */
    protected static void select(Activity activity, int itemId) {
        activity.onOptionsItemSelected(menuItem(activity, itemId));
    }

    /** Starts the activity that `from` asked for, which must be `type`, and lets billing initialize. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is of the expected class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the tasks posted during setup, such as billing initialization, before the activity
        // is returned.
        idle(0);
        return activity;
    }
}
