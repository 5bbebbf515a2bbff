/*
 * Stands in for the outside OTA library that MiOtaUpdateActivity calls (no registry serves it):
 * how an update behaves, read from "name=value" lines.
 */
package com.csr.uenergy.ota.model;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * upgrade_behaviour: 1 or 4 start application 1 after the update.
 * confirmation_method: 2 or 4 answer the bulb's challenge with the share key before the update.
 * A value missing or unreadable counts as 0.
 */
public class UserKeyConfiguration {

	private final Properties mKeys = new Properties();

	public void load(String path) {
		try {
			InputStream in = new FileInputStream(path);
			load(in);
			in.close();
		} catch (IOException e) {
			Log.w("UserKeyConfiguration", "Cannot read " + path);
		}
	}

	public void load(InputStream in) {
		try {
			mKeys.load(in);
		} catch (IOException e) {
			Log.w("UserKeyConfiguration", "Cannot read the key configuration");
		}
	}

	public int getUpgradeBehaviour() {
		return number("upgrade_behaviour");
	}

	public int getConfirmationMethod() {
		return number("confirmation_method");
	}

	private int number(String name) {
		try {
			return Integer.parseInt(mKeys.getProperty(name, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
