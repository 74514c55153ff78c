/*
 * A worker thread that walks a playlist of newline-separated lines, each split into dash-separated
 * tokens, handing each token to the UI thread with pauses in between. playlist, callbacks and
 * endLabel must be set before start, and callbacks must be an Activity, or run returns without any
 * callback.
 */
package com.belritro.wordsearch;

import android.app.Activity;
import android.util.Log;

import java.util.StringTokenizer;

public class AutoPlayer extends Thread {
	public static String consonantsFile = "consonants.play";
	public static String vowelsFile = "vowels.play";
	public static String allFile = "all.play";
	public static String saralaluFile = "saralalu.play";
	public static String parushaluFile = "parushalu.play";
	public static String dualsFile = "duals.play";
	public static String nasalsFile = "nasals.play";

	private boolean cancelled = false;

	public interface AutoPlayCallbacks {
		public void onPlayToken(String syllable);
		public void onFinished(String label);
	}

	String playlist;
	AutoPlayCallbacks callbacks;
	String endLabel;

	@Override
	public void run() {
		if (!(callbacks instanceof Activity)) {
			return;
		}
		Activity activity = (Activity)callbacks;
		StringTokenizer tok1 = new StringTokenizer(playlist, "\n");
		// Interrupting the thread makes sleep throw, which sets cancelled and ends both loops,
		// though tokens already posted still play. Example: "a-b\nc" plays three tokens over about
		// 2000 ms: 500 ms per token plus 250 ms per line.
		while (tok1.hasMoreTokens() && !cancelled) {
			String line = tok1.nextToken();
			StringTokenizer st = new StringTokenizer(line, "-");
			while (st.hasMoreTokens() && !cancelled) {
				String token = st.nextToken();
				Log.d("PlayTime: ", token);
				activity.runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			            	callbacks.onPlayToken(token);
			            }
			     });
				try {
					sleep(500);
				} catch (Exception ex) {
					cancelled = true;
				}
			}
			try {
				sleep(250);
			} catch (Exception ex) {
				cancelled = true;
			}
		}
		if (!cancelled) {
			// Unlike onPlayToken, this runs on the worker thread, not the UI thread.
			callbacks.onFinished(endLabel);
		}		
	}
}
