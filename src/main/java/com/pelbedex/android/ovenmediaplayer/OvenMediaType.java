package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// 미디어 타입입니다.
//------------------------------------------------------------------------------
public class OvenMediaType {
	/** 타입 알수없음 */
	public final static int AM_MEDIA_UNKNOWN = 0;
	/** 영상만 존재하는 스트림*/
	public final static int AM_MEDIA_VIDONLY = 1;
	/** 음원만 존재하는 스트림 */
	public final static int AM_MEDIA_AUDONLY = 2;
	/** 영상과 음원이 모두 존재하는 스트림 */
	public final static int AM_MEDIA_AVBOTH = 3;
}
