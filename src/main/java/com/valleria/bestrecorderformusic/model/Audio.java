package com.valleria.bestrecorderformusic.model;

import java.io.Serializable;

/**
 * One recording: its file, its creation time (epoch ms, also its id) and its length in ms.
 */
public class Audio implements Serializable {
    private final long id;
    private String path;
    private final long duration;

    public Audio(long id, String path, long duration) {
        this.id = id;
        this.path = path;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }
}
