package com.obdero.androidjn.utils.characterstyles;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Marks the title of an article info box and carries its text, without changing how the text
 * is drawn.
 */
public class ArticleBoxTitleCharacterStyle extends CharacterStyle {
    private String text;

    public ArticleBoxTitleCharacterStyle(String text) {
        super();
        this.text = text;
    }

    public String getText() {        return text;    }

    @Override
    public void updateDrawState(TextPaint tp) {
    }
}
