/*
 * Extends WebChromeClient to run page video fullscreen and to show the page's JavaScript alert,
 * confirm and prompt dialogs. onShowCustomView hides the content, toolbar and footer views and
 * puts the framework's video frame into videoParent. onHideCustomView reverses this and resets the
 * shared state (fullscreen flag, customView, customViewCallback). Playback end reaches
 * onHideCustomView in two ways: the MediaPlayer completion and error callbacks for a VideoView, or
 * a script injected for other players. The JavaScript dialogs share suppressedUrls, which lets the
 * user silence further dialogs from a URL.
 */
package app.browser.ui;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;


import com.valvatec.R;
import com.valvatec.safebrowser.SafeBrowseActivity;
import com.valvatec.safebrowser.VideoEnabledWebView;

import java.util.ArrayList;

public class FullscreenVideoChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Taken from toolbarView in the constructor and used to inflate and build the JavaScript
     * dialogs.
     */
    public Context context;
    public View contentView;
    public View toolbarView;
    public View footerView;
    public CustomViewCallback customViewCallback;
    /**
     * Guards onHideCustomView, so a second hide call, for example completion followed by the
     * framework's own hide, does nothing.
     */
    public boolean fullscreen;
    public FullscreenListener fullscreenListener;
    /**
     * The frame currently shown inside videoParent, or null when not fullscreen.
     */
    public FrameLayout customView;
    public ViewGroup videoParent;
    public View loadingView;
    public VideoEnabledWebView webView;

    /**
     * URLs whose dialogs the user chose to stop. Later alert, confirm or prompt calls from such a
     * URL are cancelled without showing anything.
     */
    public ArrayList<String> suppressedUrls = new ArrayList<String>();

    public FullscreenVideoChromeClient(View contentView, View toolbarView, View footerView,
            final ViewGroup videoParent, View loadingView, final VideoEnabledWebView webView) {
        this.contentView = contentView;
        this.toolbarView = toolbarView;
        this.footerView = footerView;
        this.videoParent = videoParent;
        this.loadingView = loadingView;
        this.webView = webView;
        // toolbarView must be non-null, since its context is read here.
        this.context = toolbarView.getContext();
        this.fullscreen = false;
    }

    /**
     * Shows the supplied loadingView while video loads and falls back to the default view when
     * none was given. onPrepared hides it again.
     */
    public View getVideoLoadingProgressView() {
        if (loadingView == null) {
            return super.getVideoLoadingProgressView();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
    }

    /**
     * A VideoView that finishes playing leaves fullscreen.
     */
    public void onCompletion(MediaPlayer mp) {
        onHideCustomView();
    }

    /**
     * Returning false makes MediaPlayer then call onCompletion, so a playback error also leaves
     * fullscreen.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void onHideCustomView() {
        if (fullscreen) {
            videoParent.setVisibility(View.INVISIBLE);
            videoParent.removeView(customView);
            contentView.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            // The callback is told the view is hidden only when its class name lacks ".chromium.";
            // for other callbacks the reference is just dropped below.
            if (customViewCallback != null
                    && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }
            fullscreen = false;
            customView = null;
            customViewCallback = null;
            // The listener must be a SafeBrowseActivity.FullscreenCallback, or this cast throws.
            if (fullscreenListener != null) {
                ((SafeBrowseActivity.FullscreenCallback) fullscreenListener).onFullscreenChanged(false);
            }
        }
    }

    public void onPrepared(MediaPlayer mp) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The requested orientation is ignored, and the call is handled like the two-argument form.
     */
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Views that are not a FrameLayout are ignored entirely: no state changes and the callback
        // is not kept.
        if (view instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) view;
            // The focused child is read before the frame is reparented into videoParent.
            View focusedChild = frame.getFocusedChild();
            fullscreen = true;
            customView = frame;
            customViewCallback = callback;
            contentView.setVisibility(View.INVISIBLE);
            toolbarView.setVisibility(View.INVISIBLE);
            footerView.setVisibility(View.INVISIBLE);
            videoParent.setVisibility(View.VISIBLE);
            videoParent.addView(customView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // For a VideoView, this object becomes its prepared, completion and error listener.
            // That hides the loading view on prepare and exits fullscreen on end or error.
            if (focusedChild instanceof VideoView) {
                // Handle HTML5 video ONLY:
                VideoView videoView = (VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);

            } else {
                // The script runs only when JavaScript is enabled and the player draws to a
                // SurfaceView.
                if (webView != null && webView.getSettings().getJavaScriptEnabled() && focusedChild instanceof SurfaceView) {
                    // Run javascript code that detects the video end and notifies the Javascript interface
                    String js = "javascript:";
                    // The script takes the first video element on the page. If it differs from the
                    // one remembered in _ytrp_html5_video_last, the script remembers it and
                    // attaches an 'ended' handler that calls
                    // _VideoEnabledWebView.notifyVideoEnd(). Running it again for the same element
                    // adds no second handler.
                    js += "var _ytrp_html5_video_last;";
                    js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                    {
                        js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                        js += "function _ytrp_html5_video_ended() {";
                        {
                            js += "_VideoEnabledWebView.notifyVideoEnd();";
                        }
                        js += "}";
                        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    }
                    js += "}";
                    // Loading a javascript: URL runs the script in the currently loaded page.
                    webView.loadUrl(js);
                }
            }

            if (fullscreenListener != null) {
                ((SafeBrowseActivity.FullscreenCallback) fullscreenListener).onFullscreenChanged(true);
            }
        }
    }

    /**
     * Has no methods; the code casts any listener to SafeBrowseActivity.FullscreenCallback before
     * use.
     */
    public interface FullscreenListener {
    }

    /**
     * Returning true in every case tells WebView that this client handles the alert. Each branch
     * settles the result, and the stop checkbox adds the URL to suppressedUrls whichever button is
     * pressed.
     */
    @Override
    public boolean onJsAlert(WebView view, final String url, String message, final JsResult result) {
        if (!suppressedUrls.contains(url)) {
            final View content = LayoutInflater.from(context).inflate(R.layout.alert_daialog_web, null, false);
            final CheckBox stopCheckBox = (CheckBox) content.findViewById(R.id.stop);
            TextView tv = (TextView) content.findViewById(R.id.content);
            tv.setText(message);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(content);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                    if (stopCheckBox.isChecked()) {
                        suppressedUrls.add(url);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                    if (stopCheckBox.isChecked()) {
                        suppressedUrls.add(url);
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // A suppressed URL gets an immediate cancel, so the page's script continues without a
            // dialog.
            result.cancel();
        }
        return true;
    }

    /**
     * Same flow as onJsAlert: OK confirms, so the page's confirm() returns true, and Cancel makes
     * it return false.
     */
    @Override
    public boolean onJsConfirm(WebView view, final String url, String message, final JsResult result) {
        if (!suppressedUrls.contains(url)) {
            final View content = LayoutInflater.from(context).inflate(R.layout.alert_daialog_web, null, false);
            final CheckBox stopCheckBox = (CheckBox) content.findViewById(R.id.stop);
            TextView tv = (TextView) content.findViewById(R.id.content);
            tv.setText(message);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(content);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                    if (stopCheckBox.isChecked()) {
                        suppressedUrls.add(url);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                    if (stopCheckBox.isChecked()) {
                        suppressedUrls.add(url);
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            result.cancel();
        }
        return true;
    }

    /**
     * The dialog has no input field, so OK confirms without a text value and defaultValue goes
     * unused.
     */
    @Override
    public boolean onJsPrompt(WebView view, final String url, String message, String defaultValue, final JsPromptResult result) {
        if (!suppressedUrls.contains(url)) {
            final View content = LayoutInflater.from(context).inflate(R.layout.alert_daialog_web, null, false);
            final CheckBox stopCheckBox = (CheckBox) content.findViewById(R.id.stop);
            TextView tv = (TextView) content.findViewById(R.id.content);
            tv.setText(message);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(content);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                    if (stopCheckBox.isChecked()) {
                        suppressedUrls.add(url);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                    if (stopCheckBox.isChecked()) {
                        suppressedUrls.add(url);
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            result.cancel();
        }
        return true;
    }
}
