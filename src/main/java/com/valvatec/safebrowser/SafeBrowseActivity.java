/*
 * Browsing fragment around a VideoEnabledWebView. onCreateView wires the web view clients, the
 * download listener and the bookmark button, then loads the "url" argument if the bundle has one.
 * Each page start updates the address text, and sets isBookmarked from whether the store's
 * bookmark file exists. Each page finish adds a history entry named by the page title or the url.
 * Bookmark removal and downloads ask through showDialog, so the base class closes those dialogs on
 * pause.
 */
package com.valvatec.safebrowser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;

import app.browser.ui.FullscreenVideoChromeClient;
import app.browser.ui.RemoveBookmarkListener;
import app.browser.ui.SafeBrowseActivityArgs;
import app.browser.ui.RemoveBookmarkCancelListener;
import app.download.service.DownloadService;
import app.hider.browser.HistoryStore;
import app.hider.ui.BaseFragment;
import app.support.navigation.args.ArgsHelper;

import com.valvatec.R;

import java.io.File;

/**
 * The browsing screen: loads the url argument, records each visited page in the history, and
 * bookmarks the page or removes its bookmark. A page's download goes to the vault or to Downloads.
 */
public class SafeBrowseActivity extends BaseFragment {
    public String logTag = "SafeBrowseActivity";
    public HistoryStore browserStore;
    public VideoEnabledWebView webView;
    public ImageButton bookmarkButton;
    /**
     * Updated at each page start; toggleBookmark reads it to choose between adding and the remove
     * dialog.
     */
    public boolean isBookmarked;
    public TextView addressView;
    public FullscreenVideoChromeClient chromeClient;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_safe_browse, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> Navigation.findNavController(requireView()).navigateUp());
        addressView = view.findViewById(R.id.tvAddress);
        bookmarkButton = view.findViewById(R.id.btnBookmark);
        browserStore = new HistoryStore(requireContext());

        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The chrome client gets the web view, the app bar, the footer and the video layout. Its
        // full-screen changes reach FullscreenCallback.
        chromeClient = new FullscreenVideoChromeClient(webView, view.findViewById(R.id.appBar),
                view.findViewById(R.id.footer), view.findViewById(R.id.videoLayout), null, webView);
        chromeClient.fullscreenListener = new FullscreenCallback();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                addressView.setText(url);
                // A bookmark counts as present when the store's file for the url exists, so this
                // state is read from disk on every page start.
                isBookmarked = new File(browserStore.getBookmarkPath(url)).exists();
                bookmarkButton.setImageResource(isBookmarked ? R.drawable.bookmark_press : R.drawable.bookmark_unpress);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Recorded when loading finishes, using the title the web view holds at that
                // point.
                browserStore.addHistory(pageTitle(url), url);
            }
        });
        // The file name is guessed from the url, the Content-Disposition header and the MIME type.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                showDownloadDialog(url, URLUtil.guessFileName(url, contentDisposition, mimeType)));
        bookmarkButton.setOnClickListener(v -> toggleBookmark());

        SafeBrowseActivityArgs args = new SafeBrowseActivityArgs();
        // Without a "url" argument nothing is loaded. args takes only the url from the bundle.
        if (ArgsHelper.hasArgument(SafeBrowseActivityArgs.class, getArguments(), "url")) {
            args.arguments.put("url", getArguments().getString("url"));
            webView.loadUrl(args.getUrl());
        }
        return view;
    }

    public String pageTitle(String url) {
        String title = webView.getTitle();
        // A null or empty title gives the url, so such a page is recorded under its address.
        return title == null || title.isEmpty() ? url : title;
    }

    /** Bookmarks the page shown, or asks before removing its bookmark. */
    public void toggleBookmark() {
        String url = webView.getUrl();
        // Null while nothing is loaded, so the button does nothing then.
        if (url == null) {
            return;
        }
        if (!isBookmarked) {
            // Adding happens at once with no dialog; only removal asks first.
            browserStore.addBookmark(pageTitle(url), url, "", getResources().getColor(R.color.colorPrimary));
            bookmarkButton.setImageResource(R.drawable.bookmark_press);
            // Set here as well, so a second tap on the same page opens the remove dialog without
            // waiting for a page start.
            isBookmarked = true;
            return;
        }
        View content = getLayoutInflater().inflate(R.layout.exit_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setView(content).create();
        ((TextView) content.findViewById(R.id.tv_dialogText)).setText(R.string.remove_bookmark);
        ((TextView) content.findViewById(R.id.tvOk)).setText(R.string.remove);
        content.findViewById(R.id.rlExit).setOnClickListener(new RemoveBookmarkListener(this, dialog));
        content.findViewById(R.id.rlCancel).setOnClickListener(new RemoveBookmarkCancelListener(this, dialog));
        showDialog(dialog);
    }

    /** Asks where a page's download goes and hands it to DownloadService ("file" 1254 = vault). */
    public void showDownloadDialog(String url, String fileName) {
        DialogInterface.OnClickListener start = (d, which) -> {
            Intent intent = new Intent(requireContext(), DownloadService.class);
            intent.putExtra("url", url);
            intent.putExtra("fileName", fileName);
            // The positive button sends 1254 and the neutral button sends 0. The negative button
            // has no listener and only closes the dialog.
            intent.putExtra("file", which == DialogInterface.BUTTON_POSITIVE ? 1254 : 0);
            requireContext().startService(intent);
        };
        showDialog(new AlertDialog.Builder(requireContext())
                .setTitle(R.string.download)
                .setMessage(fileName)
                .setPositiveButton(R.string.download_to_vault, start)
                .setNeutralButton(R.string.download_to_downloads, start)
                .setNegativeButton(R.string.cancel, null)
                .create());
    }

    /**
     * Both hooks only dismiss the dialog, which clears BaseFragment's tracked reference.
     */
    public static void onRemoveBookmarkConfirm(SafeBrowseActivity activity, AlertDialog dialog) {
        activity.dismissDialog(dialog);
    }

    public static void onRemoveBookmarkCancel(SafeBrowseActivity activity, AlertDialog dialog) {
        activity.dismissDialog(dialog);
    }

    /** Full-screen video hides the status bar too. */
    public class FullscreenCallback implements FullscreenVideoChromeClient.FullscreenListener {
        public void onFullscreenChanged(boolean fullscreen) {
            // The window flag is added and cleared along with the video, so leaving full screen
            // brings the status bar back.
            if (fullscreen) {
                requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
