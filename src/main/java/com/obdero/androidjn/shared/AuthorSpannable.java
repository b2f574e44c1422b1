/*
 * When constructed, builds a plain SpannableString from the text of a DOM node's subtree, and acts
 * as a CharacterStyle that leaves drawing unchanged. getChildText walks the children depth-first,
 * joining leaf text in document order and turning each childless br element into a newline.
 */
package com.obdero.androidjn.shared;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AuthorSpannable extends CharacterStyle
{
	Node parent;
	SpannableString author;

	public AuthorSpannable(Node _parent)
	{
		parent = _parent;
		
		//Gera autor
		generateAuthor();
	}
	
	private void generateAuthor() 
	{
		String text = getChildText(parent);
		author = new SpannableString(text);
	}
	
    /**
     * Recurses once per tree level and only collects text at childless nodes. For example, <p>By
     * <b>Staff</b><br/>Desk</p> yields "By Staff\nDesk".
     */
    private String getChildText(Node node)
    {
    	int size = node.getChildNodes().getLength();
        String residual = "";
        
        // An element with children never adds its own text directly; only its leaves contribute.
        if(size == 0)
        {
        	if(node.getNodeName().equals("br"))
        	{
        		residual = "\n";
        	}
        	else if(node.getNodeType() != Node.COMMENT_NODE && node.getTextContent() != null)
        	{
        		// Comments and nodes without text content contribute nothing.
        		residual = node.getTextContent();
        	}
        }
        else
        {
        	NodeList children = node.getChildNodes();
        	
            for(int i =0; i< children.getLength(); i++)
            	residual += getChildText(children.item(i));    
        }

        return residual;
    }

	public SpannableString getAuthor()
	{
		return author;
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
		
	}
}
