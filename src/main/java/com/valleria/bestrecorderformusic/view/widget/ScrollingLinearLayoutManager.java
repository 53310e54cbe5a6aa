package com.valleria.bestrecorderformusic.view.widget;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollingLinearLayoutManager extends LinearLayoutManager {

    private int scrollSpeed;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        View startView = recyclerView.getChildAt(0);
        int itemHeight = startView.getHeight();

        int currentPos = recyclerView.getChildLayoutPosition(startView);

        int distance = Math.abs((currentPos - position) * itemHeight );
        // Target is the first child's position: scroll by that child's vertical offset instead
        if (distance == 0) distance = (int) Math.abs(startView.getY());

        PositionScroller scroller = new PositionScroller(recyclerView.getContext(),distance, scrollSpeed);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    protected ScrollingLinearLayoutManager() {
        super(null);
    }

    /** scrollSpeed: the time in ms that a smooth scroll over its whole distance takes. */
    public ScrollingLinearLayoutManager(Context context, int scrollSpeed) {
        super(context);
        this.scrollSpeed = scrollSpeed;
    }

    /**
     * Calculate the amount of time needed to scroll the specified distance
     */
    private class PositionScroller extends LinearSmoothScroller {
        private final float distance;
        private final float duration;

        public PositionScroller(Context context, int distance, int duration) {
            super(context);
            this.distance = distance;
            this.duration = duration;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Ratio of dx to the entire length of the scroll
            float ratio = dx / distance;
            return (int)(duration * ratio);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return super.computeScrollVectorForPosition(targetPosition);
        }
    }
}
