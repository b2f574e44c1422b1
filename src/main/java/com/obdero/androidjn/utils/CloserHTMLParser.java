/*
 * Turns an HTML fragment into plain text plus SpannableSetter ranges that say which CharacterStyle
 * covers which characters. The string constructor wraps and re-escapes the fragment so a DOM
 * parser accepts it. generateSpannables then walks the tree, appending text nodes to the shared
 * cleanString and taking each span's start and end from its length. Because of that, offsets only
 * fit getCleanString of the same instance. Some class names and img sources produce markers, and
 * the text of their nodes is dropped.
 */
package com.obdero.androidjn.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.obdero.androidjn.factories.QuoteFactory;
import com.obdero.androidjn.shared.AuthorSpannable;
import com.obdero.androidjn.utils.characterstyles.ArticleBoxInitSpannable;
import com.obdero.androidjn.utils.characterstyles.CustomTypefaceSpan;
import com.obdero.androidjn.utils.characterstyles.ImageViewCharacterStyle;
import com.obdero.androidjn.utils.characterstyles.SpannableSetter;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CloserHTMLParser
{
	/**
	 * These select what getNodeByValue compares with its filter value: an attribute's name, a
	 * child element's tag name, or an attribute's value.
	 */
	public static final int FILTER_TYPE_ATTRIBUTE_NAME = 0;
	public static final int FILTER_TYPE_TAG = 1;
	public static final int FILTER_TYPE_ATTRIBUTE_VALUE = 2;

	// String CONSTANTS
	private static final String TAG_STRIKEOUT = "s";
	private static final String TAG_ITALIC = "em";
	private static final String TAG_BOLD = "strong";
	private static final String TAG_UNDERLINE = "u";
	private static final String TAG_PARAGRAPH = "p";
	private static final String TAG_DIV = "div";
	private static final String TAG_IMAGE = "img";
	private static final String TAG_BR = "br";
	private static final String ATTR_COLOR = "color";
	private static final String ATTR_BACKGROUND_COLOR = "background-color";
	private static final String ATTR_FONT_FAMILY = "font-family";
	private static final String ATTR_FONT_SIZE = "fonts-size";
	private static final String ATTR_SRC = "src";
	private static final String TAG_CLASS = "class";

	private static final String QUOTE_TAG_START = "<quote>";
	private static final String QUOTE_TAG_END = "</quote>";

	private static final String AUTHOR_TAG_START = "<author>";
	private static final String AUTHOR_TAG_END = "</author>";

	/**
	 * Class markers are found with contains on each class token, so a token such as quoteBox also
	 * matches STYLE_QUOTE; only STYLE_TEXT_BOX_INIT needs an exact match.
	 */
	private static final String STYLE_QUOTE = "quote";
	private static final String STYLE_CRETE = "crete14";
	private static final String STYLE_TEXT_BOX_INIT = "p20";
	private static final String STYLE_TEXT_BOX_TITLE = "crete18";
	private static final String STYLE_TEXT_BOX_CONTENT = "artigo";

	// END - String CONSTANTS
	private Document document;

	private List<SpannableSetter> spannables;
	private Context context;
	/**
	 * Text gathered so far during the walk. Its length is the offset where the next span starts or
	 * ends, and it starts empty so the first offset is 0.
	 */
	private String cleanString = "";

	public CloserHTMLParser(Context context, String htmlString)
	{
		// One root element lets a fragment with several top-level elements or bare text parse as a
		// single well-formed document.
		String htmlTreatedString = "<root>" + htmlString + "</root>";
		// Runs before unescaping, so &nbsp; is still literal here: '<p>&nbsp;</p>' or '\n<P></P>'
		// each become one newline.
		htmlTreatedString = htmlTreatedString.replaceAll("\\n?<[pP]>(\\s|&nbsp;)?</[pP]>", "\n"); // Replaces <P></P> occurrences with newline
		String unescapedHtml = unescapeHtml(htmlTreatedString);
		
		this.context = context;
		DocumentBuilder builder = null;
		try
		{
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			document = builder.parse(new InputSource(new StringReader(unescapedHtml)));
		}
		catch (SAXException e)
		{
			Log.e("Smartscreen", e.getMessage());
		}
		catch (IOException e)
		{
			Log.e("Smartscreen", e.getMessage());
		}
		catch (ParserConfigurationException e)
		{
			Log.e("Smartscreen", e.getMessage());
		}
		this.spannables = new ArrayList<SpannableSetter>();

		// If parsing failed, document is null, generateSpannables catches the NullPointerException
		// from getAttributes and returns an empty list, and the clean string stays empty.
		spannables = generateSpannables(document);

	}

	/**
	 * Walks a node that is already parsed, without wrapping or escaping; its offsets start at 0
	 * because this instance's clean string starts empty.
	 */
	public CloserHTMLParser(Context context, Node node)
	{
		this.context = context;
		this.spannables = new ArrayList<SpannableSetter>();

		spannables = generateSpannables(node);

	}
	
	/**
	 * Splits the input into markup inside angle brackets, tracked by depth j, and text between
	 * tags. Each text run is decoded with commons-lang unescapeHtml, then only &, < and > are
	 * escaped again, so named HTML entities reach the XML parser as plain characters; 'Q&amp;A
	 * &copy;' becomes 'Q&amp;A ©'.
	 */
	public static String unescapeHtml(String htmlString) {
		int j = 0;
		StringBuilder tagsWriting = new StringBuilder();
		StringBuilder textWriting = new StringBuilder();

		for (int i = 0; i < htmlString.length(); i++)
		{
			char c = htmlString.charAt(i);
			if (c == '<')
			{
				if (j == 0)
				{
					tagsWriting.append(StringEscapeUtils.unescapeHtml(textWriting.toString()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
					textWriting.setLength(0);
				}
				j++;
				tagsWriting.append(c);
			}
			else if (c == '>')
			{
				if (j > 0)
				{
					j--;
				}
				tagsWriting.append(c);
			}
			else
			{
				if (j == 0)
				{
					textWriting.append(c);
				}
				else
				{
					tagsWriting.append(c);
				}
			}
		}
		htmlString = tagsWriting.toString();

		// Escapes any & that does not start amp, lt, gt, quot, apos or a numeric reference; this
		// reaches ampersands inside tags, e.g. '?a=1&b=2' in an attribute gets '&amp;b'.
		htmlString = htmlString.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;");

		return htmlString;
	}

	public String getCleanString()
	{
		return cleanString;
	}

	/**
	 * This method retrieves a certain type of node from the document using the
	 * received parameters.
	 * 
	 * @param n
	 * @param filterType
	 * @param filterValue
	 * @return Node list.
	 */
	private List<Node> getNodeByValue(Node n, int filterType, String filterValue)
	{
		// Searches the descendants of n, not n itself, depth first. A tag filter returns the first
		// child element with that tag. An attribute filter collects each child at the current
		// level with a matching attribute and removes that attribute from it, so a repeated search
		// skips it. Only while nothing has matched does it recurse into a child, returning the
		// first non-empty result.
		List<Node> nodeList = new ArrayList<Node>();

		if (n instanceof Element)
		{
			NodeList childNodes = n.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node node = childNodes.item(i);

				if (filterType == FILTER_TYPE_TAG)
				{
					if (node instanceof Element)
					{
						if (((Element) node).getTagName().equals(filterValue))
						{
							nodeList.add(node);
							return nodeList;
						}
					}
				}
				else if (filterType == FILTER_TYPE_ATTRIBUTE_NAME || filterType == FILTER_TYPE_ATTRIBUTE_VALUE)
				{
					NamedNodeMap nodeMap = node.getAttributes();
					if (nodeMap != null)
					{
						// Removing a matched attribute shrinks the map, so the live getLength
						// check keeps the loop from reading past its end.
						for (int j = 0, n2 = nodeMap.getLength(); j < n2 && j < nodeMap.getLength(); j++)
						{
							Attr node2 = (Attr) nodeMap.item(j);
							String nodeName = node2.getNodeName();
							String nodeValueString = node2.getNodeValue();
							if (filterType == FILTER_TYPE_ATTRIBUTE_NAME)
							{
								if (nodeName.equals(filterValue))
								{
									nodeList.add(node);
									((Element) nodeList.get(nodeList.size() - 1)).removeAttribute(nodeName);
								}
							}
							else if (filterType == FILTER_TYPE_ATTRIBUTE_VALUE)
							{
								if (nodeValueString.equals(filterValue))
								{
									nodeList.add(node);
									((Element) nodeList.get(nodeList.size() - 1)).removeAttribute(nodeName);
								}
							}
						}
					}
				}

				if (nodeList.size() == 0)
				{
					List<Node> list2 = getNodeByValue(node, filterType, filterValue);
					if (list2 != null && list2.size() > 0) { return list2; }
				}
			}
		}

		return nodeList;
	}

	/**
	 * Records the clean-string length as the start, opens spans for this element's tag, style,
	 * class and src, then recurses into the children, which append their text. After that it ends
	 * this node's spans at the new length and lists them after its descendants' spans. Example:
	 * '<strong>Hi</strong>' on an empty clean string gives a bold span from 0 to 2.
	 */
	private List<SpannableSetter> generateSpannables(Node node)
	{
		int beggining = cleanString.length();
		List<SpannableSetter> parentList = new ArrayList<SpannableSetter>();
		List<SpannableSetter> currentList = new ArrayList<SpannableSetter>();

		Element element = null;
		if (node instanceof Element)
		{
			element = (Element) node;
		}

		String tag = null;
		boolean isNewLine = false;
		if (element != null)
		{
			tag = element.getTagName();
			if (tag.equals(TAG_BOLD))
			{
				currentList.add(createSpannableSetter(beggining, new StyleSpan(Typeface.BOLD)));
			}
			else if (tag.equals(TAG_ITALIC))
			{
				currentList.add(createSpannableSetter(beggining, new StyleSpan(Typeface.ITALIC)));
			}
			else if (tag.equals(TAG_STRIKEOUT))
			{
				currentList.add(createSpannableSetter(beggining, new StrikethroughSpan()));
			}
			else if (tag.equals(TAG_UNDERLINE))
			{
				currentList.add(createSpannableSetter(beggining, new UnderlineSpan()));
			}
			else if (tag.equals(TAG_PARAGRAPH) || tag.equals(TAG_BR))
			{
				// The newline is added after this node's spans are ended, so it falls outside
				// them.
				isNewLine = true;
			}
		}

		try
		{
			NamedNodeMap attributes = node.getAttributes();

			if (attributes != null)
			{
				boolean removeAttributes = false;

				for (int i = 0, n2 = attributes.getLength(); i < n2; i++)
				{
					Attr node2 = (Attr) attributes.item(i);
					String nodeName = node2.getNodeName();
					String nodeValueString = node2.getNodeValue();
					if (nodeName.equals("style"))
					{

						// 'color:#ff0000; font-family:Arial' gives two entries; an entry without a
						// colon is skipped.
						String[] styles = nodeValueString.split(";");
						for (int j = 0; j < styles.length; j++)
						{
							SpannableSetter spannableSetter = new SpannableSetter();
							String[] value = styles[j].split(":");
							if (value.length < 2)
							{
								continue;
							}
							String valueInStyle = value[0].trim();
							String style = value[1].replace(" ", "");
							if (valueInStyle.equals(ATTR_BACKGROUND_COLOR))
							{
								try
								{
									// convertRGBtoHex turns 'rgb(255,0,0)' into '#ff0000'; a value
									// Color.parseColor rejects is printed and gets no span.
									int color = Color.parseColor(CloserTextUtils.convertRGBtoHex(style));
									currentList.add(createSpannableSetter(beggining, new BackgroundColorSpan(color)));
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							else if (valueInStyle.equals(ATTR_COLOR))
							{
								// Only a literal '#rrggbb' or '#aarrggbb' is used; rgb() values
								// and color names add no foreground span.
								if (style.charAt(0) == '#' && (style.length() == 7 || style.length() == 9))
								{
									int color = Color.parseColor(style);

									currentList.add(createSpannableSetter(beggining, new ForegroundColorSpan(color)));
								}
							}
							else if (valueInStyle.equals(ATTR_FONT_FAMILY))
							{
								String[] fontFamilies = style.split(",");
								currentList.add(createSpannableSetter(beggining,
										new CustomTypefaceSpan("", CloserTextUtils.createTypeFaceFromAsset(context, fontFamilies))));
							}
							spannableSetter.setBeggining(beggining);
							currentList.add(spannableSetter);
						}
					}
					else if (nodeName.equals(TAG_CLASS))
					{
						// Split on spaces and underscores: 'p20 crete18' gives 'p20' and
						// 'crete18', and 'txt_artigo' gives 'txt' and 'artigo'.
						String[] classes = nodeValueString.split("[\\ _]");
						for (int j = 0; j < classes.length; j++)
						{
							SpannableSetter spannableSetter = new SpannableSetter();
							String cssClass = classes[j];

							SpannableSetter spannableSetter2;

							if (cssClass.contains(STYLE_QUOTE))
							{
								currentList.add(createSpannableSetter(beggining, new QuoteFactory()));
							}
							else if (cssClass.contains(STYLE_CRETE))
							{
								// AuthorSpannable receives the node before its text is cleared.
								// Clearing removes the children, so no text is added and the end
								// recomputed after the walk still equals the start.
								spannableSetter2 = createSpannableSetter(beggining, new AuthorSpannable(node));
								spannableSetter2.setEnd(spannableSetter2.getBeggining());
								currentList.add(spannableSetter2);
								node.setTextContent("");
							}
							else if (cssClass.contains(STYLE_TEXT_BOX_TITLE))
							{
								node.setTextContent("");
							}
							else if (cssClass.contains(STYLE_TEXT_BOX_CONTENT))
							{
								node.setTextContent("");
							}
							else if (cssClass.equals(STYLE_TEXT_BOX_INIT) && nodeValueString.equals(STYLE_TEXT_BOX_INIT))
							{
								List<Node> boxTitleNodes = getNodeByValue(node, FILTER_TYPE_ATTRIBUTE_VALUE, STYLE_TEXT_BOX_INIT + " " + STYLE_TEXT_BOX_TITLE);
								if (!boxTitleNodes.isEmpty())
								{
									Node boxTitleNode = boxTitleNodes.get(0);
									List<Node> boxContentNode = getNodeByValue(node, FILTER_TYPE_ATTRIBUTE_VALUE, "txt_" + STYLE_TEXT_BOX_CONTENT);
									spannableSetter2 = createSpannableSetter(beggining, new ArticleBoxInitSpannable(boxTitleNode, boxContentNode));
									spannableSetter2.setEnd(spannableSetter2.getBeggining());
									currentList.add(spannableSetter2);
									// The class attribute is removed after the loop, so the map
									// iterated with the cached count n2 does not shrink while in
									// use.
									removeAttributes = true;
									node.setTextContent("");
								}
							}

							spannableSetter.setBeggining(beggining);
							currentList.add(spannableSetter);
						}
					}
					else if (nodeName.equals(ATTR_SRC))
					{
						// A src only makes an image marker on img elements.
						if (tag != null && tag.equals(TAG_IMAGE))
						{
							SpannableSetter spannableSetter = createSpannableSetter(beggining, new ImageViewCharacterStyle(nodeValueString));
							spannableSetter.setEnd(spannableSetter.getBeggining());
							currentList.add(spannableSetter);
						}
					}
				}
				if (removeAttributes)
				{
					((Element) node).removeAttribute(TAG_CLASS);
				}
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}

		// Text nodes append their content to the clean string.
		if (node != null && node.getNodeType() == Node.TEXT_NODE)
		{
			String text = node.getTextContent();
			cleanString += text;
		}

		if (node != null)
		{
			// Children run in order and each appends its text before the next starts, so offsets
			// only grow during the walk.
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
			{
				Node childNode = children.item(i);
				parentList.addAll(generateSpannables(childNode));
			}
		}

		// Close the spans opened by this node at the current end of the text
		if (currentList.size() > 0)
		{
			int end = cleanString.length();
			for (SpannableSetter spannableSetter : currentList)
			{
				// This overwrites ends set earlier; a marker stays zero-length only because its
				// node added no text.
				spannableSetter.setEnd(end);
			}
			parentList.addAll(currentList);
		}
		if (isNewLine)
		{
			cleanString += "\n";
		}

		return parentList;
	}

	private SpannableSetter createSpannableSetter(int beggining, CharacterStyle characterStyle)
	{
		SpannableSetter spannableSetter = new SpannableSetter();
		spannableSetter.setBeggining(beggining);
		spannableSetter.setSpan(characterStyle);
		return spannableSetter;
	}

	public List<SpannableSetter> getSpannables()
	{
		return spannables;
	}
}
