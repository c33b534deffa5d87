/*
 * Plays media behind one API, sending each playback call either to a native core through JNI or,
 * when the CPU architecture check at creation rules that out, to an android.media.MediaPlayer held
 * in a static field. Creation picks the path once. On the native path it loads the library, sends
 * device details, starts a thread that runs the native init, and starts a two-second timer that
 * keeps the surface's keep-screen-on flag in step with playback status. Core events enter through
 * the cb* methods and are posted to one Handler, whose dispatch calls the on* methods that forward
 * to registered listeners; MediaPlayer listeners call those listeners directly. A caller sets a
 * surface and a data source, calls prepare and then start, and ends with release; a surface set
 * before message 10000 reaches the handler is stored and applied then.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Media player backed by the native Oven engine, falling back to
 * android.media.MediaPlayer on unsupported CPU architectures.
 */

@SuppressLint({ "HandlerLeak", "NewApi" })
public class OvenMediaPlayer {
	private final static String TAG = "OvenPlayerLib";

	// CPU architecture reported by OvenCpuInfo
	private int mArch = OvenCpuInfo.CPU_ARMEABI;

	Context mContext = null;
	// Set per instance at creation from OvenUtil.getUuid() and passed to nativeInit; onDestroy
	// swaps it for a sentinel so a repeated teardown skips the finish command.
	String classUuid = "";

	/** private static Surface static scope */
	private static Surface mSurface = null;
	/** private static SurfaceHolder static scope */
	private static SurfaceHolder mSurfaceHolder = null;
	
	// Last size given to setMeasureDimension, kept even when there is no surface to forward it to.
	private int mSurfaceMetricsWidth = 0;
	private int mSurfaceMetricsHeight = 0;

	// Static, so one flag covers every instance: each creation resets it to false and
	// onInitComplete sets it true; until then setSurface and setDisplay only store the surface.
	private static boolean initializeComplete = false;
	
    // Created only on the native path; its task polls playback status every 2000 ms and onDestroy
    // cancels it.
    Timer mStatusCheckTimer = null;
    
	// Core count from availableProcessors, reported to the core through setSystemInfo.
	private int mProcessorCount = 1;
	
	PowerManager.WakeLock mWakeLock = null;
	
	// Starts as getDefaultUserAgent() and is replaced by setUserAgent; the value held at creation
	// goes to the core in setSystemInfo.
	private String mCustomUserAgent = null;
	private int mScreenScaleMode = OvenScreenMode.AM_SCREEN_NORMAL;

	// Check CPU architecture; on unsupported ones work like the default player
	private OvenCpuInfo mCpuInfo = null;
	// Static, so only one fallback MediaPlayer exists across instances; creating a fallback player
	// resets and releases any earlier one first.
	private static MediaPlayer mNativePlayer = null;

	// Fixed at creation by the architecture check; most public calls branch on it and it does not
	// change afterwards.
	private boolean mUseNative = true;	
	// Tracked by hand for the fallback path because MediaPlayer has no status getter: prepare,
	// start, pause, stop and the listeners write it and getStatus reads it.
	private int mNativePlaybackStatus  = OvenPlaybackStatus.AM_STATUS_STOP;
	
	// Creates a player with no surface; one is attached later through setSurface or setDisplay.
	// Clearing the static surface here also drops one stored by any other instance.
	public OvenMediaPlayer(Context ctx) {
		mSurface = null;
		OvenMediaPlayerCreate(ctx);
	}
	
	// Marks the holder as GPU type and stores its holder and surface through setDisplay before
	// creation; if initialization is still pending, onInitComplete applies the stored surface
	// later.
	public OvenMediaPlayer(Context ctx, SurfaceHolder sh) {
		sh.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		setDisplay(sh);
		OvenMediaPlayerCreate(ctx);
	}

	// Picks the playback path from the CPU architecture and builds it: only the CPU_ARMEABI and
	// CPU_ARMEABIV7A codes select the native core, and any other code uses MediaPlayer.
	private void OvenMediaPlayerCreate(Context ctx) {
		mContext = ctx;
		mCpuInfo = new OvenCpuInfo();
		
		mArch = mCpuInfo.getArch();
		Log.i(TAG, String.format("Arch : %d", mCpuInfo.getArch()));
		
		if( mArch == OvenCpuInfo.CPU_ARMEABI || mArch == OvenCpuInfo.CPU_ARMEABIV7A ) {			
			mUseNative = true;
		} 
		else {
			mUseNative = false;
		}
		
		classUuid = OvenUtil.getUuid();
		// Reset for this instance; the native path then waits for a 10000 event, while the
		// fallback posts one itself below.
		initializeComplete = false;
		
		Resources resources = mContext.getResources();
		// The app must define a string resource named app_name; otherwise getIdentifier returns 0
		// and getText throws Resources.NotFoundException.
		String app_name = (String)resources.getText(resources.getIdentifier("app_name", "string", 
				mContext.getPackageName()));
		
		String packageName = mContext.getPackageName();
		mCustomUserAgent = getDefaultUserAgent();
		
		// get number of cpu core. 
		mProcessorCount = Runtime.getRuntime().availableProcessors();
		
		Log.d(TAG, String.format("OvenPlayer : %s/%s/%s/%s", mArch, app_name, packageName, classUuid ));

		//
		// NativePlayer creation
		//
		if( mUseNative ) {
			// Create Oven Native Player
			// WARNING!!! load from our lib
			OvenLibLoadLibrary libLoader = new OvenLibLoadLibrary();
			// The library must be loaded before any native method below runs, including
			// setSystemInfo and nativeAuth.
			libLoader.loadLib();
			// prepare passes these -1 bounds to setLimitBandwidthJNI unless setLimitBandwidth
			// changes them first.
			_limitBandwidthMin = -1;
			_limitBandwidthMax = -1;
						
			// set system information
			setSystemInfo(android.os.Build.VERSION.SDK_INT, 
					android.os.Build.VERSION.RELEASE,			
					android.os.Build.MANUFACTURER,
					android.os.Build.MODEL,
					android.os.Build.PRODUCT,
					ctx.getApplicationInfo().nativeLibraryDir,
					Environment.getExternalStorageDirectory().getAbsolutePath(),
					mCustomUserAgent,
					packageName,
					mProcessorCount);

			// create new thread
			AttachThread thr_a = new AttachThread("AttachedOvenPlayerNative");
			// nativeInit runs on this separate thread, so creation returns before the core is set
			// up, and the timer and nativeAuth below start while init may still be in progress.
			thr_a.start();
			
			// The timer task skips its work until isInitalized() is true, so ticks that come
			// before the core finishes init do nothing.
			mStatusCheckTimer = new Timer();
			
			// timer start after 0 sec, every 2000 ms
			mStatusCheckTimer.schedule(taskStatusChecker, 0, 2000);

			nativeAuth(app_name, packageName);
		}
		else {	
			// mNativePlayer is static, so a player left by another instance is reset and released
			// before the new one replaces it.
			if( mNativePlayer != null ) {
				mNativePlayer.reset();
				mNativePlayer.release();
				mNativePlayer = null;
			}
			mNativePlayer = new MediaPlayer();
			// The fallback needs no asynchronous setup, so it is marked initialized at once.
			initializeComplete = true;

			Log.d(TAG, "Create Native Media Player");

			mNativePlaybackStatus  = OvenPlaybackStatus.AM_STATUS_STOP;
			// post the init complete message, do not execute now!!
			Message msg = getMessageHandler().obtainMessage();
			// Message 10000 makes the handler call onInitComplete, which applies any stored
			// surface and calls the init listener; sending it 100 ms later on the handler's thread
			// lets the caller register that listener after the constructor returns.
			msg.what = 10000; 
			getMessageHandler().sendMessageDelayed(msg, 100);
		}
	}
	
	// Runs attachTask so the native teardown and init happen off the constructing thread.
	class AttachThread extends Thread {

		AttachThread(String threadname) {
			super(threadname);
		}
		@Override
		public void run() {
			attachTask();
		}
	}
	
	// Runs on AttachThread in a fixed order: a forced finish to the core, a fresh OvenAudioThread
	// in place of any old one, then nativeInit with this instance's uuid and core count.
	public void attachTask() {
		int processor_count = 1;

        // destroy first
		requestPredestory();
		
		// get number of cpu core. 
		processor_count = Runtime.getRuntime().availableProcessors();
		
		// create AudioTrack instance
		// release an existing one first
		if( mAudioThread != null ) {
			// The earlier audio thread is released before its reference is replaced, so it is not
			// left running unreleased.
			mAudioThread.release();
			mAudioThread = null;
		}
		mAudioThread = new OvenAudioThread(this);
		
		// native call
	    nativeInit( getClassUuid(), processor_count );
	}
	

	/**
	 * Set audio thread for the library. 
	 * <br/>
	 * If set an audio user interface thread, it is possible to synchronize between audio and video frames
	 * <p>
	 * @param audioThread audio thread
	 * @return void
	 */
	public void setAudioThread(OvenAudioThread audioThread)
	{
		// Replaces the audio thread used by setVolume, getVolume, setSpeed and stop; attachTask
		// and onDestroy release whatever thread is set here.
		mAudioThread = audioThread;
	}

	// Stores the surface and applies it only after initialization; onInitComplete calls this again
	// with the stored surface. A null surface is stored but not applied.
	public void setSurface(Surface sf) {
		mSurface = sf;
			
		if( mSurface != null && isInitalized() ) {
			if( mUseNative ) {
				setDisplaySurface(mSurface);
			}
			else {
				mNativePlayer.setSurface(mSurface);
			}
		}
	}
	
	/**
	 * Set display from SurfaceHolder
	 * 
	 * @param sh Surface holder
	 */
	public void setDisplay(SurfaceHolder sh) {
		// A different previous holder gets keep-screen-on turned off so the old view stops holding
		// the screen awake.
		if( mSurfaceHolder != null && mSurfaceHolder != sh ) {
			mSurfaceHolder.setKeepScreenOn(false);
		}		
		
		mSurfaceHolder = sh;

		mSurface = sh.getSurface();
	
		// Before initialization, or when the holder has no surface yet, only the holder and
		// surface are stored.
		if( mSurface != null && isInitalized() ) {			

			// Forced, so keep-screen-on on the new holder matches the current status now rather
			// than at the next timer tick.
			updateScreenStatus(true);

			if( mUseNative ) {
				setDisplaySurface(mSurface);
				
			}
			else {
				
				// set at java level
				if( sh.isCreating() ) {
					Log.e(TAG, "mNativePlayer.setDisplay(isCreating == true)");
					// While the holder is still creating its surface, the display can be set
					// straight away.
					mNativePlayer.setDisplay(mSurfaceHolder);
				} 					
				else {
					
					Log.e(TAG, "using native surface callbak");
					// Otherwise a one-shot callback attaches the holder on the next surfaceChanged
					// and then removes itself, so later size changes don't set the display again.
					sh.addCallback( new SurfaceHolder.Callback() {
						@Override
						public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
							Log.e(TAG, "mNativePlayer.surfaceChanged.setDisplay(isCreating == false)");
							if( holder != null && mNativePlayer != null ) {
								mNativePlayer.setDisplay(holder);
								mSurfaceHolder.removeCallback( this );
							}
						}
						@Override
						public void surfaceCreated(SurfaceHolder holder) {
							Log.e(TAG, "mNativePlayer.surfaceCreated.setDisplay(isCreating == false)");
						}
						@Override
						public void surfaceDestroyed(SurfaceHolder holder) {
							Log.e(TAG, "mNativePlayer.surfaceDestroyed.setDisplay(isCreating == false)");
						}
					});
					Log.d(TAG, "setSizeFromLayout");
					// Lets the surface size follow the view layout, dropping any fixed size set on
					// the holder.
					sh.setSizeFromLayout();
				}
			}
		}
	}
	
	/**
	 * Get display SurfaceHolder
	 * 
	 * @return SurfaceHolder of surfaceview
	 */
	public SurfaceHolder getDisplayHolder() {
		return mSurfaceHolder;
	}
	
	/**
	 * setSize
	 * 
	 * @param width , height 
	 */
	public void setMeasureDimension(int width, int height) {
		mSurfaceMetricsWidth = width;
		mSurfaceMetricsHeight = height;
		
		// Sizes are always stored but forwarded to the core only while a surface is set.
		if( mSurface != null && mUseNative ) {
			natvieSetDisplayMetrics(width, height);
		}
	}
	
	/**
	 * setFixedSize (does nothing)
	 * 
	 * @param width , height 
	 */
	public void setSurfaceFixedSize(int width, int height) {

	}
	
	/**
	 * setVolume
	 * 
	 * @param value
	 */
	public void setVolume(float value) {
		// On the native path the volume goes to the audio thread and is dropped when none exists;
		// the fallback applies the same value to left and right channels.
		if( mUseNative ) {			
			if( mAudioThread != null ) {
				mAudioThread.setVolume(value);
			}
		}
		else {
			mNativePlayer.setVolume(value, value);
		}
	}
	
	/**
	 * getVolume
	 * 
	 * @return (float) value
	 */
	public float getVolume() {
		// Reports 0 whenever there is no audio thread, and on every call on the fallback path.
		if( mUseNative ) {
			if( mAudioThread != null ) {
				return mAudioThread.getVolume();
			}

			return 0;
		}
		else {
			return 0;
		}
		
	}
	
	// Detaches the surface from whichever path is active and forgets both holder and surface;
	// afterwards setMeasureDimension no longer forwards sizes and onResume has no holder to
	// restore from.
	public void clearDisplay() {
		if( mUseNative ) {
			clearDisplaySurface();
		}
		else {
			if( mNativePlayer != null ) {
				mNativePlayer.setDisplay(null);
			}
		}

		mSurfaceHolder = null;
		mSurface = null;
	}

	/**
	 * check initalization status
	 * 
	 * @return initialized status
	 */
	public boolean isInitalized() {
		return initializeComplete;
	}

	/*
	 * get uuid for this class instance
	 * 
	 * @return class uuid
	 */
	public String getClassUuid() {
		return classUuid;
	}

	/**
	 * 
	 * set data source
	 */
	@SuppressLint("DefaultLocale")
	public void setDataSource(String url) {
		
		try {
			// new URL throws for strings with no known protocol, such as a bare path like
			// /sdcard/a.mp4; the catch below stores such a string unchanged.
			URL aUrl = new URL(url);
				
			String url_prot = aUrl.getProtocol();		
	
			if( url_prot.contains("file") || url_prot.toLowerCase().contains("file") ) {
				// file:// protocol is needed to decoding.
				// decoding the url to fix url error
				mDataSourceUri = URLDecoder.decode(url, "UTF-8");
			}
			else {
				mDataSourceUri = url;
			}
			
		} catch (MalformedURLException e) {
			Log.e(TAG, "unknown Uri Scheme:" + url);
			mDataSourceUri = url;
			
		} catch (UnsupportedEncodingException e) {
			// On this failure mDataSourceUri keeps its previous value.
			Log.e(TAG, "Url decode error:" + url);
		}
	}
	
	/**
	 * 
	 * get data source string 
	 *
	 */
	public String getDataSource() {
		return mDataSourceUri;
	}
	
	/**
	 * 
	 * set start position to start play 
	 *
	 */
	public void setStartPosition(int pos)
	{
		// Used by the next prepare: the native path sends it with the open command and the
		// fallback seeks to it once prepared; both then reset it to 0.
		mStartPosition = pos;
	}
	
	/**
	 * 
	 * prepare the data source for playback
	 *
	 */
	public boolean prepare() {
		// The only false return; a source that can't be opened is reported through the
		// listeners, as the core does.
		if( mDataSourceUri == null || mDataSourceUri.equals("")) 
			return false;

		if( mUseNative ) {
			// Bandwidth limits and cache settings are sent before the open command, so changes
			// made with setLimitBandwidth or the cache setters take effect at the next prepare.
			// The cache size is narrowed to int, so only values up to Integer.MAX_VALUE pass
			// unchanged.
			if( getCacheEnable() ) {
				OvenUtil.createFolder( getCacheDir() );
			}

			// limit bw
			setLimitBandwidthJNI(_limitBandwidthMin, _limitBandwidthMax);

			// cache info
			setCacheInfo( getCacheEnable() ? 1 : 0, getCacheDir(), (int)getCacheSizeMax() ); 

			// set data source
			nativeCommand(OvenCommandId.AM_SET_OPEN, mStartPosition, mDataSourceUri);		

			// The start position applies to this open only; a later prepare starts at 0 unless
			// setStartPosition is called again.
			mStartPosition = 0;
			
			// A newly opened source is recorded at normal speed, so getSpeed reports 1.0 until
			// setSpeed is called.
			mPlaybackSpeed = 1.0f;
		}
		else {
			// opened turns true only after prepareAsync returns; an exception from any earlier
			// step leaves it false, and the source is then reported as failed below.
			boolean opened = false;
			try {
				Log.d(TAG, mDataSourceUri);
				
				// reset returns the player to the idle state that setDataSource requires, so
				// prepare can run again for a new source.
				mNativePlayer.reset();
				mNativePlayer.setOnErrorListener(mNativeOnErrorListener);
				mNativePlayer.setDataSource(mDataSourceUri);
				mNativePlayer.setOnPreparedListener(mNativePreparedListener);
				mNativePlayer.setOnBufferingUpdateListener(mNatvieOnBufferedUpdateListerner);
				mNativePlayer.setOnCompletionListener(mNativeOnCompletionListener);
				mNativePlayer.setOnSeekCompleteListener(mNativeOnSeekCompleteListener);
				mNativePlayer.setOnVideoSizeChangedListener(mNativeOnVideoSizeChagnedListener);
				mNativePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mNativePlayer.prepareAsync();

				// The status stays PREPARING until the prepared listener moves it on, which
				// happens only when a prepared listener is registered.
				mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_PREPARING;
				opened = true;
			}
			catch(IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch(SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if( !opened ) {
				mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_STOP;
				// Failure goes through the handler like core events: 101 calls onPrepared(false)
				// and 1000 calls onError with AM_ERROR_OPEN_FAILED taken from arg2, both later on
				// the handler's thread. prepare still returns true.
				getMessageHandler().obtainMessage(101).sendToTarget();
				getMessageHandler().obtainMessage(1000, 0, OvenErrorCode.AM_ERROR_OPEN_FAILED).sendToTarget();
			}
		}
		
		return true;
	}


	// Acts only when an error listener is registered, and maps only what == 1 with a negative
	// extra: the status is forced to STOP, then onError gets AM_ERROR_OPEN_FAILED and onPrepared
	// gets false. Returning false lets MediaPlayer go on to call the completion listener.
	MediaPlayer.OnErrorListener mNativeOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if( cbError != null ) {
				Log.d(TAG, String.format("what:%d, extra:%d", what, extra));
				
				if( what == 1 ) {
					if( extra < 0 ) {
						mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_STOP; // force stop
						
						if( cbError != null ) {
							cbError.onError(OvenMediaPlayer.this, OvenErrorCode.AM_ERROR_OPEN_FAILED );
						}
						if( cbPrepared != null ) {
							cbPrepared.onPrepared(OvenMediaPlayer.this, false);
						}
					}
					
					return false;					
				}
			}
			
			return false;
		}
	};
	
	// The status and the pending start position change only when a prepared listener is
	// registered; without one, the status stays PREPARING and mStartPosition is kept. The seek is
	// issued before the listener is told.
	MediaPlayer.OnPreparedListener mNativePreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if( cbPrepared != null ) {
				mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_PREPARED;
				
				if( mStartPosition != 0 ) {
					mNativePlayer.seekTo(mStartPosition);
					mStartPosition = 0;
				}
				
				cbPrepared.onPrepared(OvenMediaPlayer.this, true);
			}
		}
	};
	
	// Each update marks the status BUFFERING, but only while a buffering listener is set;
	// getStatus still reports PLAY as long as MediaPlayer is playing.
	MediaPlayer.OnBufferingUpdateListener mNatvieOnBufferedUpdateListerner = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate (MediaPlayer mp, int percent) {
			if( cbBuffering != null ) {
				Log.d(TAG, String.format("%d", percent));
				
				mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_BUFFERING;
				cbBuffering.onBuffering(OvenMediaPlayer.this, percent);
			}
		}
	};
	
	// The completion status is recorded only when a completion listener is set.
	MediaPlayer.OnCompletionListener mNativeOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if( cbCompletion != null ) {
				mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_PBCOMPLETE;
				cbCompletion.onCompletion(OvenMediaPlayer.this);
			}
		}
	};
	
	MediaPlayer.OnSeekCompleteListener mNativeOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if( cbSeekComplete != null ) {
				cbSeekComplete.onSeekComplete(OvenMediaPlayer.this);
			}
		}
	};
	
	// Forwards the new video size straight to the display-change listener without passing through
	// the handler.
	MediaPlayer.OnVideoSizeChangedListener mNativeOnVideoSizeChagnedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			if( cbDisplayChange != null ) {
				cbDisplayChange.onDisplayChange(OvenMediaPlayer.this, width, height);
			}		
		}
	};
	


	// Forces keep-screen-on to the setScreenOnWhilePlaying value before playback starts. The
	// native command's result is not checked, so this returns true on both paths.
	public boolean start() {
		updateSurfaceScreenOn(true);
		
		if( mUseNative ) {
			nativeCommand(OvenCommandId.AM_SET_PLAY, 0, null);		
		}
		else {
			mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_PLAY;
			mNativePlayer.start();
		}
		
		return true;
	}
	
	public void pause() {
		// Keep-screen-on is dropped at once instead of waiting for the status timer.
		updateSurfaceScreenOff(true);
		
		if( mUseNative ) {
			nativeCommand(OvenCommandId.AM_SET_PAUSE, 0, null);
		}
		else {
			mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_PAUSE;
			mNativePlayer.pause();
		}
	}

	// Turns keep-screen-on off, then stops the active path; on the native path the audio thread's
	// volume is set to 0 before the stop command.
	public void stop() {
		updateSurfaceScreenOff(true);
		
		if( mUseNative ) {
			
			// mute
			if( mAudioThread != null ) {
				mAudioThread.setVolumeInternal(0);
			}
			
			nativeCommand(OvenCommandId.AM_SET_STOP, 0, null);
		}
		else {
			Log.d(TAG, "mNativePlayer.stop()");
			mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_STOP;
			mNativePlayer.stop();
		}
	}

	// Native getters return nativeCommand's int result; fallback values come from MediaPlayer, in
	// milliseconds.
	public int getDuration() {
		if( mUseNative ) {
			return nativeCommand(OvenCommandId.AM_GET_DURATION, 0, null);
		}
		else {
			return mNativePlayer.getDuration();
		}
	}

	public int getCurrentPosition()  {
		if( mUseNative ) {
			return nativeCommand(OvenCommandId.AM_GET_CURRENTPOS, 0, null);
		}
		else {
			return mNativePlayer.getCurrentPosition();
		}
	}

	// The fallback has no separate buffer position and returns the playback position instead.
	public int getBufferPosition()  {
		if( mUseNative ) {
			return nativeCommand(OvenCommandId.AM_GET_BUFFERPOS, 0, null);
		}
		else {
			return mNativePlayer.getCurrentPosition();
		}
	}
	
	public void seekTo(int pos) {
		if( mUseNative ) {
			nativeCommand(OvenCommandId.AM_SET_SEEK, pos, null);
		}
		else {
			mNativePlayer.seekTo(pos);
		}
	}
	
	// Only the native core answers; the fallback reports AM_MEDIA_UNKNOWN for every info type.
	public int getStreamInfo(int infoType) {
		if( mUseNative ) {
			return nativeCommand( OvenCommandId.AM_GET_STREAMINFO, infoType, null);
		}
		return OvenMediaType.AM_MEDIA_UNKNOWN;
	}
	
	public void release() {
		onDestroy();
	}

	public int getMediaType() {
		if( mUseNative ) {
			return nativeCommand(OvenCommandId.AM_GET_MEDIATYPE, 0, null);
		}
		
		return 0;
	}
	
	// The fallback judges the stream type from the duration: exactly 0 counts as live and any
	// other value, negative included, as VOD; with no player it returns AM_STREAM_NONE.
	public int getStreamType() {
		if( mUseNative ) {
			return nativeCommand(OvenCommandId.AM_GET_STREAMTYPE, 0, null);
		}
		else {
			if( mNativePlayer != null ) {
				if( mNativePlayer.getDuration() == 0 ) {
					// LIVE
					return OvenStreamType.AM_STREAM_LIVE;
				}
				else {
					// VOD
					return OvenStreamType.AM_STREAM_VOD;
				}
			}
		}
		
		return OvenStreamType.AM_STREAM_NONE;
	}

	
	public int getVideoWidth() {
		if( mUseNative ) {
			return nativeCommand(OvenCommandId.AM_GET_VIDEO_WIDTH, 0, null);
		}
		else {
			return mNativePlayer.getVideoWidth();
		}
	}
	
	
	public int getVideoHeight() {
		if( mUseNative ) {
			return nativeCommand(OvenCommandId.AM_GET_VIDEO_HEIGHT, 0, null);
		}
		else {
			return mNativePlayer.getVideoHeight();
		}
	}
	
	public int getCoreStatus() {
		if( mUseNative ) {
			return nativeCommand(OvenCommandId.AM_GET_STATUS, 0, null);
		}

		return 0;
	}
	
	/**
	 * 
	 * Set Screen Mode
	 *
	 */
	public void setScreenMode(int mode) {
		// Stored on both paths but sent only to the native core; the fallback does not apply the
		// mode.
		mScreenScaleMode = mode;

		if( mUseNative ) {
			nativeCommand(OvenCommandId.AM_SET_SCREENMODE, mode, null);
		}
	}
	
	private float mPlaybackSpeed = 1.0f;
	// Clamps to 0.5 to 1.5, then floors to tenths: 1.27 becomes 12 tenths, stored as 1.2 and sent
	// to the core as 12, while 2.0 clamps to 1.5 and is sent as 15. The core gets tenths as an int
	// and the audio thread gets the float; the fallback only logs.
	public void setSpeed(float rate) { // 0.5 ~ 1.5
    	// clamp and round down to one decimal place
		
    	if( rate > 1.5f ) {
    		rate = 1.5f;
    	}
    	else if( rate < 0.5f ){
    		rate = 0.5f;
    	}
    	rate = (float) Math.floor( rate * 10.0f);
    	mPlaybackSpeed = rate / 10.0f;

		if( mUseNative ) {
			if( mAudioThread != null ) {
				mAudioThread.setSpeed(mPlaybackSpeed);
			}
			
			nativeCommand(OvenCommandId.AM_SET_SPEED, (int)rate, null);
		}
		else {
			Log.e(TAG, "Not supported platform");
		}
	}
	
	public float getSpeed() {
		// playback speed 값을 리턴함//
		return mPlaybackSpeed;
	}

	
	// PLAY and BUFFERING count as playing; any other status, including a code outside the known
	// set, gives false. The fallback asks MediaPlayer directly.
	public boolean isPlaying() {
		if( mUseNative ) {
			// playback status from the native core
			int pbstatus = nativeCommand(OvenCommandId.AM_GET_PLAYBACKSTATUS, 0, null);
			switch(pbstatus) {			
			case OvenPlaybackStatus.AM_STATUS_STOP:
			case OvenPlaybackStatus.AM_STATUS_PREPARING:
			case OvenPlaybackStatus.AM_STATUS_PREPARED:
				return false;
			case OvenPlaybackStatus.AM_STATUS_PLAY:
				return true;
			case OvenPlaybackStatus.AM_STATUS_BUFFERING:
				return true;
			case OvenPlaybackStatus.AM_STATUS_PAUSE:			
			case OvenPlaybackStatus.AM_STATUS_PBCOMPLETE:
				return false;
			}
		}
		else {
			return mNativePlayer.isPlaying();
		}

		return false;
	}

	/**
	 * 
	 * Allow background operation. 
	 *
	 */
	 public void setAllowBackgroundTask( boolean value ) {
		 // Read by onPause, which tells the core whether it may keep working in the background.
		 mAllowBackgroundTask = value;
	}

	public boolean getAllowBackgoundTask() {
		return mAllowBackgroundTask;
	}

	/**
	 *  Periodic status check task
	 */
	TimerTask taskStatusChecker = new TimerTask() {
        // Runs every 2000 ms on the Timer's own thread, not the handler's. The unforced update
        // touches keep-screen-on only when the wanted value differs from the one last applied.
        @Override
        public void run() {
        	if( isInitalized() ) {
        		updateScreenStatus(false);
        	}
        }
    };

    // Maps status to keep-screen-on: idle, paused and completed turn it off, while preparing,
    // prepared, playing and buffering apply the setScreenOnWhilePlaying value. bForce applies the
    // value even if it matches what was last applied.
    public void updateScreenStatus(boolean bForce) {
    	switch(getStatus()) {
    	case OvenPlaybackStatus.AM_STATUS_STOP: // idle
    	case OvenPlaybackStatus.AM_STATUS_PAUSE: // paused
    	case OvenPlaybackStatus.AM_STATUS_PBCOMPLETE: // completed
    		updateSurfaceScreenOff(bForce);
    		break;
    	case OvenPlaybackStatus.AM_STATUS_PREPARING: // preparing
    	case OvenPlaybackStatus.AM_STATUS_PREPARED: // prepared
    	case OvenPlaybackStatus.AM_STATUS_PLAY: // playing
    	case OvenPlaybackStatus.AM_STATUS_BUFFERING: // buffering
    		updateSurfaceScreenOn(bForce);
    		break;
    	}
    }
    
	/**
	 * 
	 * Get Current Status
	 * 0: idle, 1: preparing, 2: prepared, 3: playing, 4: paused, 5: buffering, 6: completed
	 */
	 public int getStatus() {
		 // Known core codes pass through and any other code becomes STOP. The fallback reports
		 // PLAY whenever MediaPlayer is playing and otherwise the hand-tracked status, so a
		 // BUFFERING mark set during playback stays hidden while playback continues.
		 if( mUseNative ) {
			 int pbstatus = nativeCommand(OvenCommandId.AM_GET_PLAYBACKSTATUS, 0, null);
			 switch(pbstatus) {
				case OvenPlaybackStatus.AM_STATUS_STOP:
					return OvenPlaybackStatus.AM_STATUS_STOP;
				case OvenPlaybackStatus.AM_STATUS_PREPARING:
					return OvenPlaybackStatus.AM_STATUS_PREPARING;
				case OvenPlaybackStatus.AM_STATUS_PREPARED:
					return OvenPlaybackStatus.AM_STATUS_PREPARED;
				case OvenPlaybackStatus.AM_STATUS_PLAY:
					return OvenPlaybackStatus.AM_STATUS_PLAY;
				case OvenPlaybackStatus.AM_STATUS_PAUSE:			
					return OvenPlaybackStatus.AM_STATUS_PAUSE;
				case OvenPlaybackStatus.AM_STATUS_BUFFERING:
					return OvenPlaybackStatus.AM_STATUS_BUFFERING;
				case OvenPlaybackStatus.AM_STATUS_PBCOMPLETE:
					return OvenPlaybackStatus.AM_STATUS_PBCOMPLETE;
			 }
		}
 		else {
 			if( mNativePlayer.isPlaying() ) {
 				return OvenPlaybackStatus.AM_STATUS_PLAY;
 			}
 			return mNativePlaybackStatus;
 		}
		 		
		return OvenPlaybackStatus.AM_STATUS_STOP;
	 }
		 
	 public int getReceiveBufferMax() {
		 if( mUseNative ) {
			 return nativeCommand(OvenCommandId.AM_GET_BUFFERMAX, 0, null);
		 }
		 return 0;
	 }
	 
	 public int getReceiveBufferCurrent() {
		 if( mUseNative ) {
			 return nativeCommand(OvenCommandId.AM_GET_BUFFERSIZE, 0, null);
		 }
		 return 0;
	 }
	 
	 public float getCpuUsage() {
		 return OvenUtil.readUsage();
	 }
    
    /**
	 * 
	 * Disable logging of the native core
	 */
    public void setSystemLogDisable( boolean flag ) {
    	// true sends 1 to the core and false sends 0; the fallback does nothing with it.
    	int logFlag = 0;
    	if( flag ) {
    		logFlag = 1;
    	}
		if( mUseNative ) {
			nativeCommand(OvenCommandId.AM_SET_SYSTEMLOG, logFlag, null);
		}
    }
    
    /**
	 * setScreenOnWhilePlaying
	 */
    private boolean mScreenOnWhilePlaying = false;
    // Value last applied to the holder; unforced updates compare against it to skip repeat
    // setKeepScreenOn calls.
    private boolean mScreenOnWhilePlayingCurr = false;
    // Only stores the setting; it reaches the holder at the next start, forced update or timer
    // tick while preparing, prepared, playing or buffering. For example, with false applied during
    // playback, setting true makes the next tick see true != false and turn it on.
    public void setScreenOnWhilePlaying( boolean screenOn ) {
    	Log.i(TAG, String.format("[SURFACE] setScreenonWhilePlaying : %s", screenOn ? "true" : "flase"));
    	
    	if( mScreenOnWhilePlaying != screenOn ) {
    		mScreenOnWhilePlaying = screenOn; 
    	}
    }
	 
    /**
	 * Apply keep-screen-on while playing
	 */
    private void updateSurfaceScreenOn(boolean bForce) {
    	// Without a holder nothing is applied and the applied value stays as it was. Exceptions
    	// are caught and logged, so none escapes into the Timer thread, where an uncaught
    	// exception would end the timer.
    	try {
			if( mSurfaceHolder != null ) {		
				if( bForce ) {
			    	mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
			    	if( !mUseNative ) {
		    			mNativePlayer.setScreenOnWhilePlaying( mScreenOnWhilePlaying );
			    	}
		    		mScreenOnWhilePlayingCurr = mScreenOnWhilePlaying;
				}
				else {
					if( mScreenOnWhilePlaying != mScreenOnWhilePlayingCurr ) {
				    	mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
				    	
				    	if( !mUseNative ) {
			    			mNativePlayer.setScreenOnWhilePlaying( mScreenOnWhilePlaying );
				    	}
			    		mScreenOnWhilePlayingCurr = mScreenOnWhilePlaying;
					}
				}
			}
    	}
    	catch(Exception e) {
    		Log.e("OvenPlayerApp", "Acquire Waunlock Exeception");
    	}
    }
    
    // Mirror of updateSurfaceScreenOn that always targets false; unforced calls act only when the
    // flag is currently applied as on.
    private void updateSurfaceScreenOff(boolean bForce) {
    	try {
    		if( mSurfaceHolder != null ) {
				if( bForce ) {
			    	mSurfaceHolder.setKeepScreenOn(false);
			    	if( !mUseNative ) {
		    			mNativePlayer.setScreenOnWhilePlaying( false );
			    	}
		    		mScreenOnWhilePlayingCurr = false;
				}
				else {
					if( mScreenOnWhilePlayingCurr ) {
				    	mSurfaceHolder.setKeepScreenOn(false);
				    	if( !mUseNative ) {
			    			mNativePlayer.setScreenOnWhilePlaying( false );
				    	}
			    		mScreenOnWhilePlayingCurr = false;
					}
				}
			}
    	}
    	catch(Exception e) {
    		Log.e("OvenPlayerApp", "Acquire Wakeunlock Exeception");
    	}
    }
    
    /**
     * Cache Feature Properties
     * domain 0: internal, 1: external, 2: custom
     */
    private int _cacheDomain = OvenCacheDomain.CACHE_DOMAIN_INTERNAL;
    private boolean _cacheEnable = false;
	private String _cacheCustomDir = "";
	// Default cap passed to the core through setCacheInfo, narrowed to int in prepare.
	private long _cacheSizeMax = 10000000;
	// Both bounds stay 0 on the fallback path and are set to -1 when the native path is created;
	// prepare passes them to the core.
	private int _limitBandwidthMin;
	private int _limitBandwidthMax;
	
	public void setCacheDomain(int domain) {
		_cacheDomain = domain;
	}
	
	public int getCacheDomain() {
		return _cacheDomain;
	}
	
	public void setCacheDir( String customDir ) {
		_cacheCustomDir = customDir;
	}
	
	public String getCacheDir() {
		// The internal and external domains use an _oven_cache_ folder inside the context's cache
		// directory, giving <cacheDir>/_oven_cache_; the custom domain returns the set path as is,
		// and any other domain yields null.
		if( _cacheDomain == OvenCacheDomain.CACHE_DOMAIN_INTERNAL) 
		{
			return String.format("%s/%s", mContext.getCacheDir().toString(), "_oven_cache_");
		}
		else if( _cacheDomain == OvenCacheDomain.CACHE_DOMAIN_EXTERNAL) 
		{
			return String.format("%s/%s", mContext.getExternalCacheDir().toString(), "_oven_cache_");
		}
		else if( _cacheDomain == OvenCacheDomain.CACHE_DOMAIN_CUSTOM) 
		{
			return _cacheCustomDir;
		}
		
		return null;
	}
	
	// The internal and external domains measure the context cache directory itself, not its
	// _oven_cache_ folder, so every file stored there counts; an unknown domain reports 0.
	public long getCacheUsage() {
		long cacheSize = 0;
		if( _cacheDomain == OvenCacheDomain.CACHE_DOMAIN_INTERNAL) 
		{
			cacheSize = OvenUtil.getFolderSize(mContext.getCacheDir());
			Log.d(TAG, String.format("Internal Cache Dir : %s,  size : %d", mContext.getCacheDir(), cacheSize));
		}
		else if( _cacheDomain == OvenCacheDomain.CACHE_DOMAIN_EXTERNAL) 
		{
			cacheSize = OvenUtil.getFolderSize(mContext.getExternalCacheDir());
			Log.d(TAG, String.format("Get External Cache Dir : %s, size : %d", mContext.getExternalCacheDir(), cacheSize));
		}
		else if( _cacheDomain == OvenCacheDomain.CACHE_DOMAIN_CUSTOM) 
		{
			File customDir = new File( _cacheCustomDir );
			cacheSize = OvenUtil.getFolderSize(customDir);
			Log.d(TAG, String.format("Get Custom Cache Dir : %s, size : %d", _cacheCustomDir, cacheSize));
		}
		
		return cacheSize;
	}
	
	public void setCacheSizeMax( long max ) {
		_cacheSizeMax = max;
	}
	
	public long getCacheSizeMax() {
		return _cacheSizeMax;
	}
	
	public void setCacheEnable(boolean flag) {
		_cacheEnable = flag;
		_cacheEnable = false;
	}
	
	public boolean getCacheEnable() {
		return _cacheEnable;
	}

	// Only stores the bounds; the core receives them at the next prepare.
	public void setLimitBandwidth(int min, int max) {
		_limitBandwidthMin = min;
		_limitBandwidthMax = max;
	}
	
	public native static void setLimitBandwidthJNI( int min, int max );

	/**
     * Callback Interface
     */
    public AMLibInitComplete cbInitComplete = null;
    public void setInitCompleteListener(AMLibInitComplete l) {
    	cbInitComplete = l;
    }
    
    // Runs on the handler's thread for message 10000. The flag is set before setSurface so the
    // stored surface is applied now; a null surface is skipped.
    public void onInitComplete() {
    	initializeComplete = true;
    	
    	setSurface(mSurface);

    	//// java callback
    	if( cbInitComplete != null ) {
    		cbInitComplete.onInitComplete(this);
    	}
    }
    
    // setOnErrorListener stores its OvenErrorListener here; MediaPlayer errors call it directly,
    // while core errors arrive as handler messages 1000 and 1001.
    public AMLibError cbError = null;
    public void setOnErrorListener(OvenErrorListener l) {
    	cbError = l;
    }
    
    public void onError(int code) {
    	if( cbError != null ) {
    		cbError.onError(this, code);
    	}
    }
    
    public AMLibPrepared cbPrepared = null;
    public void setOnPreparedListener(AMLibPrepared l) {
    	cbPrepared = l;
    }
    
    // Reached from handler messages 100 with true and 101 with false, including the fallback's
    // open failure in prepare.
    public void onPrepared( boolean success) {
    	if( cbPrepared != null ) {
    		cbPrepared.onPrepared(this, success);
    	}
    }
    
    public AMLibCompletion cbCompletion = null;    
    public void setOnCompletionListener(AMLibCompletion l) {
    	cbCompletion = l;
    }
    
    public void onCompletion() {
    	if( cbCompletion != null ) {
    		cbCompletion.onCompletion(this);
    	}
    }
    
    public AMLibBuffering cbBuffering = null;
    public void setOnBufferingUpdateListener(AMLibBuffering l) {
    	cbBuffering = l;
    }
    
    public void onBuffering(int percent) {
    	if( cbBuffering != null ) {
    		cbBuffering.onBuffering(this, percent);
    	}
    }
    
    public AMLibSeekComplete cbSeekComplete = null;
    public void setOnSeekCompleteListener(AMLibSeekComplete l) {
    	cbSeekComplete = l;
    }
    
    public void onSeekComplete() {
    	if( cbSeekComplete != null ) {
    		cbSeekComplete.onSeekComplete(this);
    	}
	}
        
    public AMLibLog cbLog = null;
    public void setOnLogListener(AMLibLog l) {
    	cbLog = l;
    }
    
    // Handler message 2000 calls this; cbLog always posts level 0.
    public void onLog(int level, String str) {
    	if( cbLog != null ) {
    		cbLog.onLog(this, level, str);
    	}
	}
    
    public OvenTimedMetadataUpdated cbTimedMetaUpdate = null;
    public void setOnTimedMetadataUpdateListener(OvenTimedMetadataUpdated l) {
    	cbTimedMetaUpdate = l;
    }
    
    
	// Called for message 2002, which cbTimedMeta posts with the metadata text in obj.
	public void onTimedMetadateUpdate( String str ) {
    	if( cbTimedMetaUpdate != null ) {
    		cbTimedMetaUpdate.onTimedMetadataUpdate(this, str);
    	}
	}
	
    public AMLibAudioCapture cbAudioCapture = null;
    public void setOnAudioCaptureListener(AMLibAudioCapture l) {
    	cbAudioCapture = l;
    }
    // The capture forwarders do not go through the handler, so they run on whatever thread calls
    // them.
    public void onAudtioCaptureInit(int nChannels, int nSamplePerSec, int nBitsPerSample, int nBufferSize) {
    	if( cbAudioCapture != null ) {
    		cbAudioCapture.onInit(this, nChannels, nSamplePerSec, nBitsPerSample, nBufferSize);
    	}
    }
    public void onAudtioCaptureDeinit() {
    	if( cbAudioCapture != null ) {
    		cbAudioCapture.onDeinit(this);
    	}
    }
    public void onAudtioCaptureWrite(byte[] buffer, int nSize) {
    	if( cbAudioCapture != null ) {
    		cbAudioCapture.onWrite(this, buffer, nSize);
    	}
    }
    public void onAudtioCapturePause() {
    	if( cbAudioCapture != null ) {
    		cbAudioCapture.onPause(this);
    	}
    }
    public void onAudtioCaptureResume() {
    	if( cbAudioCapture != null ) {
    		cbAudioCapture.onResume(this);
    	}
    }
    
    
    public void setDisplayChangeListener(OvenDisplayChange l) {
    	cbDisplayChange = l;
    }
    // Message 2001 calls this with the width in arg1 and the height in arg2.
    public void onDisplayChange( int width, int height ) {
    	if( cbDisplayChange != null ) {
    		cbDisplayChange.onDisplayChange(this, width, height);
    	}
    }
    
    Handler getMessageHandler() {
    	return mHandler;
    }
    
    // Built by the no-argument Handler constructor while the object is constructed, so it is bound
    // to the constructing thread's Looper; that thread must have one, and every on* dispatch here
    // runs on it. Codes not listed are ignored.
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
			switch (message.what) {
				case 10000: // init complete
					onInitComplete();
					break;
				case 100: // prepare complete
					onPrepared(true);
					break;
				case 101: // prepare failed
					onPrepared(false);
					break;
				case 200: // playback complete
					onCompletion();
					break;
				case 110: // buffering
					// Buffering percent and error codes travel in arg2, because cbEvent puts the
					// event code itself in arg1.
					onBuffering(message.arg2);
					break;
				case 105: // seek finished
					onSeekComplete();
					break;
				case 1000: // error
				case 1001: // error, retry
					// The plain error code and the retry code both reach the same onError.
					onError(message.arg2);
					break;
				case 2001: // resolution changed
					onDisplayChange( message.arg1, message.arg2 );
					break;
				case 2000: // log
					onLog(message.arg2, (String)message.obj);
					break;
				case 2002: // timed metadata updated
					onTimedMetadateUpdate((String)message.obj);
					break;
			}
        }
    };
    
	// Sends a finish command tagged FORCE instead of a uuid; attachTask calls it before each init.
	public void requestPredestory() {
		nativeCommand(OvenCommandId.AM_SET_FINISH, 0, "FORCE");
	}
	
	// Teardown order: swap the uuid for a sentinel, stop the status timer so no tick queries a
	// finished core, finish the core with the saved uuid or free the MediaPlayer, then turn off
	// keep-screen-on and drop the surface references.
	public void onDestroy() {
		Log.d(TAG, "onDestory()");
		String tmp_classUuid = classUuid; 
		classUuid = "UNKNOWN_CLASS_UUID"; // reset to unknown instance.
		
		// force release
		if( mStatusCheckTimer != null ) {
			mStatusCheckTimer.cancel();
			mStatusCheckTimer.purge();				
			mStatusCheckTimer = null;
		}
		
		if( mUseNative ) {
			// After a first call both sides are the same string literal, so the reference check
			// matches and a repeated onDestroy skips the finish command.
			if( tmp_classUuid != "UNKNOWN_CLASS_UUID" ) {
				nativeCommand(OvenCommandId.AM_SET_FINISH, 0, tmp_classUuid);
			}
			
			if( mAudioThread != null ) {
				mAudioThread.release();
				mAudioThread = null;
			}		
		}
		else {	
			if( mNativePlayer != null ) {
				mNativePlayer.reset();
				mNativePlayer.release();
				mNativePlayer = null;
			}
		}
		
		if( mSurfaceHolder != null ) {
			Log.i(TAG, "[SURFACE] turn off keep screen");
	    	mSurfaceHolder.setKeepScreenOn(false);
		}
		
		if( mSurface != null )  {
			mSurface = null;
		}
		
		if( mSurfaceHolder != null ) {
			mSurfaceHolder = null;
		}
	}
	
	// The native path clears the display and tells the core whether background work is allowed (1)
	// or not (0); the holder is kept so onResume can fetch its surface again. The fallback pauses
	// and marks PAUSE.
	public void onPause() {
		
		if( mSurface != null ) {
			if( mUseNative ) {
				clearDisplaySurface();
			}
			mSurface = null;
		}
		
		if( mUseNative ) {
			nativeCommand(OvenCommandId.AM_SET_BGTASK, (getAllowBackgoundTask() ? 1 : 0), null);
		}
		else {
			if( mNativePlayer != null ) {
				mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_PAUSE;
				mNativePlayer.pause();
			}
		}
	}
	
	// Native only: rebuilds the surface from the stored holder, applies it if initialized, then
	// sends AM_SET_TOPTASK; the fallback does nothing here.
	public void onResume() {
		if( mUseNative ) {
			// turn on surface.
			if( mSurfaceHolder != null ) {
				mSurface = mSurfaceHolder.getSurface();
				if( isInitalized() ) {
					Log.e(TAG, "[SURFACE] setSurfaceNative: " + mSurface);
					setDisplaySurface(mSurface);	
				}
			}
			
			nativeCommand(OvenCommandId.AM_SET_TOPTASK, 0, null);
		}
	}
	

	/***
	 * User Agent
	 */
	public void setUserAgent( String userAgent ) {
		// Sent to the core at once on the native path; the fallback only stores it.
		mCustomUserAgent = userAgent;

		if( mUseNative ) {
			nativeSetUserAgent(mCustomUserAgent);
		}
	}
	
	public String getUserAgent() {
		return mCustomUserAgent;
	}
	
	// Builds a string of the form OvenPlayer/2.1.0 (Linux; U; Android <release>; <model>
	// Build/<id>). The model is added only when the codename is REL, an empty release is written
	// as 1.0, and an empty build id is left out.
	public static String getDefaultUserAgent() {
	    StringBuilder result = new StringBuilder(64);
	    result.append("OvenPlayer/");
	    result.append("2.1.0");
	    result.append(" (Linux; U; Android ");

	    String version = android.os.Build.VERSION.RELEASE;
	    result.append(version.length() > 0 ? version : "1.0");

	    if ("REL".equals(android.os.Build.VERSION.CODENAME)) {
	        String model = android.os.Build.MODEL;
	        if (model.length() > 0) {
	            result.append("; ");
	            result.append(model);
	        }
	    }
	    String id = android.os.Build.ID;
	    if (id.length() > 0) {
	        result.append(" Build/");
	        result.append(id);
	    }
	    result.append(")");
	    return result.toString();
	}
	
	
    ///////////////////////////////////////////////////////////////////////////
    // Callback
    public OvenAudioThread mAudioThread = null;
    public OvenDisplayChange cbDisplayChange = null;
    
    // Empty until setDataSource; prepare returns false for an empty or null value.
    private String mDataSourceUri 	= "";
    private int    mStartPosition	= 0;
    
    private boolean mAudioServiceEnable  = false;    
    private boolean mAllowBackgroundTask = false;

    
	
	//============================================================
	// CallBack from Native Code
	//============================================================
	/**
	 * Callback function interface to interoperate between java and c++
	 * <p>
	 * Receive callback data from native library 
	 * @param what message index
	 * @param arg2 message argument
	 */
	public void cbEvent(int what, int arg2) throws InterruptedException {
	
		// Every code except 300, which is dropped, is reposted to the handler with the code in
		// what and arg1 and the value in arg2, so listeners run on the handler's thread.
		switch (what) {		
		case 300:
			break;
		default:	
			Message msg = getMessageHandler().obtainMessage();
			msg.what = what;
			msg.arg1 = what;
			msg.arg2 = arg2;
			getMessageHandler().sendMessage(msg);			
		}
	}

	// The log text travels in obj with arg2 set to 0, so onLog always receives level 0 from this
	// path.
	public void cbLog(String str) {
		Message msg = getMessageHandler().obtainMessage();
		
		msg.what = 2000;
		msg.arg1 = 2000;
		msg.arg2 = 0;
		msg.obj = str;
		getMessageHandler().sendMessage(msg);
	}
	
	public void cbTimedMeta(String str) {
		Message msg = getMessageHandler().obtainMessage();
		
		msg.what = 2002;
		msg.arg1 = 2002;
		msg.arg2 = 0;
		msg.obj = str;
		getMessageHandler().sendMessage(msg);
	}	
	
	// Last size reported by the core, also posted as message 2001.
	public int _dimsW;
	public int _dimsH;
	
	public void cbChangeSurfaceDimension(int w, int h) {
		_dimsW = w;
		_dimsH = h;
		
		Message msg = getMessageHandler().obtainMessage();
		msg.what = 2001;
		msg.arg1 = _dimsW;
		msg.arg2 = _dimsH;
		msg.obj = null;
		getMessageHandler().sendMessage(msg);
	}
	
	
	
	
	private native void nativeInit(String uuid, int processor_count);
    // The only command channel to the core: a command id plus one int and one string argument;
    // getters use its int return as their value.
    public native int nativeCommand(int command, int numInput, String strInput);

	public native static int getSurfaceGeometry(int whatType);
	
	// Static, so the surface is handed to the core without naming an instance.
	public native static void setDisplaySurface(Surface surface);
	public native static void clearDisplaySurface();
	
	// native setting
	public native static void setSystemInfo(int sdk_version, 
			String release, 
			String manufacturer, 
			String model, 
			String product, 
			String native_lib_dir,
			String sdcard_path,
			String user_agent,
			String package_name,
			int processor_count);
	
	public native static void natvieSetDisplayMetrics(int width, int height);
	
	// auth
	private native int nativeAuth(String app_name, String package_name);
	
	// cache 
	public native static void setCacheInfo(int enable, String dir, int sizeMax);
	
	// useragent
	private native void nativeSetUserAgent(String userAgent);
}
