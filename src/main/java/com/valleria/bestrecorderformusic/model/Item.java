package com.valleria.bestrecorderformusic.model;

/**
 * One row of a choice popup: a title, an optional subtitle and a check mark.
 */
public class Item {
    private final String title;
    private final String subtitle;
    private boolean check;

    public Item(String title) {
        this(title, null);
    }

    public Item(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
