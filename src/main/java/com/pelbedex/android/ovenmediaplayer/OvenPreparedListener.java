/*
 * No-op implementation of the prepared callback ignoring its flag; subclass and override
 * onPrepared to react.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// Prepared의 콜백입니다. 플레이어에서 이벤트가 날아오면 처리합니다.
//------------------------------------------------------------------------------
public class OvenPreparedListener implements AMLibPrepared {

	@Override
	public void onPrepared(OvenMediaPlayer amSdkEngine, boolean bPrepared) {
	}

}
