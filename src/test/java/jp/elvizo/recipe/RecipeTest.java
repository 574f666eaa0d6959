/*
 * Drives Recipe under Robolectric through the static bridge functions the game calls (doFunction,
 * doIntFunction, doFunctionInt, doIntFunctionInt, doFunctionWithArg). Each test checks what
 * reached Android (dialogs, started activities, alarms, notifications, preferences) or the fields
 * the stubbed ad and analytics SDKs keep. Every test gets a fresh activity from launch, which
 * first resets Recipe's statics because they survive from one test to the next in the same
 * process. Dialogs raised from Recipe's worker threads only appear after settle. The dialog and
 * click helpers then assert title, message and button label before pressing.
 */
package jp.elvizo.recipe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

import net.app_c.cloud.sdk.AppCCloud;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class RecipeTest {
	/**
	 * Kept so a test can step the activity through pause, resume, stop and destroy.
	 */
	private ActivityController<Recipe> controller;
	private Recipe recipe;

	@Before
	public void launch() {
		// Recipe's statics outlive an activity; the game starts each process with them cleared.
		Recipe.myIconLoader = null;
		Recipe.selectMenuAnswer = 0;
		Recipe.tapjoyIsAvailable = Recipe.earnedPoints = Recipe.tapJoyNotifier = Recipe.tapJoyNotifierPoint = false;
		// Cleared so that the launch test's assertSame proves this activity, not an earlier one,
		// sent the UUID.
		AMoAdSdk.uuidSentFrom = null;
		// setup() runs create, start, resume and visible, so the SDKs are already wired when each
		// test body starts.
		controller = Robolectric.buildActivity(Recipe.class).setup();
		recipe = controller.get();
	}

	/** Runs what Recipe's worker threads post to the UI handler. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the last dialog Robolectric saw and asserts it is showing with the given title and
	 * message. A null title or message fails on toString, and no dialog at all fails on isShowing.
	 */
	private static AlertDialog dialog(String title, String message) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/**
	 * Checking the label first makes a test fail here if the buttons are swapped. The idle
	 * afterwards runs what the click queued on the main thread.
	 */
	private static void click(AlertDialog dialog, int button, String label) {
		assertEquals(label, dialog.getButton(button).getText().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the default shared preferences, where the test at tapJoyFlagsAndStoredCoins shows
	 * Recipe keeps its values. The default is returned only when the key was never written, e.g. 5
	 * for a reviewCounter that Recipe never stored.
	 */
	private int prefInt(String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(recipe).getInt(key, defaultValue);
	}

	@Test
	public void launchShowsGameWithAdFrameAndDrivesTheSdks() {
		ViewGroup content = recipe.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The second child of the content view is the ad frame, and the check only counts its
		// seven children.
		assertEquals(7, ((ViewGroup) content.getChildAt(1)).getChildCount());
		assertTrue(Recipe.gfAppController.activated);
		assertTrue(Recipe.appCCloud.started);
		assertTrue(Recipe.appCCloud.apis.contains(AppCCloud.API.REWARD));
		assertTrue(Recipe.appCCloud.Ad.cutinReady);
		assertSame(recipe, AMoAdSdk.uuidSentFrom);
		assertSame(Recipe.gfAppController, ((GameFeatIconView) recipe.findViewById(R.id.gfIcon4)).loader);
		assertTrue(Recipe.gfAppController.iconAdStarted);

		// The asta loader must exist before pausing, or the pause and resume assertions on
		// myIconLoader would fail on null.
		Recipe.doFunction("gfIconShow", "bottom");
		controller.pause();
		assertFalse(Recipe.gfAppController.iconAdStarted);
		assertFalse(Recipe.myIconLoader.loading);
		controller.resume();
		assertTrue(Recipe.gfAppController.iconAdStarted);
		assertTrue(Recipe.myIconLoader.loading);
		// Only destroy shuts AppCCloud down; the pause and resume above leave it started.
		controller.pause().stop().destroy();
		assertFalse(Recipe.appCCloud.started);
	}

	@Test
	public void iconsShowAndHide() {
		// Hiding before any show leaves myIconLoader null, so gfIconHide creates no loader.
		Recipe.doFunction("gfIconHide", "");
		assertNull(Recipe.myIconLoader);

		Recipe.doFunction("gfIconShow", "top");
		// "top" attaches three cells to a loader refreshing every 60 s and makes myCell2 visible.
		// Hiding then stops loading, detaches every cell and sets the cell to GONE.
		assertEquals(3, Recipe.myIconLoader.cells.size());
		assertTrue(Recipe.myIconLoader.loading);
		assertEquals(60, Recipe.myIconLoader.refreshInterval);
		assertEquals(View.VISIBLE, recipe.findViewById(R.id.myCell2).getVisibility());

		Recipe.doFunction("gfIconHide", "");
		assertFalse(Recipe.myIconLoader.loading);
		assertTrue(Recipe.myIconLoader.cells.isEmpty());
		assertEquals(View.GONE, recipe.findViewById(R.id.myCell2).getVisibility());
	}

	@Test
	public void selectMenuAnswersOnce() throws Exception {
		// The call returns 0 at once; the dialog exists only after settle runs what the worker
		// posted.
		assertEquals(0, Recipe.doIntFunctionInt("showSelectMenu", 3));
		settle();
		AlertDialog dialog = dialog("買う！", "追加しますか？");
		assertEquals(0, Recipe.doIntFunction("getSelectMenu", ""));
		// Sets the value that the "はい" button records. The reads that follow give 5 and then 0, so
		// the answer is handed over once and then cleared.
		Recipe.doFunctionInt("item", 5);
		click(dialog, AlertDialog.BUTTON_POSITIVE, "はい");
		assertEquals(5, Recipe.doIntFunction("getSelectMenu", ""));
		assertEquals(0, Recipe.doIntFunction("getSelectMenu", ""));

		Recipe.doIntFunctionInt("showSelectMenu", 3);
		settle();
		// "いいえ" records nothing, so the answer stays 0.
		click(dialog("買う！", "追加しますか？"), AlertDialog.BUTTON_NEGATIVE, "いいえ");
		assertEquals(0, Recipe.doIntFunction("getSelectMenu", ""));
	}

	@Test
	public void rewardAddsPointsOnlyForAReceivedResult() throws Exception {
		ShadowActivity activity = shadowOf(recipe);
		// Three reward offers are answered OK, cancelled and OK. Each one is the stub's
		// startActivityForResult with request code 33582.
		for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
			Recipe.doFunction("reward", "");
			settle();
			ShadowActivity.IntentForResult offer = activity.getNextStartedActivityForResult();
			assertEquals(33582, offer.requestCode);
			activity.receiveResult(offer.intent, result, null);
		}
		// The sum is read once: a second rewardCheck gives 0.
		assertEquals(1000, Recipe.doIntFunction("rewardCheck", ""));
		assertEquals(0, Recipe.doIntFunction("rewardCheck", ""));
	}

	@Test
	public void localeIsZeroOutsideJapaneseAndUnknownTypesGiveZero() {
		// Robolectric's default locale isn't Japanese, so this gives 0. A type name Recipe doesn't
		// know also gives 0 rather than throwing.
		assertEquals(0, Recipe.doIntFunction("locale", ""));
		assertEquals(0, Recipe.doIntFunction("unknown", ""));
	}

	@Test
	@Config(qualifiers = "ja")
	public void localeIsOneUnderJapanese() {
		assertEquals(1, Recipe.doIntFunction("locale", ""));
	}

	@Test
	public void tapJoyFlagsAndStoredCoins() {
		// The static flag comes back as 1 or 0.
		assertEquals(0, Recipe.doIntFunction("tapjoyIsAvailable", ""));
		Recipe.tapjoyIsAvailable = true;
		assertEquals(1, Recipe.doIntFunction("tapjoyIsAvailable", ""));

		Recipe.doFunction("getCurrentTapJoyCoin", "");
		assertTrue(Recipe.earnedPoints);
		// Written straight into the preferences to stand for coins already stored. Reading them
		// returns 30, lowers earnedPoints and zeroes the stored value, so a second read gives 0.
		PreferenceManager.getDefaultSharedPreferences(recipe).edit().putInt("tapJoyCoin", 30).commit();
		assertEquals(30, Recipe.doIntFunction("getTapJoyCoin", ""));
		assertFalse(Recipe.earnedPoints);
		assertEquals(0, prefInt("tapJoyCoin", -1));
		assertEquals(0, Recipe.doIntFunction("getTapJoyCoin", ""));
		// After the coins were read, this call no longer raises earnedPoints.
		Recipe.doFunction("getCurrentTapJoyCoin", "");
		assertFalse(Recipe.earnedPoints);

		Recipe.doFunction("connectTapJoyCoin", "");
		assertTrue(Recipe.tapJoyNotifier);
		// Only checked not to throw.
		Recipe.doFunction("tapJoyOffer", "");
	}

	@Test
	public void sendTwitterSharesACopyOfTheImage() throws Exception {
		File image = File.createTempFile("shot", ".png");
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		// The image is copied to screenshot.jpeg in the public Pictures folder and shared from
		// there with an ACTION_SEND of type image/jpeg. With no matching app installed, the share
		// has no component.
		Recipe.doFunctionWithArg("sendTwitter", "http://example.com", "made it", image.getPath(), "");
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshot.jpeg");
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
		Intent share = shadowOf(recipe).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals("made it", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertNull(share.getComponent());

		ComponentName twitter = new ComponentName("com.example.tw", "com.example.tw.twitter.Post");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/jpeg");
		// Once an activity under this name accepts image/jpeg sends, the next share is addressed
		// to that component.
		shadowOf(recipe.getPackageManager()).addActivityIfNotPresent(twitter);
		shadowOf(recipe.getPackageManager()).addIntentFilterForActivity(twitter, filter);
		Recipe.sendTwitter("", "again", image.getPath());
		assertEquals(twitter, shadowOf(recipe).getNextStartedActivity().getComponent());

		// A source file that doesn't exist leads to no share at all.
		Recipe.sendTwitter("", "lost", image.getPath() + ".missing");
		assertNull(shadowOf(recipe).getNextStartedActivity());
	}

	@Test
	public void localNotificationAlarmPostsAndCancels() throws Exception {
		// The arguments are message, delay in seconds and notification id. So the trigger is the
		// frozen clock plus 60 × 1000 = 60000 ms, and the notification id is 3.
		Recipe.doFunctionWithArg("showLocalNotification", "Come back!", "60", "3", "");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) recipe.getSystemService(Activity.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Robolectric's clock stands still, and Recipe reads it through System.currentTimeMillis.
		assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm.getTriggerAtMs());

		// Firing the PendingIntent and idling delivers the broadcast to LocalNotificationReceiver,
		// which posts notification 3.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf((NotificationManager) recipe.getSystemService(Activity.NOTIFICATION_SERVICE)).getNotification(3);
		assertEquals("Come back!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(recipe.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(new ComponentName(recipe, Recipe.class), shadowOf(notification.contentIntent).getSavedIntent().getComponent());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		// Cancelling by the same id removes the pending alarm.
		Recipe.doFunctionWithArg("cancelLocalNotification", "3", "", "", "");
		assertNull(alarms.peekNextScheduledAlarm());
		// A non-numeric id isn't caught inside Recipe; the NumberFormatException reaches the
		// caller.
		assertThrows(NumberFormatException.class,
				() -> Recipe.doFunctionWithArg("showLocalNotification", "Come back!", "60", "three", ""));
	}

	@Test
	public void offerWalls() {
		// gfAppli shows GameFeat's offer wall once; adAppli starts AMoAd's wall activity with the
		// app key as an extra.
		Recipe.doFunction("gfAppli", "");
		assertEquals(1, Recipe.gfAppController.offerWallShown);
		Recipe.doFunction("adAppli", "");
		Intent wall = shadowOf(recipe).getNextStartedActivity();
		assertEquals(AMoAdSdkWallActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals("YOUR_AMOAD_APP_KEY", wall.getStringExtra("appKey"));
	}

	@Test
	public void cutins() {
		// Each call reaches the AppCCloud stub's cut-in counters exactly once.
		Recipe.doFunction("gfPopup", "");
		assertEquals(1, Recipe.appCCloud.Ad.cutins);
		Recipe.doFunction("gfFinish", "");
		assertEquals(1, Recipe.appCCloud.Ad.finishCutins);
	}

	@Test
	public void launchUrlViewsIt() {
		Recipe.doFunction("launchUrl", "https://example.com/recipe");
		Intent view = shadowOf(recipe).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/recipe", view.getDataString());
	}

	@Test
	public void trackerSendsAnAppViewOfTheScreen() {
		// The tracker is a singleton, so this is the instance Recipe used. The last hit carries
		// the screen name under "&cd" and the hit type "appview" under "&t".
		Recipe.doFunction("tracker", "Title");
		EasyTracker tracker = EasyTracker.getInstance(recipe);
		assertSame(recipe, tracker.startedActivity);
		Map<String, String> hit = tracker.hits.get(tracker.hits.size() - 1);
		assertEquals("Title", hit.get("&cd"));
		assertEquals("appview", hit.get("&t"));
	}

	@Test
	public void showBannerHandsTheControllerToTheIcons() {
		// A fresh controller replaces the one from launch, so the 300 s interval and the four icon
		// loaders can only have been set by showBanner.
		Recipe.gfAppController = new GameFeatAppController();
		Recipe.doFunction("showBanner", "");
		assertEquals(300, Recipe.gfAppController.refreshInterval);
		for (int id : new int[] {R.id.gfIcon1, R.id.gfIcon2, R.id.gfIcon3, R.id.gfIcon4}) {
			assertSame(Recipe.gfAppController, ((GameFeatIconView) recipe.findViewById(id)).loader);
		}
	}

	@Test
	public void reviewDialogFollowsItsCounter() throws Exception {
		String message = "今後も無料でアップデートを提供できるよう、このアプリに５つ星の評価をお願いいたしますm(_)m";
		// Four calls leave the stored counter at 1 with no dialog; the fifth call shows the
		// dialog.
		for (int i = 0; i < 4; i++) {
			Recipe.doFunction("showReview", "");
		}
		assertEquals(1, prefInt("reviewCounter", 5));
		assertNull(ShadowAlertDialog.getLatestDialog());
		Recipe.doFunction("showReview", "");
		settle();
		// "後で" stores 10, so the dialog comes back after further calls.
		click(dialog("", message), AlertDialog.BUTTON_NEUTRAL, "後で");
		assertEquals(10, prefInt("reviewCounter", 5));

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(recipe).edit();
		// Storing 1 by hand makes the next call show the dialog again.
		editor.putInt("reviewCounter", 1).commit();
		Recipe.doFunction("showReview", "");
		settle();
		// "以後表示しない" stores -1, and later calls leave -1 and show nothing.
		click(dialog("", message), AlertDialog.BUTTON_NEGATIVE, "以後表示しない");
		assertEquals(-1, prefInt("reviewCounter", 5));
		Recipe.doFunction("showReview", "");
		assertEquals(-1, prefInt("reviewCounter", 5));

		editor.putInt("reviewCounter", 1).commit();
		Recipe.doFunction("showReview", "");
		settle();
		// "実行" also stores -1 and opens the app's market page.
		click(dialog("", message), AlertDialog.BUTTON_POSITIVE, "実行");
		assertEquals(-1, prefInt("reviewCounter", 5));
		assertEquals("market://details?id=jp.elvizo.recipe", shadowOf(recipe).getNextStartedActivity().getDataString());
	}

	@Test
	public void showWebMakesAJavaScriptWebViewTheContent() throws Exception {
		Recipe.doFunction("showWeb", "https://example.com/page");
		// A call made before the page's posted task runs doesn't change the page.
		Recipe.doFunction("tracker", "Title");
		settle();
		ViewGroup content = recipe.findViewById(android.R.id.content);
		// After the posted task runs, the WebView is the content's only child, so the game view is
		// gone.
		assertEquals(1, content.getChildCount());
		WebView web = (WebView) content.getChildAt(0);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals("https://example.com/page", shadowOf(web).getLastLoadedUrl());
	}
}
