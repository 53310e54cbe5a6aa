/*
 * Holds the six columns of one schedule_table row as plain getters and setters that do no checks
 * on their values.
 */
package com.valleria.bestrecorderformusic.model;

import java.io.Serializable;

/**
 * A planned recording, one row of schedule_table. date is the moment it starts (epoch ms).
 */
public class Schedule implements Serializable {
    private int id;
    /**
     * The only column without NOT NULL (name TEXT), so null is a storable value here.
     */
    private String name;
    private long date;
    private long time;
    private long duration;
    /**
     * Stored in the isMissed column, an INTEGER NOT NULL, as 0 or 1.
     */
    private boolean missed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isMissed() {
        return missed;
    }

    public void setMissed(boolean missed) {
        this.missed = missed;
    }
}
