/*
 * Shows the app's menu screen and hands the user on to the next screen or a web page. It reads two
 * intent extras that pick the single- or multi-device layout and set the behaviour of
 * connectClick, then binds BluetoothLeService. Its connection callback fills mBluetoothLeService,
 * which the click handlers and the status helpers read. The mode, security and set handlers launch
 * their screen only when getConnectStatusInfo returns 0, passing the device name, address and UUID
 * as extras. Every navigation handler finishes this activity, and onDestroy unbinds the service
 * before stripping listeners and drawables from the view tree.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MiMainMenuActivity extends Activity {
	private final static String TAG = "MiMainMenuActivity";
	/**
	 * Becomes true only when the IS_FIRST_VIEW extra equals "true". It decides whether
	 * connectClick simply goes back or clears stored reconnect addresses and returns RESULT_OK.
	 */
	private boolean isFirstView = false;
	/**
	 * Picks the layout in onCreate, and only the single-device layout looks up security_group.
	 */
	private boolean isSingleDevice = false;
	private RelativeLayout security_group;

	private BluetoothLeService mBluetoothLeService;
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// mBluetoothLeService is null until this runs. Until then getConnectStatusInfo reports
			// no device, and isFirstMonoBulb reports mono.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// finish() does not stop this method, so the device checks below still run after a
			// failed initialize.
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}

			// Reveals the security group as soon as the first connected device's UUID matches any
			// entry of SERVICE_SECURITYID_ARR. The two error logs below run only when no entry
			// matches.
			if (mBluetoothLeService.getFirstConnectedDevice() != null) {
				String addr = mBluetoothLeService.getFirstConnectedDevice()
						.getDeviceAddress();
				String uuid = mBluetoothLeService.getDeviceUUIDFromAddress(addr);
				for (int i = 0; i < MiMainActivity.SERVICE_SECURITYID_ARR.length; i++) {
					if (MiMainActivity.SERVICE_SECURITYID_ARR[i].equals(uuid)) {
						// Only the single-device layout has a security group
						if (security_group != null) {
							security_group.setVisibility(View.VISIBLE);
						}
						return;
					}
				}

				Log.e(TAG, "onServiceConnected: deviceAddress "
						+ addr);
				Log.e(TAG, "onServiceConnected: " + uuid);

			}

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// With the reference cleared, getConnectStatusInfo returns 1 and the mode, security
			// and set handlers return without acting.
			mBluetoothLeService = null;
		}
	};

	/**
	 * Works depth first: each child has its listeners and drawable callbacks cleared, and nested
	 * groups are emptied, before this group drops its own children. onDestroy calls it on the root
	 * view.
	 */
	private static void unbindViewGroupReferences(ViewGroup viewGroup) {

		int nrOfChildren = viewGroup.getChildCount();

		for (int i = 0; i < nrOfChildren; i++) {
			View view = viewGroup.getChildAt(i);

			unbindViewReferences(view);
			if (view instanceof ViewGroup) {
				unbindViewGroupReferences((ViewGroup) view);
			}

		}

		try {
			viewGroup.removeAllViews();
		} catch (Throwable mayHappen) {
			// AdapterViews, ListViews and potentialy other ViewGroups don't
			// support the removeAllViews operation
		}

		Log.d("unbind", "Destroying view group");

	}

	/**
	 * Each setter sits in its own try block, so a view that rejects one setter still has the rest
	 * cleared.
	 */
	private static void unbindViewReferences(View view) {
		/*
		 * Setting view properties to null before unbinding, saves some work for
		 * the garbage collector.
		 */

		try {
			view.setOnClickListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnCreateContextMenuListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnFocusChangeListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnKeyListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnLongClickListener(null);
		} catch (Throwable mayHappen) {
		}
		try {
			view.setOnClickListener(null);
		} catch (Throwable mayHappen) {
		}

		/*
		 * Unbind reference to itself.
		 */
		Drawable bg = view.getBackground();
		if (bg != null) {
			bg.setCallback(null);
		}

		// An ImageView also holds a foreground drawable, so that drawable's callback is cleared
		// and both its images are dropped.
		if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;

			Drawable d = iv.getDrawable();
			if (d != null) {
				d.setCallback(null);
			}

			iv.setImageDrawable(null);
			iv.setBackgroundDrawable(null);
		}

		Log.d("unbind", "Destroying view");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isSingleDevice = false;

		Intent intent = getIntent();
		// Calling equals on the constant gives false when the extra is absent, so a missing extra
		// means multi-device.
		if ("true".equals(intent.getStringExtra("IS_SINGLE_DEVICE"))) {
			isSingleDevice = true;
		}

		if (intent.getStringExtra("IS_FIRST_VIEW") != null) {
			if (intent.getStringExtra("IS_FIRST_VIEW").equals("true")) {
				isFirstView = true;
			}
		}

		if (isSingleDevice == true) {
			setContentView(R.layout.mi_main_menu);
			security_group = (RelativeLayout) findViewById(R.id.security_group);
		} else {
			setContentView(R.layout.mi_main_menu_multi);
		}

		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		// Binding completes later, so mBluetoothLeService stays null until onServiceConnected
		// runs.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

	}

	public void leftBarClick(View v) {
		this.onBackPressed();
	}

	public void rightBarClick(View v) {
		this.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		unbindService(mServiceConnection);
		// Expects the chosen layout to contain a ViewGroup with id base; unbindViewGroupReferences
		// calls getChildCount on it.
		ViewGroup vg = (ViewGroup) findViewById(R.id.base);
		unbindViewGroupReferences(vg);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish() so that this exit uses the fix and push_left_out animations.
		overridePendingTransition(R.anim.fix, R.anim.push_left_out);
	}

	public void connectClick(View v) {

		if (isFirstView == true) {
			this.onBackPressed();
		} else {
			// The stored reconnect addresses become empty, and the caller gets RESULT_OK to act
			// on.
			deleteAutoReconnectAddress();
			setResult(RESULT_OK, new Intent());
			finish();
			overridePendingTransition(R.anim.fix, R.anim.push_left_out);
		}

	}

	/**
	 * Each screen link starts its activity with a slide-in animation and closes the menu, so the
	 * menu is not left on the back stack.
	 */
	public void tutorialClick(View v) {
		Intent intent = new Intent(MiMainMenuActivity.this,
				MiTutorialsActivity.class);

		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	public void aboutClick(View v) {
		Intent intent = new Intent(MiMainMenuActivity.this,
				MiAboutActivity.class);

		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	/**
	 * Opens the page in whatever app handles ACTION_VIEW for that URI, then closes the menu.
	 */
	public void storeClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.store.example/?utm_source=playbulbx-android&utm_medium=app&utm_campaign=playbulbx-shop\n\n\n"));
		startActivity(intent);
		finish();
	}

	public void discountClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.store.example/?utm_source=playbulbx-android&utm_medium=app&utm_campaign=playbulbx-shop\n\n\n"));
		startActivity(intent);
		finish();
	}

	public void privacyClick(View v) {
		Intent intent = new Intent(MiMainMenuActivity.this,
				MiAboutPrivacyActivity.class);

		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	public void preferenceClick(View v) {
		Intent intent = new Intent(MiMainMenuActivity.this,
				MiPreferenceActivity.class);

		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	public void interactiveClick(View v) {
		Intent intent = new Intent(MiMainMenuActivity.this,
				MiInteractiveActivity.class);

		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	/**
	 * Goes on only when the status is 0 and the service, the first connected device and its GATT
	 * are all present. A mono bulb opens MiModeActivity, and any other bulb opens
	 * MiModeColorActionActivity.
	 */
	public void modeClick(View v) {
		Intent modeIntent;
		int cntDevices = 0;

		int status = getConnectStatusInfo();
		if (status == 2) {
			return;
		} else if (status == 1) {
			return;
		}

		if (mBluetoothLeService == null)
			return;
		if (mBluetoothLeService.getFirstConnectedDevice() == null)
			return;
		if (mBluetoothLeService.getFirstConnectedDevice().getGatt() == null)
			return;

		if (status == 0) {

			modeIntent = new Intent(this, MiModeActivity.class);
			if (isFirstMonoBulb() != true) {
				modeIntent = new Intent(this, MiModeColorActionActivity.class);
			}

			String deviceName = mBluetoothLeService.getFirstConnectedDevice()
					.getGatt().getDevice().getName();
			String deviceAddress = mBluetoothLeService
					.getFirstConnectedDevice().getDeviceAddress();
			String deviceUUID = mBluetoothLeService.getFirstConnectedDevice()
					.getDeviceUUID();
			// When exactly one specified device exists, its name, address and UUID replace those
			// of the first connected device. For example, with cntDevices == 1 the extras describe
			// getFirstSpecifiedConnectedDevice.
			cntDevices = mBluetoothLeService.getCountSpecifiedDevice();

			if (cntDevices == 1) {
				deviceName = mBluetoothLeService
						.getFirstSpecifiedConnectedDevice().getGatt()
						.getDevice().getName();
				deviceAddress = mBluetoothLeService
						.getFirstSpecifiedConnectedDevice().getDeviceAddress();
				deviceUUID = mBluetoothLeService
						.getFirstSpecifiedConnectedDevice().getDeviceUUID();
			}

			modeIntent.putExtra("DEVICE_NAME", deviceName);
			modeIntent.putExtra("DEVICE_ADDRESS", deviceAddress);
			modeIntent.putExtra("DEVICE_UUID", deviceUUID);

			startActivity(modeIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

		// Only reached when the status is 0, because getConnectStatusInfo returns nothing other
		// than 0, 1 or 2.
		finish();
	}

	public void securityClick(View v) {
		Intent securityIntent;
		int status;
		int cntDevices = 0;

		// isFirstMonoBulb also returns true when the service or its first connected device is
		// missing. That return keeps the later getFirstConnectedDevice calls from running on null.
		if (isFirstMonoBulb() == true)
			return;

		status = getConnectStatusInfo();
		if (status == 2) {
			return;
		} else if (status == 1) {
			return;
		}

		if (status == 0) {

			securityIntent = new Intent(this, MiSecurityActivity.class);

			String deviceName = mBluetoothLeService.getFirstConnectedDevice()
					.getGatt().getDevice().getName();
			String deviceAddress = mBluetoothLeService
					.getFirstConnectedDevice().getDeviceAddress();
			String deviceUUID = mBluetoothLeService.getFirstConnectedDevice()
					.getDeviceUUID();

			cntDevices = mBluetoothLeService.getCountSpecifiedDevice();

			if (cntDevices == 1) {
				deviceName = mBluetoothLeService
						.getFirstSpecifiedConnectedDevice().getGatt()
						.getDevice().getName();
				deviceAddress = mBluetoothLeService
						.getFirstSpecifiedConnectedDevice().getDeviceAddress();
				deviceUUID = mBluetoothLeService
						.getFirstSpecifiedConnectedDevice().getDeviceUUID();
			}

			securityIntent.putExtra("DEVICE_NAME", deviceName);
			securityIntent.putExtra("DEVICE_ADDRESS", deviceAddress);
			securityIntent.putExtra("DEVICE_UUID", deviceUUID);

			startActivity(securityIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

		finish();

	}

	public void setClick(View v) {
		Intent setIntent;
		int status;
		int cntDevices = 0;

		status = getConnectStatusInfo();
		if (status == 2) {
			return;
		} else if (status == 1) {
			return;
		}

		// Same device selection as modeClick, but the target is always MiModeSetActivity.
		if (status == 0) {
			setIntent = new Intent(this, MiModeSetActivity.class);

			String deviceName = mBluetoothLeService.getFirstConnectedDevice()
					.getGatt().getDevice().getName();
			String deviceAddress = mBluetoothLeService
					.getFirstConnectedDevice().getDeviceAddress();
			String deviceUUID = mBluetoothLeService.getFirstConnectedDevice()
					.getDeviceUUID();

			cntDevices = mBluetoothLeService.getCountSpecifiedDevice();

			if (cntDevices == 1) {
				deviceName = mBluetoothLeService
						.getFirstSpecifiedConnectedDevice().getGatt()
						.getDevice().getName();
				deviceAddress = mBluetoothLeService
						.getFirstSpecifiedConnectedDevice().getDeviceAddress();
				deviceUUID = mBluetoothLeService
						.getFirstSpecifiedConnectedDevice().getDeviceUUID();
			}

			setIntent.putExtra("DEVICE_NAME", deviceName);
			setIntent.putExtra("DEVICE_ADDRESS", deviceAddress);
			setIntent.putExtra("DEVICE_UUID", deviceUUID);

			startActivity(setIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

		finish();
	}

	public void otauClick(View v) {

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.store.example/?utm_source=playbulbx-android&utm_medium=app&utm_campaign=playbulbx-shop\n\n\n"));
		startActivity(intent);
		finish();

	}

	// 0: exactly one device, 1: no device, 2: several devices
	private int getConnectStatusInfo() {
		// The address count sets a first value: more than one gives 2 and none gives 1. The count
		// of specified devices then overrides it, so more than one gives 2 and exactly one gives
		// 0. For example, two addresses with one specified device gives 0, and one address with
		// none specified stays 0.
		if (mBluetoothLeService == null)
			return 1;
		String[] addrArrays = mBluetoothLeService.getAllAddrFromAllDevices();

		int status = 0;
		if (addrArrays.length > 1) {
			status = 2;
		} else if (addrArrays.length < 1) {
			status = 1;
		}

		if (mBluetoothLeService.getCountSpecifiedDevice() > 1) {
			status = 2;
		} else if (mBluetoothLeService.getCountSpecifiedDevice() == 1) {
			status = 0;
		}

		return status;
	}

	/**
	 * Looks up the UUID of the first connected device in SERVICE_ID_ARR, where k ends as the last
	 * matching index. The result is false only when k > 0, so a match at index 0 and no match both
	 * count as mono. For example, a match at [2] gives false, while a match at [0] gives true. If
	 * exactly one specified device exists, the same test on its UUID replaces the first result.
	 */
	public boolean isFirstMonoBulb() {
		String addr;
		String uuid;
		String addr2 = null;
		boolean rc = false;

		if (mBluetoothLeService == null || mBluetoothLeService.getFirstConnectedDevice() == null)
			return true;

		addr = mBluetoothLeService.getFirstConnectedDevice().getDeviceAddress();
		if (mBluetoothLeService.getCountSpecifiedDevice() == 1) {
			addr2 = mBluetoothLeService.getFirstSpecifiedConnectedDevice()
					.getDeviceAddress();
		}

		uuid = mBluetoothLeService.getDeviceUUIDFromAddress(addr);

		int k = 0;
		for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
			if (MiMainActivity.SERVICE_ID_ARR[i].equals(uuid)) {
				k = i;
			}
		}

		if (k > 0) {
			rc = false;
		} else {
			rc = true;
		}
		
		if (addr2 != null) {
			uuid = mBluetoothLeService.getDeviceUUIDFromAddress(addr2);
	
			k = 0;
			for (int i = 0; i < MiMainActivity.SERVICE_ID_ARR.length; i++) {
				if (MiMainActivity.SERVICE_ID_ARR[i].equals(uuid)) {
					k = i;
				}
			}
	
			if (k > 0) {
				rc = false;
			} else {
				rc = true;
			}
		}
	

		return rc;
	}
	
    /**
     * Overwrites the "reconnectAddresses" preference with an empty string. commit() writes
     * synchronously before returning.
     */
    public void deleteAutoReconnectAddress() {
		SharedPreferences mPref=PreferenceManager.getDefaultSharedPreferences(this);
    	SharedPreferences.Editor prefEdit = mPref.edit();
		prefEdit.putString("reconnectAddresses","");
		prefEdit.commit();
	}


}
