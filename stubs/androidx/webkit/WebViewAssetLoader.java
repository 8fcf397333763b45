package androidx.webkit;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small replacement for androidx.webkit's WebViewAssetLoader with the members Cordova's
 * SystemWebViewClient calls: a request on the loader's domain whose path starts with a registered
 * prefix goes to that prefix's handler with the rest of the path; anything else answers null.
 */
public class WebViewAssetLoader {
    private final String mDomain;
    private final boolean mHttpAllowed;
    private final Map<String, PathHandler> mHandlers;

    WebViewAssetLoader(String domain, boolean httpAllowed, Map<String, PathHandler> handlers) {
        mDomain = domain;
        mHttpAllowed = httpAllowed;
        mHandlers = handlers;
    }

    public WebResourceResponse shouldInterceptRequest(Uri url) {
        boolean schemeAllowed = "https".equals(url.getScheme()) || (mHttpAllowed && "http".equals(url.getScheme()));
        String path = url.getPath();
        if (!schemeAllowed || !mDomain.equals(url.getAuthority()) || path == null) return null;
        for (Map.Entry<String, PathHandler> entry : mHandlers.entrySet()) {
            if (path.startsWith(entry.getKey())) {
                // A handler's null is returned as is, unlike androidx.webkit, which then tries the
                // later matching prefixes.
                return entry.getValue().handle(path.substring(entry.getKey().length()));
            }
        }
        return null;
    }

    public interface PathHandler {
        WebResourceResponse handle(String path);
    }

    public static class Builder {
        private String mDomain;
        private boolean mHttpAllowed;
        private final Map<String, PathHandler> mHandlers = new LinkedHashMap<>();

        public Builder setDomain(String domain) {
            mDomain = domain;
            return this;
        }

        public Builder setHttpAllowed(boolean httpAllowed) {
            mHttpAllowed = httpAllowed;
            return this;
        }

        /**
         * Unlike the library, there is no slash check on paths and no default domain, so build
         * without setDomain leaves mDomain null.
         */
        public Builder addPathHandler(String path, PathHandler handler) {
            mHandlers.put(path, handler);
            return this;
        }

        public WebViewAssetLoader build() {
            return new WebViewAssetLoader(mDomain, mHttpAllowed, mHandlers);
        }
    }
}
