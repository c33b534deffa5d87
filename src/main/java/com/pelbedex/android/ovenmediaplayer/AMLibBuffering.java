/*
 * Callback contract reporting buffering progress as an integer percent.
 */
package com.pelbedex.android.ovenmediaplayer;

interface AMLibBuffering {
	void onBuffering(OvenMediaPlayer mp, int percent);
}
