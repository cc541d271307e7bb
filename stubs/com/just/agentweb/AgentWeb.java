// Stand-in for AgentWeb's AgentWeb: the builder chain with(activity).setAgentWebParent(...)
// .useDefaultIndicator(...).createAgentWeb().ready().go(url) puts a WebView into the given parent
// and loads the url into it; getWebCreator().getWebView() hands the WebView to the app, which
// handles back navigation itself.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;

public class AgentWeb {

    private final WebCreator mWebCreator;

    AgentWeb(WebCreator webCreator) {
        mWebCreator = webCreator;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /**
         * The stand-in draws no loading indicator, so color and height are not used.
         */
        public AgentBuilder useDefaultIndicator(int color, int height) {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(mActivity, mParent, mLayoutParams);
        }
    }
}
