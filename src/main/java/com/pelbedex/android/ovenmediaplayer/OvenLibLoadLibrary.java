/*
 * Loads the native library named by the static libName. If that fails, it logs and retries with
 * the fixed name OvenPlayerCore, and a failure there propagates.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.util.Log;

class OvenLibLoadLibrary {
	private static final String TAG = "OvenPlayerLib";
	public OvenLibLoadLibrary() {
	}

	public static String libName = "OvenPlayerCore";

	public void loadLib () {
		try {
			Log.i(TAG, "find library."+ libName);
			System.loadLibrary(libName);
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "Unknown type or can't find library. use default library");
			e.printStackTrace();
			System.loadLibrary("OvenPlayerCore");
		}
	}
}
