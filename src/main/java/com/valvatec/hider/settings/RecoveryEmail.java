/*
 * Lets the user set a recovery email address, typed in or picked from a Google account on the
 * device, and stores it in the app database. onCreate builds the DatabaseHelper before
 * onCreateView uses it to fill the field from the stored value. The account picker is started from
 * a listener set up in onCreateView, and its result arrives in onActivityResult, which only fills
 * the field. Nothing is stored until onClick checks the text and writes it under the same hashed
 * key that the prefill reads.
 */
package com.valvatec.hider.settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;


import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.internal.Preconditions;
import androidx.appcompat.widget.Toolbar;

import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;
import app.hider.ui.BaseFragment;
import app.settings.RecoveryEmailClickListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvatec.NavhostAct;
import com.valvatec.R;
import com.valvatec.database.models.SaveData;

import java.io.Serializable;

public class RecoveryEmail extends BaseFragment implements   View.OnClickListener {
    public  EditText emailField;
    public TextView errorView;
    public TextView selectFromDeviceView;
    public Button saveButton;
   /**
    * Created in onCreate. Both onCreateView and onClick call it, so it must exist before the view
    * is built.
    */
   public DatabaseHelper dataStore;

   @Override
   public void onClick(View v) {
       switch (v.getId()){
           case R.id.saveRecovery:
               String email = emailField.getText().toString();
               boolean isValidEmail = !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
               if (isValidEmail){
                   // Clears any error left from an earlier failed attempt.
                   errorView.setText("");
                   // The key is the md5 of a fixed label. onCreateView and Settings.onResume read
                   // it back with the same expression, so the label must stay identical in all
                   // three places or reads and writes will use different keys.
                   SaveData saveEmail = new SaveData(CommonUtils.md5("EMAIl"), emailField.getText().toString());
                   dataStore.saveSaveData(saveEmail);
                   // Besides the local save, the address is also set as the Firebase Analytics
                   // user property "email".
                   FirebaseAnalytics.getInstance(getActivity()).setUserProperty("email", emailField.getText().toString());
                   Toast.makeText(getActivity(), "Email Updated !!!", Toast.LENGTH_SHORT).show();
                   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                   builder.setTitle("TIPS");
                   builder.setMessage("In case you forgot your password enter 11223344 into the calculator to open Recovery Menu");
                   // RecoveryEmailClickListener handles the positive button and is given this
                   // fragment.
                   builder.setPositiveButton("Got it", new RecoveryEmailClickListener(this));
                 // The dialog is shown through BaseFragment.showDialog rather than directly.
                 showDialog(builder.create());
               }
               else{
                   // Invalid input leaves the stored value untouched and only shows the error
                   // text.
                   errorView.setText("Invalid Email Address");
               }
               break;
       }
   }

    /**
     * Static accessor that returns the dialog field the given fragment inherits from BaseFragment.
     */
    public static AlertDialog dialogOf(RecoveryEmail fragment) {
        return fragment.dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup parent, Bundle data) {
        View rootView = inflate.inflate(R.layout.recovry_email_layout, parent, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).setTitle("Recovery Email");

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The toolbar's up arrow pops this screen off the navigation back stack.
               Navigation.findNavController(requireView()).navigateUp();
            }
        });
        emailField = (EditText) rootView.findViewById(R.id.recoveryEmail);
        selectFromDeviceView = (TextView) rootView.findViewById(R.id.selecFromDevice);
        saveButton = (Button) rootView.findViewById(R.id.saveRecovery);
        errorView = (TextView) rootView.findViewById(R.id.errorView);
        // Loads with a SaveData whose value is empty as the fallback. An empty value is treated as
        // nothing stored, so the field keeps its layout default.
        SaveData emailData = dataStore.loadSaveData(CommonUtils.md5("EMAIl"), new SaveData("", ""));
        if (!emailData.getValue().equals("")) {
            emailField.setText(emailData.getValue());
        }
        selectFromDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Limits the picker to accounts of type com.google.
                String[] accountTypes = new String[]{"com.google"};
                // Google account chooser intent, only Google accounts, always prompting
                Intent intent = new Intent();
                Preconditions.checkArgument(true, "We only support hostedDomain filter for account chip styled account picker");
                intent.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
                intent.setPackage("com.google.android.gms");
                intent.putExtra("allowableAccounts", (Serializable) null);
                intent.putExtra("allowableAccountTypes", accountTypes);
                intent.putExtra("addAccountOptions", (Bundle) null);
                intent.putExtra("selectedAccount", (Parcelable) null);
                intent.putExtra("alwaysPromptForAccount", true);
                intent.putExtra("descriptionTextOverride", (String) null);
                intent.putExtra("authTokenType", (String) null);
                intent.putExtra("addAccountRequiredFeatures", (String[]) null);
                intent.putExtra("setGmsCoreAccount", false);
                intent.putExtra("overrideTheme", 0);
                intent.putExtra("overrideCustomTheme", 0);
                intent.putExtra("hostedDomainFilter", (String) null);
                // The picker activity belongs to Google Play services. If nothing resolves the
                // intent, a toast is shown instead of calling startActivityForResult, which would
                // otherwise throw ActivityNotFoundException.
                if (v.getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    ((NavhostAct) getActivity()).skipNextOnPause();
                    // The result comes back through the onActivityResult override below and is
                    // matched on ACCOUNT_REQUEST.
                    startActivityForResult(intent, ACCOUNT_REQUEST);
                } else {
                    Toast.makeText(getActivity(), R.string.account_selection_not, Toast.LENGTH_SHORT).show();
                }
            }
        });
        saveButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored, and data is only read on RESULT_OK.
        if (requestCode == ACCOUNT_REQUEST && resultCode == Activity.RESULT_OK) {
            // For Google accounts the returned account name is the account's email address.
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName != null) {
                emailField.setText(accountName);
                // Moves the cursor to the end of the inserted address so typing continues after
                // it.
                emailField.setSelection(accountName.length());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView, because view setup reads stored data right away.
        dataStore = new DatabaseHelper(getActivity());
    }


    /**
     * Request code that links startActivityForResult to the check in onActivityResult.
     */
    private static final int ACCOUNT_REQUEST = 1111;

}
