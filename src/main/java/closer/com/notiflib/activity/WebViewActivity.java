package closer.com.notiflib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page full screen: the page at the intent's data URL (e.g. an in-app message link).
 * Links open inside the same view; back leaves the activity.
 */
public class WebViewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * @return the page to show; by default the intent's data.
     */
    protected String getUrl() {
        return getIntent().getDataString();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
