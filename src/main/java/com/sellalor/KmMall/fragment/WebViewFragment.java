/*
 * Displays a web page whose title and URL come from the arguments built by newInstance.
 * onViewCreated sets the title, wires the back arrow to the activity, enables JavaScript, keeps
 * navigation inside the view, shows load progress in a bar, and then loads the URL. onDestroyView
 * destroys the WebView that belongs to the view being torn down.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.util.log.KLog;

/**
 * Shows a web page under a title bar (used for the user protocol of registration). The back
 * arrow does what the back key does in the host activity.
 */
public class WebViewFragment extends BaseFragment {
    private static final String TAG = WebViewFragment.class.getSimpleName();
    private static final String TITLE_KEY = "title";
    private static final String URL_KEY = "url";

    private WebView mWebView;

    /**
     * Use this factory: onViewCreated reads both keys from getArguments, and a fragment built
     * without them has no arguments to read.
     */
    public static WebViewFragment newInstance(String title, String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(URL_KEY, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = getArguments().getString(URL_KEY);
        ((TextView) view.findViewById(R.id.title_bar_common_title_tv)).setText(getArguments().getString(TITLE_KEY));
        view.findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Declared final so the anonymous chrome client can update it.
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.frag_web_view_pb);
        mWebView = (WebView) view.findViewById(R.id.frag_web_view_wv);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again whenever a later page load reports progress
                // below 100.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        // The URL is logged under the class-name tag just before it loads.
        KLog.d(TAG, url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        // Destroyed before super while the view still exists. onViewCreated assigns a fresh
        // WebView every time the view is rebuilt.
        mWebView.destroy();
        super.onDestroyView();
    }
}
