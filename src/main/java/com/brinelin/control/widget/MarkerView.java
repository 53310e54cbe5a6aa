package com.brinelin.control.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A start or end marker above the waveform. It tells its listener when it gains focus, is
 * dragged (screen x), is let go, is moved with the arrow keys (faster while a key is held) and
 * is drawn.
 */
public class MarkerView extends ImageView {

    public interface Listener {
        void onMarkerFocus(MarkerView marker);

        /** A finger went down on the marker, at screen x. */
        void onMarkerDragStart(MarkerView marker, float x);

        void onMarkerDrag(MarkerView marker, float x);

        /** The arrow key that moved a marker was let go. */
        void onMarkerDragEnd();

        /** The finger left the marker, after a tap or a drag. */
        void onMarkerClickEnd(MarkerView marker);

        /** Move left by keyCount pixels. */
        void onMarkerKeyLeft(MarkerView marker, int keyCount);

        /** Move right by keyCount pixels. */
        void onMarkerKeyRight(MarkerView marker, int keyCount);

        void onMarkerEnter(MarkerView marker);

        void onMarkerDraw();
    }

    private Listener mListener;
    private int mKeyRepeats;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                mListener.onMarkerDragStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.onMarkerDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                mListener.onMarkerClickEnd(this);
                break;
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && mListener != null) {
            mListener.onMarkerFocus(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mListener != null) {
            mListener.onMarkerDraw();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mKeyRepeats++;
        int keyCount = (int) Math.sqrt(1 + mKeyRepeats / 2.0);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mListener.onMarkerKeyLeft(this, keyCount);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mListener.onMarkerKeyRight(this, keyCount);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                mListener.onMarkerEnter(this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        mKeyRepeats = 0;
        mListener.onMarkerDragEnd();
        return super.onKeyUp(keyCode, event);
    }
}
