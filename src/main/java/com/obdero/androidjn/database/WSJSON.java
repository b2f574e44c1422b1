package com.obdero.androidjn.database;

import com.orm.SugarRecord;

/**
 * Cached web service response (Sugar ORM table). The row id is the WsClient method code, e.g. 0
 * for the device configuration; body is the JSON as received.
 */
public class WSJSON extends SugarRecord {

    private String body;

    public WSJSON() {
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
