/*
 * Attaches a Visualizer to a given audio session, keeps a copy of each waveform capture and
 * redraws it as a connected line across the view's full width. setAudioSessionId releases any
 * earlier Visualizer before creating a new one, and detaching from the window releases the current
 * one, so each view runs at most one capture at a time.
 */
package com.valleria.bestrecorderformusic.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the waveform that an {@link Visualizer} captures from a player's audio session.
 */
public class VisualizerView extends View {
    // Within the capture size range of every Visualizer (128 to 1024).
    private static final int CAPTURE_SIZE = 512;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    /**
     * Latest capture; written by the capture callback and read by onDraw.
     */
    private byte[] waveform;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(255, 107, 107));
        paint.setStrokeWidth(3f);
    }

    public void setAudioSessionId(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        visualizer.setCaptureSize(CAPTURE_SIZE);
        // Captures at half the maximum rate, with waveform on and FFT off, so only
        // onWaveFormDataCapture receives data.
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                // Kept as a copy, so the array being drawn belongs to this view alone.
                waveform = bytes.clone();
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    private void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than two samples there is no segment to draw, and a single sample would make
        // the step a division by zero.
        if (waveform == null || waveform.length < 2) return;
        float mid = getHeight() / 2f;
        // Example: 512 samples on a 1022 px wide view give a step of 1022 / 511 = 2 px, so the
        // last point lands on the right edge.
        float step = getWidth() / (float) (waveform.length - 1);
        // Samples are unsigned 8-bit with 128 as silence.
        for (int i = 1; i < waveform.length; i++) {
            // Example with mid = 100: byte 0xFF (255) gives 100 + 127 * 100 / 128 ≈ 199.2, near
            // the bottom, and byte 0 gives 100 - 100 = 0, the top.
            canvas.drawLine(step * (i - 1), mid + ((waveform[i - 1] & 0xFF) - 128) * mid / 128,
                    step * i, mid + ((waveform[i] & 0xFF) - 128) * mid / 128, paint);
        }
    }
}
