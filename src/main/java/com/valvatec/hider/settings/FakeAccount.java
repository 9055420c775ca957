/*
 * Shows the fake-account settings screen. The toolbar's up arrow navigates back, and one button
 * navigates to the destination for changing the fake account's password.
 */
package com.valvatec.hider.settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import app.hider.ui.BaseFragment;

import com.valvatec.R;

public class FakeAccount extends BaseFragment {
    public Button changePasswordButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fake_account_settings, container, false);
        Toolbar toolbar = layoutView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).setTitle("Fake Account");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.findNavController(requireView()).navigateUp();
            }
        });
        // The button is looked up by the id addShortCut in fake_account_settings, so that id must
        // stay on this button in the layout.
        changePasswordButton = layoutView.findViewById(R.id.addShortCut);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opens the change-password destination with no arguments.
               Navigation.findNavController(requireView()).navigate(R.id.action_fakeAccount2_to_changeFakePassword,null);
            }
        });
        return layoutView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
