/*
 * Callback contract that receives the player's PCM audio stream setup, data, teardown, pause and
 * resume events.
 */
package com.pelbedex.android.ovenmediaplayer;

interface AMLibAudioCapture {
	void onInit(OvenMediaPlayer mp,  int sampleRate, int channels, int audioFormat, int bufSize);
	void onDeinit(OvenMediaPlayer mp);
	void onWrite(OvenMediaPlayer mp, byte[] audioData, int size);
	void onPause(OvenMediaPlayer mp);
	void onResume(OvenMediaPlayer mp);
}
