/*
 * A CharacterStyle that carries article-box content without changing how text is drawn, because
 * updateDrawState does nothing. One constructor stores a prepared SpannableString. The other keeps
 * a DOM node and runs CloserHTMLParser on it. getContent returns the string stored by the first
 * constructor.
 */
package com.obdero.androidjn.shared;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.obdero.androidjn.utils.CloserHTMLParser;

import org.w3c.dom.Node;

/**
 * Spannable com o conteudo de uma caixa de artigo.
 */
public class ArticleBoxSpannable extends CharacterStyle
{
	private SpannableString content;
	private Node node;
	
	
	public ArticleBoxSpannable(SpannableString content)
	{
		this.content = content;
	}
	
	public ArticleBoxSpannable(Context context, Node node)
	{
		this.node = node;
		
		//Faz parse do no
		new CloserHTMLParser(context, node);
	}
	
	public SpannableString getContent()
	{
		return content;
	}

	@Override
	public void updateDrawState(TextPaint tp) 
	{
		
	}
	
	
}
