/*
 * Callback contract invoked with the player when a seek completes.
 */
package com.pelbedex.android.ovenmediaplayer;

interface AMLibSeekComplete {
	void onSeekComplete(OvenMediaPlayer mp);
}
