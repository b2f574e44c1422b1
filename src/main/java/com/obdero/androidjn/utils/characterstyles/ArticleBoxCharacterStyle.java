/*
 * A character style whose updateDrawState leaves the paint untouched, so the span changes no
 * drawing.
 */
package com.obdero.androidjn.utils.characterstyles;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class ArticleBoxCharacterStyle extends CharacterStyle {

    @Override
    public void updateDrawState(TextPaint tp) {
    }
}
