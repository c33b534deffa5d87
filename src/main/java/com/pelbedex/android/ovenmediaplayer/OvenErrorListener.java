/*
 * No-op implementation of the error callback that ignores the code; subclass and override onError.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// Error의 콜백입니다. 플레이어에서 이벤트가 날아오면 처리합니다.
//------------------------------------------------------------------------------
public class OvenErrorListener implements AMLibError {

	@Override
	public void onError(OvenMediaPlayer amSdkEngine, int errCode) {
	}

}
