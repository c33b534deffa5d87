package com.pelbedex.android.ovenmediaplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

//------------------------------------------------------------------------------
/// The player on a core device (stubs/build.prop: armeabi-v7a).
//------------------------------------------------------------------------------
@RunWith(RobolectricTestRunner.class)
public class OvenMediaPlayerCoreTest {
	@Test
	public void armDeviceFacts() {
		assertEquals(OvenCpuInfo.CPU_ARMEABIV7A, new OvenCpuInfo().getArch());
	}
}
