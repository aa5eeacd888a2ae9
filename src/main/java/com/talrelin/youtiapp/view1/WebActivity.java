/*
 * Builds a WebView in code as the whole content view, turns on JavaScript and DOM storage, and
 * loads the url extra once on creation.
 */
package com.talrelin.youtiapp.view1;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen web page, used for the payment page. It opens the "url" intent extra in a WebView
 * with JavaScript on, and links keep loading inside it.
 */
public class WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // Without a url extra the page stays blank.
        if (url != null)
            webView.loadUrl(url);
    }
}
