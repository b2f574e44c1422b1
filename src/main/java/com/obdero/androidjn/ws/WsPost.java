package com.obdero.androidjn.ws;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obdero.androidjn.shared.ConfigurationData;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.ws.models.Article;

import org.json.JSONException;
import org.json.JSONObject;
import org.vudroid.core.utils.MD5StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Sends the user's actions to the web services named in the configuration: comments, comment
 * votes and reports, favourites, alert states and shares. Each request is a JSON POST made on its
 * own thread; the answer is only logged.
 */
public class WsPost {

    private static final String TAG = "WsPost";

    /**
     * Configuration service names (AuthenticationServices or ExternalServices).
     */
    private static final String SERVICE_FAVOURITES = "FavouritesService";
    private static final String SERVICE_ALERT_STATE = "AlertStateService";
    private static final String SERVICE_SHARE = "ShareService";

    private static final int TIMEOUT = 10000;

    /**
     * Posts a new comment, or a reply when replyId is not null, to the comments service.
     */
    public static void sendJsonComment(Context ctx, String url, String body, boolean anonymous, int articleId,
                                       String areaId, String name, String email, String username, String replyId) {
        try {
            JSONObject json = new JSONObject();
            json.put("ArticleID", articleId);
            json.put("AreaID", areaId);
            json.put("Body", body);
            json.put("Anonymous", anonymous);
            json.put("Name", name);
            json.put("Email", email);
            json.put("Username", username);
            json.put("ReplyTo", replyId != null ? replyId : JSONObject.NULL);
            if (UserConfiguration.isLogged(ctx)) {
                json.put("LoginToken", UserConfiguration.getAuthToken());
            }
            post(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Votes a comment up (positive) or down.
     */
    public static void sendJsonVote(String url, String commentId, boolean positive) {
        try {
            JSONObject json = new JSONObject();
            json.put("CommentID", commentId);
            json.put("Positive", positive);
            post(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a comment as abusive.
     */
    public static void sendJsonDenounce(String url, String commentId) {
        try {
            JSONObject json = new JSONObject();
            json.put("CommentID", commentId);
            post(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the article at that link to the user's favourite news.
     */
    public static void sendNewsToFavourites(Context ctx, String link, boolean saved) {
        try {
            JSONObject json = new JSONObject();
            json.put("LoginToken", UserConfiguration.getAuthToken());
            json.put("Action", "Add");
            json.put("Url", link);
            json.put("Saved", saved);
            post(ConfigurationData.getServiceUrl(ctx, SERVICE_FAVOURITES), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the article from the user's favourite news.
     */
    public static void removeArticleFromFavourites(Context ctx, Article article) {
        try {
            JSONObject json = new JSONObject();
            json.put("LoginToken", UserConfiguration.getAuthToken());
            json.put("Action", "Remove");
            json.put("Url", article.getLink());
            json.put("ContentID", article.getContentID());
            post(ConfigurationData.getServiceUrl(ctx, SERVICE_FAVOURITES), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the user's alert for that tag on or off.
     */
    public static void sendUserAlertState(Context ctx, String alertText, boolean state) {
        try {
            JSONObject json = new JSONObject();
            json.put("LoginToken", UserConfiguration.getAuthToken());
            json.put("AlertText", alertText);
            json.put("State", state);
            post(ConfigurationData.getServiceUrl(ctx, SERVICE_ALERT_STATE), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a share of the given type on a social network (or by e-mail).
     */
    public static void shareIntent(Activity act, String type, String network, String title) {
        try {
            JSONObject json = new JSONObject();
            json.put("Type", type);
            json.put("Network", network);
            json.put("Title", title);
            post(ConfigurationData.getServiceUrl(act, SERVICE_SHARE), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hex MD5 of the text, in upper case when asked.
     */
    public static String MD5(String text, boolean upperCase) {
        String hash = MD5StringUtil.md5StringFor(text);
        return upperCase ? hash.toUpperCase(Locale.ROOT) : hash;
    }

    /**
     * POSTs the JSON body to the url on a new thread. Nothing is sent without a url.
     */
    private static void post(final String url, final JSONObject json) {
        if (url == null || url.isEmpty()) {
            Log.e(TAG, "No service url, not sent: " + json);
            return;
        }

        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);

                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setFixedLengthStreamingMode(body.length);

                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();

                    Log.d(TAG, url + " -> " + conn.getResponseCode());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }
}
