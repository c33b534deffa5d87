package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// 내부 에러코드입니다.
//------------------------------------------------------------------------------
public class OvenErrorCode {
	/** 스트림 열기 실패 */
	public final static int AM_ERROR_OPEN_FAILED = 1000;

	/** 준비 실패 */
	public final static int AM_ERROR_PREPARE_FAILED = 1001;

	/** 재생중 정지 */
	public final static int AM_ERROR_PLAYBACK_FAILED = 1002;

	/** 코덱 에러 */
	public final static int AM_ERROR_CODEC_FAILED = 1003;
}
