/*
 * Turns article HTML into Android styled text and views, and formats dates for display.
 * CloserHTMLParser supplies a clean string plus an ordered list of span setters. getParsedText
 * applies all of them to one SpannableString. The private getArticleBody instead splits the text
 * at quote, info box and image setters: it adds a TextView for each stretch of plain text, then
 * the matching embedded view, all into one vertical LinearLayout. Info box titles and bodies are
 * rendered by recursive calls on their DOM nodes, while the remaining helpers parse and format
 * dates with Portuguese month names, load asset fonts and check strings.
 */
package com.obdero.androidjn.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdero.androidjn.R;
import com.obdero.androidjn.factories.ArticleInfoBoxFactory;
import com.obdero.androidjn.factories.QuoteFactory;
import com.obdero.androidjn.shared.ArticleBoxSpannable;
import com.obdero.androidjn.shared.AuthorSpannable;
import com.obdero.androidjn.utils.characterstyles.ArticleBoxInitSpannable;
import com.obdero.androidjn.utils.characterstyles.ArticleBoxTitleCharacterStyle;
import com.obdero.androidjn.utils.characterstyles.ImageViewCharacterStyle;
import com.obdero.androidjn.utils.characterstyles.SpannableSetter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Node;

public class TextUtils {

    /**
     * Keys of FONT_MAP; getTypeface can only resolve these six names.
     */
    public static final String FONT_ARIAL_BOLD = "ArialBold";
    public static final String FONT_ARIAL_REGULAR = "ArialRegular";
    public static final String FONT_CRETE_ITALIC = "CreteItalic";
    public static final String FONT_CRETE_REGULAR = "CreteRegular";
    public static final String FONT_MERRIWEATHER_BOLD = "MerriweatherBold";
    public static final String FONT_MERRIWEATHER_REGULAR = "MerriweatherRegular";

    // Font shorter name -> name of the file
    private static final HashMap<String, String> FONT_MAP = new HashMap<String, String>() {
        // HashMap is Serializable, so the anonymous subclass declares its own version id.
        private static final long serialVersionUID = 920076679788194494L;
        {
            // The instance initializer fills the map once; each value is a font file name opened
            // from the app assets by getTypeface.
            put(FONT_ARIAL_REGULAR, "Arial-Regular.ttf");
            put(FONT_CRETE_ITALIC, "CreteRound-Italic.ttf");
            put(FONT_CRETE_REGULAR, "CreteRound-Regular.ttf");
            put(FONT_ARIAL_BOLD, "Arial-Bold.ttf");
            put(FONT_MERRIWEATHER_REGULAR, "merriweather_r.ttf");
            put(FONT_MERRIWEATHER_BOLD, "merriweather_bold.ttf");
        }
    };

    /**
     * Builds one styled string with no views. A NullPointerException from parsing or span setup
     * prints its stack trace and yields an empty string; any other exception propagates to the
     * caller.
     */
    public static SpannableString getParsedText(Activity activity, String htmlText) {
        try {
            CloserHTMLParser cph = new CloserHTMLParser(activity, htmlText);
            SpannableString fullText = new SpannableString(cph.getCleanString());

            List<SpannableSetter> spansSetters = cph.getSpannables();
            // Setters are applied from the last one back to the first.
            for (int i = spansSetters.size() - 1; i >= 0; i--) {

                SpannableSetter s = spansSetters.get(i);
                fullText.setSpan(s.getSpan(), s.getBeggining(), s.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return fullText;
        } catch ( NullPointerException e) {
            e.printStackTrace();
        }
        return new SpannableString("");
    }

    /**
     * Defaults to regular Arial; format true would switch to bold.
     */
    public static View getArticleBody(Activity activity, String htmlText) {
        return getArticleBody(activity, htmlText, false);
    }

    /**
     * Called recursively for info box titles and bodies. A null node yields an empty View, and
     * each non-null node gets its own parser.
     */
    public static View getArticleBody(Activity activity, Node htmlNode, boolean format)  {

            if (htmlNode != null)
                return getArticleBody(activity,
                        getTypeface(activity, format ? TextUtils.FONT_ARIAL_BOLD : TextUtils.FONT_ARIAL_REGULAR),
                        new CloserHTMLParser(activity, htmlNode));
            else
                return new View(activity);

    }

    public static View getArticleBody(Activity activity, String htmlText, boolean format) {
        if (htmlText != null){
            // "(\n){1,}" - Clean empty lines
            htmlText = htmlText.replaceAll("(\n){1,}", "");

            return getArticleBody(activity,
                    getTypeface(activity, format ? TextUtils.FONT_ARIAL_BOLD : TextUtils.FONT_ARIAL_REGULAR),
                    new CloserHTMLParser(activity, htmlText));

        } else return new View(activity.getApplicationContext());
    }

    /**
     * Walks the setters in list order with three cursors. beforeText is where the next plain chunk
     * starts in the clean string. spanOffset is where articleFullBody starts, and articleFullBody
     * is the unconsumed tail that collects ordinary spans. Each quote, box or image setter flushes
     * the chunk before it into a TextView, adds its own view and moves the cursors past it;
     * whatever is left goes into the final TextView.
     */
    private static View getArticleBody(Activity activity, Typeface ttf, CloserHTMLParser closer) {
        if (activity == null)
            Log.e("_att", "ACTIVITY IS NULL ON TEXTUTILS.GETARTICLE");
        else
            Log.e("_att", "ACTIVITY IS ALLRIGHT ON TEXTUTILS.GETARTICLE");

        // Children are added in reading order, so text blocks and embedded views alternate top to
        // bottom.
        LinearLayout returnLayout = new LinearLayout(activity.getApplicationContext());
        returnLayout.setOrientation(LinearLayout.VERTICAL);

        // Starts as the whole clean text and is replaced by the tail after each quote, box or
        // image.
        SpannableString articleFullBody = new SpannableString(closer.getCleanString());

        List<SpannableSetter> spansSetters = closer.getSpannables();

        // Author names gathered for the next quote.
        String author = "";
        // Start, in the clean string, of text not yet placed in a TextView.
        int beforeText = 0;
        // Clean-string index where articleFullBody begins; setter positions minus this give
        // positions inside it.
        int spanOffset = 0;

        for (int i = 0; i < spansSetters.size(); i++) {
            SpannableSetter s = spansSetters.get(i);
            // Classes are compared exactly, so a subclass of a marker span falls through to the
            // ordinary span branch.
            if (s.getSpan() != null && s.getSpan().getClass().equals(QuoteFactory.class)) {

                // Need to find authors from before quote
                for (int x = 0; x < i; x++) {
                    SpannableSetter ss = spansSetters.get(x);
                    Object sp = ss.getSpan();

                    if (sp != null && sp.getClass().equals(AuthorSpannable.class)) {
                        AuthorSpannable authorSpan = (AuthorSpannable) sp;
                        // Removing an item shifts the later setters left by one, so x and i are
                        // decremented to keep pointing at the same items. Every author setter
                        // before the quote is consumed, so a later quote cannot reuse it.
                        spansSetters.remove(ss);
                        x--;
                        i--;

                        // Names join in list order; authors A then B give "A, B".
                        if (author.equals("")) {
                            author += authorSpan.getAuthor();
                        } else {
                            author += ", " + authorSpan.getAuthor();
                        }
                    }
                }

                TextView tv = new TextView(activity.getApplicationContext());
                // Collects the spans already placed on the tail that lie before the quote start.
                Object[] spans = articleFullBody.getSpans(0, s.getBeggining() - spanOffset, Object.class);

                SpannableString subText = null;
                try {
                    // The plain chunk runs from beforeText up to the quote start.
                    subText = new SpannableString(closer.getCleanString().substring(beforeText,
                            s.getBeggining()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // If the chunk cannot be cut, the quote is skipped entirely; the gathered
                    // author names stay for the next quote.
                    beforeText = s.getBeggining();
                    continue;
                }

                for (int x = 0; x < spans.length; x++) {
                    // Positions come from articleFullBody, which begins at spanOffset, while
                    // subText begins at beforeText; both are 0 at the start and both equal the
                    // quote end after a quote.
                    subText.setSpan(spans[x], articleFullBody.getSpanStart(spans[x]), articleFullBody
                            .getSpanEnd(spans[x]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tv.setText(subText);
                tv.setTypeface(ttf);
                // 16 is in scaled pixels, the unit setTextSize(float) uses.
                tv.setTextSize(16);
                // No extra spacing; each line is 1.2 times the font height.
                tv.setLineSpacing(0f, 1.2f);
                tv.setTextColor(activity.getResources().getColor(R.color.article_text));

                returnLayout.addView(tv);

                // The quote body itself, later passed on as plain text, so spans inside it are not
                // shown.
                SpannableString quoteText = new SpannableString(closer.getCleanString().substring(s.getBeggining(),
                        s.getEnd()));
                beforeText = s.getEnd();

                // The quote view is added after the text that precedes it.
                returnLayout.addView(QuoteFactory.getView(activity, quoteText.toString(), author));

                // Later ordinary spans are shifted by the new spanOffset; for a quote ending at
                // 120, a span at 130..140 lands at 10..20.
                articleFullBody = new SpannableString(closer.getCleanString().substring(s.getEnd()));
                spanOffset = s.getEnd();
                author = "";
            } else if (s.getSpan() != null && s.getSpan().getClass().equals(ArticleBoxTitleCharacterStyle.class)) {

                // Holds at most one entry, because the search below stops at the first match.
                List<SpannableString> spannableStrings = new ArrayList<SpannableString>();

                TextView tv1 = new TextView(activity.getApplicationContext());
                Object[] spans = articleFullBody.getSpans(0, s.getBeggining() - spanOffset, Object.class);
                SpannableString subText = new SpannableString(closer.getCleanString().substring(beforeText,
                        s.getBeggining()));

                for (int x = 0; x < spans.length; x++) {
                    subText.setSpan(spans[x], articleFullBody.getSpanStart(spans[x]), articleFullBody
                            .getSpanEnd(spans[x]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tv1.setText(subText);
                tv1.setTypeface(ttf);
                tv1.setTextSize(16);
                tv1.setLineSpacing(0f, 1.2f);
                tv1.setTextColor(activity.getResources().getColor(R.color.article_text));

                returnLayout.addView(tv1);

                int beggining = s.getBeggining();

                ArticleBoxTitleCharacterStyle articleBoxTitleSpan = (ArticleBoxTitleCharacterStyle) s.getSpan();

                // Searches from the title setter forward for the first ArticleBoxSpannable; if
                // there is none, the box gets an empty content list.
                for (int x = i; x < spansSetters.size(); x++) {
                    SpannableSetter ss = spansSetters.get(x);
                    Object sp = ss.getSpan();

                    if (sp != null && sp.getClass().equals(ArticleBoxSpannable.class)) {
                        ArticleBoxSpannable articleBoxSpan = (ArticleBoxSpannable) sp;
                        SpannableString ssz = articleBoxSpan.getContent();
                        spannableStrings.add(ssz);
                        break;
                    }
                }

                // The box title is the plain text of the title span.
                returnLayout.addView(ArticleInfoBoxFactory.getView(activity, new SpannableString(articleBoxTitleSpan
                        .getText()).toString(), spannableStrings));

                articleFullBody = new SpannableString(closer.getCleanString().substring(s.getEnd()));
                spanOffset = s.getEnd();
                // beforeText moves to the box start while spanOffset moves to its end.
                beforeText = beggining;

            } else if (s.getSpan() != null && s.getSpan().getClass().equals(ArticleBoxInitSpannable.class)) {

                TextView tv1 = new TextView(activity.getApplicationContext());
                Object[] spans = articleFullBody.getSpans(0, s.getBeggining() - spanOffset, Object.class);
                SpannableString subText = new SpannableString(closer.getCleanString().substring(beforeText,
                        s.getBeggining()));

                for (int x = 0; x < spans.length; x++) {
                    subText.setSpan(spans[x], articleFullBody.getSpanStart(spans[x]), articleFullBody
                            .getSpanEnd(spans[x]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tv1.setText(subText);
                tv1.setTypeface(ttf);
                tv1.setTextSize(16);
                tv1.setLineSpacing(0f, 1.2f);
                tv1.setTextColor(activity.getResources().getColor(R.color.article_text));

                returnLayout.addView(tv1);

                int beggining = s.getBeggining();

                ArticleBoxInitSpannable articleBoxTitleSpan = (ArticleBoxInitSpannable) s.getSpan();
                // Each body node becomes its own nested article view, in list order.
                List<Node> bodyNodes = articleBoxTitleSpan.getBodyNode();
                Node titleNode = articleBoxTitleSpan.getTitleNode();

                List<View> spannableStrings = new ArrayList<View>();

                for (Node bodyNode : bodyNodes) {
                    // Bodies use regular Arial, while the title below uses bold.
                    spannableStrings.add(getArticleBody(activity, bodyNode, false));
                }

                // The title is rendered as a full nested article view, not a plain string.
                returnLayout.addView(ArticleInfoBoxFactory.getView(activity, getArticleBody(activity, titleNode, true), spannableStrings));

                articleFullBody = new SpannableString(closer.getCleanString().substring(s.getEnd()));
                spanOffset = s.getEnd();
                beforeText = beggining;
            } else if (s.getSpan() != null && s.getSpan().getClass().equals(ImageViewCharacterStyle.class)) {
                //Imagem!
                ImageViewCharacterStyle icss = (ImageViewCharacterStyle) s.getSpan();
                TextView tv1 = new TextView(activity.getApplicationContext());
                Object[] spans = articleFullBody.getSpans(0, s.getBeggining() - spanOffset, Object.class);
                SpannableString subText = new SpannableString(closer.getCleanString().substring(beforeText,
                        s.getBeggining()));

                for (int x = 0; x < spans.length; x++) {
                    subText.setSpan(spans[x], articleFullBody.getSpanStart(spans[x]), articleFullBody
                            .getSpanEnd(spans[x]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tv1.setText(subText);
                tv1.setTypeface(ttf);
                tv1.setTextSize(16);
                tv1.setLineSpacing(0f, 1.2f);
                tv1.setTextColor(activity.getResources().getColor(R.color.article_text));

                returnLayout.addView(tv1);

                int beggining = s.getBeggining();

                // Full width with adjustViewBounds lets the height follow the image aspect ratio
                // once loaded.
                ImageView im = new ImageView(activity);
                im.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                im.setAdjustViewBounds(true);
                returnLayout.addView(im);
                // Glide loads the URL asynchronously into the view, with the request tied to the
                // activity.
                Glide.with(activity).load(icss.getUrl()).into(im);

                articleFullBody = new SpannableString(closer.getCleanString().substring(s.getEnd()));
                spanOffset = s.getEnd();
                beforeText = beggining;

            } else {

                // Setters with a null span are ignored.
                if (s.getSpan() != null) {
                    // Positions are shifted into the tail and clamped at 0. With spanOffset 100, a
                    // setter at 120..130 lands at 20..30, and one at 95..105 lands at 0..5.
                    articleFullBody.setSpan(s.getSpan(), Math.max(s.getBeggining() - spanOffset, 0), Math.max(s
                        .getEnd() - spanOffset, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    char[] a = new char[s.getEnd() - spanOffset - (s.getBeggining() - spanOffset)];

                    articleFullBody.getChars(Math.max(s.getBeggining() - spanOffset, 0), Math.max(s.getEnd()
                                    - spanOffset, 0), a, 0);
                }

            }
        }

        // Everything after the last embedded view, including its ordinary spans, goes here with
        // slightly wider 1.3 line spacing.
        TextView tv2 = new TextView(activity.getApplicationContext());
        tv2.setText(articleFullBody);
        tv2.setTypeface(ttf);
        tv2.setTextSize(16);
        tv2.setLineSpacing(0f, 1.3f);
        tv2.setTextColor(activity.getResources().getColor(R.color.article_text));

        returnLayout.addView(tv2);

        return returnLayout;
    }

    /**
     * tf must be one of the FONT_ constants, since the asset file name comes from FONT_MAP.
     */
    public static Typeface getTypeface(Context context, String tf) {
        return Typeface.createFromAsset(context.getAssets(), TextUtils.FONT_MAP.get(tf));
    }

    /**
     * Returns null when the input is null or cannot be parsed.
     */
    public static Date getDateFromString(String dateString) {
        if (dateString != null) {
            // Expects the day, an English month abbreviation, a four-digit year and then 24-hour
            // time; Locale.US fixes the month names. No zone is set, so the device zone applies.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
            try {
                // Parsing starts at the beginning of the text, and anything after the matched part
                // is ignored.
                return sdf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Formats as HH:mm in the device time zone; null gives an empty string.
     */
    public static String getTimeInHours(Date dateDetail) {
        String textTime = "";

        if (dateDetail != null) {
            Calendar detailCalendar = GregorianCalendar.getInstance();
            detailCalendar.setTime(dateDetail);

            // Values under 10 get a leading zero, so 9:05 becomes "09:05".
            textTime = (detailCalendar.get(Calendar.HOUR_OF_DAY) > 9 ? String.valueOf(detailCalendar
                    .get(Calendar.HOUR_OF_DAY)) : ("0" + String.valueOf(detailCalendar.get(Calendar.HOUR_OF_DAY)))) + ":"
                    + (detailCalendar.get(Calendar.MINUTE) > 9 ? String.valueOf(detailCalendar.get(Calendar.MINUTE))
                    : ("0" + String.valueOf(detailCalendar.get(Calendar.MINUTE))));
        }
        return textTime;
    }

    /**
     * Shows only the time for a date that falls on today's calendar day, otherwise the day and
     * Portuguese month; null gives an empty string.
     */
    public static String getTime(Date dateDetail) {
        String textTime = "";

        if (dateDetail != null) {
            Calendar now = GregorianCalendar.getInstance();

            Calendar detailCalendar = GregorianCalendar.getInstance();
            detailCalendar.setTime(dateDetail);

            // All three fields must match; the same day number in another month or year uses the
            // else branch.
            if (detailCalendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)
                    && detailCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && detailCalendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                textTime = getTimeInHours(dateDetail);
            } else {
                // Day 7 of month index 2 gives "7 de Março".
                textTime = detailCalendar.get(Calendar.DAY_OF_MONTH) + " de " + getMonthInPT(detailCalendar.get(Calendar.MONTH));
            }

            // Uppercasing uses the default locale, so "7 de Março" becomes "7 DE MARÇO".
            textTime = textTime.toUpperCase();
        }
        return textTime;
    }

    /**
     * Builds day.month.year with only the month padded; day 7 of month index 2 gives "7.03."
     * followed by the year.
     */
    public static String getTimeTodayDate(Date dateDetail) {
        String textTime = "";

        if (dateDetail != null) {
            Calendar detailCalendar = GregorianCalendar.getInstance();
            detailCalendar.setTime(dateDetail);

            // Calendar.MONTH is zero-based
            int month = detailCalendar.get(Calendar.MONTH) + 1;
            textTime = detailCalendar.get(Calendar.DAY_OF_MONTH) + "."
                    + (month < 10 ? "0" + month : month)
                    + "." + detailCalendar.get(Calendar.YEAR);
        }
        return textTime;
    }

    /**
     * Returns "day Month year - HH:mm" with a Portuguese month name, or an empty string when the
     * input does not parse.
     */
    public static String parseDataToArticleFormat(String stringData) {
        String fixedTimeZone = "Europe/London";
        String formatedDate = "";

        // Parsed in the device time zone, then displayed in the fixed zone below, so the shown
        // hour can differ from the text.
        Date cal = getDateFromString(stringData);

        if (cal != null) {
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone(fixedTimeZone));
            c.setTime(cal);
            formatedDate += c.get(Calendar.DAY_OF_MONTH) + " ";
            formatedDate += getMonthInPT(c.get(Calendar.MONTH)) + " ";
            formatedDate += c.get(Calendar.YEAR) + " - ";
            // %02d pads both values, so 9 and 5 give "09:05".
            formatedDate += String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        }

        return formatedDate;
    }

    /**
     * month is zero-based as from Calendar.MONTH; 0 gives "Janeiro", and a value outside 0..11
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonthInPT(int month) {
        String[] monthsNames = new String[]{"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};
        return monthsNames[month];
    }

    /**
     * End of a src attribute's value in text that starts right after src=": the character before
     * the first space, which is the closing quote; without a space, the first quote; without
     * either, the end of the text.
     */
    public static int srcValueEnd(String afterSrc) {
        // For a.jpg" alt=..., the space is at 6, so 5 is returned, the closing quote. For img.png"
        // the result is 7, and for bare img.png it is the length 7.
        int space = afterSrc.indexOf(" ");
        if (space != -1)
            return space - 1;
        int quote = afterSrc.indexOf("\"");
        return quote != -1 ? quote : afterSrc.length();
    }

    /**
     * The result keeps only ASCII letters, digits, underscores and hyphens; "Olá Mundo!" becomes
     * "OlMundo".
     */
    public static String getCleanString(String str) {
        return str.replaceAll("[^a-zA-Z0-9_-]", "").replaceAll("[^\\w\\s\\-_]", "");
    }

    /**
     * Either test is enough: a case-sensitive "opiniao" in the URL, or the category "Opinião" in
     * any case; null arguments just fail their own test.
     */
    public static boolean isOpinionArticle(String url, String category) {
        return (url != null && url.contains("opiniao")) || (category != null && category.equalsIgnoreCase("Opinião"));
    }

    /**
     * The substring test is case-sensitive, and a null URL gives false.
     */
    public static boolean isEditorialArticle(String url) {
        return url != null && url.contains("editorial");
    }

}
