/*
 * Callback contract receiving the player and a preparation result flag.
 */
package com.pelbedex.android.ovenmediaplayer;

interface AMLibPrepared {
	void onPrepared(OvenMediaPlayer amSdkEngine, boolean bPrepared);
}
