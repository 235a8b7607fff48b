/*
 * Hosts a WebView for the URL passed in the launching intent's "path" extra, or shows an error
 * text followed by that URL when the path is rejected. Links the loaded page navigates to are
 * intercepted rather than followed. live800.com links open a fresh instance of this activity, and
 * other links go through gotoActivity, which turns product or search URLs into native screen
 * launches. Page titles replace the toolbar title as they arrive, and tapping the error text
 * copies the path to the clipboard.
 */
package com.sellalor.KmMall.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

import java.net.URLDecoder;

/**
 * 描述: 承载WEBVIEW的Activity
 */

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private TextView mWebViewError;
    private ClipboardManager myClipboard;
    /**
     * URL from the intent's "path" extra; the title callback and the clipboard copy both read it,
     * so both rely on onCreate having set it.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        showToolbar(true);
        setContentView(R.layout.activity_webview);
        mWebViewError = (TextView) findViewById(R.id.webview_error);
        mWebViewError.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webview);

        final WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                Log.d("ANDROID_LAB", "TITLE=" + title);
                // Any path containing "live800" gets the fixed consultation title, whatever title
                // the page reports.
                if (path.contains("live800")) {
                    setToolbarTitle("在线咨询");
                } else {
                    String s = title;
                    // Titles longer than 12 characters are cut to their first 12 plus an ellipsis,
                    // so a 20-character title shows as 13 characters.
                    if (title.length() > 12) {
                        s = title.substring(0, 12) + "\u2026";
                    }
                    setToolbarTitle(s);
                }
            }
        };

        mWebView.setWebChromeClient(wvcc);
        mWebView.setWebViewClient(new ExampleWebViewClient());
        myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (bundle != null) {
            path = bundle.getString("path");
            setToolbarTitle(StringUtils.containsTitle(getApplicationContext(), path));
            // An empty path, or one StringUtils.contains rejects, shows the error text instead of
            // loading; JavaScript is enabled only on the loading branch.
            if (!"".equals(path) && StringUtils.contains(path)) {
                mWebView.setVisibility(View.VISIBLE);
                WebSettings settings = mWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                mWebView.loadUrl(path);
            } else {
                mWebViewError.setVisibility(View.VISIBLE);
                String message = getResources().getString(R.string.webview_message);
                mWebViewError.setText(message + path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String text = mWebViewError.getText().toString();
        // Copies the path field rather than the displayed text, so the clipboard gets the bare URL
        // without the message prefix.
        ClipData myClip = ClipData.newPlainText("text", path);
        myClipboard.setPrimaryClip(myClip);
        ToastUtil.showToast("已复制到黏贴板");
    }

    private class ExampleWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true below means the WebView never follows the link itself: live800.com
            // links start a new instance of this activity, and all other links go to gotoActivity.
            if (url.contains("live800.com")) {
                Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                intent.putExtra("path", url);
                startActivity(intent);
            } else {
                gotoActivity(url);
            }
            KLog.e(url + "ExampleWebViewClient : $$ shouldOverrideUrlLoading");
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each page finishes, passes the html element's innerHTML, wrapped in head tags,
            // to window.local_obj.showSource in the page.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            KLog.e(url + "ExampleWebViewClient : $$ onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            KLog.e(url + "ExampleWebViewClient : $$ onPageStarted");
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            KLog.e(url + "ExampleWebViewClient : $$ onLoadResource");
        }
    }

    /**
     * An empty URL shows the generic error message. A product URL whose extracted segment is all
     * digits opens CommodityDetailActivity, with a segment such as "123" passed as the int
     * productSkuId 123. A search URL opens SearchListActivity with the decoded segment as skuName.
     */
    private void gotoActivity(String path) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(path)) {
            mWebViewError.setVisibility(View.VISIBLE);
            mWebViewError.setText(R.string.webview_message);
        } else if (StringUtils.contains_product(path)) {
            if (StringUtils.substringPath(path) != null) {
                String number = StringUtils.substringPath(path);
                if (StringUtils.isNumeric(number)) {
                    bundle.putInt("productSkuId", Integer.parseInt(number));
                    startActivitys(CommodityDetailActivity.class, bundle);
                }
            }
        } else if (StringUtils.contains_search(path)) {
            String number = StringUtils.substringPath(path);
            try {
                // UTF-8 percent-decoding turns "a%20b" into "a b"; any exception here is swallowed
                // and no search screen opens.
                String km = URLDecoder.decode(number, "utf-8");
                bundle.putString("skuName", km);
                startActivitys(SearchListActivity.class, bundle);
            } catch (Exception e) {
            }
        }
    }
}
