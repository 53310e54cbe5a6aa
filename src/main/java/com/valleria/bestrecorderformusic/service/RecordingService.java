/*
 * A bound service that wraps an AudioRecorder and counts recorded seconds. Clients bind through
 * RecordingBinder to get the instance, then call startRecording, pauseRecording, resumeRecording
 * and stopRecording. onStartCommand must have run first, because it is where the recorder is
 * created. A one-second Timer increments elapsedSeconds only while isRecording is true, so paused
 * time is not counted, and it passes each new value to the optional ProgressListener on the timer
 * thread.
 */
package com.valleria.bestrecorderformusic.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AudioRecorder;

public class RecordingService extends Service {

    private AudioRecorder recorder;

    public interface ProgressListener{
        void onProgress(int progress);
    }

    /**
     * isStarted stays true across pause and resume and becomes false only on stop, while
     * isRecording is false during a pause. These fields are volatile because the timer thread
     * reads them.
     */
    private volatile boolean isRecording;
    private volatile boolean isStarted;
    private volatile int elapsedSeconds = 0;
    private ProgressListener progressListener = null;
    private Timer timer = null;

    /**
     * Cancels any previous timer before creating a new one; the catch absorbs the first call, when
     * timer is still null.
     */
    private void startTimer() {
        try {
            timer.cancel();
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        timer = new Timer();
        final TimerTask task = new TimerTask() {

            @Override
            public void run() {
                if (isRecording) {
                    elapsedSeconds += 1;
                    if (progressListener != null) {
                        progressListener.onProgress(elapsedSeconds);
                    }
                }
            }
        };
        // The first tick comes after one second, then one every second. For example, recording 5
        // s, pausing 3 s and resuming for 2 s reports 7.
        timer.scheduleAtFixedRate(task, 1000, 1000);
    }

    private final IBinder binder = new RecordingBinder();


    public class RecordingBinder extends Binder {
        public RecordingService getService(){
            return RecordingService.this;
        }
    }

    public File getOutputFile() {
        return recorder.getOutputFile();
    }

    public MediaRecorder getMediaRecorder() {
        return recorder.getMediaRecorder();
    }

    public boolean isStarted() {
        return isStarted;
    }

    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (recorder == null) {
            recorder = new AudioRecorder();
        }
        // START_STICKY asks the system to recreate the service if it is killed. An existing
        // recorder is kept, so repeated start commands do not replace it.
        return START_STICKY;
    }

    public void pauseRecording() {
        recorder.pause();
        isRecording = false;
        isStarted = true;
    }

    public void resumeRecording() {
        recorder.resume();
        isRecording = true;
        isStarted = true;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void startRecording() {
        // Resets the count before the timer restarts, so a new recording always reports from 1
        // upward.
        elapsedSeconds = 0;
        isRecording = true;
        isStarted = true;
        recorder.start((success, errorMessage) -> {
            Log.d("AndroidLog", "callback: " + errorMessage);
        });
        startTimer();
    }

    public void stopRecording() {
        elapsedSeconds = 0;
        isRecording = false;
        isStarted = false;
        try {
            if (timer != null) {
                timer.cancel();
            }
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Ending the timer and the recorder here means destroying the service also stops any
        // recording in progress.
        stopRecording();
        super.onDestroy();
    }
}
