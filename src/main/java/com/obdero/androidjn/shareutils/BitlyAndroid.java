package com.obdero.androidjn.shareutils;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Shortens links with the bit.ly API (v3 "shorten", plain text answer) for the given account.
 */
public class BitlyAndroid {

    private static final String SHORTEN_URL = "https://api-ssl.bitly.com/v3/shorten";
    private static final int TIMEOUT = 10000;

    private String login;
    private String apiKey;

    public BitlyAndroid(String login, String apiKey) {
        this.login = login;
        this.apiKey = apiKey;
    }

    /**
     * Blocks on the network, so call it off the UI thread.
     *
     * @return the short link, or the given link when bit.ly does not shorten it.
     */
    public String getShortUrl(String url) {
        String request = Uri.parse(SHORTEN_URL).buildUpon()
                .appendQueryParameter("login", login)
                .appendQueryParameter("apiKey", apiKey)
                .appendQueryParameter("longUrl", url)
                .appendQueryParameter("format", "txt")
                .build().toString();

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
                String shortUrl = reader.readLine();
                reader.close();
                if (shortUrl != null && !shortUrl.trim().isEmpty()) {
                    return shortUrl.trim();
                }
            } else {
                Log.e("BitlyAndroid", "Shorten failed: HTTP " + conn.getResponseCode());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return url;
    }
}
