/*
 * Callback contract invoked with the player once initialization completes.
 */
package com.pelbedex.android.ovenmediaplayer;

interface AMLibInitComplete {
	void onInitComplete(OvenMediaPlayer amSdkEngine);
}
