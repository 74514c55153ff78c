/*
 * Settings screen built from one preferences XML, showing each bound preference's current value as
 * its summary. onPostCreate loads the resource and binds five keys to one shared listener. The
 * listener is called once at bind time with the stored value and again on every change. Because
 * isSimplePreferences returns true, headers, fragments and the multi-pane layout are never used.
 */
package com.belritro.wordsearch;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.MenuItem;

import com.belritro.wordsearch.hindi.R;

import java.util.List;

public class WordSearchSettingsActivity extends PreferenceActivity {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void ensureApiLevel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		}
	}

	/**
	 * Returns true so the new value is saved. A list preference shows the label of the matching
	 * entry, or no summary if the value is not among the entry values. A ringtone preference shows
	 * the ringtone title, or the silent string for an empty value. Every other preference shows
	 * the value's text.
	 */
	private static Preference.OnPreferenceChangeListener summaryUpdater = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			String sValue = value.toString();

			if (preference instanceof ListPreference) {
				ListPreference listPref = (ListPreference) preference;
				int prefIndex = listPref.findIndexOfValue(sValue);
				preference.setSummary(prefIndex >= 0 ? listPref.getEntries()[prefIndex]
						: null);

			} else if (preference instanceof RingtonePreference) {
				if (TextUtils.isEmpty(sValue)) {
					preference.setSummary(R.string.pref_ringtone_silent);

				} else {
					Ringtone ringtone = RingtoneManager.getRingtone(
							preference.getContext(), Uri.parse(sValue));

					if (ringtone == null) {
						preference.setSummary(null);
					} else {
						String name = ringtone.getTitle(preference.getContext());

						preference.setSummary(name);
					}
				}

			} else {
				preference.setSummary(sValue);
			}
			return true;
		}
	};

	private static void bindSummary(Preference preference) {
		preference.setOnPreferenceChangeListener(summaryUpdater);
		// Calling the listener straight away fills the summary before any change. getString throws
		// ClassCastException when the key holds a non-string value, and that preference then
		// starts with no summary.
		try{
		summaryUpdater.onPreferenceChange(
				preference,
				PreferenceManager.getDefaultSharedPreferences(
						preference.getContext()).getString(preference.getKey(),
						""));
		}catch(ClassCastException x){
			x.printStackTrace();
		}
	}

	@Override
	public boolean onIsMultiPane() {
		// Always false, since isSimplePreferences returns true.
		return isLargeScreen(this) && !isSimplePreferences(this);
	}

	@Override
	protected boolean isValidFragment(String fragmentClassName) {
		// Rejects every fragment class, in line with the header-free single-screen layout.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ensureApiLevel();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// The action bar's home button returns to the parent activity.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		setupPreferences();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onBuildHeaders(List<Header> target) {
		if (!isSimplePreferences(this)) {
			loadHeadersFromResource(R.xml.pref_headers, target);
		}
	}

	private static boolean isSimplePreferences(Context context) {
		return true;
	}

	private static boolean isLargeScreen(Context context) {
		// Keeps only the size bits of screenLayout and compares them with the extra-large size
		// constant.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	private void setupPreferences() {
		if (isSimplePreferences(this)) {
			addPreferencesFromResource(R.xml.pref_general);
			bindSummary(findPreference("pref_size"));
			bindSummary(findPreference("pref_level"));
			bindSummary(findPreference("pref_score"));
			bindSummary(findPreference("pref_best_time"));
			bindSummary(findPreference("pref_timer_max"));
		}
	}
}
