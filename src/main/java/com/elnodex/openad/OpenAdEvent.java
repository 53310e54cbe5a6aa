/*
 * Carries an open-ad request over the default EventBus, bundling the sender's runtime class, a
 * forced flag and placement names for subscribers to read.
 */
package com.elnodex.openad;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

public class OpenAdEvent {
    private final Context context;
    private final boolean forced;
    private final String[] placements;

    public OpenAdEvent(Context context, boolean forced, String... placements) {
        this.context = context;
        this.forced = forced;
        this.placements = placements;
    }

    /**
     * Posts with three fixed placement names, which subscribers receive in this order.
     */
    public static void post(Context context, boolean forced) {
        EventBus.getDefault().post(new OpenAdEvent(context,
                forced,
                "nt_home",
                "nt_video_list_video",
                "nt_casting"));
    }

    /**
     * Returns the runtime class of the stored Context, not the Context itself.
     */
    public Class getSourceClass() {
        return context.getClass();
    }

    public String[] getPlacements() {
        return placements;
    }

    public boolean isForced() {
        return forced;
    }
}
