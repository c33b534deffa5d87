/*
 * No-op implementation of the buffering callback that ignores the percent; subclass and override
 * onBuffering to react.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// Buffering의 콜백입니다. 플레이어에서 이벤트가 날아오면 처리합니다.
//------------------------------------------------------------------------------
public class OvenBufferingListener implements AMLibBuffering {

    public OvenBufferingListener() {

    }

	@Override
	public void onBuffering(OvenMediaPlayer mp, int percent) {
	}
}
