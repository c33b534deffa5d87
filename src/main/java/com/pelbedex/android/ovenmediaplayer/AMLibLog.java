/*
 * Callback contract through which the player hands over one log message together with its integer
 * level.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// Log의 콜백입니다. 플레이어에서 이벤트가 날아오면 처리합니다.
//------------------------------------------------------------------------------
interface AMLibLog {
	void onLog(OvenMediaPlayer amSdkEngine, int level, String log);
}
