/*
 * No-op implementation of the init-complete callback; subclass and override onInitComplete to
 * react.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// InitComplete의 콜백입니다. 플레이어에서 이벤트가 날아오면 처리합니다.
//------------------------------------------------------------------------------
public class OvenInitCompleteListener implements AMLibInitComplete {

	@Override
	public void onInitComplete(OvenMediaPlayer amSdkEngine) {
	}

}
