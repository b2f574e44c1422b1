/*
 * Plays a video in a WebView, taken either from the first multimedia item of an Article or from a
 * plain URL passed in the arguments. onCreate reads both from the bundle and throws when neither
 * is present. onCreateView configures the WebView, and onViewCreated queues the load so the view's
 * width can size the player. requestNewVideoView rewrites the URL with width and height parameters
 * in dp, and onDestroy destroys the WebView.
 */
package com.obdero.androidjn.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdero.androidjn.R;
import com.obdero.androidjn.ws.models.Article;

import java.util.HashMap;

public class VideoArticleFragment extends BaseJNFragment {
    /**
     * Argument keys read in onCreate; at least one must be present in the bundle given to
     * newInstance.
     */
    protected static final String EXTRA_ARTICLE = "com.obdero.androidjn.extra_article";
    protected static final String EXTRA_VIDEO_URL = "com.obdero.androidjn.extra_video_url";
    private static final String DEFAULT_VALUE_USERAGENT = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";
    private Article mArticle;
    private String mVideoUrl;
    WebView mWebView;

    public VideoArticleFragment() {

    }

    public static VideoArticleFragment newInstance(Bundle args) {
    	VideoArticleFragment fragment = new VideoArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mArticle = (Article) getArguments().getParcelable(EXTRA_ARTICLE);
        mVideoUrl = getArguments().getString(EXTRA_VIDEO_URL);
        if (mArticle == null && mVideoUrl == null)
        		throw new RuntimeException("Bundle must contain " + EXTRA_ARTICLE + " or " + EXTRA_VIDEO_URL);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videoarticle, container, false);
        
        mWebView = (WebView) rootView.findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewClient());    
        mWebView.setWebChromeClient(new WebChromeClient());
        // JavaScript and DOM storage are turned on for the embedded player page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setScrollContainer(false);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showVideo(mArticle);
    }
 
    @Override
    public void onDestroy() {
        // Destroying the WebView frees its resources, and the null field makes a later showVideo
        // call skip loading.
        if(mWebView != null) {
            mWebView.destroy();
        }
        mWebView = null;
        super.onDestroy();
    }
    
    private void showVideo(final Article item) {
        if(mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);

            // Posting defers the load to the view's message queue, after the current pass, when
            // its width is more likely measured.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // An article takes precedence over the URL argument.
                    String url = item != null ? item.getVideos().getFirstMultimediaItem().getVideoSource().toString() : mVideoUrl;
                    mWebView.loadUrl(requestNewVideoView(url,mWebView));
                }
            });
        }
    }   

    public String requestNewVideoView(String url, View view) {
    	if (url == null || view == null)
    		return null;
    	
        // The view width in pixels is turned into dp; for example, 720 px at density 2.0 is 360
        // dp, giving a height of (int)(360 / 1.777…) = 202.
        int width = pxToDp(view.getWidth(), getActivity());
        // 16:9 aspect ratio
        int height = (int) (width / 1.7777777777777777);
        
        // The two minimums are checked separately: width 40 dp gives height 22, so both are
        // replaced, yielding 200 by 120.
        if(width < 50) {
            width = 200;
        }
        if(height < 50) {
            height = 120;
        }
        
        String newUrl;
        // Only parameters preceded by & are stripped before the new size is appended; for example,
        // "...?id=5&w=10&h=20" becomes "...?id=5&w=360&h=202".
        newUrl = url.replaceAll("&w=[^&]*", "");
        newUrl = newUrl.replaceAll("&h=[^&]*", "");
        newUrl += "&w=" + width + "&h=" + height;
        return newUrl;
    }

    public static int pxToDp(int px, Context context) {
        // Rounds px divided by the screen density to the nearest whole dp.
        int dp = Math.round(px / context.getResources().getDisplayMetrics().density);
        return dp;
    }
    
	@Override
	public String getFragmentTag() {
		return "multimedia_fra";
	}

	@Override
	protected HashMap<String, String> getGoogleAnalyticsScreenData() {
		return null;
	}

	@Override
	protected HashMap<String, String> getNetScopeScreenData() {
		return null;
	}

}
