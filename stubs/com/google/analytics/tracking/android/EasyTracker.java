// Stand-in for Google Analytics v3's EasyTracker: the app's one Tracker, keeping the activity
// last started.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;
	public Activity startedActivity;

	public static EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		startedActivity = activity;
	}
}
