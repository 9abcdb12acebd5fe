package com.tallara.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a page: the title extra above a WebView that loads onlineUrl, or offlineUrl when there is
 * no onlineUrl; with neither, there is nothing to show and the page closes.
 */
public class FeedBackAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("onlineUrl");
        if (url == null) {
            url = getIntent().getStringExtra("offlineUrl");
        }
        if (url == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        layout.addView(title);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        webView.loadUrl(url);
    }
}
