/*
 * Turns a fired alarm's broadcast into a status-bar notification that carries the alarm's text and
 * reuses its id, so a later post under the same id replaces the earlier one.
 */
package jp.elvizo.recipe;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that Recipe.showLocalNotification sets, and posts its message as a
 * notification under the id notification_id. Tapping it opens Recipe and clears it.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra falls back to id 0.
		int id = intent.getIntExtra("notification_id", 0);
		// The id doubles as request code, so each notification id keeps its own PendingIntent, and
		// FLAG_UPDATE_CURRENT reuses it on a repeat.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id,
				new Intent(context, Recipe.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
	}
}
