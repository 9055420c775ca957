package com.valvatec.hider.settings;

import a.b.k.l;
import a.b.k.w;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import app.hider.common.BaseFragment;

import com.valvatec.R;

/**
 * Fake account settings. Its one button leads to the screen for changing the fake password.
 */
public class FakeAccount extends BaseFragment {
    public Button changePasswordButton;
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fake_account_settings, container, false);
        Toolbar toolbar = layoutView.findViewById(R.id.toolbar);
        ((l) z()).a(toolbar);
        ((l) z()).setTitle("Fake Account");
        ((l) z()).v().c(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                w.a(c0()).b();
            }
        });
        // The button is found by the id addShortCut, so the layout must give it that id.
        changePasswordButton = layoutView.findViewById(R.id.addShortCut);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               w.a(c0()).a(R.id.action_fakeAccount2_to_changeFakePassword,null);
            }
        });
        return layoutView;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }
}
