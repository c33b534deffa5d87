/*
 * Runs the player as an app would. Creation fires init complete, whose listener sets the source
 * and prepares. The prepared listener then starts playback, and completion prints the final
 * position, status and size. Every listener prints its event. mDone ends the polling loop, which
 * serves as the app's main loop, after completion, a refused prepare or a false prepared event.
 * Pass -Dsource to play a different file.
 */
package com.pelbedex.android.ovenmediaplayer.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;

import com.pelbedex.android.ovenmediaplayer.OvenAudioCaptureListener;
import com.pelbedex.android.ovenmediaplayer.OvenBufferingListener;
import com.pelbedex.android.ovenmediaplayer.OvenCompletionListener;
import com.pelbedex.android.ovenmediaplayer.OvenDisplayChangeListener;
import com.pelbedex.android.ovenmediaplayer.OvenErrorListener;
import com.pelbedex.android.ovenmediaplayer.OvenInitCompleteListener;
import com.pelbedex.android.ovenmediaplayer.OvenLogListener;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.pelbedex.android.ovenmediaplayer.OvenPreparedListener;
import com.pelbedex.android.ovenmediaplayer.OvenSeekCompleteListener;
import com.pelbedex.android.ovenmediaplayer.OvenTimedMetadataUpdatedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

//------------------------------------------------------------------------------
/// Plays one file as an app would and prints its events:
///   mvn -q test -Dtest=OvenPlayerExample -Dsource=FILE
/// FILE defaults to the WAV test resource.
//------------------------------------------------------------------------------
@RunWith(RobolectricTestRunner.class)
public class OvenPlayerExample {
	/**
	 * Set by the listeners and read by the loop below.
	 */
	private volatile boolean mDone = false;

	@Test
	public void play() throws InterruptedException {
		final String source = System.getProperty("source", "target/test-classes/tone.wav");
		Context context = RuntimeEnvironment.getApplication();
		// Built with a SurfaceView's holder, so video sources have a surface to draw on.
		OvenMediaPlayer player = new OvenMediaPlayer(context, new SurfaceView(context).getHolder());

		player.setInitCompleteListener(new OvenInitCompleteListener() {
			@Override
			public void onInitComplete(OvenMediaPlayer mp) {
				System.out.println("init complete");
				// The source is set only once init has completed.
				mp.setDataSource(source);
				// A refused prepare ends the run at once.
				mDone = !mp.prepare();
			}
		});
		player.setOnPreparedListener(new OvenPreparedListener() {
			@Override
			public void onPrepared(OvenMediaPlayer mp, boolean bPrepared) {
				System.out.println("prepared: " + bPrepared);
				if( bPrepared ) {
					// Playback starts only from the prepared callback, once the source is ready.
					mp.start();
				} else {
					// A failed preparation also ends the run.
					mDone = true;
				}
			}
		});
		player.setOnBufferingUpdateListener(new OvenBufferingListener() {
			@Override
			public void onBuffering(OvenMediaPlayer mp, int percent) {
				System.out.println("buffering: " + percent + "%");
			}
		});
		player.setOnSeekCompleteListener(new OvenSeekCompleteListener() {
			@Override
			public void onSeekComplete(OvenMediaPlayer mp) {
				System.out.println("seek complete");
			}
		});
		player.setOnCompletionListener(new OvenCompletionListener() {
			@Override
			public void onCompletion(OvenMediaPlayer mp) {
				// Values read at completion show where and in what state playback ended.
				System.out.println(String.format("completion: duration %d ms, position %d ms, status %d, media type %d, video %dx%d",
						mp.getDuration(), mp.getCurrentPosition(), mp.getStatus(), mp.getMediaType(),
						mp.getVideoWidth(), mp.getVideoHeight()));
				mDone = true;
			}
		});
		player.setOnErrorListener(new OvenErrorListener() {
			@Override
			public void onError(OvenMediaPlayer mp, int errCode) {
				System.out.println("error: " + errCode);
			}
		});
		player.setOnLogListener(new OvenLogListener() {
			@Override
			public void onLog(OvenMediaPlayer mp, int level, String log) {
				System.out.println("log: " + log);
			}
		});
		player.setOnTimedMetadataUpdateListener(new OvenTimedMetadataUpdatedListener() {
			@Override
			public void onTimedMetadataUpdate(OvenMediaPlayer mp, String Metadata) {
				System.out.println("timed metadata: " + Metadata);
			}
		});
		player.setDisplayChangeListener(new OvenDisplayChangeListener() {
			@Override
			public void onDisplayChange(OvenMediaPlayer mp, int width, int height) {
				System.out.println("display change: " + width + "x" + height);
			}
		});
		// Prints the audio format at init and the size of every chunk written.
		player.setOnAudioCaptureListener(new OvenAudioCaptureListener() {
			@Override
			public void onInit(OvenMediaPlayer mp, int sampleRate, int channels, int audioFormat, int bufSize) {
				System.out.println("audio init: " + sampleRate + " Hz, buffer " + bufSize);
			}
			@Override
			public void onWrite(OvenMediaPlayer mp, byte[] audioData, int size) {
				System.out.println("audio write: " + size + " bytes");
			}
			@Override
			public void onDeinit(OvenMediaPlayer mp) {
				System.out.println("audio deinit");
			}
		});

		// the app's main loop
		while( !mDone ) {
			// Each idle delivers the callbacks posted to the main looper; without it, no listener
			// would run, and the 10 ms sleep gives the player's threads time to work.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Released only after the loop ends, whether playback completed or failed.
		player.release();
	}
}
