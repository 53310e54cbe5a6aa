/*
 * Keeps a bounded queue of amplitudes fed by addAmplitude and draws one bar per value, starting at
 * the right edge with the newest and stepping left. Bars that would fall past the left edge are
 * not drawn, though their values stay queued until MAX_CHUNKS pushes them out. clear empties the
 * queue and redraws a blank strip.
 */
package com.valleria.bestrecorderformusic.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The live recording strip: the most recent amplitudes as vertical bars, the newest at the right.
 * An amplitude of 32767 (MediaRecorder's peak) or more fills the height.
 */
public class WaveView extends View {

    private static final int MAX_AMPLITUDE = 32767;
    /**
     * Upper bound of the queue; once it is exceeded, each new amplitude drops the oldest one.
     */
    private static final int MAX_CHUNKS = 1000;

    private final ArrayDeque<Integer> amplitudes = new ArrayDeque<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each bar is 2 dp wide with a 1 dp gap after it, so a bar takes 3 dp; at density 3 that is 9
     * px per bar.
     */
    private final float chunkWidth;
    private final float chunkSpace;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        chunkWidth = 2 * density;
        chunkSpace = density;
        paint.setStrokeWidth(chunkWidth);
        paint.setColor(Color.parseColor("#FF6B6B"));
    }

    public void addAmplitude(int amplitude) {
        amplitudes.addLast(amplitude);
        if (amplitudes.size() > MAX_CHUNKS) {
            amplitudes.removeFirst();
        }
        invalidate();
    }

    public void clear() {
        amplitudes.clear();
        invalidate();
    }

    public void setChunkColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        // Starts half a bar in from the right edge, so the stroke centred on x stays inside the
        // view.
        float x = getWidth() - chunkWidth / 2;
        Iterator<Integer> newestFirst = amplitudes.descendingIterator();
        while (newestFirst.hasNext() && x > 0) {
            // Example with middle = 100: amplitude 16383 gives half ≈ 50 (a bar 100 px tall),
            // 40000 is clamped to 1 (full height), and 0 or less still draws a 2 px line.
            float half = Math.max(1f, middle * Math.min(1f, newestFirst.next() / (float) MAX_AMPLITUDE));
            canvas.drawLine(x, middle - half, x, middle + half, paint);
            x -= chunkWidth + chunkSpace;
        }
    }
}
