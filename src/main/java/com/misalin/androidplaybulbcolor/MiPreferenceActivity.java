/*
 * A settings screen that loads stored values from the default SharedPreferences into two seek bars
 * and four switches, and writes each change back at once as a string. The shake bar maps an
 * inverted 0–100 range onto a sensor threshold, while the volume bar spans zero to the music
 * stream's maximum. onCreate sets every control from storage before attaching its listener, so
 * loading does not write anything back. A dialog edits a stored password and accepts exactly four
 * characters, and onDestroy strips listeners and drawables from the whole view tree.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

public class MiPreferenceActivity extends Activity implements SeekBar.OnSeekBarChangeListener{
	
	private static final String TAG = "MiPreferenceActivity";
	/**
	 * Both bars are found in onCreate, and onProgressChanged tells them apart by comparing
	 * references with these fields.
	 */
	SeekBar shakeBar = null;
	SeekBar wakeVolBar = null;
	boolean isFirstStartShakeBar;
	boolean isFirstStartWakeVolBar;
	
	/**
	 * The shake threshold runs from minSensor up to minSensor + diffSensor, 9.8 to 31.8; both
	 * conversions use these two numbers, so changing either moves the bar position shown for
	 * values already stored.
	 */
	float minSensor = (float) 9.8;
	float diffSensor = (float) 22.0;
 
	/**
	 * Walks the tree depth first: each child is stripped, nested groups are handled by recursion,
	 * and only then is this group emptied, with any failure from removeAllViews swallowed.
	 */
	private static void unbindViewGroupReferences(ViewGroup viewGroup) {

		int nrOfChildren = viewGroup.getChildCount();
		for (int i = 0; i < nrOfChildren; i++) {
			View view = viewGroup.getChildAt(i);
			unbindViewReferences(view);
			if (view instanceof ViewGroup)
				unbindViewGroupReferences((ViewGroup) view);
		}
		try {
			viewGroup.removeAllViews();
		} catch (Throwable mayHappen) {
			// NOOP
		}
		Log.d("unbind","Destroying view group");
	}

	/**
	 * Each listener reset sits in its own try block, so a failure on one still lets the later
	 * resets and drawable cleanup run.
	 */
	@SuppressWarnings("deprecation")
	private static void unbindViewReferences(View view) {
		// set all listeners to null
		try {
			view.setOnClickListener(null);
		} catch (Throwable mayHappen) {
			// NOOP
		}
		try {
			view.setOnCreateContextMenuListener(null);
		} catch (Throwable mayHappen) {
			// NOOP
		}
		try {
			view.setOnFocusChangeListener(null);
		} catch (Throwable mayHappen) {
			// NOOP
		}
		try {
			view.setOnKeyListener(null);
		} catch (Throwable mayHappen) {
			// NOOP
		}
		try {
			view.setOnLongClickListener(null);
		} catch (Throwable mayHappen) {
			// NOOP
		}
		try {
			view.setOnClickListener(null);
		} catch (Throwable mayHappen) {
			// NOOP
		}
		// detach the background drawable's callback
		Drawable d = view.getBackground();
		// A drawable's callback refers back to its view, so clearing it breaks that link even when
		// the view itself lingers.
		if (d != null)
			d.setCallback(null);
		// destroy ImageViews (if any)
		if (view instanceof ImageView) {
			// Image views also hold a foreground drawable, which gets its callback cleared before
			// both image and background are dropped.
			ImageView imageView = (ImageView) view;
			// destroy drawable (if any)
			Drawable drawable = imageView.getDrawable();
			if (drawable != null)
				drawable.setCallback(null);						
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		}
		Log.d("unbind","Destroying view");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mi_preference);
		
		isFirstStartShakeBar = false;
		shakeBar = (SeekBar)findViewById(R.id.shake_seek_bar);
		shakeBar.setProgress(0);
		shakeBar.incrementProgressBy(1);
		shakeBar.setKeyProgressIncrement(1);
		shakeBar.setMax(100);
		// Positioning happens before the listener is set, so the initial setProgress never reaches
		// onProgressChanged.
		adjustShakeBarPosition();
		shakeBar.setOnSeekBarChangeListener(this);
		
		
		isFirstStartWakeVolBar = false;
		
		AudioManager amanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// For example a maximum of 15 gives a bar of 0–15 and a default stored position of 7.
		int maxVol = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		Log.d("MiMain","maxVol : "+maxVol);
		
		wakeVolBar = (SeekBar)findViewById(R.id.wake_vol_seek_bar);
		wakeVolBar.setProgress(0);
		wakeVolBar.incrementProgressBy(1);
		wakeVolBar.setKeyProgressIncrement(1);
		// The maximum must be set before adjustWakeVolBarPosition runs, because its fallback is
		// getMax() / 2.
		wakeVolBar.setMax(maxVol);
		adjustWakeVolBarPosition();
		// The volume branch of onProgressChanged ignores fromUser, so attaching the listener only
		// after positioning keeps the load from being written back.
		wakeVolBar.setOnSeekBarChangeListener(this);
		
		Switch pushSwitch = (Switch) findViewById(R.id.switch_push);
		// The four switch flags are stored as the strings "true" or "false"; a missing key reads
		// as "" and leaves the switch off.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String isPushValue = prefs.getString("isPushValue", "");
        
        // The checked state is set before the listener is attached, so restoring it triggers no
        // write.
        pushSwitch.setChecked(false);
        if (isPushValue.equals("true")) {
            pushSwitch.setChecked(true);
        }
		// The isChecked argument goes unused; pushClick reads the switch again through
		// checkPushSwitchStatus.
		pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            	if(buttonView != null) {
	            		pushClick(buttonView);
	            	}
	            }
	        });
		
		Switch reconnectSwitch = (Switch) findViewById(R.id.switch_reconnect);
        final String isReconnectValue = prefs.getString("isReconnectValue", "");
        reconnectSwitch.setChecked(false);
        if (isReconnectValue.equals("true")) {
        	reconnectSwitch.setChecked(true);
        }
        
        reconnectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if (buttonView != null) {
            		reconnectClick(buttonView);
            	}
            }
        });
        
        Switch callSwitch = (Switch) findViewById(R.id.switch_call);
        final String isRingActValue = prefs.getString("isRingActValue", "");
        callSwitch.setChecked(false);
        if (isRingActValue.equals("true")) {
        	callSwitch.setChecked(true);
        }
        
        callSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if (buttonView != null) {
            		callClick(buttonView);
            	}
            }
        });
        
        Switch blowSwitch = (Switch) findViewById(R.id.switch_blow);
        final String isBlowActValue = prefs.getString("isBlowActValue", "");
        blowSwitch.setChecked(false);
        if (isBlowActValue.equals("true")) {
        	blowSwitch.setChecked(true);
        }
        
        blowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if (buttonView != null) {
            		blowClick(buttonView);
            	}
            }
        });
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy() {
		// The root view is unbound before super.onDestroy, while the layout is still attached to
		// this activity.
		unbindViewGroupReferences((ViewGroup) findViewById(R.id.base));
		
		super.onDestroy();
	}

	/**
	 * Both title bar buttons leave through onBackPressed, so they return the same result and
	 * animation as the back key.
	 */
	public void leftBarClick(View v) {
		onBackPressed();
	}
	
	public void rightBarClick(View v) {
		onBackPressed();
	}
	@Override
	public void onBackPressed() {
		// The caller always gets RESULT_OK with an empty intent; the slide animation is set right
		// after finish so it applies to this exit.
		Intent returnIntent = new Intent();
		setResult(RESULT_OK,returnIntent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	public void tutorialClick(View v) {
		startActivity(new Intent(this, MiTutorialsActivity.class));
    }
	
	public void aboutClick(View v) {
		startActivity(new Intent(this, MiAboutActivity.class));
    }
	
	public void shakeDefaultClick(View v) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = prefs.edit();
		editor.putString("currentShakeSensorValue", "10.8");
		// commit writes synchronously, so adjustShakeBarPosition below reads the new 10.8.
		editor.commit();
		
		// Moving the bar here is not the user's, so onProgressChanged keeps the stored 10.8.
		adjustShakeBarPosition();
    }
	
	/**
	 * The bar is inverted: progress 0 means minSensor + diffSensor (31.8), and progress 100 means
	 * minSensor (9.8). A missing key reads as 10.8, the value shakeDefaultClick writes.
	 */
	private void adjustShakeBarPosition() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String shakeSensorValue = prefs.getString("currentShakeSensorValue", "10.8");
        
        // Float.valueOf throws NumberFormatException if the stored string is not a number.
        float currentShakeSensorValue = Float.valueOf(shakeSensorValue);
        float changeShakeFull = currentShakeSensorValue - minSensor;
        float changeShakePer = changeShakeFull / diffSensor;
        
        // Example: 10.8 gives (10.8 - 9.8) / 22.0 ≈ 0.045, truncated by the cast to 4, so the bar
        // is set to 100 - 4 = 96.
        int currentBarValue = (int) (changeShakePer * 100.0f);
        
        Log.d("MiMainMenuActivity", "currentBarValue : "+currentBarValue+" AAA : "+currentShakeSensorValue);
        
        shakeBar.setProgress(100 - currentBarValue);
	}
	
	private void adjustWakeVolBarPosition() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as half the bar's maximum, a mid volume.
        final String wakeVolValue = prefs.getString("wakeVolumnValue", "" + wakeVolBar.getMax() / 2);
        
        // parseInt throws if the stored string is not a whole number.
        int currentBarValue = Integer.parseInt(wakeVolValue);
        
        Log.d("MiMainMenuActivity", "WV currentBarValue : "+currentBarValue+" WV : "+wakeVolValue);
        
        wakeVolBar.setProgress(currentBarValue);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user write a shake value, which keeps the programmatic moves from
		// shakeDefaultClick and onCreate from overwriting storage.
		if(seekBar == shakeBar && fromUser) {
			int newVal = 100 - progress;
			
			float changeShakePer = newVal / 100.0f;
			float calShakeFull = changeShakePer * diffSensor;
			// Example: progress 96 gives newVal 4, 0.04 × 22.0 = 0.88, so about 10.68 is stored;
			// bar truncation means a round trip does not restore 10.8 exactly.
			float newShakeValue = minSensor + calShakeFull;
			
			Log.d("MiMainMenuActivity", "progress : "+newVal+" Cal : "+calShakeFull);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			Editor editor = prefs.edit();
			editor.putString("currentShakeSensorValue", "" + newShakeValue);
			editor.commit();
		}
		
		// This branch has no fromUser check, so any change to the volume bar, however made, is
		// stored.
		if(seekBar == wakeVolBar) {
			Log.d("MiMainMenuActivity", "progress : "+progress);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			Editor editor = prefs.edit();
			// Stored as a decimal string so adjustWakeVolBarPosition can parse it back with
			// parseInt.
			editor.putString("wakeVolumnValue", "" + progress);
			editor.commit();
		}
	}

	
	/**
	 * The flag comes from the switch's current state looked up by id, not from the view passed in;
	 * the other three click handlers follow the same pattern with their own keys.
	 */
	public void pushClick(View v) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = prefs.edit();
		
		if(checkPushSwitchStatus()) {
			editor.putString("isPushValue", "true");
		} else {
			editor.putString("isPushValue", "false");
		}
		
		editor.commit();
    }
	
	public void reconnectClick(View v) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = prefs.edit();
		
		if(checkReconnectSwitchStatus()) {
			editor.putString("isReconnectValue", "true");
		} else {
			editor.putString("isReconnectValue", "false");
		}
		
		editor.commit();
    }
	
	public void callClick(View v) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = prefs.edit();
		
		if(checkCallSwitchStatus()) {
			editor.putString("isRingActValue", "true");
		} else {
			editor.putString("isRingActValue", "false");
		}
		
		editor.commit();
    }
	
	public void blowClick(View v) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = prefs.edit();
		
		if(checkBlowSwitchStatus()) {
			editor.putString("isBlowActValue", "true");
		} else {
			editor.putString("isBlowActValue", "false");
		}
		
		editor.commit();
    }
	
	/**
	 * The switch is fetched by id on every call instead of being kept in a field.
	 */
	private boolean checkPushSwitchStatus() {
		Switch pushSwitch = (Switch) findViewById(R.id.switch_push);
		boolean isChecked = pushSwitch.isChecked();
		
		if(isChecked) {
			return true;
		}
		
		return false;
	}
	
	private boolean checkReconnectSwitchStatus() {
		Switch reconnectSwitch = (Switch) findViewById(R.id.switch_reconnect);
		boolean isChecked = reconnectSwitch.isChecked();
		
		if(isChecked) {
			return true;
		}
		
		return false;
	}
	
	private boolean checkCallSwitchStatus() {
		Switch callSwitch = (Switch) findViewById(R.id.switch_call);
		boolean isChecked = callSwitch.isChecked();
		
		if(isChecked) {
			return true;
		}
		
		return false;
	}
	
	private boolean checkBlowSwitchStatus() {
		Switch blowSwitch = (Switch) findViewById(R.id.switch_blow);
		boolean isChecked = blowSwitch.isChecked();
		
		if(isChecked) {
			return true;
		}
		
		return false;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	/**
	 * Opens a dialog whose text field is prefilled with the stored check_pass, empty when none is
	 * stored, and caps input at eight characters.
	 */
	public void changePasswordClick(View v) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle(getString(R.string.password_set_text));
		
		final EditText input = new EditText(this);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(8);            
		input.setFilters(FilterArray);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String playbulbName = prefs.getString("check_pass", "");
		input.setText(playbulbName);

		builder1.setView(input);
		builder1.setPositiveButton(getString(R.string.alert_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Log.d(TAG, "Password entered");
						
						// Validation is left to saveChangePasswordAction, and the input dialog
						// closes whether or not the value is accepted.
						saveChangePasswordAction(input.getText().toString());
					}
				});
		builder1.setNegativeButton(getString(R.string.cancel_text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		builder1.show();
	}
	
	private void saveChangePasswordAction(String passValue) {
		// Only a value of exactly four characters is saved; for example "123", "12345" or an empty
		// entry shows the warning and keeps the old password.
		if(passValue.length() != 4) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage(getString(R.string.password_warn_text));

			builder1.setNegativeButton(getString(R.string.alert_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder1.show();
		} else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        	Editor editor = prefs.edit();
        	// The password is committed before the success message is shown, so it is stored even
        	// if that dialog is dismissed.
        	editor.putString("check_pass", passValue);
        	editor.commit();
        	
        	AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setMessage(getString(R.string.password_success_text));

			builder1.setNegativeButton(getString(R.string.alert_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder1.show();
		}
	}
}
