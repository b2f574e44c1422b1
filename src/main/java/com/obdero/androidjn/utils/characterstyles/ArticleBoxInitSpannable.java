/*
 * A character style that draws nothing itself and carries a title DOM node and a list of body
 * nodes. The constructor stores both as given, and the getters hand them back.
 */
package com.obdero.androidjn.utils.characterstyles;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import java.util.List;

import org.w3c.dom.Node;

public class ArticleBoxInitSpannable extends CharacterStyle {
    private Node title;
    private List<Node> body;
    public Node getTitleNode() {        return title;    }
    public List<Node> getBodyNode() {        return body;    }


    public ArticleBoxInitSpannable(Node title, List<Node> body) {
        super();
        this.title = title;
        this.body = body;
    }


    @Override
    public void updateDrawState(TextPaint tp) {

    }
}
