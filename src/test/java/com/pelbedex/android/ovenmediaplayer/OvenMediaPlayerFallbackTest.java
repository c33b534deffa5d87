/*
 * Drives OvenMediaPlayer on an x86 device, where it plays through Android's MediaPlayer rather
 * than the native core. Robolectric's MediaPlayer shadow plays only sources registered with a
 * MediaInfo, and positions advance only as idle moves the main looper's clock. Listeners record
 * callbacks in mEvents, and open prepares a source and runs the messages already due. The tests
 * check status changes, source and speed normalization, cache folders per domain, the user agent
 * and the surface handoff.
 */
package com.pelbedex.android.ovenmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

//------------------------------------------------------------------------------
/// The player on an x86 device (GETPROP_FILE=stubs/x86.prop): the MediaPlayer fallback, on
/// Robolectric's MediaPlayer with the media registered here.
//------------------------------------------------------------------------------
@RunWith(RobolectricTestRunner.class)
public class OvenMediaPlayerFallbackTest {
	private static final String SOURCE = "/sdcard/song.mp3";

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final List<String> mEvents = new ArrayList<>();
	private OvenMediaPlayer mPlayer;

	@Before
	public void setUp() {
		// SOURCE plays as 1000 ms of media that prepares with no delay.
		register(SOURCE, new ShadowMediaPlayer.MediaInfo(1000, 0));
		mPlayer = new OvenMediaPlayer(mContext);
		mPlayer.setInitCompleteListener(mp -> mEvents.add("init"));
		mPlayer.setOnPreparedListener((mp, ok) -> mEvents.add("prepared " + ok));
		mPlayer.setOnSeekCompleteListener(mp -> mEvents.add("seek"));
		mPlayer.setOnCompletionListener(mp -> mEvents.add("completion"));
		mPlayer.setOnErrorListener(new OvenErrorListener() {
			@Override
			public void onError(OvenMediaPlayer mp, int errCode) {
				mEvents.add("error " + errCode);
			}
		});
	}

	@After
	public void tearDown() {
		mPlayer.release();
	}

	private static void register(String path, ShadowMediaPlayer.MediaInfo info) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
	}

	private static void idle(long ms) {
		// Moves the main looper clock ahead by ms and runs everything due, which also advances the
		// shadow's playback position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void open(String path) {
		mPlayer.setDataSource(path);
		assertTrue(mPlayer.prepare());
		// idle(0) runs the messages already due, which delivers the prepared result or the error.
		idle(0);
	}

	@Test
	public void createFiresInitCompleteAfter100ms() {
		// Init is posted with a 100 ms delay: nothing has arrived at 99 ms, and it arrives at 100.
		idle(99);
		assertEquals(Arrays.asList(), mEvents);
		idle(1);
		assertEquals(Arrays.asList("init"), mEvents);
	}

	@Test
	public void prepareReportsPreparedOrTheErrorAndRefusesAnEmptySource() {
		// An empty source is refused at once: prepare returns false and no event is fired.
		mPlayer.setDataSource("");
		assertFalse(mPlayer.prepare());
		open(SOURCE);
		assertTrue(mEvents.contains("prepared true"));
		assertEquals(OvenPlaybackStatus.AM_STATUS_PREPARED, mPlayer.getStatus());

		// The shadow throws on this path, which the player reports as an open error plus a false
		// prepared event.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/missing.mp3"), new IOException("missing"));
		open("/sdcard/missing.mp3");
		assertTrue(mEvents.containsAll(Arrays.asList("prepared false", "error " + OvenErrorCode.AM_ERROR_OPEN_FAILED)));
	}

	@Test
	public void playControl() {
		open(SOURCE);
		mPlayer.start();
		// 400 ms of looper time makes 400 ms of position, read back after the pause.
		idle(400);
		assertTrue(mPlayer.isPlaying());
		assertEquals(OvenPlaybackStatus.AM_STATUS_PLAY, mPlayer.getStatus());
		mPlayer.pause();
		assertFalse(mPlayer.isPlaying());
		assertEquals(OvenPlaybackStatus.AM_STATUS_PAUSE, mPlayer.getStatus());
		assertEquals(400, mPlayer.getCurrentPosition());
		mPlayer.seekTo(800);
		idle(0);
		assertTrue(mEvents.contains("seek"));
		assertEquals(800, mPlayer.getCurrentPosition());
		mPlayer.start();
		// From 800 ms, 200 ms more reaches the 1000 ms end, so completion fires and the status
		// turns to PBCOMPLETE.
		idle(200);
		assertTrue(mEvents.contains("completion"));
		assertEquals(OvenPlaybackStatus.AM_STATUS_PBCOMPLETE, mPlayer.getStatus());
		mPlayer.stop();
		assertEquals(OvenPlaybackStatus.AM_STATUS_STOP, mPlayer.getStatus());
	}

	@Test
	public void streamFactsTellVodFromLive() {
		open(SOURCE);
		assertEquals(1000, mPlayer.getDuration());
		assertEquals(OvenStreamType.AM_STREAM_VOD, mPlayer.getStreamType());
		// A duration of 0 marks the source as live, while a positive duration marks VOD.
		register("/sdcard/live.mp3", new ShadowMediaPlayer.MediaInfo(0, 0));
		open("/sdcard/live.mp3");
		assertEquals(OvenStreamType.AM_STREAM_LIVE, mPlayer.getStreamType());
	}

	@Test
	public void aFatalMediaPlayerErrorReachesErrorAndPrepared() {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
		// The shadow raises this error 100 ms into playback; the player reports it as error 1000
		// and also as a failed prepare.
		info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		register("/sdcard/broken.mp3", info);
		open("/sdcard/broken.mp3");
		mPlayer.start();
		idle(100);
		assertTrue(mEvents.containsAll(Arrays.asList("error 1000", "prepared false")));
	}

	@Test
	public void cacheDirAndUsageFollowTheDomain() throws IOException {
		// The file sits beside _oven_cache_ yet is counted, so usage measures the domain's whole
		// cache folder.
		write(new File(mContext.getCacheDir(), "a/b.bin"), 10);
		assertEquals(mContext.getCacheDir() + "/_oven_cache_", mPlayer.getCacheDir());
		assertEquals(10, mPlayer.getCacheUsage());

		// Switching to the external domain moves both the folder and the usage there, where only
		// the 20-byte file is.
		mPlayer.setCacheDomain(OvenCacheDomain.CACHE_DOMAIN_EXTERNAL);
		write(new File(mContext.getExternalCacheDir(), "c.bin"), 20);
		assertEquals(mContext.getExternalCacheDir() + "/_oven_cache_", mPlayer.getCacheDir());
		assertEquals(20, mPlayer.getCacheUsage());

		File custom = new File(mContext.getFilesDir(), "custom");
		write(new File(custom, "d.bin"), 30);
		// The custom domain uses the folder given to setCacheDir as it is, without the
		// _oven_cache_ suffix.
		mPlayer.setCacheDomain(OvenCacheDomain.CACHE_DOMAIN_CUSTOM);
		mPlayer.setCacheDir(custom.getPath());
		assertEquals(custom.getPath(), mPlayer.getCacheDir());
		assertEquals(30, mPlayer.getCacheUsage());

		// An unknown domain value yields no folder and zero usage.
		mPlayer.setCacheDomain(3);
		assertNull(mPlayer.getCacheDir());
		assertEquals(0, mPlayer.getCacheUsage());
	}

	private static void write(File file, int size) throws IOException {
		// Creates parent folders such as a/ before writing size zero bytes.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
	}

	@Test
	public void setDataSourceDecodesFileUrlsOnly() {
		// Only file URLs are percent-decoded (%20 becomes a space); http URLs and plain paths keep
		// %20.
		mPlayer.setDataSource("file:///sdcard/My%20Song.mp3");
		assertEquals("file:///sdcard/My Song.mp3", mPlayer.getDataSource());
		mPlayer.setDataSource("http://example.com/My%20Song.mp3");
		assertEquals("http://example.com/My%20Song.mp3", mPlayer.getDataSource());
		mPlayer.setDataSource("/sdcard/My%20Song.mp3");
		assertEquals("/sdcard/My%20Song.mp3", mPlayer.getDataSource());
	}

	@Test
	public void setSpeedClampsAndCutsToTenths() {
		// Speed is clamped to 0.5..1.5 and cut, not rounded, to tenths: 2.0 gives 1.5, 0.1 gives
		// 0.5, and 1.27 gives 1.2.
		mPlayer.setSpeed(2.0f);
		assertEquals(1.5f, mPlayer.getSpeed(), 0);
		mPlayer.setSpeed(0.1f);
		assertEquals(0.5f, mPlayer.getSpeed(), 0);
		mPlayer.setSpeed(1.27f);
		assertEquals(1.2f, mPlayer.getSpeed(), 0);
	}

	@Test
	public void defaultUserAgentNamesReleaseModelAndBuild() {
		ShadowBuild.setVersionRelease("14");
		ShadowBuild.setModel("Pixel");
		ShadowBuild.setId("AP1A");
		// The string holds the release, model and build id; with an empty release, the version
		// reads 1.0 and the model part is left out.
		assertEquals("OvenPlayer/2.1.0 (Linux; U; Android 14; Pixel Build/AP1A)", OvenMediaPlayer.getDefaultUserAgent());
		ShadowBuild.setVersionRelease("");
		ShadowBuild.setVersionCodename("Baklava");
		assertEquals("OvenPlayer/2.1.0 (Linux; U; Android 1.0 Build/AP1A)", OvenMediaPlayer.getDefaultUserAgent());
	}

	@Test
	public void x86DeviceFacts() {
		// The x86 ABI comes from the stub properties that select MediaPlayer playback.
		assertEquals(OvenCpuInfo.CPU_X86, new OvenCpuInfo().getArch());
		float usage = mPlayer.getCpuUsage();
		assertTrue(usage >= 0 && usage <= 1);
	}

	@Test
	public void setDisplayHandsTheHolderToMediaPlayerWhenItsSurfaceChanges() {
		TestSurfaceHolder holder = new TestSurfaceHolder();
		mPlayer.setDisplay(holder);
		mPlayer.setMeasureDimension(8, 6);
		// setDisplay registers one callback on the holder; the holder reaches MediaPlayer only
		// when the surface changes, and the callback is then removed.
		assertEquals(1, holder.getCallbacks().size());
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 8, 6);
		assertTrue(holder.getCallbacks().isEmpty());
		// mNativePlayer is a static field, read by reflection to check which holder MediaPlayer
		// received.
		MediaPlayer mediaPlayer = ReflectionHelpers.getStaticField(OvenMediaPlayer.class, "mNativePlayer");
		assertSame(holder, ReflectionHelpers.getField(mediaPlayer, "mSurfaceHolder"));
	}
}
