package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// 화면 표시 방법 옵션입니다.
//------------------------------------------------------------------------------
public class OvenScreenMode {
	/** 입력된 넓이 / 높이 크기에 화면을 표시합니다. */
	public final static int AM_SCREEN_NORMAL = 0;
	/** 입력된 넓이 / 높이 크기에 화면을 표시하며 종횡비는 유지하지 않습니다. */
	public final static int AM_SCREEN_NOASPECTRATIO_FULL = 1;
	/** 입력된 넓이 / 높이 크기에 화면을 표시하며, 종횡비를 유지합니다. */
	public final static int AM_SCREEN_ASPECTRATIO_FULL = 2;
}
