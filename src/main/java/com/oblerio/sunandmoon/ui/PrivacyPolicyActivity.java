/*
 * Shows a screen with a back icon that closes it and a WebView with JavaScript and wide viewport
 * enabled, which renders the data field as inline HTML.
 */
package com.oblerio.sunandmoon.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.oblerio.sunandmoon.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    WebView urlWebView;
    String data="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        urlWebView = findViewById(R.id.webView);
        urlWebView.getSettings().setJavaScriptEnabled(true);
        urlWebView.getSettings().setUseWideViewPort(true);

        // The page is passed as a string rather than fetched from a URL, and the null encoding
        // makes WebView treat that string as percent-encoded.
        urlWebView.loadData(data, "text/html", null);

    }
}
