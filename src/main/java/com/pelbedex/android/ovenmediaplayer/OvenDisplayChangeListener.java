/*
 * No-op implementation of OvenDisplayChange that ignores the reported width and height; subclass
 * and override onDisplayChange.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// DisplayChange의 콜백입니다. 플레이어에서 이벤트가 날아오면 처리합니다.
//------------------------------------------------------------------------------
public class OvenDisplayChangeListener implements OvenDisplayChange {

	@Override
	public void onDisplayChange(OvenMediaPlayer mp, int width, int height) {
	}
}
