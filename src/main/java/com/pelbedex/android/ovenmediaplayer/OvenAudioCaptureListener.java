/*
 * No-op implementation of the audio capture callbacks: every method ignores its arguments.
 * Subclass it and override only the events of interest, such as onWrite to receive each PCM block.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// AudioCapture의 콜백입니다. 플레이어에서 이벤트가 날아오면 처리합니다.
//------------------------------------------------------------------------------
public class OvenAudioCaptureListener implements AMLibAudioCapture {

    @Override
    public void onInit(OvenMediaPlayer mp, int sampleRate, int channels, int audioFormat, int bufSize) { }

	@Override
	public void onDeinit(OvenMediaPlayer mp) { }
	
	@Override
	public void onWrite(OvenMediaPlayer mp, byte[] audioData, int size) { }
	
	@Override
	public void onPause(OvenMediaPlayer mp) { }
	
	@Override
	public void onResume(OvenMediaPlayer mp) { }

}
