/*
 * Runs a home-screen widget with on and off buttons. onUpdate wires each button to a broadcast
 * aimed back at this provider, carrying its action. onReceive turns those actions into fresh
 * broadcasts of the same action, limited to holders of BluetoothLeService.BROADCAST_PERMISSION,
 * and passes every other intent to AppWidgetProvider.
 */
package com.misalin.androidplaybulbcolor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class MiOnOffWidget extends AppWidgetProvider {
	
	public static final String ACTION_WIDGET_ON = "ACTION_WIDGET_ON";
	public static final String ACTION_WIDGET_OFF = "ACTION_WIDGET_OFF";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Checked first, so an intent without an action still reaches the normal widget handling.
		if (intent.getAction() == null) {
			super.onReceive(context, intent);
			
		} else if ( ACTION_WIDGET_ON.equals(intent.getAction())) {
            // The new intent names no component, so any receiver that holds the permission and
            // listens for this action gets it.
            Intent i=new Intent(ACTION_WIDGET_ON);
            context.sendBroadcast(i, BluetoothLeService.BROADCAST_PERMISSION);

        } else if ( ACTION_WIDGET_OFF.equals(intent.getAction())) {
            Intent i=new Intent(ACTION_WIDGET_OFF);
            context.sendBroadcast(i, BluetoothLeService.BROADCAST_PERMISSION);
            
		} else {
			super.onReceive(context, intent);
		}
	}

	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// One RemoteViews carries both click intents. Updating by ComponentName applies it to
		// every instance of this widget.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_onoff);
		ComponentName thisWidget = new ComponentName(context, MiOnOffWidget.class);

		// on
		views.setOnClickPendingIntent(R.id.actionOnButton,  getPendingSelfIntent(context, ACTION_WIDGET_ON));
		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(thisWidget, views);
		
		// off
		views.setOnClickPendingIntent(R.id.actionOffButton,  getPendingSelfIntent(context, ACTION_WIDGET_OFF));
		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(thisWidget, views);
		
    }
    
	
	protected PendingIntent getPendingSelfIntent(Context context, String action) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		// Both buttons use request code 0, but their intents differ in action, so they yield two
		// separate PendingIntents.
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
}
