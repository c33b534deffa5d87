/*
 * No-op implementation of the log callback that discards every message; subclass and override
 * onLog.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// Log의 콜백입니다. 플레이어에서 이벤트가 날아오면 처리합니다.
//------------------------------------------------------------------------------
public class OvenLogListener implements  AMLibLog{

	@Override
	public void onLog(OvenMediaPlayer amSdkEngine, int level, String log) {
	}

}
