package com.obdero.androidjn.model;

/**
 * A subscription offer as shown on screen, built from a ws.models.Subscription. viewId is the id
 * of the view the offer is drawn in.
 */
public class Premium {

    private int id;
    private String title;
    private String price;
    private String description;
    private String code;
    private boolean highlight;
    private int viewId;

    public Premium(int id, String title, String price, String description, String code, boolean highlight) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.description = description;
        this.code = code;
        this.highlight = highlight;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return The store product id
     */
    public String getCode() {
        return code;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
}
