package com.zallalio.health.models;

import com.zallalio.health.views.widgets.TextDrawable;

/**
 * One heart-rate reading in the history list: its range title, its date and its round badge.
 */
public class Record {

    /**
     * Title and date are held as display text, not parsed values; the setters store whatever they
     * get, null included.
     */
    private String title;
    private String date;
    private TextDrawable textDrawable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public TextDrawable getTextDrawable() {
        return textDrawable;
    }

    public void setTextDrawable(TextDrawable textDrawable) {
        this.textDrawable = textDrawable;
    }
}
