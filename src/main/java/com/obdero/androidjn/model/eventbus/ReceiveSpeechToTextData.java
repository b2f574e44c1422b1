/*
 * Carries a single text string, set at construction and read directly.
 */
package com.obdero.androidjn.model.eventbus;

public class ReceiveSpeechToTextData {
    public String mText;

    public ReceiveSpeechToTextData(String mText) {
        this.mText = mText;
    }
}
