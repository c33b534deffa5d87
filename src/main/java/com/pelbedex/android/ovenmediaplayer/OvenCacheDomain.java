package com.pelbedex.android.ovenmediaplayer;

//------------------------------------------------------------------------------
/// 캐시 위치를 나타내는 값들입니다.
//------------------------------------------------------------------------------
public class OvenCacheDomain {
	/** 앱 내부 캐시 사용*/
	public final static int CACHE_DOMAIN_INTERNAL = 0;
	/** 앱 외부 캐시 사용*/
	public final static int CACHE_DOMAIN_EXTERNAL = 1;
	/** 편집된 위치에 캐시 사용 */
	public final static int CACHE_DOMAIN_CUSTOM = 2;
}
