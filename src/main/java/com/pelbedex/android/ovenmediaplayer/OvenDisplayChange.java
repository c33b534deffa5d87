/*
 * Declares the callback through which the player reports a new display width and height to its
 * owner.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// Callback for a new display size, from the core or from MediaPlayer.
//------------------------------------------------------------------------------
interface OvenDisplayChange {
	void onDisplayChange(OvenMediaPlayer mp, int width, int height);
}
