/*
 * Wraps one streaming AudioTrack for PCM output: initAudio creates and starts the track, and
 * callers fill the array from getBuffer and push it with fillBuffer. After that,
 * pauseAudioPlayback and resumeAudioPlayback toggle output, and deinitAudio or release tear it
 * down. Volume and speed live in fields, so values set before a track exists, or across
 * re-creation, are applied when initAudio builds the next track. Track events are mirrored to the
 * controller's capture hooks only when the controller and its cbAudioCapture are both non-null.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class OvenAudioThread {
    static String TAG = "OvenPlayerAudio";
    private AudioTrack mAudio;
    private byte[] mAudioBuffer = null;
    private int mVirtualBufSize = 0;
    private int mBasePlaybackRate = 0;
    private float mPlaybackSpeed = 1.0f;
    private float mVolume = 1.0f;

    private OvenMediaPlayer mController = null;

    private native int nativeAudioInitJavaCallbacks();

    public OvenAudioThread(OvenMediaPlayer ctrl) {
        mAudio = null;
        mAudioBuffer = null;
        mVolume = 1.0f;

        if (ctrl != null) {
            mController = ctrl;
        }

        nativeAudioInitJavaCallbacks();
    }

    /**
     * Stops and frees the track like deinitAudio but sends no capture deinit event, and drops the
     * controller so later calls notify nobody.
     */
    public void release() {
        if (mAudio != null) {
            mAudio.stop();
            mAudio.release();
        }
        mAudio = null;
        mAudioBuffer = null;
        mController = null;
    }

    /**
     * Writes only mVirtualBufSize bytes, the size the caller asked for, even when the array was
     * enlarged to the platform minimum. The same bytes are then passed to the capture hook. Always
     * returns 1.
     */
    public int fillBuffer() {
        if (mAudioBuffer != null) {
            mAudio.write(mAudioBuffer, 0, mVirtualBufSize);

            if (mController != null) {
                if (mController.cbAudioCapture != null) {
                    mController.onAudtioCaptureWrite(mAudioBuffer, mVirtualBufSize);
                }
            }
        }
        return 1;
    }

    /**
     * Does nothing when a track already exists and returns the current mVirtualBufSize. Example:
     * bufSize 4096 with a platform minimum of 8192 gives an 8192-byte array and track but returns
     * 4096.
     */
    public int initAudio(int rate, int channels, int encoding, int bufSize) {
        if (mAudio == null) {
            channels = (channels == 1) ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
            encoding = (encoding == 1) ?  AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
            mVirtualBufSize = bufSize;
            if (AudioTrack.getMinBufferSize(rate, channels, encoding) > bufSize) {
                bufSize = AudioTrack.getMinBufferSize(rate, channels, encoding);
            }
            if (mAudioBuffer == null) {
                mAudioBuffer = new byte[bufSize];
            }

            // From here channels and encoding hold AudioFormat constants and bufSize may be
            // enlarged, so the log and the capture init hook see those values, not the raw
            // arguments.
            Log.i(TAG, String.format("init audio -  rate:%d, channels:%d, encoding:%d, bufSize:%d", rate, channels, encoding, bufSize));

            mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channels, encoding, bufSize, AudioTrack.MODE_STREAM);

            // Failure to read the base rate is only logged; mBasePlaybackRate keeps its previous
            // value for later setSpeed calls.
            try {
                mBasePlaybackRate = mAudio.getPlaybackRate();
                if (mPlaybackSpeed != 1.0f)
                    setSpeed(mPlaybackSpeed);
            } catch(Throwable t) {
                Log.e(TAG, "failed getPlayerbackRate");
            }

            setVolumeInternal(mVolume);

            mAudio.play();
            if (mController != null) {
                if (mController.cbAudioCapture != null) {
                    mController.onAudtioCaptureInit(rate, channels, encoding, bufSize);
                }
            }
        }

        return mVirtualBufSize;
    }

    /**
     * Stored so initAudio reapplies it to the next track; setVolumeInternal applies without
     * storing.
     */
    public void setVolume(float volume) {
        mVolume = volume;
        setVolumeInternal(volume);
    }

    public void setVolumeInternal(float volume) {
        if (mAudio != null) {
            mAudio.setStereoVolume(volume, volume);
        }
    }

    public float getVolume() {
        return mVolume;
    }

    /**
     * Rate is the base rate times speed, truncated: base 44100 at speed 1.5 gives 66150. Without a
     * track only the speed is stored.
     */
    public void setSpeed(float speed) {
        mPlaybackSpeed = speed;
        if (mAudio != null) {
            float playbackrate = mBasePlaybackRate;
            playbackrate *= mPlaybackSpeed;
            Log.i(TAG, String.format("Base : %d, Speed : %f, Ater : %f", mBasePlaybackRate, mPlaybackSpeed, playbackrate));
            try {
                mAudio.setPlaybackRate((int)playbackrate);
            } catch(Throwable t) {
                Log.e(TAG, "failed setPlayerbackRate");
            }
        }
    }

    public byte[] getBuffer() {
        return mAudioBuffer;
    }

    /**
     * Clears the buffer even when no track exists, so fillBuffer becomes a no-op until the next
     * initAudio; always returns 1.
     */
    public int deinitAudio() {
        if (mAudio != null) {
            mAudio.setStereoVolume(0,0);
            mAudio.stop();
            mAudio.release();
            mAudio = null;

            if (mController != null) {
                if (mController.cbAudioCapture != null) {
                    mController.onAudtioCaptureDeinit();
                }
            }
        }

        if (mAudioBuffer != null) {
            mAudioBuffer = null;
        }
        return 1;
    }

    /**
     * Affects whichever thread calls it, not a thread owned by this class.
     */
    public int initAudioThread() {
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

        return 1;
    }

    /**
     * Returns 1 when a track existed and was paused, 0 otherwise; resumeAudioPlayback follows the
     * same rule.
     */
    public int pauseAudioPlayback() {
        if (mAudio != null) {
            mAudio.pause();

            if (mController != null) {
                if (mController.cbAudioCapture != null) {
                    mController.onAudtioCapturePause();
                }
            }
            return 1;
        }
        return 0;
    }

    public int resumeAudioPlayback() {
        if (mAudio != null) {
            mAudio.play();

            if (mController != null) {
                if (mController.cbAudioCapture != null) {
                    mController.onAudtioCaptureResume();
                }
            }
            return 1;
        }
        return 0;
    }
}
