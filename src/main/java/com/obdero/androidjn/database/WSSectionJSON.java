package com.obdero.androidjn.database;

import com.orm.SugarRecord;

/**
 * Cached section articles response (Sugar ORM table). The row id is the section id; body is the
 * JSON as received.
 */
public class WSSectionJSON extends SugarRecord {

    private String body;

    public WSSectionJSON() {
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
