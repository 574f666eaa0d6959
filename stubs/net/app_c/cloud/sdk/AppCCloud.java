// Stand-in for the AppC Cloud ad SDK: shows no ads and reaches no server. It keeps the APIs it
// was started with and the cut-ins asked for, and launches the reward offer for a result.
package net.app_c.cloud.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class AppCCloud {
	public enum API { REWARD }

	public final Set<API> apis = EnumSet.noneOf(API.class);
	public boolean started;
	public final AdApi Ad = new AdApi();
	public final RewardApi Reward = new RewardApi();
	private final Activity activity;

	public AppCCloud(Activity activity) {
		this.activity = activity;
	}

	public AppCCloud on(API api) {
		apis.add(api);
		return this;
	}

	public AppCCloud start() {
		started = true;
		return this;
	}

	public void finish() {
		started = false;
	}

	public class AdApi {
		public boolean cutinReady;
		public int cutins;
		public int finishCutins;

		public void initCutin() {
			cutinReady = true;
		}

		public void callCutin() {
			cutins++;
			Log.i("AppCCloud", "cut-in");
		}

		public void callCutinFinish() {
			finishCutins++;
			Log.i("AppCCloud", "cut-in at finish");
		}
	}

	public class RewardApi {
		private final Set<String> active = new HashSet<String>();

		public void callRewardServiceActivity(String name) {
			active.add(name);
			activity.startActivityForResult(new Intent("net.app_c.cloud.sdk.REWARD").putExtra("service", name), 33582);
		}

		public boolean isService(String name) {
			return active.contains(name);
		}

		public void clearService(String name) {
			active.remove(name);
		}
	}
}
