/*
 * Shows HTML fragments in WebViews styled by the bundled jn_style.css, and reports the rendered
 * content height back through a JavaScript bridge. It also applies a font size and extra render
 * and cache settings.
 */
package com.obdero.androidjn.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebUtils {

    /**
     * The stylesheet link uses an absolute asset URL, and the fragment is placed directly inside
     * body.
     */
    private static final String HTML_HEAD = "<HTML><HEAD><LINK href=\"file:///android_asset/jn_style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>";
	private static final String HTML_BOTTOM = "</body></HTML>";

    /**
     * Creates a transparent WebView with JavaScript enabled. It exposes context to page scripts as
     * MyApp and loads the wrapped fragment, and each finished load then reports the body height.
     */
    public static WebView getTextView(Context context, final String htmlText) {
        final WebView textWebpage = new WebView(context);
        textWebpage.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = textWebpage.getSettings();
        settings.setJavaScriptEnabled(true);
        textWebpage.addJavascriptInterface(context, "MyApp");
        loadPage(textWebpage, htmlText);

        textWebpage.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs script in the page that passes the body height to MyApp.resize, so the
                // context must provide that method.
                textWebpage.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }
        });

		return textWebpage;
	}

    public static void loadPage(WebView webPage, String htmlText) {
        String fullText = WebUtils.HTML_HEAD + htmlText + WebUtils.HTML_BOTTOM;
        Log.i("RGM", htmlText);
        // The asset folder as base URL lets relative links in the fragment resolve against bundled
        // assets.
        webPage.loadDataWithBaseURL("file:///android_asset/", String.valueOf(fullText),
                "text/html; charset=UTF-8", "UTF-8", null);
    }

	/**
	 * Always sets the default font size; the other settings are applied only when allBlackTheme is
	 * true.
	 */
	public static void changeWebViewFontSize(WebView webPage, int fontSize, boolean allBlackTheme) {
		WebSettings settings = webPage.getSettings();
        Log.e("RGM", "FONTZIE" + fontSize);
		settings.setDefaultFontSize(fontSize);
		// Rendering and caching tweaks
		if (allBlackTheme) {
			// Any exception from these settings is caught and printed, and the settings applied
			// before it stay in effect.
			try {

				settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				settings.setAppCacheEnabled(false);

				settings.setBlockNetworkImage(true);
				settings.setLoadsImagesAutomatically(true);

				settings.setGeolocationEnabled(false);
				settings.setNeedInitialFocus(false);
				settings.setSaveFormData(false);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
