/*
 * Fetches JSON news content over HTTP, parses it with Jackson into model objects and keeps some
 * responses in a local database. Many getters read a cached body keyed by a method code, otherwise
 * build a link with generateLink, download it with getBodyFromURL, parse it, tag each article with
 * the method code and save the body when no cached row was read. Links come from a base URL or
 * from entries of a ConfigurationService, both held in static fields shared by every instance. The
 * configuration must be set, by constructor or setConfigurationService, before generating any link
 * except the device configuration's, which getConfiguration fetches.
 */
package com.obdero.androidjn.ws;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obdero.androidjn.Controller;
import com.obdero.androidjn.database.WSJSON;
import com.obdero.androidjn.database.WSSectionJSON;
import com.obdero.androidjn.shared.ConfigurationData;
import com.obdero.androidjn.shared.Const;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.CloDateUtils;
import com.obdero.androidjn.utils.TimeLoggingUtils;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.ConfigurationService;
import com.obdero.androidjn.ws.models.Content;
import com.obdero.androidjn.ws.models.Favorite;
import com.obdero.androidjn.ws.models.HomepageColumn;
import com.obdero.androidjn.ws.models.UserInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.vudroid.core.utils.MD5StringUtil;

/**
 * Main web service client class
 */
public class WsClient {

    /**
     * Default root for the device configuration request. When the system property jn.config.url is
     * set, it replaces this value, and generateLink then appends "GetDeviceConfig/2/" and the
     * version string.
     */
    private static final String BASE_URL_CONFIGURATIONS = "https://syndication.example/DeviceConfigurationService.svc/get/json/";
    /**
     * Root for every link that generateLink builds by plain concatenation. initCS sets it from the
     * "SyndicationBaseUrl" external service. A later configuration without that entry leaves the
     * old value in place. Being static, it is shared by all instances.
     */
    private static String baseURL;
    /**
     * Created on first use by whichever getter parses first, then reused by this instance;
     * getMapper sets its deserialization options.
     */
    private ObjectMapper mapper;

    /**
     * Method codes choose a case in generateLink. They also serve as the WSJSON cache row id and
     * as the source tag written on each parsed article, so two cached methods sharing a code would
     * read and write the same row.
     */
    public static final int METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_ONE = 1;
    public static final int METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_TWO = 2;
    public static final int METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_THREE = 3;
    /**
     * getHighlightsByDays maps day numbers 1 to 7 onto codes 17 to 23, and generateLink passes
     * each day as a string to getDestaquesHighlightsByDay.
     */
    public static final int METHOD_HIGHLIGHTS_DAYS_ONE = 17;
    public static final int METHOD_HIGHLIGHTS_DAYS_TWO = 18;
    public static final int METHOD_HIGHLIGHTS_DAYS_THREE = 19;
    public static final int METHOD_HIGHLIGHTS_DAYS_FOUR = 20;
    public static final int METHOD_HIGHLIGHTS_DAYS_FIVE = 21;
    public static final int METHOD_HIGHLIGHTS_DAYS_SIX = 22;
    public static final int METHOD_HIGHLIGHTS_DAYS_SEVEN = 23;


    public static final int METHOD_COMMENTS = 4;
    public static final int METHOD_COLUMNISTS_SECTIONS = 5;
    public static final int METHOD_SECTION_ARTICLES = 6;
    public static final int METHOD_LATEST_ARTICLES = 7;
    public static final int METHOD_HOMEPAGE_HEADERS = 8;
    public static final int METHOD_ARTICLE_DETAIL = 9;
    public static final int METHOD_HOMEPAGE_LATEST = 10;
    public static final int METHOD_COLUMNISTS = 11;
    public static final int METHOD_AUTHOR_ARTICLES = 12;
    public static final int METHOD_LATEST_MULTIMEDIA = 13;
    public static final int METHOD_SECTION_CHILDREN = 14;
    public static final int METHOD_MULTIMEDIA_DETAIL = 15;
    public static final int METHOD_AOMINUTO_COLUMN_THREE = 16;
    public static final int METHOD_EPAPER_LIST = 34;

    /**
     * generateLink receives the search type as a number string. It turns 0, the value of
     * SEARCH_TYPE_DATE, into the "Date" path segment, and any other value into "Relevance".
     */
    public static final int METHOD_SEARCH = 24;
    public static final int SEARCH_TYPE_DATE = 0;
    public static final int SEARCH_TYPE_RELEVANCE = 1;

    public static final int METHOD_STOCK_MARKET = 25;
    public static final int METHOD_WEEKEND_OPINION = 26;
    public static final int METHOD_AREA_RATTINGS = 27;
    public static final int METHOD_N_SECTION_ARTICLES = 28;

    public static final int METHOD_AO_MINUTO_COLUMN_ONE = 29;
    public static final int METHOD_AO_MINUTO_COLUMN_THREE = 30;

    public static final int METHOD_HOME_RATTINGS = 31;
    public static final int METHOD_HOME_DESTAQUES_MULTIMEDIA = 32;
    public static final int METHOD_LATEST_MULTIMEDIA_DESTAQUES = 33;

    /**
     * Current configuration, shared by every instance and replaced by initCS even with null; while
     * it is null, generateLink rejects every code except METHOD_DEVICE_CONFIG.
     */
    private static ConfigurationService cs;

    /**
     * The only code generateLink accepts without a configuration. It is also the WSJSON row id
     * under which getConfiguration stores the configuration body.
     */
    private static final int METHOD_DEVICE_CONFIG = 0;


    /**
     * getLinkFromCS passes these names unchanged to the ConfigurationService lookups, either as
     * content names or, in last position, as template names.
     */
    private static final String NAME_TEMPLATE_COTACOES = "Cotacoes";
    private static final String NAME_TEMPLATE_NEWS = "News";
    private static final String NAME_TEMPLATE_DESTAQUES_MULTIMEDIA = "Destaques_Multimedia";

    private static final String NAME_METHOD_AOMINUTO = "Ao Minuto";
    private static final String NAME_METHOD_SECTION_N_AOMINUTO = "Noticias ao Minuto";
    private static final String NAME_METHOD_COLUMN_ONE = "Coluna1";
    private static final String NAME_METHOD_COLUMN_THREE = "Coluna3";
    private static final String NAME_METHOD_HOME = "Home";
    private static final String NAME_METHOD_MENU = "Menu";
    private static final String NAME_METHOD_SECTION_PRIMEIRO = "Primeiro";
    private static final String NAME_METHOD_DEFAULT = "Default";
    private static final String NAME_METHOD_DESTAQUES = "Destaques";
    private static final String NAME_METHOD_RATTINGS = "Rattings";
    private static final String NAME_METHOD_LATEST_ARTICLES = "LatestArticles";
    private static final String NAME_METHOD_DEFAULT_HEADER = "Header";
    private static final String NAME_METHOD_DEFAULT_MENU = "Menu";
    private static final String NAME_METHOD_DEFAULT_SEARCH = "Search";
    private static final String NAME_METHOD_DEFAULT_HOME = "Homepage";
    private static final String NAME_METHOD_COLUMN_TWO = "Coluna2";

    public static final String TEMPLATE_VERTICAL_MULTIMEDIA_FOTO = "Multimedia Vertical - Fotos";
    public static final String TEMPLATE_VERTICAL_MULTIMEDIA_VIDEO = "Multimedia Vertical - V\u00eddeos";


    /**
     * Basic WsClient constructor (force ConfigurationService to be passed to constructor)
     *
     * @param ctx Application context
     * @param _cs ConfigurationService for Dynamic WS
     */
    public WsClient(Context ctx, ConfigurationService _cs) {

        // Replaces the static configuration, and possibly the base URL, for all instances, not
        // only this one.
        initCS(_cs);
    }

    /**
     * Constructor for operations where ConfigurationService is not yet obtained, but is required.
     * After obtaining CS, simply use the method setConfigurationService(cs).
     */
    public WsClient() {
    }

    /**
     * Method to set the ConfigurationService
     *
     * @param _cs
     */
    public static void setConfigurationService(ConfigurationService _cs) {
        // Static, so the new configuration applies at once to existing and future instances alike.
        initCS(_cs);
    }

    /**
     * Always stores the given configuration, even null. It updates baseURL only when the
     * "SyndicationBaseUrl" service exists and has non-null text, so a previous base URL survives a
     * configuration without that entry.
     */
    private static void initCS(ConfigurationService _cs) {
        WsClient.cs = _cs;
        // Each step of the chain is checked for null so that a configuration lacking external
        // services, or lacking that entry, does not throw.
        if (WsClient.cs != null && WsClient.cs.getExternalServices() != null &&
                WsClient.cs.getExternalServices().getServiceByName("SyndicationBaseUrl") != null &&
                WsClient.cs.getExternalServices().getServiceByName("SyndicationBaseUrl").getText() != null) {
            WsClient.baseURL = WsClient.cs.getExternalServices().getServiceByName("SyndicationBaseUrl").getText();
        }
    }

    /**
     * Method used to get a link from the ConfigurationService
     *
     * @param keys <p>List of strings required to obtain the link
     *             <ul>
     *             <li>method name</li>
     *             <li>(optional) template name</li>
     *             </ul>
     *             </p>
     * @return Content URL.
     */
    private static String getLinkFromCS(String... keys) {

        // Walks the keys as a path: the first names a top-level content, middle keys name nested
        // contents, and the last is a template name whose URI text is returned. Trace for
        // ("Homepage", "Home", "Coluna1"): Homepage is found, Home is found inside it, and Home's
        // Coluna1 template URI is returned.
        Content currentContent = null;
        for (int i = 0; i < keys.length; ++i) {
            String currentKey = keys[i];

            // A null lookup leaves currentContent null, so the next key is looked up at the top
            // level instead of inside the previous content.
            if (currentContent == null) {
                currentContent = cs.getContentByName(currentKey);
            } else {

                // Only the last key is treated as a template name, so two keys give content plus
                // template and three give content, child and template.
                if (i == keys.length - 1) {
                    // If no template URI matches, getText throws NullPointerException;
                    // generateLink catches it and leaves its link empty.
                    return cs.getUriWithTemplateName(currentContent, currentKey).getText();
                } else {
                    currentContent = cs.getContentByName(currentContent, currentKey);
                }
            }
        }

        // Reached with a single key, or when no content is found before the last key is handled;
        // METHOD_STOCK_MARKET relies on this null to pick its fixed fallback link.
        return null;
    }

    /**
     * Method to be used with all methods that return service links from the ConfigurationService
     *
     * @param methodCode code to be used to identify the method
     * @param params     list of parameters required.
     * @return Request URL for the method identified by the code.
     * @throws WsNotInitializedException
     */
    private String generateLink(int methodCode, String... params) throws WsNotInitializedException {

        // Generating links needs the configuration, except for the device configuration request,
        // since that request is the one that obtains it.
        if (cs == null && methodCode != METHOD_DEVICE_CONFIG) {
            throw new WsNotInitializedException("Initialize the WS with ConfigurationService");
        }

        // Read on every call, but only the METHOD_COLUMNISTS_SECTIONS case puts it into the link.
        int opId = Controller.opinionId;

        // Stays empty when the code matches no case or the matched case throws
        // NullPointerException; getBodyFromURL then returns null without any request.
        String url = "";

        NullPointerException ne;
        // Each case catches only NullPointerException. Too few params throw
        // ArrayIndexOutOfBoundsException, and a non-numeric search type throws
        // NumberFormatException; both reach the caller, whose catch blocks turn them into null.
        switch (methodCode) {

            //Dynamic WS
            case METHOD_DEVICE_CONFIG:
                try {
                    // Needs no configuration. For example, version "5" gives the default root
                    // followed by "GetDeviceConfig/2/5".
                    url = System.getProperty("jn.config.url", BASE_URL_CONFIGURATIONS) + "GetDeviceConfig/2/" + params[0];
                } catch (NullPointerException nPE) {
                    ne = nPE;
                }
                break;
            case METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_ONE:
                try {
                    // Resolves the path Homepage, then Home, then template Coluna1; columns two
                    // and three below differ only in the template name.
                    url = getLinkFromCS(NAME_METHOD_DEFAULT_HOME, NAME_METHOD_HOME, NAME_METHOD_COLUMN_ONE);
                } catch (NullPointerException nPE1) {
                    ne = nPE1;
                }
                break;
            case METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_TWO:
                try {
                    url = getLinkFromCS(NAME_METHOD_DEFAULT_HOME, NAME_METHOD_HOME, NAME_METHOD_COLUMN_TWO);
                } catch (NullPointerException nPE1) {
                    ne = nPE1;
                }
                break;
            case METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_THREE:
                try {
                    url = getLinkFromCS(NAME_METHOD_DEFAULT_HOME, NAME_METHOD_HOME, NAME_METHOD_COLUMN_THREE);
                } catch (NullPointerException nPE1) {
                    ne = nPE1;
                }
                break;
            case METHOD_HIGHLIGHTS_DAYS_ONE:
                try {
                    // params[0] and params[1] are appended to the day link with no separator
                    // before params[0]. getHighlightsByDays passes "0" and "20", so the link ends
                    // in "0/20".
                    url = cs.getDestaquesHighlightsByDay("1") + params[0] + "/" + params[1];
                } catch (NullPointerException nPE1) {
                    ne = nPE1;
                }
                break;
            case METHOD_HIGHLIGHTS_DAYS_TWO:
                try {
                    url = cs.getDestaquesHighlightsByDay("2") + params[0] + "/" + params[1];
                } catch (NullPointerException nPE1) {
                    ne = nPE1;
                }
                break;
            case METHOD_HIGHLIGHTS_DAYS_THREE:
                try {
                    url = cs.getDestaquesHighlightsByDay("3") + params[0] + "/" + params[1];
                } catch (NullPointerException nPE1) {
                    ne = nPE1;
                }
                break;
            case METHOD_HIGHLIGHTS_DAYS_FOUR:
                try {
                    url = cs.getDestaquesHighlightsByDay("4") + params[0] + "/" + params[1];
                } catch (NullPointerException nPE1) {
                    ne = nPE1;
                }
                break;
            case METHOD_HIGHLIGHTS_DAYS_FIVE:
                try {
                    url = cs.getDestaquesHighlightsByDay("5") + params[0] + "/" + params[1];
                } catch (NullPointerException nPE1) {
                    ne = nPE1;
                }
                break;
            case METHOD_HIGHLIGHTS_DAYS_SIX:
                try {
                    url = cs.getDestaquesHighlightsByDay("6") + params[0] + "/" + params[1];
                } catch (NullPointerException nPE1) {
                    ne = nPE1;
                }
                break;
            case METHOD_HIGHLIGHTS_DAYS_SEVEN:
                try {
                    url = cs.getDestaquesHighlightsByDay("7") + params[0] + "/" + params[1];
                } catch (NullPointerException nPE1) {
                    ne = nPE1;
                }
                break;
            case METHOD_COMMENTS:
                try {
                    // The article id is not added here; getComments appends it to the returned
                    // link.
                    url = baseURL + "GetComments/2/Articles/";
                } catch (NullPointerException nPE2) {
                    ne = nPE2;
                }
                break;
            case METHOD_COLUMNISTS_SECTIONS:
                try {
                    // Takes the area id from Controller.opinionId instead of any parameter.
                    url = baseURL + "GetAreaChildren/2/" + opId;
                } catch (NullPointerException nPE3) {
                    ne = nPE3;
                }
                break;
            case METHOD_SECTION_ARTICLES:
                try {
                    // Adds area id, offset and limit as three segments. For example, 42, 0 and 20
                    // give "GetAreaNews/2/42/0/20" after the base URL.
                    url = baseURL + "GetAreaNews/2/" + params[0] + "/" + params[1] + "/" + params[2];
                } catch (NullPointerException nPE4) {
                    ne = nPE4;
                }
                break;
            case METHOD_LATEST_ARTICLES:
                try {
                    // Resolves Menu, then "Noticias ao Minuto", then template News, and appends
                    // offset and limit separated by a slash.
                    url = getLinkFromCS(NAME_METHOD_MENU, NAME_METHOD_SECTION_N_AOMINUTO, NAME_TEMPLATE_NEWS) + params[0] + "/" + params[1];
                } catch (NullPointerException nPE5) {
                    ne = nPE5;
                }
                break;
            case METHOD_HOMEPAGE_HEADERS:
                try {
                    // With two keys, Header is the content and Default is its template.
                    url = getLinkFromCS(NAME_METHOD_DEFAULT_HEADER, NAME_METHOD_DEFAULT);
                } catch (NullPointerException nPE6) {
                    ne = nPE6;
                }
                break;
            case METHOD_ARTICLE_DETAIL:
                try {
                    // For example, article id 123 gives the base URL followed by
                    // "GetDetail/2/Articles/123".
                    url = baseURL + "GetDetail/2/Articles/" + params[0];
                } catch (NullPointerException nPE7) {
                    ne = nPE7;
                }
                break;
            case METHOD_HOMEPAGE_LATEST:
                try {
                    // Resolves Homepage, then Home, then the LatestArticles template.
                    url = getLinkFromCS(NAME_METHOD_DEFAULT_HOME, NAME_METHOD_HOME, NAME_METHOD_LATEST_ARTICLES);
                } catch (NullPointerException nPE8) {
                    ne = nPE8;
                }
                break;
            case METHOD_COLUMNISTS:
                try {
                    url = baseURL + "GetNews/2/Colunistas";
                } catch (NullPointerException nPE9) {
                    ne = nPE9;
                }
                break;
            case METHOD_AUTHOR_ARTICLES:
                try {
                    // Builds the same link shape as METHOD_SECTION_ARTICLES, from the id, offset
                    // and limit segments.
                    url = baseURL + "GetAreaNews/2/" + params[0] + "/" + params[1] + "/" + params[2];
                } catch (NullPointerException nPE10) {
                    ne = nPE10;
                }
                break;
            case METHOD_LATEST_MULTIMEDIA:
                try {
                    // Resolves Homepage, then Home, then the Destaques_Multimedia template.
                    url = getLinkFromCS(NAME_METHOD_DEFAULT_HOME, NAME_METHOD_HOME, NAME_TEMPLATE_DESTAQUES_MULTIMEDIA);
                } catch (NullPointerException nPE11) {
                    ne = nPE11;
                }
                break;
            case METHOD_LATEST_MULTIMEDIA_DESTAQUES:
                try {
                    // Differs from METHOD_LATEST_MULTIMEDIA only in the middle key, which is
                    // Destaques instead of Home.
                    url = getLinkFromCS(NAME_METHOD_DEFAULT_HOME, NAME_METHOD_DESTAQUES, NAME_TEMPLATE_DESTAQUES_MULTIMEDIA);
                } catch (NullPointerException nPE11) {
                    ne = nPE11;
                }
                break;
            case METHOD_SECTION_CHILDREN:
                try {
                    // Takes a single id segment; getSectionChildren swaps the premium fake id for
                    // its link name before calling.
                    url = baseURL + "GetAreaChildren/2/" + params[0];
                } catch (NullPointerException nPE12) {
                    ne = nPE12;
                }
                break;
            case METHOD_MULTIMEDIA_DETAIL:
                try {
                    // Works like article detail but uses the Multimedia path.
                    url = baseURL + "GetDetail/2/Multimedia/" + params[0];
                } catch (NullPointerException nPE13) {
                    ne = nPE13;
                }
                break;
            case METHOD_AO_MINUTO_COLUMN_THREE:
                try {
                    // Resolves Homepage, then "Ao Minuto", then the Coluna3 template, with nothing
                    // appended.
                    url = getLinkFromCS(NAME_METHOD_DEFAULT_HOME, NAME_METHOD_AOMINUTO, NAME_METHOD_COLUMN_THREE);
                } catch (NullPointerException nPE1) {
                    ne = nPE1;
                }
                break;
            case METHOD_AO_MINUTO_COLUMN_ONE:
                try {
                    // Appends the second and third parameters, which getSectionArticles fills with
                    // offset and limit.
                    url = getLinkFromCS(NAME_METHOD_DEFAULT_HOME, NAME_METHOD_AOMINUTO, NAME_METHOD_COLUMN_ONE) + params[1] + "/" + params[2];
                } catch (NullPointerException nPE1) {
                    ne = nPE1;
                }
                break;
            case METHOD_SEARCH:
                try {
                    // Four parameters (type, offset, limit, phrase) give type/offset/limit/phrase
                    // segments, and two (type, phrase) give type/phrase. For example, 1, 0, 20 and
                    // "euro" give "Relevance/0/20/euro" after the search link. The phrase is
                    // concatenated as given.
                    if (params.length > 2) {
                        url = getLinkFromCS(NAME_METHOD_DEFAULT_SEARCH, NAME_METHOD_DEFAULT) + (Integer.parseInt(params[0]) != 0 ? "Relevance" : "Date") + "/" + params[1] + "/" + params[2] + "/" + params[3];
                    } else {
                        url = getLinkFromCS(NAME_METHOD_DEFAULT_SEARCH, NAME_METHOD_DEFAULT) + (Integer.parseInt(params[0]) != 0 ? "Relevance" : "Date") + "/" + params[1];
                    }
                } catch (NullPointerException nPE29) {
                    ne = nPE29;
                }
                break;
            case METHOD_STOCK_MARKET:
                try {
                    // Returns null when the configuration has no Header content; getStockMarket
                    // then uses its fixed StockMarket_PSI20 link.
                    url = getLinkFromCS(NAME_METHOD_DEFAULT_HEADER, NAME_TEMPLATE_COTACOES);
                } catch (NullPointerException nPE30) {
                    ne = nPE30;
                }
                break;
            case METHOD_WEEKEND_OPINION:
                try {
                    // A fixed listing path under the base URL that takes no parameters.
                    url = baseURL + "GetNews/2/Weekend_Opiniao";
                } catch (NullPointerException nPE30) {
                    ne = nPE30;
                }
                break;
            case METHOD_HOME_RATTINGS:
                try {
                    // Resolves Homepage, then Home, then the Rattings template.
                    url = getLinkFromCS(NAME_METHOD_DEFAULT_HOME, NAME_METHOD_HOME, NAME_METHOD_RATTINGS);
                } catch (NullPointerException nPE30) {
                    ne = nPE30;
                }
                break;
            case METHOD_AREA_RATTINGS:
                try {
                    // Appends the area link unchanged after "GetAreaRattings/2/".
                    url = baseURL + "GetAreaRattings/2/" + params[0];
                } catch (NullPointerException nPE30) {
                    ne = nPE30;
                }
                break;
            case METHOD_N_SECTION_ARTICLES:
                try {
                    // For example, "Weekend", 0 and 10 give "GetNews/2/Weekend/0/10" after the
                    // base URL.
                    url = baseURL + "GetNews/2/" + params[0] + "/" + params[1] + "/" + params[2];
                } catch (NullPointerException nPE4) {
                    ne = nPE4;
                }
                break;
            case METHOD_EPAPER_LIST:
                try {
                    // Resolves Menu, then Epaper, then the Epaper template.
                    url = getLinkFromCS(NAME_METHOD_DEFAULT_MENU, "Epaper", "Epaper");
                } catch (NullPointerException nPE5) {
                    ne = nPE5;
                }
                break;
        }

        // Returns an empty string, never null, unless getLinkFromCS itself returned null for a
        // case with nothing appended.
        return url;
    }

    /**
     * Writes the method code on every article of the column, so the model records which request
     * produced it. A null column or a null item list is skipped.
     */
    private void setArticlesSourceInternalID(HomepageColumn hc, int intID) {

        if (hc != null && hc.getItem() != null) {
            for (Article currentArticle : hc.getItem()) {
                currentArticle.setWsSource(intID);
            }
        }

    }

    /**
     * Records the section id on every article; saveToCache calls it for id-based section requests.
     * Null input is skipped as above.
     */
    private void setArticlesSectionID(HomepageColumn hc, int intID) {

        if (hc != null && hc.getItem() != null) {
            for (Article currentArticle : hc.getItem()) {
                currentArticle.setSectionSource(intID);
            }
        }

    }


    /**
     * Gets the highlights for the indicated day.
     *
     * @param cache - if it can get from DB.
     * @param type  - day number (1 to 7).
     * @return articles.
     */
    public HomepageColumn getHighlightsByDays(boolean cache, int type) {
        // Uses the cache-then-network flow shared by the homepage getters, with one WSJSON row per
        // day code.
        HomepageColumn hc = null;

        // A day outside 1 to 7 leaves -1. That code matches no case in generateLink, so the link
        // is empty and no body is downloaded.
        int method = -1;
        switch (type) {
            case 1:
                method = METHOD_HIGHLIGHTS_DAYS_ONE;
                break;
            case 2:
                method = METHOD_HIGHLIGHTS_DAYS_TWO;
                break;
            case 3:
                method = METHOD_HIGHLIGHTS_DAYS_THREE;
                break;
            case 4:
                method = METHOD_HIGHLIGHTS_DAYS_FOUR;
                break;
            case 5:
                method = METHOD_HIGHLIGHTS_DAYS_FIVE;
                break;
            case 6:
                method = METHOD_HIGHLIGHTS_DAYS_SIX;
                break;
            case 7:
                method = METHOD_HIGHLIGHTS_DAYS_SEVEN;
                break;
        }

        // Everything inside the try, including the database lookup and save, is covered by the
        // catch below.
        try {
            String body = "";
            WSJSON wsj = null;
            // With cache false, wsj stays null, so the freshly downloaded body is saved under this
            // code below.
            if (cache) {
                //Try to get from cache
                wsj = WSJSON.findById(WSJSON.class, method);
                if (wsj != null) {
                    body = wsj.getBody();
                }
            }
            //Get from network
            if (body == null || (body != null && body.equals(""))) {
                // Reached when caching is off, no row exists, or the stored body is null or empty.
                // It asks for the first 20 items.
                body = getBodyFromURL(generateLink(method, "0", "20"));
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            // Cached and fresh bodies are parsed alike, so a stored body that no longer parses
            // makes cached calls fail for as long as it stays stored.
            hc = mapper.readValue(body, HomepageColumn.class);

            // Tagging runs after every parse, so articles from a cached body carry the same source
            // code as fresh ones.
            setArticlesSourceInternalID(hc, method);

            //Save new cache
            if (wsj == null) {
                // Only a body that parsed is saved, because a parse failure jumps to the catch
                // first. A row that was read from the cache is not rewritten here.
                wsj = new WSJSON();
                wsj.setId((long) method);
                wsj.setBody(body);
                wsj.save();
            }
        } catch (Exception e) {
            // Network, parse and database failures all end here as null, so callers cannot tell
            // them apart.
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    public HomepageColumn getLatestMultimedia(boolean cache) {
        // Same cache-then-network flow, with row id METHOD_LATEST_MULTIMEDIA and the Homepage,
        // Home, Destaques_Multimedia link.
        HomepageColumn hc = null;

        try {
            String body = "";
            WSJSON wsj = null;
            if (cache) {
                //Try to get from cache
                wsj = WSJSON.findById(WSJSON.class, METHOD_LATEST_MULTIMEDIA);
                if (wsj != null) {
                    body = wsj.getBody();
                }
            }
            //Get from network
            if (body == null || (body != null && body.equals(""))) {
                body = getBodyFromURL(generateLink(METHOD_LATEST_MULTIMEDIA));
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_LATEST_MULTIMEDIA);

            //Save new cache
            if (wsj == null) {
                wsj = new WSJSON();
                wsj.setId((long) METHOD_LATEST_MULTIMEDIA);
                wsj.setBody(body);
                wsj.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    public HomepageColumn getLatestMultimediaDestaques(boolean cache) {
        // Same flow again, with its own row id and the Homepage, Destaques, Destaques_Multimedia
        // link.
        HomepageColumn hc = null;

        try {
            String body = "";
            WSJSON wsj = null;
            if (cache) {
                //Try to get from cache
                wsj = WSJSON.findById(WSJSON.class, METHOD_LATEST_MULTIMEDIA_DESTAQUES);
                if (wsj != null) {
                    body = wsj.getBody();
                }
            }
            //Get from network
            if (body == null || (body != null && body.equals(""))) {
                body = getBodyFromURL(generateLink(METHOD_LATEST_MULTIMEDIA_DESTAQUES));
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_LATEST_MULTIMEDIA_DESTAQUES);

            //Save new cache
            if (wsj == null) {
                wsj = new WSJSON();
                wsj.setId((long) METHOD_LATEST_MULTIMEDIA_DESTAQUES);
                wsj.setBody(body);
                wsj.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    public HomepageColumn getSearchResults(int type, String phrase, int offset, int limit) {
        // Never cached. Each call downloads, parses and tags articles with METHOD_SEARCH.
        HomepageColumn hc = null;

        try {
            long startTime = System.currentTimeMillis();

            String body = "";
            // If either offset or limit is -1, the two-parameter link without paging is used.
            if (offset != -1 && limit != -1) {
                body = getBodyFromURL(generateLink(METHOD_SEARCH, "" + type, "" + offset, "" + limit, phrase));
            } else {
                body = getBodyFromURL(generateLink(METHOD_SEARCH, "" + type, phrase));
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_SEARCH);

            long endTime = System.currentTimeMillis();
            // Integer division truncates, so 1999 ms is logged as 1 second and anything under 1000
            // ms as 0.
            Log.d("TimeTests", "WS Multimedia request took " + (endTime - startTime) / 1000 + "seconds");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        return hc;
    }

    /**
     * Method to get the HomepageHighLights Column 3 articles.
     *
     * @param cache - if it can get from DB.
     * @return HomepageHighLights Column 3 articles.
     */
    public HomepageColumn getHomepageColumnThree(boolean cache) {
        // Same flow as the other homepage columns, plus timing marks and an extra non-null check
        // before saving.
        HomepageColumn hc = null;

        try {
            String body = "";
            WSJSON wsj = null;
            if (cache) {
                TimeLoggingUtils.logTime("Getting cached");
                //Try to get from cache
                wsj = WSJSON.findById(WSJSON.class, METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_THREE);
                if (wsj != null) {
                    body = wsj.getBody();
                }
            }
            // An empty stored body counts as a cache miss, the same as a missing row.
            if (body == null || (body != null && body.equals(""))) {
                TimeLoggingUtils.logTime("Getting body");
                //Get from network
                body = getBodyFromURL(generateLink(METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_THREE));
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            TimeLoggingUtils.logTime("Reading value");
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_THREE);

            //Save new cache
            if (wsj == null && body != null) {
                // Saves only a non-null body, under the column three code.
                TimeLoggingUtils.logTime("Creating DB entry");
                wsj = new WSJSON();
                wsj.setId((long) METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_THREE);
                wsj.setBody(body);
                TimeLoggingUtils.logTime("Saving DB entry");
                wsj.save();
                TimeLoggingUtils.logTime("Savd DB entry");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    public HomepageColumn getHomepageRatings(boolean cache) {
        // Same flow as getHomepageColumnThree, with row id METHOD_HOME_RATTINGS and the Homepage,
        // Home, Rattings link.
        HomepageColumn hc = null;

        try {
            String body = "";
            WSJSON wsj = null;
            if (cache) {
                TimeLoggingUtils.logTime("Getting cached");
                //Try to get from cache
                wsj = WSJSON.findById(WSJSON.class, METHOD_HOME_RATTINGS);
                if (wsj != null) {
                    body = wsj.getBody();
                }
            }
            if (body == null || (body != null && body.equals(""))) {
                TimeLoggingUtils.logTime("Getting body");
                //Get from network
                body = getBodyFromURL(generateLink(METHOD_HOME_RATTINGS));
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            TimeLoggingUtils.logTime("Reading value");
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_HOME_RATTINGS);

            //Save new cache
            if (wsj == null && body != null) {
                TimeLoggingUtils.logTime("Creating DB entry");
                wsj = new WSJSON();
                wsj.setId((long) METHOD_HOME_RATTINGS);
                wsj.setBody(body);
                TimeLoggingUtils.logTime("Saving DB entry");
                wsj.save();
                TimeLoggingUtils.logTime("Savd DB entry");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Method to get the homepage header articles.
     *
     * @param cache - if it can get from DB.
     * @return homepage header articles.
     */
    public HomepageColumn getHomepageHeaders(boolean cache) {
        // Same cache-then-network flow, with row id METHOD_HOMEPAGE_HEADERS; the link comes from
        // the Header content's Default template.
        HomepageColumn hc = null;

        try {
            String body = "";
            WSJSON wsj = null;
            if (cache) {
                //Try to get from cache
                wsj = WSJSON.findById(WSJSON.class, METHOD_HOMEPAGE_HEADERS);
                if (wsj != null) {
                    body = wsj.getBody();
                }
            }
            //Get from network
            if (body == null || (body != null && body.equals(""))) {
                body = getBodyFromURL(generateLink(METHOD_HOMEPAGE_HEADERS, "-1", "-1"));
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_HOMEPAGE_HEADERS);

            //Save new cache
            if (wsj == null) {
                wsj = new WSJSON();
                wsj.setId((long) METHOD_HOMEPAGE_HEADERS);
                wsj.setBody(body);
                wsj.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Method to get the HomepageHighLights Column 1 articles.
     *
     * @param cache - if it can get from DB.
     * @return HomepageHighLights Column 1 articles.
     */
    public HomepageColumn getHomepageColumnOne(boolean cache) {
        // Same cache-then-network flow, keyed by METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_ONE.
        HomepageColumn hc = null;

        try {
            String body = "";
            WSJSON wsj = null;
            if (cache) {
                //Try to get from cache
                wsj = WSJSON.findById(WSJSON.class, METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_ONE);
                if (wsj != null) {
                    body = wsj.getBody();
                }
            }
            //Get from network
            if (body == null || (body != null && body.equals(""))) {
                body = getBodyFromURL(generateLink(METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_ONE, "-1", "-1"));
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_ONE);

            //Save new cache
            if (wsj == null) {
                wsj = new WSJSON();
                wsj.setId((long) METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_ONE);
                wsj.setBody(body);
                wsj.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Method to get the HomepageHighLights Column 2 articles.
     *
     * @param cache - if it can get from DB.
     * @return HomepageHighLights Column 2 articles.
     */
    public HomepageColumn getHomepageColumnTwo(boolean cache) {
        // Same cache-then-network flow, keyed by METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_TWO.
        HomepageColumn hc = null;

        try {
            String body = "";
            WSJSON wsj = null;
            if (cache) {
                //Try to get from cache
                wsj = WSJSON.findById(WSJSON.class, METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_TWO);
                if (wsj != null) {
                    body = wsj.getBody();
                }
            }
            //Get from network
            if (body == null || (body != null && body.equals(""))) {
                body = getBodyFromURL(generateLink(METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_TWO, "-1", "-1"));
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_TWO);

            //Save new cache
            if (wsj == null) {
                wsj = new WSJSON();
                wsj.setId((long) METHOD_HOMEPAGE_HIGHLIGHTS_COLUMN_TWO);
                wsj.setBody(body);
                wsj.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Method to get the latest articles.
     *
     * @param cache - if it can get from DB.
     * @return latest articles.
     */
    public HomepageColumn getLatestArticles(boolean cache, int offset, int limit) {
        // The cache row is keyed only by the method code. With cache true, a stored body is
        // returned whatever offset and limit are requested, and a fresh body is saved whichever
        // page it was.
        HomepageColumn hc = null;

        try {
            String body = "";
            WSJSON wsj = null;
            if (cache) {
                //Try to get from cache
                wsj = WSJSON.findById(WSJSON.class, METHOD_LATEST_ARTICLES);
                if (wsj != null) {
                    body = wsj.getBody();
                }
            }
            //Get from network
            if (body == null || (body != null && body.equals(""))) {
                // For example, offset 20 and limit 10 give the resolved link followed by "20/10".
                body = getBodyFromURL(generateLink(METHOD_LATEST_ARTICLES, "" + offset, "" + limit));
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_LATEST_ARTICLES);

            //Save new cache
            if (wsj == null) {
                wsj = new WSJSON();
                wsj.setId((long) METHOD_LATEST_ARTICLES);
                wsj.setBody(body);
                wsj.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Method to get an article detail.
     *
     * @param articleID - ID of the article.
     * @return article.
     */
    public HomepageColumn getArticleDetail(int articleID) {
        // Never cached. Each call downloads the detail by article id and tags it with
        // METHOD_ARTICLE_DETAIL.
        HomepageColumn hc = null;

        try {
            String body = getBodyFromURL(generateLink(METHOD_ARTICLE_DETAIL, "" + articleID, "-1"));

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_ARTICLE_DETAIL);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Method to get a multimedia detail.
     *
     * @param articleID - ID of the multimedia item.
     * @return multimedia item.
     */
    public HomepageColumn getMultimediaDetail(int articleID) {
        // Like getArticleDetail, but it uses the Multimedia detail path and tags with
        // METHOD_MULTIMEDIA_DETAIL.
        HomepageColumn hc = null;

        try {
            String body = getBodyFromURL(generateLink(METHOD_MULTIMEDIA_DETAIL, "" + articleID));

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_MULTIMEDIA_DETAIL);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Method to get colunistas.
     *
     * @param cache - if it can get from DB.
     * @return colunistas.
     */
    public HomepageColumn getColumnists(boolean cache) {
        // Same cache-then-network flow, keyed by METHOD_COLUMNISTS, over the fixed
        // "GetNews/2/Colunistas" listing.
        HomepageColumn hc = null;

        try {
            String body = "";
            WSJSON wsj = null;
            if (cache) {
                //Try to get from cache
                wsj = WSJSON.findById(WSJSON.class, METHOD_COLUMNISTS);
                if (wsj != null) {
                    body = wsj.getBody();
                }
            }
            //Get from network
            if (body == null || (body != null && body.equals(""))) {
                body = getBodyFromURL(generateLink(METHOD_COLUMNISTS, "-1", "-1"));
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_COLUMNISTS);

            //Save new cache
            if (wsj == null) {
                wsj = new WSJSON();
                wsj.setId((long) METHOD_COLUMNISTS);
                wsj.setBody(body);
                wsj.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Gets the columnists sections and subsections.
     *
     * @param cache - if it can get from DB.
     * @param ctx   - context required by method.
     * @return columnists sections and subsections.
     */
    public HomepageColumn getColumnistsSections(boolean cache, Context ctx) {
        // Same cache-then-network flow, keyed by METHOD_COLUMNISTS_SECTIONS; the download link may
        // come from stored configuration data.
        HomepageColumn hc = null;

        try {
            String body = "";
            WSJSON wsj = null;
            if (cache) {
                //Try to get from cache
                wsj = WSJSON.findById(WSJSON.class, METHOD_COLUMNISTS_SECTIONS);
                if (wsj != null) {
                    body = wsj.getBody();
                }
            }
            //Get from network
            if (body == null || (body != null && body.equals(""))) {
                // A non-empty opinion URI from ConfigurationData is used as the full link. An
                // empty one falls back to the generated link built from Controller.opinionId.
                String opinionURL = ConfigurationData.getOpinionSourceUri(ctx);
                body = getBodyFromURL(opinionURL.equals("") ? generateLink(METHOD_COLUMNISTS_SECTIONS, "-1", "-1") : opinionURL);
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_COLUMNISTS_SECTIONS);

            //Save new cache
            if (wsj == null) {
                wsj = new WSJSON();
                wsj.setId((long) METHOD_COLUMNISTS_SECTIONS);
                wsj.setBody(body);
                wsj.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Gets the articles from the indicated section.
     *
     * @param URL    - Link already obtained
     * @param offset - offset for results.
     * @param limit  - limit for results.
     * @return articles.
     */
    public HomepageColumn getSectionArticles(String URL, int offset, int limit) {
        // Uses a link the caller already resolved. It is never cached and, unlike the id-based
        // overload, does not tag the articles.
        HomepageColumn hc = null;

        TimeLoggingUtils.logTime("Started section request");

        try {
            // For example, link ".../Area" with offset 0 and limit 20 requests ".../Area/0/20".
            String body = getBodyFromURL(URL + "/" + offset + "/" + limit);

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Gets the articles from the indicated section.
     *
     * @param cache - if it can get from DB.
     * @param id    - ID of the section.
     * @return articles.
     */
    public HomepageColumn getSectionArticles(boolean cache, int id, int offset, int limit) {
        // Cached in WSSectionJSON by section id, a table separate from WSJSON, so a section id
        // equal to a method code does not share a row. As in getLatestArticles, the row ignores
        // offset and limit.
        HomepageColumn hc = null;

        TimeLoggingUtils.logTime("Started section request");

        try {
            // Starts as null rather than an empty string; both values trigger the network branch.
            String body = null;
            WSSectionJSON wssj = null;
            if (cache) {
                //Try to get from cache
                wssj = WSSectionJSON.findById(WSSectionJSON.class, id);
                if (wssj != null) {
                    body = wssj.getBody();
                }
            }
            //Get from network
            if (body == null || (body != null && body.equals(""))) {
                String url;

                // 5001 and 5002 are the fake section IDs for "Ao Minuto" and "Weekend"
                if (id == Const.CONST_N_PREMIUM_FAKE_ID) {
                    // The premium fake id is checked first and reads the news listing named by
                    // Const.CONST_N_PREMIUM_LINK.
                    url = generateLink(METHOD_N_SECTION_ARTICLES, Const.CONST_N_PREMIUM_LINK, String.valueOf(offset), String.valueOf(limit));
                } else if (id == 5001) {
                    // Routed through the Ao Minuto column-one link, which appends offset and
                    // limit.
                    url = generateLink(METHOD_AO_MINUTO_COLUMN_ONE, Const.CONST_AO_MINUTO_LINK, String.valueOf(offset), String.valueOf(limit));
                } else if (id == 5002) {
                    // For example, offset 0 and limit 10 give the base URL followed by
                    // "GetNews/2/Weekend/0/10".
                    url = generateLink(METHOD_N_SECTION_ARTICLES, "Weekend", String.valueOf(offset), String.valueOf(limit));
                } else {
                    // Any other id is treated as a real area id and placed into the GetAreaNews
                    // link.
                    url = generateLink(METHOD_SECTION_ARTICLES, String.valueOf(id), String.valueOf(offset), String.valueOf(limit));
                }

                // An empty link from a failed configuration lookup yields a null body here.
                body = getBodyFromURL(url);
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();

            TimeLoggingUtils.logTime("Mapping HomepageColumn section");
            hc = mapper.readValue(body, HomepageColumn.class);
            TimeLoggingUtils.logTime("Mapped HomepageColumn section");

            // Tags and possibly stores the body. It runs for cached bodies too, so their articles
            // get tagged as well.
            saveToCache(hc, id, wssj, body);


            TimeLoggingUtils.logTime("Returned section request");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Tags each article with METHOD_SECTION_ARTICLES and the section id. It then stores the body
     * only when no cached row was passed in, so an existing row keeps its original body.
     */
    private void saveToCache(HomepageColumn hc, int id, WSSectionJSON wssj, String body) {
        setArticlesSourceInternalID(hc, METHOD_SECTION_ARTICLES);

        setArticlesSectionID(hc, id);

        //Save new cache
        if (wssj == null) {
            // The row id is the section id itself, so each section has at most one cached body
            // whatever page it held.
            wssj = new WSSectionJSON();
            wssj.setId((long) id);
            wssj.setBody(body);
            wssj.save();
        }
    }

    /**
     * Gets the section subsections.
     *
     * @param id - Section id.
     * @return subsections.
     */
    public HomepageColumn getSectionChildren(String id) {
        // Never cached. It downloads the children of one section and tags them with
        // METHOD_SECTION_CHILDREN.
        HomepageColumn hc = null;

        try {
            // A non-numeric id throws NumberFormatException, which the catch turns into null. The
            // premium fake id is swapped for its link name before the link is built.
            String body = getBodyFromURL(generateLink(METHOD_SECTION_CHILDREN, ((Integer.parseInt(id) == Const.CONST_N_PREMIUM_FAKE_ID) ? Const.CONST_N_PREMIUM_LINK : id)));

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_SECTION_CHILDREN);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Method to get the article comments.
     *
     * @param articleID - ID of the article parent.
     * @return comments.
     */
    public HomepageColumn getComments(int articleID) {
        HomepageColumn hc = null;

        try {
            // The article id is appended after the generated link; for example, 77 gives the base
            // URL followed by "GetComments/2/Articles/77".
            String body = getBodyFromURL(generateLink(METHOD_COMMENTS, "-1", "-1") + articleID);

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_COMMENTS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Each call builds a new mapper; getters keep the first one in the mapper field.
     */
    private ObjectMapper getMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // JSON fields with no matching model property are ignored instead of failing the parse.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // A single JSON value where a list is expected is read as a one-element list, so a feed
        // that returns one object still fills list properties.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        return mapper;
    }

    /**
     * Downloads the body of a GET request with this class's headers, 10-second timeouts and a
     * charset chosen from the response content type.
     */
    private String getBodyFromURL(String URL) throws UnknownHostException,
            MalformedURLException, IOException {
        // Stays null for a null or empty link, which makes the caller's parse fail and the caller
        // return null.
        String returnBody = null;

        if (!TextUtils.isEmpty(URL)) {
            URL url = new URL(URL);

            TimeLoggingUtils.logTime("Opening connection");

            URLConnection conn = url.openConnection();

            // Headers must be added before getInputStream connects, because a URLConnection
            // rejects request properties after it has connected.
            setHeaders(conn);

            TimeLoggingUtils.logTime("Opened connection");
            // Both the connect and read timeouts are 10 seconds; when one expires, an IOException
            // reaches the caller's catch.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            // Sends the request. It sits outside the try, so when it throws there is no stream to
            // close.
            InputStream is = conn.getInputStream();
            String contentType;
            try {

            TimeLoggingUtils.logTime("Getting body");

            // UTF-8 only when the server declares it, ISO-8859-1 otherwise
            if (conn != null && conn.getContentType() != null) {
                contentType = conn.getContentType();
                // Any content type containing "utf", in any case, selects UTF-8, for example
                // "application/json; charset=UTF-8". A type such as "text/plain" selects
                // ISO-8859-1.
                if ((contentType.equalsIgnoreCase("application/json; charset=utf-8")) || contentType.toLowerCase(Locale.ROOT).contains("utf"))
                    returnBody = IOUtils.toString(is, "UTF-8");
                else
                    returnBody = IOUtils.toString(is, "ISO-8859-1");

            } else {
                // With no content type header, the body is decoded as ISO-8859-1.
                returnBody = IOUtils.toString(is, "ISO-8859-1");
            }

            TimeLoggingUtils.logTime("Got body");
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                is.close();
            }

        }

        return returnBody;
    }


    /**
     * Adds the fixed request headers the services expect. It is public, so other code can sign its
     * own connections the same way.
     */
    public void setHeaders(URLConnection conn) {
        // One time value feeds both the token and the timestamp, so the two always describe the
        // same moment.
        Date currDate = CloDateUtils.getUnixTime();
        conn.setRequestProperty("Accept", "application/json");
        // An MD5 of a fixed prefix plus the date as yyyy-MM-dd, so the token changes once a day in
        // the formatter's default time zone.
        conn.setRequestProperty("Token", MD5StringUtil.md5StringFor("TOKEN_SALT_PLACEHOLDER_" + new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(currDate)));
        // Local date and time with no zone offset, formatted in the JVM's default time zone.
        conn.setRequestProperty("TimeStamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ROOT).format(currDate));
        // Reports the device class from the Controller flag at the moment of each request.
        conn.setRequestProperty("DeviceType", Controller.isTablet ? "Tablet" : "Phone");
        conn.setRequestProperty("Version", "427");
        conn.setRequestProperty("OsType", "Android");
        // An MD5 of a fixed string, so this header has the same value on every request.
        conn.setRequestProperty("Premium", MD5StringUtil.md5StringFor("PREMIUM_KEY_PLACEHOLDER"));
    }

    /**
     * Gets the latest articles.
     *
     * @param cache - if it can get from DB.
     * @return latest articles.
     */
    public HomepageColumn getHomeLatestArticles(boolean cache) {
        // Same flow as the homepage columns. The difference is that cache and network failures
        // return null quietly, while parse, save and other runtime failures are logged before null
        // is returned.
        HomepageColumn hc = null;

        try {
            String body = "";
            WSJSON wsj = null;
            if (cache) {
                // The inner catch also covers a missing configuration, because generateLink runs
                // inside the second inner try.
                try {
                    //Try to get from cache
                    wsj = WSJSON.findById(WSJSON.class, METHOD_HOMEPAGE_LATEST);
                    if (wsj != null) {
                        body = wsj.getBody();
                    }
                } catch (Exception e) {
                    return null;
                }
            }
            //Get from network
            if (body == null || (body != null && body.equals(""))) {
                try {
                    body = getBodyFromURL(generateLink(METHOD_HOMEPAGE_LATEST, String.valueOf(-1), String.valueOf(-1)));
                } catch (Exception e) {
                    return null;
                }
            }

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            // A parse failure raises a Jackson IOException, which is handled by the IOException
            // catch below.
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_HOMEPAGE_LATEST);

            //Save new cache
            if (wsj == null) {
                // Saved only when no row was read and parsing succeeded.
                wsj = new WSJSON();
                wsj.setId((long) METHOD_HOMEPAGE_LATEST);
                wsj.setBody(body);
                wsj.save();
            }

            return hc;
        } catch (java.net.MalformedURLException e) {
            // Only logs; execution then falls through to the final null return.
            Log.d(">>>>>>>>>>>>>>>><WsDebug>", e.getMessage() + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(">>>>>><WsDebug>", e.getMessage() + e.toString());
            e.printStackTrace();
        } catch (RuntimeException e) {
            Log.d(">>>>>><WsDebug>", e.getMessage() + e.toString());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gets the author articles.
     *
     * @param id - author ID.
     * @return articles.
     */
    public HomepageColumn getAuthorArticles(int id) {
        // Never cached, and it returns only the first page of items.
        HomepageColumn hc = null;

        try {
            // The author id goes through the section articles link, giving "GetAreaNews/2/" plus
            // the id and "/0/20", so at most 20 items come back.
            String body = getBodyFromURL(generateLink(METHOD_SECTION_ARTICLES, String.valueOf(id), String.valueOf(0), String.valueOf(20))); //PAGINATED

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);

            setArticlesSourceInternalID(hc, METHOD_SECTION_ARTICLES);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    public HomepageColumn getStockMarket(boolean cache) {
        HomepageColumn hc = null;

        try {
            // The link from the Header content's Cotacoes template; it is null when that content
            // is missing.
            String url = generateLink(METHOD_STOCK_MARKET);

            // Only a null link selects the fixed StockMarket_PSI20 listing. An empty link, left
            // after a caught NullPointerException, is passed on and yields no body.
            String body = getBodyFromURL(url == null ? baseURL + "GetNews/2/StockMarket_PSI20" : url);

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);


            // A JSON null body parses to null, and the method returns that null without tagging.
            if (hc != null) {
                setArticlesSourceInternalID(hc, METHOD_STOCK_MARKET);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Works before any configuration is set. The result is not stored in the static field, so it
     * has to be passed to setConfigurationService before other links can be generated.
     */
    public ConfigurationService getConfiguration(boolean cache, String version) {

        String body = "";
        ConfigurationService configurationService = null;
        WSJSON wsj = null;

        // The cache lookup is outside any try, so a database exception propagates to the caller.
        if (cache) {
            //Try to get from cache
            wsj = WSJSON.findById(WSJSON.class, METHOD_DEVICE_CONFIG);
            if (wsj != null) {
                body = wsj.getBody();
            }
        }

        TimeLoggingUtils.logTime("Getting CS Body");
        //Get from network
        if (body == null || (body != null && body.equals(""))) {
            // Only IOException is caught; a network failure sets body to null, so the parse below
            // is skipped and null is returned.
            try {
                body = getBodyFromURL(generateLink(METHOD_DEVICE_CONFIG, version));
            } catch (IOException e) {
                e.printStackTrace();
                body = null;
            }
        }

        //Convert to POJO
        if (mapper == null)
            mapper = getMapper();

        TimeLoggingUtils.logTime("Mapping CS");
        // A parse failure is printed and leaves the result null, which also prevents saving.
        if (body != null) {
            try {
                configurationService = mapper.readValue(body, ConfigurationService.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        TimeLoggingUtils.logTime("Mapped CS");

        //Save new cache
        if (wsj == null && configurationService != null) {
            // Only a body that parsed into a configuration is stored, under METHOD_DEVICE_CONFIG.
            TimeLoggingUtils.logTime("Creating DB Entry");
            wsj = new WSJSON();
            wsj.setId((long) METHOD_DEVICE_CONFIG);
            wsj.setBody(body);
            TimeLoggingUtils.logTime("Saving DB Entry");
            wsj.save();
            TimeLoggingUtils.logTime("Saved DB Entry");

        }

        // Null when the network failed, the body was empty, or parsing failed.
        return configurationService;
    }

    /**
     * Fetches the user profile from a caller-supplied link template. Any failure logs the user
     * out.
     */
    public UserInfo getUserInfo(String template, String authToken) {

        try {

            String url = template;

            // Replaces every "@Token" in the template with the token. A null template or null
            // token throws NullPointerException and leads to logout.
            url = url.replace("@Token", authToken);

            String body = getBodyFromURL(url);

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();

            UserInfo info = mapper.readValue(body, UserInfo.class);
            return info;

        } catch (Exception e) {
            // Any failure here, including a network timeout, clears the stored login.
            UserConfiguration.logout();
            Log.d("UserConfiguration", "Problem with the user login data!");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Not cached, and it does not use generateLink; the link comes from stored configuration data.
     */
    public List<Favorite> getUserFavourites(Context ctx) {
        List<Favorite> favourites = null;

        try {

            // The link template is looked up by the service name GetFavouriteNews.
            String url = ConfigurationData.getServiceUrl(ctx, "GetFavouriteNews");



            // Inserts the current login token in place of every "@LoginToken".
            url = url.replace("@LoginToken", UserConfiguration.getAuthToken());

            String body = getBodyFromURL(url);

            //Convert to POJO
            if (mapper == null) mapper = getMapper();

            // Reads a JSON array as a List of Favorite. With single values accepted as arrays, one
            // object gives a one-element list.
            CollectionType type = mapper.getTypeFactory().constructCollectionType(List.class, Favorite.class);
            favourites = mapper.readValue(body, type);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (favourites != null) {
            return favourites;
        }

        return null;
    }

    /**
     * Never cached; it uses the fixed Weekend_Opiniao listing under the base URL.
     */
    public HomepageColumn getWeekendOpinion() {
        HomepageColumn hc = null;

        try {
            String body = getBodyFromURL(generateLink(METHOD_WEEKEND_OPINION));

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);


            // A JSON null body parses to null, which is returned without tagging.
            if (hc != null) {
                setArticlesSourceInternalID(hc, METHOD_WEEKEND_OPINION);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Never cached. The area link is placed unchanged into the ratings path.
     */
    public HomepageColumn getAreaRatings(String areaLink) {
        HomepageColumn hc = null;

        try {
            String body = getBodyFromURL(generateLink(METHOD_AREA_RATTINGS, areaLink));

            //Convert to POJO
            if (mapper == null)
                mapper = getMapper();
            hc = mapper.readValue(body, HomepageColumn.class);


            // Tags the articles only when parsing produced an object; a JSON null body returns
            // null.
            if (hc != null) {
                setArticlesSourceInternalID(hc, METHOD_AREA_RATTINGS);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return hc;
    }

    /**
     * Same cache-then-network flow as the homepage getters, except that the body is saved only
     * when parsing gives a non-null column.
     */
    public HomepageColumn getEpaperList(boolean cache) {
        HomepageColumn hc = null;

        try {
            String body = "";
            WSJSON wsj = null;
            // This inner try returns null for any failure up to and including parsing. The outer
            // catch handles runtime failures while tagging or saving.
            try {
                if (cache) {
                    //Try to get from cache
                    wsj = WSJSON.findById(WSJSON.class, METHOD_EPAPER_LIST);
                    if (wsj != null) {
                        body = wsj.getBody();
                    }
                }
                //Get from network
                if (body == null || (body != null && body.equals(""))) {
                    // The link is resolved from Menu, then Epaper, then the Epaper template; a
                    // missing entry leaves it empty, and no body is fetched.
                    body = getBodyFromURL(generateLink(METHOD_EPAPER_LIST));
                }

                //Convert to POJO
                if (mapper == null)
                    mapper = getMapper();


                // A body that is not valid JSON raises an IOException, which is caught just below.
                hc = mapper.readValue(body, HomepageColumn.class);
            } catch (java.net.MalformedURLException e) {
                Log.d(">>>>>>>><WsDebug>", e.getMessage() + e.toString());
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                Log.d(">>>>>><WsDebug>", e.getMessage() + e.toString());
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // A null parse result skips tagging and caching and falls through to the final null.
            if (hc != null) {
                setArticlesSourceInternalID(hc, METHOD_EPAPER_LIST);

                //Save new cache
                if (wsj == null) {
                    // The row id is METHOD_EPAPER_LIST; a row that was read from the cache is not
                    // rewritten.
                    wsj = new WSJSON();
                    wsj.setId((long) METHOD_EPAPER_LIST);
                    wsj.setBody(body);
                    wsj.save();
                }
                return hc;
            }
        } catch (RuntimeException e) {
            // Only logs; the method then returns null below.
            Log.d(">>>>>><WsDebug>", e.getMessage() + e.toString());
            e.printStackTrace();
        }

        return null;
    }
}
