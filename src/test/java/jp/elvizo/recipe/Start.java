/*
 * Runs Recipe once and narrates it, taking every step from the calls system property. Each step is
 * either a click, a result, a fire or a reflective call of a public Recipe method, and after it
 * the main looper is run and print dumps the state. print walks the content view tree, shows the
 * open dialog's buttons and lists started intents, set alarms and posted notifications. It drains
 * the started-activity queue, so each intent is listed once.
 */
package jp.elvizo.recipe;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

/**
 * The app's start under Robolectric, the Android host here; it checks nothing. Recipe is launched
 * through create, start and resume as Android does, and what the screen holds is printed. Then
 * each call of -Dcalls (calls split by ";", arguments by "|") is made as the game's native code
 * makes it, e.g. -Dcalls="doFunction|gfIconShow|top". "click|はい" presses a dialog's button,
 * "result|-1" answers the activity last started for a result with that code, and "fire" rings the
 * alarms that are set. After each, the screen and what Android was asked are printed, with the log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Sends android.util.Log output to standard out, so the SDK stubs' log lines appear among
		// the printed steps.
		ShadowLog.stream = System.out;
		Recipe recipe = Robolectric.buildActivity(Recipe.class).setup().get();
		print(recipe);
		// An unset property gives one empty string, which is skipped.
		for (String call : System.getProperty("calls", "").split(";")) {
			if (call.isEmpty()) {
				continue;
			}
			// The limit of -1 keeps trailing empty arguments, so "doFunction|gfIconHide|" passes
			// "" as the second argument.
			String[] words = call.split("\\|", -1);
			System.out.println("> " + call);
			if (words[0].equals("click")) {
				AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				// Codes -3, -2 and -1 are BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE.
				// Every button with a matching label is pressed, and with no dialog shown this
				// throws a NullPointerException.
				for (int button = -3; button < 0; button++) {
					if (dialog.getButton(button).getText().toString().equals(words[1])) {
						dialog.getButton(button).performClick();
					}
				}
			} else if (words[0].equals("result")) {
				// Answers the oldest pending for-result request with the parsed code and no data,
				// e.g. "result|-1" is RESULT_OK.
				Intent request = shadowOf(recipe).getNextStartedActivityForResult().intent;
				shadowOf(recipe).receiveResult(request, Integer.parseInt(words[1]), null);
			} else if (words[0].equals("fire")) {
				for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms(recipe)).getScheduledAlarms()) {
					alarm.operation.send();
					// Cancelling after firing keeps a later "fire" from ringing the same alarm and
					// drops it from print's list.
					alarms(recipe).cancel(alarm.operation);
				}
			} else {
				Method method = null;
				// Chooses by name and argument count only, and the last match wins. With no match,
				// method stays null and the loop below fails.
				for (Method m : Recipe.class.getMethods()) {
					if (m.getName().equals(words[0]) && m.getParameterCount() == words.length - 1) {
						method = m;
					}
				}
				Object[] args = new Object[words.length - 1];
				for (int i = 0; i < args.length; i++) {
					String word = words[i + 1];
					// A parameter of type int gets the word parsed as a number; every other
					// parameter gets the word itself. For example, "doFunctionInt|item|5" calls
					// doFunctionInt("item", 5).
					args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(word) : word;
				}
				// The null receiver only works for static methods.
				Object result = method.invoke(null, args);
				if (method.getReturnType() != void.class) {
					System.out.println("returns " + result);
				}
			}
			// Recipe's worker threads post to the UI thread.
			Thread.sleep(200);
			// A post that arrives later than the 200 ms sleep is only run at the next step.
			shadowOf(Looper.getMainLooper()).idle();
			print(recipe);
		}
	}

	private static AlarmManager alarms(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static void print(Recipe recipe) {
		System.out.println("screen:");
		print(recipe.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.print("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " /");
			for (int button = -3; button < 0; button++) {
				Button b = dialog.getButton(button);
				System.out.print(b.getVisibility() == View.VISIBLE ? " [" + b.getText() + "]" : "");
			}
			System.out.println();
		}
		for (Intent intent; (intent = shadowOf(recipe).getNextStartedActivity()) != null; ) {
			System.out.println("started: " + describe(intent));
		}
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms(recipe)).getScheduledAlarms()) {
			// The shadow clock stands still, so this is the time left in whole seconds, truncated;
			// a 60000 ms delay prints as 60.
			System.out.println("alarm: type " + alarm.type + ", in " + (alarm.triggerAtTime - ShadowSystem.currentTimeMillis()) / 1000
					+ " s: " + describe(shadowOf(alarm.operation).getSavedIntent()));
		}
		NotificationManager notifications = (NotificationManager) recipe.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			System.out.println("notification: " + notification.extras.get(Notification.EXTRA_TITLE) + " / "
					+ notification.extras.get(Notification.EXTRA_TEXT));
		}
	}

	private static void print(View view, String indent) {
		// The resource entry name is shown only for views that have an id.
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		String visibility = view.getVisibility() == View.VISIBLE ? " visible" : view.getVisibility() == View.GONE ? " gone" : " invisible";
		String url = view instanceof WebView ? " " + ((WebView) view).getUrl() : "";
		System.out.println(indent + view.getClass().getName() + id + visibility + url);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	/**
	 * The intent's own text is followed by its data URI and extras, each only when present.
	 */
	private static String describe(Intent intent) {
		Bundle extras = intent.getExtras();
		return intent + (intent.getData() == null ? "" : " " + intent.getData())
				+ (extras == null || extras.isEmpty() ? "" : " " + extras);
	}
}
