/*
 * Posts a notification when an alarm from AlarmScheduler fires. It reads the target activity's
 * class name and the scheduler's name from the broadcast, titles the notification with the app's
 * label, takes its text from the string resource "alarm_text", and makes a tap open the target in
 * a new task.
 */
package jp.obdeTia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives an AlarmScheduler's alarm and posts its notification, which opens the target. */
public class AlarmReceiver extends BroadcastReceiver
{
	static final String CHANNEL = "alarm";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String target = intent.getStringExtra(AlarmScheduler.EXTRA_TARGET);
		String name = intent.getStringExtra(AlarmScheduler.EXTRA_NAME);
		CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		String text = context.getString(
			context.getResources().getIdentifier("alarm_text", "string", context.getPackageName()));
		NotificationManager nm = context.getSystemService(NotificationManager.class);
		// Creating the channel on every receive leaves an existing channel's user settings in
		// place.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
		Intent open = new Intent().setClassName(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The name's hash is both the request code and the notification id, so each scheduler name
		// keeps one notification, and a new one replaces the old.
		PendingIntent tap = PendingIntent.getActivity(context, name.hashCode(), open,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL)
			.setSmallIcon(android.R.drawable.ic_dialog_info)
			.setContentTitle(title)
			.setContentText(text)
			.setContentIntent(tap)
			.setAutoCancel(true)
			.build();
		nm.notify(name.hashCode(), notification);
	}
}
