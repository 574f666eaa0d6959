// Stand-in for the AMoAd ad SDK: sends nothing, it keeps the activity that sent the UUID.
package com.amoad.amoadsdk;

import android.app.Activity;
import android.util.Log;

public class AMoAdSdk {
	public static Activity uuidSentFrom;

	public static void sendUUID(Activity activity) {
		uuidSentFrom = activity;
		Log.i("AMoAd", "UUID sent");
	}
}
