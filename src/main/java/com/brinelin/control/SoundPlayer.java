package com.brinelin.control;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.brinelin.control.soundfile.SoundFile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Plays the decoded samples of a SoundFile through an AudioTrack. A feeder thread writes the
 * samples from the start position on; the position is that start plus the frames the track has
 * played. The completion listener is called on the main thread once the last sample has played.
 */
public class SoundPlayer {

    public interface OnCompletionListener {
        void onCompletion();
    }

    private final short[] mSamples;
    private final int mChannels;
    private final int mSampleRate;
    private final int mNumSamples;
    private final AudioTrack mTrack;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mKeepPlaying;
    private Thread mFeeder;
    private int mStartSample;
    private OnCompletionListener mListener;

    public SoundPlayer(SoundFile soundFile) {
        mSamples = soundFile.getSamples();
        mChannels = soundFile.getChannels();
        mSampleRate = soundFile.getSampleRate();
        mNumSamples = soundFile.getNumSamples();
        int channelMask = mChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(mSampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT),
                mSampleRate * mChannels * 2 / 5);
        mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    public void setCompletionListener(OnCompletionListener listener) {
        mListener = listener;
    }

    public boolean isPlaying() {
        return mTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public boolean isPaused() {
        return mTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }

    /**
     * Plays from the position set by seekTo, or goes on from where pause stopped.
     */
    public void play() {
        if (isPlaying()) {
            return;
        }
        if (isPaused()) {
            mStartSample = currentSample();
        }
        halt();
        mKeepPlaying = true;
        mTrack.play();
        mFeeder = new Thread(this::feed);
        mFeeder.start();
    }

    private void feed() {
        Thread self = Thread.currentThread();
        byte[] buffer = new byte[4096 * mChannels];
        ShortBuffer shorts = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int position = mStartSample * mChannels;
        int end = mNumSamples * mChannels;
        while (mKeepPlaying && position < end) {
            int n = Math.min(buffer.length / 2, end - position);
            shorts.clear();
            shorts.put(mSamples, position, n);
            mTrack.write(buffer, 0, n * 2);
            position += n;
        }
        // The last written frames are still to be heard
        int written = mNumSamples - mStartSample;
        while (mKeepPlaying && mTrack.getPlaybackHeadPosition() < written) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (mKeepPlaying) {
            mMainHandler.post(() -> {
                if (mFeeder == self && isPlaying()) {
                    mTrack.pause();
                    if (mListener != null) {
                        mListener.onCompletion();
                    }
                }
            });
        }
    }

    private int currentSample() {
        return Math.min(mStartSample + mTrack.getPlaybackHeadPosition(), mNumSamples);
    }

    /**
     * Ends the feeder and drops what the track has not played yet (stop unblocks a waiting write).
     */
    private void halt() {
        mKeepPlaying = false;
        mTrack.pause();
        mTrack.stop();
        if (mFeeder != null) {
            try {
                mFeeder.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mFeeder = null;
        }
        mTrack.flush();
    }

    public void pause() {
        if (isPlaying()) {
            mTrack.pause();
        }
    }

    public void stop() {
        halt();
    }

    public void release() {
        halt();
        mTrack.release();
    }

    public void seekTo(int msec) {
        boolean wasPlaying = isPlaying();
        halt();
        mStartSample = (int) Math.min((long) msec * mSampleRate / 1000, mNumSamples);
        if (wasPlaying) {
            play();
        }
    }

    /** In milliseconds. */
    public int getPosition() {
        return (int) (currentSample() * 1000L / mSampleRate);
    }
}
