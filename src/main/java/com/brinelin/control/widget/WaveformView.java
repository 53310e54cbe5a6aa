package com.brinelin.control.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brinelin.control.soundfile.SoundFile;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

/**
 * Draws the gains of a SoundFile, one column per pixel, with the selection, its background and
 * the playback line. Positions are pixels at the zoom level: at the default level one pixel is one
 * frame (10 ms), and each level doubles or halves that. Touch scrolls, flings and pinches are
 * handed to the listener, which is also told after every draw.
 */
public class WaveformView extends View {

    public interface Listener {
        /** A finger went down. */
        void onScrollStart(float x);

        void onScrollMove(float x);

        /** The finger went up without a fling. */
        void onScrollEnd();

        /** A fling, in pixels per second. */
        void onScroll(float velocityX);

        /** Two fingers spread apart: zoom in. */
        void onZoomUpdated();

        /** Two fingers pinched together: zoom out. */
        void onZoomOut();

        /** Called at the end of every draw. */
        void onLayoutChanged();
    }

    private static final int DEFAULT_ZOOM_LEVEL = 3;
    private static final int MAX_ZOOM_LEVEL = 5;
    private static final float ZOOM_SPAN_DP = 40;

    private final Paint mSelectedPaint = new Paint();
    private final Paint mUnselectedPaint = new Paint();
    private final Paint mBgSelectedPaint = new Paint();
    private final Paint mBgUnselectedPaint = new Paint();
    private final Paint mPlaybackPaint = new Paint();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private Listener mListener;
    private SoundFile mSoundFile;
    private float[] mHeights;
    private float mDensity = 1;
    private float mScaleSpan;
    private int mZoomLevel = DEFAULT_ZOOM_LEVEL;
    private int mStart;
    private int mEnd;
    private int mOffset;
    private int mPlayback = -1;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.waveform_selected));
        mUnselectedPaint.setColor(ContextCompat.getColor(context, R.color.waveform_unselected));
        setColorBgSelected(ContextCompat.getColor(context, R.color.bg_selected));
        mPlaybackPaint.setColor(ContextCompat.getColor(context, R.color.editor_playback));

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mListener.onScroll(velocityX);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mScaleSpan = detector.getCurrentSpan();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float span = detector.getCurrentSpan();
                if (span - mScaleSpan > ZOOM_SPAN_DP * mDensity) {
                    mListener.onZoomUpdated();
                    mScaleSpan = span;
                } else if (mScaleSpan - span > ZOOM_SPAN_DP * mDensity) {
                    mListener.onZoomOut();
                    mScaleSpan = span;
                }
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean hasSoundFile() {
        return mSoundFile != null;
    }

    public void setSoundFile(SoundFile soundFile) {
        mSoundFile = soundFile;
        mZoomLevel = DEFAULT_ZOOM_LEVEL;
    }

    /**
     * Scales the frame gains to 0..1 of the loudest frame and the lines to the screen density.
     */
    public void recomputeHeights(float density) {
        mDensity = density;
        mPlaybackPaint.setStrokeWidth(density);
        int[] gains = mSoundFile.getFrameGains();
        int max = 1;
        for (int gain : gains) {
            max = Math.max(max, gain);
        }
        mHeights = new float[gains.length];
        for (int i = 0; i < gains.length; i++) {
            mHeights[i] = (float) gains[i] / max;
        }
        invalidate();
    }

    public boolean isInitialized() {
        return mHeights != null;
    }

    private double pixelsPerFrame() {
        return Math.scalb(1.0, mZoomLevel - DEFAULT_ZOOM_LEVEL);
    }

    private double framesPerSecond() {
        // A SoundFile frame is 10 ms at every sample rate.
        return 100;
    }

    /** The width of the whole waveform in pixels at this zoom level. */
    public int numFrames() {
        return (int) Math.ceil(mSoundFile.getNumFrames() * pixelsPerFrame());
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds * framesPerSecond() * pixelsPerFrame() + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / (framesPerSecond() * pixelsPerFrame());
    }

    public int millisToPixels(int msecs) {
        return (int) (msecs * framesPerSecond() * pixelsPerFrame() / 1000.0 + 0.5);
    }

    public int pixelsToMillis(int pixels) {
        return (int) (pixels * 1000.0 / (framesPerSecond() * pixelsPerFrame()) + 0.5);
    }

    /**
     * The SoundFile frame at the given time, whatever the zoom: the unit SoundFile.writeSegment
     * takes, which the editor hands it through this method.
     */
    public int secondsToFrames(double seconds) {
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    public void setSelection(int start, int end, int offset) {
        mStart = start;
        mEnd = end;
        mOffset = offset;
    }

    /** The pixel of the playback line; -1 for none. */
    public void setPlayback(int pixel) {
        mPlayback = pixel;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }

    /**
     * Moves to another zoom level; the selection and the offset (kept about the view's centre) are
     * scaled to it.
     */
    public void setZoomLevel(int level) {
        double ratio = Math.scalb(1.0, level - mZoomLevel);
        int halfWidth = getMeasuredWidth() / 2;
        mStart = (int) (mStart * ratio);
        mEnd = (int) (mEnd * ratio);
        mOffset = Math.max(0, (int) ((mOffset + halfWidth) * ratio) - halfWidth);
        mZoomLevel = level;
        invalidate();
    }

    /** Zooms in one level, up to the last. */
    public void resetZoom() {
        if (mZoomLevel < MAX_ZOOM_LEVEL) {
            setZoomLevel(mZoomLevel + 1);
        }
    }

    public void zoomOut() {
        if (mZoomLevel > 0) {
            setZoomLevel(mZoomLevel - 1);
        }
    }

    public void setColorSelected(int color) {
        mSelectedPaint.setColor(color);
    }

    public void setColorUnselected(int color) {
        mUnselectedPaint.setColor(color);
    }

    /** 0 draws no background. */
    public void setColorBgSelected(int color) {
        mBgSelectedPaint.setColor(color);
    }

    /** 0 draws no background. */
    public void setColorBgUnselected(int color) {
        mBgUnselectedPaint.setColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onScrollStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.onScrollMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                mListener.onScrollEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHeights != null) {
            drawWave(canvas);
        }
        if (mListener != null) {
            mListener.onLayoutChanged();
        }
    }

    private void drawWave(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float middle = height / 2f;
        float scale = middle - 2 * mDensity;
        int total = numFrames();
        for (int x = 0; x < width && mOffset + x < total; x++) {
            int pixel = mOffset + x;
            boolean selected = pixel >= mStart && pixel < mEnd;
            Paint background = selected ? mBgSelectedPaint : mBgUnselectedPaint;
            if (background.getColor() != 0) {
                canvas.drawLine(x, 0, x, height, background);
            }
            float h = heightAt(pixel) * scale;
            canvas.drawLine(x, middle - h, x, middle + h + 1, selected ? mSelectedPaint : mUnselectedPaint);
            if (pixel == mPlayback) {
                canvas.drawLine(x, 0, x, height, mPlaybackPaint);
            }
        }
    }

    /** The loudest frame under the pixel. */
    private float heightAt(int pixel) {
        double perFrame = pixelsPerFrame();
        int first = (int) (pixel / perFrame);
        int last = Math.max(first + 1, (int) ((pixel + 1) / perFrame));
        float height = 0;
        for (int frame = first; frame < last && frame < mHeights.length; frame++) {
            height = Math.max(height, mHeights[frame]);
        }
        return height;
    }
}
