package com.obdero.androidjn.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class helps extracting strings to be applied into html attributes.
 * 
 */
public class CloserTextUtils
{
	/**
	 * This method treats a string to be applied into a fontFamily attribute.
	 * It receives a list of possible names and checks them against the known fonts.
	 * If a name is not known, it continues to the next font name in the list.
	 * @param context the Context to get the asset manager from
	 * @param fontNames the list of possible font names to be applied
	 * @return Typeface the typeface of the first known font, null if loading it fails,
	 * or Typeface.DEFAULT if no name is known
	 */
	public static Typeface createTypeFaceFromAsset(Context context, String... fontNames)
	{
		String fontFileName;
		for (int i = 0; i < fontNames.length; i++)
		{
			fontFileName = fontNames[i].trim().toLowerCase(Locale.getDefault());
			if (FONT_MAP.containsKey(fontFileName))
			{
				try
				{
					return Typeface.createFromAsset(context.getAssets(), FONT_MAP.get(fontFileName));
				}
				catch (RuntimeException e)
				{
					return null;
				}
			}
		}

		return Typeface.DEFAULT;
	}

	/**
	 * This ensures the Roboto Light TypeFace is only created once
	 */
	private static Typeface mThinTypeface;

	/**
	 * This ensures the Roboto Thin Italic TypeFace is only created once
	 */
	private static Typeface mThinItalicTypeface;

	/**
	  * Returns the cached thin typeface (Roboto Light).
	  * Returns the Roboto Thin Italic variation if the value is true.
	  */
	public static Typeface getThinTypeface(Context context, boolean italic)
	{
		if (italic)
		{
			if (mThinItalicTypeface == null)
				mThinItalicTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-thin-italic.ttf");
			return mThinItalicTypeface;
		}
		if (mThinTypeface == null)
			mThinTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		return mThinTypeface;
	}

	/**
	 * This is a map from lower-case font family names to the font files in the assets.
	 */
	private static final HashMap<String, String> FONT_MAP = new HashMap<String, String>()
	{
		private static final long serialVersionUID = 920076679788194494L;

		{
			this.put("arial", "arial.ttf");
			this.put("arial black", "ariblk.ttf");
			this.put("comic sans ms", "comic.ttf");
			this.put("courier new", "cour.ttf");
			this.put("georgia", "georgia.ttf");
			this.put("norican", "Norican-Regular.ttf");
			this.put("pacifico", "Pacifico.ttf");
			this.put("roboto light", "Roboto-Light.ttf");
			this.put("sans serif", "REFSAN.ttf");
			this.put("segoe ui", "segoeui.ttf");
			this.put("segoeui", "segoeui.ttf");
			this.put("segoe ui bold", "segoeuib.ttf");
			this.put("segoe ui light", "segoeuil.ttf");
			this.put("tahoma", "tahoma.ttf");
			this.put("times new roman", "times.ttf");
			this.put("trebuchet ms", "trebuc.ttf");
			this.put("verdana", "verdana.ttf");
			this.put("gotham thin", "Gotham-Thin.ttf");
			this.put("gotham light", "Gotham-Light.ttf");
			this.put("gotham medium", "Gotham-Medium.ttf");
			this.put("gotham bold", "Gotham-Bold.ttf");
		}
	};

	/**
	 * Trims all quotation marks that a string might have in the beginning and ending
	 * @param textWithQuotes
	 * @return the string without quotes, or the string itself if it doesn't have surrounding quotes
	 */
	public static String trimQuotes(String textWithQuotes)
	{
		String ret = new String(textWithQuotes);
		if (ret.startsWith("\""))
		{
			ret = ret.substring(1);
		}
		if (ret.endsWith("\""))
		{
			ret = ret.substring(0, ret.length() - 1);
		}
		return ret;
	}

	public static int countOccurrences(String haystack, char needle)
	{
		int count = 0;
		for (int i = 0; i < haystack.length(); i++)
		{
			if (haystack.charAt(i) == needle)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * This method treats the string received and replaces all rgb codes to hex string values.
	 * @param water the String where the replacements will happen
	 * @return the string with the rgb codes replaced by hex colors
	 */
	public static String convertRGBtoHex(String water)
	{
		String hexColor = "";
		int firstIndexOf = water.indexOf("rgb(");
		if (firstIndexOf == -1)
		{
			return water;
		}
		int firstIndexOfClosing = water.indexOf(")", firstIndexOf) + 1;
		if (firstIndexOfClosing == 0)
		{
			return water;
		}
		String before = water.substring(0, firstIndexOf);
		String after = water.substring(firstIndexOfClosing);

		String rgbString = water.substring(firstIndexOf, firstIndexOfClosing);
		String[] numberStrings = rgbString.substring(rgbString.indexOf("(") + 1, rgbString.indexOf(")")).split(",");

		int red;
		int green;
		int blue;
		try
		{
			red = Integer.parseInt(numberStrings[0].trim());
			green = Integer.parseInt(numberStrings[1].trim());
			blue = Integer.parseInt(numberStrings[2].trim());
		}
		catch (RuntimeException e)
		{
			return before + rgbString + convertRGBtoHex(after);
		}

		hexColor = before + String.format("#%02x%02x%02x", red, green, blue) + convertRGBtoHex(after);
		return hexColor;
	}

	/**
	 * This method receives a string for the text size of a certain tag and transforms it to an int that is ready to be appied.
	 * @param fontSize the string containing the font size value
	 * @param context a context to retrieve display metrics for the unit conversion
	 * @return int the text size, or -1 if it can't be parsed
	 */
	public static int parseFontHeight(String fontSize, Context context)
	{
		String fontSizeTrimmed = new String(fontSize).trim();
		try
		{
			if (fontSizeTrimmed.endsWith("px"))
			{
				return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Integer.parseInt(fontSizeTrimmed.replace("px", "")), context
						.getResources().getDisplayMetrics()));
			}
			else if (fontSizeTrimmed.endsWith("pt"))
			{
				return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, Integer.parseInt(fontSizeTrimmed.replace("pt", "")), context
						.getResources().getDisplayMetrics()));
			}
			int jnToSp;
			switch (Integer.parseInt(fontSizeTrimmed))
			{
				case 1:
					jnToSp = 19;
					break;

				case 2:
					jnToSp = 23;
					break;

				case 4:
					jnToSp = 26;
					break;

				case 5:
					jnToSp = 28;
					break;

				case 6:
					jnToSp = 31;
					break;

				case 7:
					jnToSp = 40;
					break;

				default:
					jnToSp = 25;
			}
			return jnToSp;
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
}
