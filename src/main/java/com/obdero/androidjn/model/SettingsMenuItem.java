package com.obdero.androidjn.model;

/**
 * One row of the settings menu. type picks how the row is bound: 1 toggle with description,
 * 2 toggle, 3 plain entry, 4 premium entry.
 */
public class SettingsMenuItem {

    private String title;
    private int type;

    public SettingsMenuItem(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
