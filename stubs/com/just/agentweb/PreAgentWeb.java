// Stand-in for AgentWeb's PreAgentWeb: holds the WebView added to the parent until go(url)
// loads the url (nothing is loaded for an empty url).
package com.just.agentweb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

public class PreAgentWeb {

    private final WebView mWebView;

    PreAgentWeb(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        mWebView = new WebView(activity);
        parent.addView(mWebView, layoutParams);
    }

    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return new AgentWeb(() -> mWebView);
    }
}
