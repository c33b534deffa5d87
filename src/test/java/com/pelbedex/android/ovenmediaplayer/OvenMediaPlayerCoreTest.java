/*
 * Drives OvenMediaPlayer end to end on a device whose ABI selects the native core. Listeners
 * record each callback as a string in mEvents and sum captured audio bytes in mWritten. Each test
 * opens a fixture through open or play, then polls with waitFor until the expected event or state
 * appears. waitFor runs the main looper so the player's posted callbacks reach the listeners.
 * setUp waits for isInitalized and tearDown releases the player, so every test starts with a new
 * initialized player.
 */
package com.pelbedex.android.ovenmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

//------------------------------------------------------------------------------
/// The player on a core device (stubs/build.prop: armeabi-v7a), driving the core stand-in.
/// tone.wav: 8000 Hz, 16 bit, mono, 4000 samples (500 ms) after a 44 byte header.
/// tiny.y4m: 8x6 at 10 frames a second, 5 frames (500 ms), tagged XTITLE=tiny XYEAR=2026.
//------------------------------------------------------------------------------
@RunWith(RobolectricTestRunner.class)
public class OvenMediaPlayerCoreTest {
	static final String WAV = new File("target/test-classes/tone.wav").getAbsolutePath();
	static final String Y4M = new File("target/test-classes/tiny.y4m").getAbsolutePath();

	final Context mContext = RuntimeEnvironment.getApplication();
	/**
	 * A copy-on-write list, so the streams in waitFor can iterate while listeners add entries.
	 */
	final List<String> mEvents = new CopyOnWriteArrayList<>();
	/**
	 * Sums the size of every onWrite, to compare with the 8000 data bytes of tone.wav.
	 */
	final AtomicLong mWritten = new AtomicLong();
	OvenMediaPlayer mPlayer;

	@Before
	public void setUp() throws InterruptedException {
		mPlayer = new OvenMediaPlayer(mContext);
		// Each listener turns its callback into a short text, so tests can assert with contains or
		// startsWith.
		mPlayer.setInitCompleteListener(mp -> mEvents.add("init"));
		mPlayer.setOnPreparedListener((mp, ok) -> mEvents.add("prepared " + ok));
		mPlayer.setOnBufferingUpdateListener((mp, percent) -> mEvents.add("buffering " + percent));
		mPlayer.setOnSeekCompleteListener(mp -> mEvents.add("seek"));
		mPlayer.setOnCompletionListener(mp -> mEvents.add("completion"));
		mPlayer.setOnLogListener((mp, level, log) -> mEvents.add("log " + log));
		mPlayer.setOnTimedMetadataUpdateListener((mp, meta) -> mEvents.add("meta " + meta));
		mPlayer.setDisplayChangeListener((mp, width, height) -> mEvents.add("display " + width + "x" + height));
		mPlayer.setOnErrorListener(new OvenErrorListener() {
			@Override
			public void onError(OvenMediaPlayer mp, int errCode) {
				mEvents.add("error " + errCode);
			}
		});
		// Written audio is only summed in mWritten rather than logged in mEvents.
		mPlayer.setOnAudioCaptureListener(new OvenAudioCaptureListener() {
			@Override
			public void onInit(OvenMediaPlayer mp, int sampleRate, int channels, int audioFormat, int bufSize) {
				mEvents.add("audio init " + sampleRate);
			}
			@Override
			public void onWrite(OvenMediaPlayer mp, byte[] audioData, int size) {
				mWritten.addAndGet(size);
			}
			@Override
			public void onPause(OvenMediaPlayer mp) {
				mEvents.add("audio pause");
			}
			@Override
			public void onResume(OvenMediaPlayer mp) {
				mEvents.add("audio resume");
			}
			@Override
			public void onDeinit(OvenMediaPlayer mp) {
				mEvents.add("audio deinit");
			}
		});
		// Creation completes asynchronously, and every test below needs an initialized core.
		waitFor(mPlayer::isInitalized);
	}

	@After
	public void tearDown() {
		mPlayer.release();
	}

	// Delivers the player's messages until done, for at most 5 s.
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The deadline turns a callback that never comes into a "timed out" failure instead of a
		// hung test.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Callbacks posted to the main looper run only when it is idled; the short sleep gives
			// the player's other threads time to advance.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	void open(String path) throws InterruptedException {
		mPlayer.setDataSource(path);
		// prepare only starts the open; whether the file is usable arrives later as a prepared
		// event.
		assertTrue(mPlayer.prepare());
		// Matches both "prepared true" and "prepared false", so a failed open also returns here.
		waitFor(() -> mEvents.stream().anyMatch(e -> e.startsWith("prepared")));
	}

	void play() throws InterruptedException {
		open(WAV);
		mPlayer.start();
		// A position above 0 shows playback has actually begun.
		waitFor(() -> mPlayer.getCurrentPosition() > 0);
	}

	@Test
	public void createFiresInitCompleteAndKeepsThePlayer() {
		assertTrue(mEvents.contains("init"));
		assertEquals(1, mPlayer.getCoreStatus());

		// libName is static, so the finally block restores it before any later player loads the
		// core; loading a missing library must return without throwing.
		OvenLibLoadLibrary.libName = "NoSuchCore";
		try {
			new OvenLibLoadLibrary().loadLib();
		} finally {
			OvenLibLoadLibrary.libName = "OvenPlayerCore";
		}
	}

	@Test
	public void openReportsPreparedOrTheError() throws Exception {
		open("file://" + WAV);
		assertTrue(mEvents.contains("buffering 100"));
		assertTrue(mEvents.contains("prepared true"));
		assertEquals(500, mPlayer.getDuration());

		// Cleared so the next open's wait only sees the new prepared event.
		mEvents.clear();
		open(WAV + ".missing");
		// A missing file still passes prepare, then fails with an open error and a false prepared
		// event.
		waitFor(() -> mEvents.contains("error " + OvenErrorCode.AM_ERROR_OPEN_FAILED));
		assertTrue(mEvents.contains("prepared false"));

		File text = new File(mContext.getCacheDir(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("no media here".getBytes());
		}
		mEvents.clear();
		// A readable file with no media opens but fails preparation, and the player falls back to
		// STOP.
		open(text.getPath());
		waitFor(() -> mEvents.contains("error " + OvenErrorCode.AM_ERROR_PREPARE_FAILED));
		assertEquals(OvenPlaybackStatus.AM_STATUS_STOP, mPlayer.getStatus());
	}

	@Test
	public void playingToTheEndGoesThroughTheAudioThread() throws Exception {
		play();
		waitFor(() -> mEvents.contains("completion"));
		assertTrue(mEvents.contains("audio init 8000"));
		// 4000 samples of 2 bytes make 8000 data bytes, all of which pass through onWrite.
		assertTrue(mWritten.get() >= 8000);
		waitFor(() -> mEvents.contains("audio deinit"));
		assertEquals(OvenPlaybackStatus.AM_STATUS_PBCOMPLETE, mPlayer.getStatus());
		assertEquals(500, mPlayer.getCurrentPosition());
	}

	@Test
	public void pauseSeekResumeAndStop() throws Exception {
		play();
		mPlayer.pause();
		assertEquals(OvenPlaybackStatus.AM_STATUS_PAUSE, mPlayer.getStatus());
		assertFalse(mPlayer.isPlaying());
		assertTrue(mEvents.contains("audio pause"));
		// The first sleep lets any in-flight update settle; the same position 100 ms later proves
		// the clock is frozen while paused.
		Thread.sleep(50);
		int paused = mPlayer.getCurrentPosition();
		Thread.sleep(100);
		assertEquals(paused, mPlayer.getCurrentPosition());

		mPlayer.seekTo(250);
		waitFor(() -> mEvents.contains("seek"));
		// Seeking while paused lands exactly on the requested position.
		assertEquals(250, mPlayer.getCurrentPosition());

		mPlayer.start();
		assertTrue(mPlayer.isPlaying());
		assertTrue(mEvents.contains("audio resume"));
		waitFor(() -> mPlayer.getCurrentPosition() > 250);

		mPlayer.stop();
		assertEquals(OvenPlaybackStatus.AM_STATUS_STOP, mPlayer.getStatus());
		// stop rewinds the position to 0 and tears down the audio output.
		assertEquals(0, mPlayer.getCurrentPosition());
		assertTrue(mEvents.contains("audio deinit"));
	}

	@Test
	public void speedReachesTheCoreAndTheAudioThread() throws Exception {
		open(WAV);
		// Speed is cut to tenths before it reaches the core, which reports it in tenths: 1.27
		// becomes 1.2, read back as 12.
		mPlayer.setSpeed(1.27f);
		assertEquals(12, mPlayer.getStreamInfo(OvenCommandId.AM_GET_SPEED));
		mPlayer.start();
		// The audio thread logs the speed it applies under its TAG once playback starts.
		waitFor(() -> ShadowLog.getLogsForTag(OvenAudioThread.TAG).stream()
				.anyMatch(log -> log.msg.contains("Speed : 1.200000")));
	}

	@Test
	public void volumeGoesThroughTheAudioThreadAndStopMutesIt() throws Exception {
		play();
		mPlayer.setVolume(0.5f);
		assertEquals(0.5f, mPlayer.getVolume(), 0);
		// trackVolume reads the left volume of the audio thread's output track, so this checks
		// that the value reached the track and not only the field.
		assertEquals(0.5f, trackVolume(), 0);
		// what stop() does before the core stops
		mPlayer.mAudioThread.setVolumeInternal(0);
		assertEquals(0f, trackVolume(), 0);
		// The internal mute changes only the track; the volume set through setVolume stays 0.5.
		assertEquals(0.5f, mPlayer.getVolume(), 0);
	}

	float trackVolume() {
		Object track = ReflectionHelpers.getField(mPlayer.mAudioThread, "mAudio");
		return ReflectionHelpers.getField(track, "mLeftVolume");
	}

	@Test
	public void streamFactsOfAnAudioSource() throws Exception {
		// Before any open, the player reports no stream.
		assertEquals(OvenStreamType.AM_STREAM_NONE, mPlayer.getStreamType());
		// Set before open, so the source starts 250 ms in.
		mPlayer.setStartPosition(250);
		open(WAV);
		assertEquals(250, mPlayer.getCurrentPosition());
		// 8000 data bytes plus the 44-byte header make the 8044-byte file. The 4000 current bytes
		// are the 250 ms left after the start position: 2000 samples of 2 bytes.
		assertEquals(8044, mPlayer.getReceiveBufferMax());
		assertEquals(4000, mPlayer.getReceiveBufferCurrent());
		assertEquals(500, mPlayer.getBufferPosition());
		assertEquals(OvenMediaType.AM_MEDIA_AUDONLY, mPlayer.getMediaType());
		assertEquals(OvenStreamType.AM_STREAM_VOD, mPlayer.getStreamType());
		// An audio-only source reports a 0x0 video size.
		assertEquals(0, mPlayer.getVideoWidth());
		assertEquals(0, mPlayer.getVideoHeight());
	}

	@Test
	public void coreLogLinesStopWhenTheSystemLogIsOff() throws Exception {
		mPlayer.setUserAgent("Agent/1");
		// The core echoes the user agent as a log line, which reaches the log listener.
		waitFor(() -> mEvents.contains("log user agent: Agent/1"));
		// With the system log off, the core's lines no longer reach the listener, yet the user
		// agent itself is still stored.
		mPlayer.setSystemLogDisable(true);
		mPlayer.setUserAgent("Agent/2");
		// Gives the core time to emit a line, so its absence below means something.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(mEvents.contains("log user agent: Agent/2"));
		assertEquals("Agent/2", mPlayer.getUserAgent());
	}

	@Test
	public void prepareHandsBandwidthAndCacheToTheCore() throws Exception {
		// The limits are stored on the player and handed to the core during prepare, as the core's
		// log line shows.
		mPlayer.setLimitBandwidth(100, 200);
		open(WAV);
		waitFor(() -> mEvents.contains("log limit bandwidth: min 100, max 200"));
		// The cache line shows the default cache settings passed along with the bandwidth limit.
		assertTrue(mEvents.contains("log cache info: enable 0, dir " + mPlayer.getCacheDir() + ", max 10000000"));
	}

	@Test
	public void onPauseWithoutBackgroundTaskPausesAndOnResumePlaysOn() throws Exception {
		play();
		// With no background task set, onPause pauses playback; onResume starts it again, and it
		// runs on to completion.
		mPlayer.onPause();
		assertEquals(OvenPlaybackStatus.AM_STATUS_PAUSE, mPlayer.getStatus());
		mPlayer.onResume();
		assertEquals(OvenPlaybackStatus.AM_STATUS_PLAY, mPlayer.getStatus());
		waitFor(() -> mEvents.contains("completion"));
	}

	@Test
	public void releaseLetsTheCoreForgetThePlayer() {
		mPlayer.release();
		// After release, the core status drops from 1 to 0.
		assertEquals(0, mPlayer.getCoreStatus());
	}

	@Test
	public void armDeviceFacts() {
		// The ABI comes from the build.prop used by this setup.
		assertEquals(OvenCpuInfo.CPU_ARMEABIV7A, new OvenCpuInfo().getArch());
		float usage = mPlayer.getCpuUsage();
		// readUsage yields a fraction, or 0 when /proc/stat cannot be sampled.
		assertTrue(usage >= 0 && usage <= 1);
	}

	@Test
	public void openingAVideoTellsItsSizeAndMetadata() throws Exception {
		open(Y4M);
		// tiny.y4m holds only video: 5 frames at 10 per second make 500 ms.
		assertEquals(OvenMediaType.AM_MEDIA_VIDONLY, mPlayer.getMediaType());
		assertEquals(8, mPlayer.getVideoWidth());
		assertEquals(6, mPlayer.getVideoHeight());
		assertEquals(500, mPlayer.getDuration());
		assertTrue(mEvents.contains("display 8x6"));
		// Each tag becomes its own metadata event, without its X prefix and in file order.
		assertEquals(Arrays.asList("meta TITLE=tiny", "meta YEAR=2026"),
				mEvents.stream().filter(e -> e.startsWith("meta")).collect(Collectors.toList()));
	}

	@Test
	public void screenModesSizeTheSurfaceWithinTheMetrics() throws Exception {
		mPlayer.setDisplay(new TestSurfaceHolder());
		open(Y4M);
		// Metrics of 100x50 bound the surface for the modes below.
		mPlayer.setMeasureDimension(100, 50);
		// Aspect fill scales 8x6 to the height: 50 * 8 / 6 = 66.7, cut to 66. No-aspect fill takes
		// all of 100x50, and normal keeps the native 8x6.
		assertSurface(OvenScreenMode.AM_SCREEN_ASPECTRATIO_FULL, 66, 50);
		assertSurface(OvenScreenMode.AM_SCREEN_NOASPECTRATIO_FULL, 100, 50);
		assertSurface(OvenScreenMode.AM_SCREEN_NORMAL, 8, 6);
	}

	void assertSurface(int mode, int width, int height) throws InterruptedException {
		mEvents.clear();
		mPlayer.setScreenMode(mode);
		waitFor(() -> mEvents.contains("display " + width + "x" + height));
		// getSurfaceGeometry(0) and (1) return the width and height last applied to the surface.
		assertEquals(width, OvenMediaPlayer.getSurfaceGeometry(0));
		assertEquals(height, OvenMediaPlayer.getSurfaceGeometry(1));
	}

	@Test
	public void playingAVideoReachesCompletion() throws Exception {
		open(Y4M);
		mPlayer.start();
		waitFor(() -> mEvents.contains("completion"));
		// A video-only file also completes and ends at its 500 ms duration.
		assertEquals(500, mPlayer.getCurrentPosition());
	}

	@Test
	public void displayTakesTheSurfaceAndKeepsTheScreenOnWhilePlaying() throws Exception {
		TestSurfaceHolder holder = new TestSurfaceHolder();
		// With this flag, start and pause drive the holder's keep-screen-on, which
		// TestSurfaceHolder records.
		mPlayer.setScreenOnWhilePlaying(true);
		mPlayer.setDisplay(holder);
		// The core logs the surface it receives from the holder.
		waitFor(() -> mEvents.contains("log display surface: " + holder.mSurface));
		open(Y4M);
		mPlayer.start();
		assertTrue(holder.mKeepScreenOn);
		mPlayer.pause();
		assertFalse(holder.mKeepScreenOn);
		// clearDisplay drops the holder and tells the core, which logs the cleared surface.
		mPlayer.clearDisplay();
		assertNull(mPlayer.getDisplayHolder());
		waitFor(() -> mEvents.contains("log display surface: cleared"));
	}
}
