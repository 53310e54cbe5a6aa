/*
 * Immutable pair of strings, set once in the constructor and only read afterwards.
 */
package com.valleria.bestrecorderformusic.model;

/**
 * The title and text of one reminder.
 */
public class Notification {
    private final String title;
    private final String body;

    public Notification(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
