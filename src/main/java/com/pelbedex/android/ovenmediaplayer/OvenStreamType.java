/*
 * Package-private stream kind constants: 0 for none, 1 for VOD and 2 for live.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// 스트림 종류를 나타내는 값들입니다.
//------------------------------------------------------------------------------
class OvenStreamType {
	public final static int AM_STREAM_NONE = 0;
	public final static int AM_STREAM_VOD = 1;
	public final static int AM_STREAM_LIVE = 2;
}
