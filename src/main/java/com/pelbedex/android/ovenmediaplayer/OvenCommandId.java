/*
 * Integer command codes used to select internal player operations. The codes are distinct but not
 * contiguous: 1 to 9 and 11 to 24 form runs, 10 is absent, and 50, 99 and 100 stand apart. Adding
 * a command therefore needs a value not already listed here, and any side that interprets these
 * codes must agree on the same number.
 */
package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// 내부 커맨드 함수의 커맨드 값입니다.
//------------------------------------------------------------------------------
public class OvenCommandId {
	public static final int AM_SET_OPEN = 1;

	public static final int AM_SET_PLAY = 2;

	public static final int AM_SET_PAUSE = 3;

	public static final int AM_SET_STOP = 4;

	public static final int AM_SET_SEEK = 5;

	public static final int AM_GET_STREAMINFO = 6;

	public static final int AM_SET_FINISH = 7;

	public static final int AM_SET_SCREENMODE = 8;

	public static final int AM_SET_SPEED = 9;

	public static final int AM_SET_BGTASK = 11;

	public static final int AM_SET_TOPTASK = 12;

	public static final int AM_GET_DURATION = 13;

	public static final int AM_GET_CURRENTPOS = 14;

	public static final int AM_GET_PLAYBACKSTATUS = 15;

	public static final int AM_GET_MEDIATYPE = 16;

	public static final int AM_GET_STREAMTYPE = 17;

	public static final int AM_GET_BUFFERMAX = 18;

	public static final int AM_GET_BUFFERSIZE = 19;

	public static final int AM_GET_BUFFERPOS = 20;

	public static final int AM_GET_SPEED = 21;
	
	public static final int AM_SET_STREAM_NO = 22; 

	public static final int AM_GET_VIDEO_WIDTH = 23;

	public static final int AM_GET_VIDEO_HEIGHT = 24;

	/**
	 * These last three values sit outside the contiguous ranges above, so range checks over the
	 * main run would not cover them.
	 */
	public static final int AM_GET_PERF_PREPARE = 50;

	public static final int AM_SET_SYSTEMLOG = 99;

	public static final int AM_GET_STATUS = 100;
}
