/*
 * No-op implementation of the seek-complete callback; subclass and override onSeekComplete to
 * react.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// SeekComplete의 콜백입니다. 플레이어에서 이벤트가 날아오면 처리합니다.
//------------------------------------------------------------------------------
public class OvenSeekCompleteListener implements AMLibSeekComplete {

	@Override
	public void onSeekComplete(OvenMediaPlayer mp) {
	}

}
