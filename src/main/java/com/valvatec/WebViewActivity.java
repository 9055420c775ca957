/*
 * Builds the screen in onCreateView. It reads url and title from generated navigation arguments
 * and installs the layout's toolbar as the host's action bar with an up arrow. It then loads the
 * page with JavaScript and content access enabled.
 */
package com.valvatec;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.hider.ui.BaseFragment;

/**
 * Shows the url from its arguments in a WebView, under a toolbar with the title from its arguments.
 */
public class WebViewActivity extends BaseFragment {

  public WebView webView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.web_view, container, false);

    webView = view.findViewById(R.id.webView);
    Bundle fragArgs = getArguments();

    WebViewActivityArgs args = WebViewActivityArgs.fromBundle(fragArgs);
    String url = args.getUrl();
    String title = args.getTitle();

    // The host must be an AppCompatActivity, since the casts below fail otherwise.
    Toolbar toolbar = view.findViewById(R.id.toolbar);
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    ((AppCompatActivity) getActivity()).getSupportActionBar()
        .setTitle(title);
    ((AppCompatActivity) getActivity()).getSupportActionBar()
        .setDisplayHomeAsUpEnabled(true);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Up pops this destination from the navigation graph instead of finishing the activity.
        Navigation.findNavController(
                requireView())
            .navigateUp();
      }
    });

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAllowContentAccess(true);
    webView.loadUrl(url);
    return view;
  }
}
