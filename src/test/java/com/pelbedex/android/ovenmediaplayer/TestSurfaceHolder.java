/*
 * Gives the player a holder with an actual Surface object and records keep-screen-on calls in
 * mKeepScreenOn, so tests can check both.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.view.Surface;

import org.robolectric.shadows.ShadowSurfaceView;

//------------------------------------------------------------------------------
/// A SurfaceView's holder whose surface exists, and that remembers keep-screen-on.
//------------------------------------------------------------------------------
class TestSurfaceHolder extends ShadowSurfaceView.FakeSurfaceHolder {
	/**
	 * One fixed surface per holder, so a test can match it against the core's log line.
	 */
	final Surface mSurface = new Surface();
	boolean mKeepScreenOn = false;

	@Override
	public Surface getSurface() {
		return mSurface;
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
		mKeepScreenOn = screenOn;
	}
}
