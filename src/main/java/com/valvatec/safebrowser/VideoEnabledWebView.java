/*
 * Lets a page's script end full-screen video. The constructor registers a bridge object, and
 * setWebChromeClient keeps the client only when it is a FullscreenVideoChromeClient. The bridge's
 * notifyVideoEnd then asks that client to hide its custom view.
 */
package com.valvatec.safebrowser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.browser.ui.FullscreenVideoChromeClient;

/**
 * A WebView whose pages can report the end of a full-screen video through the JavaScript object
 * _VideoEnabledWebView that FullscreenVideoChromeClient's script calls.
 */
public class VideoEnabledWebView extends WebView {
    public FullscreenVideoChromeClient chromeClient;

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering in the constructor puts the object in place before any page is loaded into
        // this view.
        addJavascriptInterface(new JavascriptInterface(), "_VideoEnabledWebView");
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Any other client, or null, clears chromeClient, so a later notifyVideoEnd does nothing.
        chromeClient = client instanceof FullscreenVideoChromeClient ? (FullscreenVideoChromeClient) client : null;
        super.setWebChromeClient(client);
    }

    public class JavascriptInterface {
        /** Called on the page's JavaScript thread; full screen is left on the main thread. */
        @android.webkit.JavascriptInterface
        public void notifyVideoEnd() {
            // chromeClient is read inside the posted task, so the value that counts is the one set
            // when the task runs on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (chromeClient != null) {
                    chromeClient.onHideCustomView();
                }
            });
        }
    }
}
