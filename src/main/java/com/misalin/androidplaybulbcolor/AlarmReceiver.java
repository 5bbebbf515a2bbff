/*
 * Turns an alarm broadcast into a status-bar notification: onReceive pulls the "alarm_message"
 * text from the intent extras and hands it to showNotification, which builds and posts the
 * notification. Any exception along the way is caught and reported with a short toast.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

/**
 * When the Alarm sounds, we receive the signal in here.
 * 
 *
 */
public class AlarmReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try
		{
			Log.d("MiAlarmReceiver", "Alert Now");
			// If the intent carries no extras, getExtras returns null, and the resulting exception
			// lands in the catch below.
			showNotification(intent.getExtras().getString("alarm_message"), context);
		}
		catch (Exception e) {
			Toast.makeText(context, "There was an error somewhere, but we still received an alarm",
			Toast.LENGTH_SHORT).show();
			e.printStackTrace();

		}

	}
	
	/**
	 * Show the notification of the alarm. 
	 * @param text
	 * @param c
	 */
	private void showNotification(String text, Context c){
		NotificationManager notifyMgr = (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(c);
		// From Android 8 a notification is shown only on a channel.
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel with the same id on every alarm does not add a duplicate channel.
			notifyMgr.createNotificationChannel(new NotificationChannel("alarm", c.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(c, "alarm");
		}
		Notification noti = builder
			.setContentTitle("Alarm:" + c.getString(R.string.app_name))
			.setContentText(text).setSmallIcon(R.drawable.ic_launcher)
			.build();
		// With a fixed id, each new alarm replaces the previous notification instead of stacking a
		// new one.
		int id = 1;

		notifyMgr.notify(id, noti);

		PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, new Intent(), 0);

		
	}

}
