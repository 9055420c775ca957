/*
 * Shows the About screen: a toolbar whose up arrow navigates back, fixed version and build labels,
 * and two rows. The report row opens the feedback composer. The privacy row opens a web-view
 * destination on a page bundled with the app.
 */
package com.valvatec.hider.settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.hider.ui.BaseFragment;
import app.settings.AboutUsToWebViewDirections;

import com.valvatec.R;

public class AboutUsAct extends BaseFragment {
    /**
     * Opens the web-view destination on the bundled privacy policy page. The directions object is
     * created with null, then given its "url" and "title" entries through its arguments map before
     * navigating, so the destination reads both values from that map.
     */
    public void showPrivacyPolicy() {
        AboutUsToWebViewDirections directions = new AboutUsToWebViewDirections(null);
        directions.arguments.put("url","file:///android_asset/info/privacypolicy.html");
        directions.arguments.put("title","Privacy Policy");
        Navigation.findNavController(requireView()).navigate(directions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutView = inflater.inflate(R.layout.about_us_act, container, false);
        Toolbar toolbar = layoutView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).setTitle("About Us");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Navigation.findNavController(requireView()).navigateUp();
            }
        });
        ((TextView) layoutView.findViewById(R.id.version)).setText("Version : 1.2");
        ((TextView) layoutView.findViewById(R.id.build)).setText("Build : 2020-05-10");
        layoutView.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report row opens the feedback composer with no arguments.
                Navigation.findNavController(requireView()).navigate(R.id.action_aboutUsAct_to_feedBackCompose,null);
            }
        });
        layoutView.findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivacyPolicy();
            }
        });
        return layoutView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
