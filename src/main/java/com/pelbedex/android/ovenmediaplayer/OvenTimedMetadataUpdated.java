package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// Timed Metadata 갱신 이벤트의 콜백입니다. 플레이어에서 이벤트가 날아오면 처리합니다.
//------------------------------------------------------------------------------
interface OvenTimedMetadataUpdated {
	/**
	 * Metadata carries the updated timed metadata as a single String.
	 */
	void onTimedMetadataUpdate(OvenMediaPlayer mp, String Metadata);
}
