/*
 * Turns phone call-state broadcasts into pause and resume commands for MusicPlayerService, and
 * re-broadcasts each change as ACTION_PHONE_RECEIVED or ACTION_PHONE_OFF under
 * BluetoothLeService.BROADCAST_PERMISSION. A ringing state pauses playback unless the previous
 * state was off-hook, as with a second call arriving during a call. A state that is neither
 * ringing nor off-hook sends "phone_play". The previous state is held in a static field between
 * broadcasts.
 */
package com.misalin.androidplaybulbcolor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneStateChangedReciever extends BroadcastReceiver {
	public static final String ACTION_PHONE_RECEIVED = "ACTION_PHONE_RECEIVED";
	public static final String ACTION_PHONE_OFF = "ACTION_PHONE_OFF";	
	/**
	 * Static, so it outlives any one receiver object in the same process; it is written after each
	 * broadcast that carries a state and read on the next ringing.
	 */
	private static String lastKnownPhoneState;
	Intent playerIntent = null;
	boolean isRestartPlay = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (playerIntent == null){
			// One intent is reused, and its "player_action" extra is overwritten before each
			// startService call.
			playerIntent = new Intent(context, MusicPlayerService.class);
		}
		
		if (intent != null && intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			
			String current_state = null;
			if (intent.hasExtra(TelephonyManager.EXTRA_STATE))
				current_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			
			if (current_state != null){				
				if(current_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					// Pause the player only when a new call rings, not during an ongoing call
					if (lastKnownPhoneState != null && lastKnownPhoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
						Log.d("ABC","Phone Start 2");
					}else {
						if (playerIntent != null){
							playerIntent.putExtra("player_action", "phone_pause");
							context.startService(playerIntent);
						}
						Log.d("ABC","Phone Start 1");						
					}
					// Sent on every ringing, including a second call where the pause above was
					// skipped.
					context.sendBroadcast(new Intent(ACTION_PHONE_RECEIVED), BluetoothLeService.BROADCAST_PERMISSION);
				}else {							
					// Answering or dialing out only logs here; playback is left as it was, and
					// only the remaining idle case resumes it.
					if (current_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
						Log.d("ABC","Phone Stop");						
					}else {
						// Call ended: resume playback
						Log.d("ABC","Phone Stop2");
						if (playerIntent != null){
							playerIntent.putExtra("player_action", "phone_play");
							context.startService(playerIntent);
						}
					}					
					// Sent for both the off-hook and the idle state.
					context.sendBroadcast(new Intent(ACTION_PHONE_OFF), BluetoothLeService.BROADCAST_PERMISSION);
				}				
				lastKnownPhoneState = current_state;
			}			
		}		
	}

}
