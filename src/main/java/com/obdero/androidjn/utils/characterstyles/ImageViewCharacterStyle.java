package com.obdero.androidjn.utils.characterstyles;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Marks where an image of the article body goes and carries its URL, without changing how the
 * text is drawn.
 */
public class ImageViewCharacterStyle extends CharacterStyle {
    private String url;

    public ImageViewCharacterStyle(String url) {
        super();
        this.url = url;
    }

    public String getUrl() {        return url;    }

    @Override
    public void updateDrawState(TextPaint tp) {
    }
}
