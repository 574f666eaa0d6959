// Stand-in for the GameFeat ad SDK's controller: shows no ads and reaches no server, it keeps
// what it was asked.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameFeatAppController {
	public boolean activated;
	public int refreshInterval;
	public boolean iconAdStarted;
	public int offerWallShown;

	public void activateGF(Activity activity, boolean icon, boolean popup, boolean wall) {
		activated = true;
	}

	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}

	public void startIconAd() {
		iconAdStarted = true;
	}

	public void stopIconAd() {
		iconAdStarted = false;
	}

	public void show(Context context) {
		offerWallShown++;
		Log.i("GameFeat", "offer wall");
	}
}
