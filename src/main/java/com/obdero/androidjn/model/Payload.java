package com.obdero.androidjn.model;

/**
 * Gson target of a push notification's JSON custom payload, e.g. {"payload":"..."}. The inner
 * value is handed on as the "custompayload" extra.
 */
public class Payload {

    private String payload;

    public String getPayload() {
        return payload;
    }
}
