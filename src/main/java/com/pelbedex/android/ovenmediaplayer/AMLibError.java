/*
 * Callback contract receiving the player and an integer error code.
 */
package com.pelbedex.android.ovenmediaplayer;

interface AMLibError {

	void onError(OvenMediaPlayer amSdkEngine, int errCode);
}
