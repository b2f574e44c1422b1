package com.obdero.androidjn.model;

/**
 * A news alert tag the user can follow. Built from a ws.models.Alert (id = publication id, title =
 * alert text) or from a keyword with id 0. "big" marks a tag too long to share a row with another.
 * Two tags are equal when their alert texts are, ignoring case, as TagsController looks tags up.
 */
public class ArticleTag {

    private long id;
    private String title;
    private boolean big;
    private boolean checked;

    public ArticleTag(int id, String title, boolean big, boolean checked) {
        this.id = id;
        this.title = title;
        this.big = big;
        this.checked = checked;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isBig() {
        return big;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArticleTag && title != null && title.equalsIgnoreCase(((ArticleTag) o).title);
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.toLowerCase().hashCode();
    }
}
