/*
 * No-op implementation of the completion callback; subclass and override onCompletion.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// Completion의 콜백입니다. 플레이어에서 이벤트가 날아오면 처리합니다.
//------------------------------------------------------------------------------
public class OvenCompletionListener implements AMLibCompletion {

	@Override
	public void onCompletion(OvenMediaPlayer mp) {
	}

}
