/*
 * Callback contract invoked with the player when playback completes.
 */
package com.pelbedex.android.ovenmediaplayer;

interface AMLibCompletion {
	void onCompletion(OvenMediaPlayer mp);
}
