package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// 내부 코어에서 리턴되어지는 상태값입니다.
//------------------------------------------------------------------------------
public class OvenPlaybackStatus {
	/** 재생 대기 */
	public final static int AM_STATUS_STOP = 0;
	/** 준비 작업 중 */
	public final static int AM_STATUS_PREPARING = 1;
	/** setURL이후 재생준비 단계 */
	public final static int AM_STATUS_PREPARED = 2;
	/** 재생중 */
	public final static int AM_STATUS_PLAY = 3;
	/** 일시정지 */
	public final static int AM_STATUS_PAUSE = 4;
	/** 버퍼링 중 */
	public final static int AM_STATUS_BUFFERING = 5;
	/** 재생 구간 끝남 */
	public final static int AM_STATUS_PBCOMPLETE = 6;
}
