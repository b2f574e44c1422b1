package com.obdero.androidjn.ws;

/**
 * Thrown when a web service link is asked for before WsClient has a ConfigurationService.
 */
public class WsNotInitializedException extends RuntimeException {

    public WsNotInitializedException(String message) {
        super(message);
    }
}
