package com.valvatec;

import a.b.k.l;
import a.b.k.w;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.hider.ui.BaseFragment;

/**
 * Shows the url from its arguments in a WebView, under a toolbar with the fixed title "Settings".
 */
public class WebViewActivity extends BaseFragment {

  public WebView webView;

  @Override
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.web_view, container, false);

    webView = view.findViewById(R.id.webView);
    // The url and title both come from the fragment arguments, read through
    // WebViewActivityArgs.fromBundle.
    Bundle fragArgs = E();

    WebViewActivityArgs args = WebViewActivityArgs.fromBundle(fragArgs);
    String url = args.getUrl();
    String title = args.getTitle();

    Toolbar toolbar = view.findViewById(R.id.toolbar);
    ((l) z()).a(toolbar);
    ((l) z()).v()
        .a("Settings");
    ((l) z()).v()
        .c(true);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        w.a(
                c0())
            .b();
      }
    });

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAllowContentAccess(true);
    webView.loadUrl(url);
    return view;
  }
}
