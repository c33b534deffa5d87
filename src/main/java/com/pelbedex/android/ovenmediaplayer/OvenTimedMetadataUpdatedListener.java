package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// Timed Metadata 갱신 이벤트의 콜백입니다. 플레이어에서 이벤트가 날아오면 처리합니다.
//------------------------------------------------------------------------------
public class OvenTimedMetadataUpdatedListener implements OvenTimedMetadataUpdated {

	public OvenTimedMetadataUpdatedListener() {
		
	}

	/**
	 * Empty default; override it to receive each timed metadata update string.
	 */
	@Override
	public void onTimedMetadataUpdate(OvenMediaPlayer mp, String Metadata) {
	}
	
}
