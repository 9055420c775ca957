/*
 * Runs email-based password recovery. The send button stores a freshly generated code and opens a
 * dialog that mails it to the saved address. The confirm button checks the typed code against the
 * stored one before moving on to the password-change screen. A successful send, reported through
 * onResult, records the send time and locks the send button for ten minutes with a live countdown.
 * onCreate loads the saved email and the last send time, onResume restarts the countdown from
 * whatever time remains, and onPause cancels it, so the lock lasts across leaving and reopening
 * the screen.
 */
package com.valvatec.hider.recovery;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.navigation.ActionOnlyNavDirections;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;
import app.settings.ConfirmEmailSenderDialog;

import com.valvatec.R;
import com.valvatec.database.models.SaveData;

/**
 * Receives the send dialog's outcome through onResult.
 */
public class EmailReset extends Fragment implements ConfirmEmailSenderDialog.ConfirmCallback {
    public SaveData savedEmail;
    public TextView savedEmailView;
    public EditText codeEditText;
    public DatabaseHelper database;
    public Button sendButton;
    public Button confirmButton;
    /**
     * Epoch milliseconds of the last successful send, or 0 when none is stored; every lock check
     * measures against it.
     */
    public long lastSendTime;
    public CountDownTimer resendTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.email_recovery, container, false);
        savedEmailView = rootView.findViewById(R.id.savedEmail);
        // savedEmail is loaded in onCreate, which runs before this.
        savedEmailView.setText(savedEmail.getValue());

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Email Recovery");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(requireView()).navigateUp();
            }
        });

        codeEditText = rootView.findViewById(R.id.code);
        sendButton = rootView.findViewById(R.id.sendButton);
        confirmButton = rootView.findViewById(R.id.confirm);
        // Stays disabled until the text watcher sees at least six characters.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored code is looked up under the hashed key. No stored code means send was
                // never used, which leads to the toast below.
                SaveData saveData = database.loadSaveData(CommonUtils.md5("recovery_code"), null);
                if (saveData != null) {
                    // A match consumes the code: its row is deleted from savedvals before
                    // navigating, so the same code cannot confirm twice. A mismatch returns with
                    // no message.
                    if (codeEditText.getText().toString().equals(saveData.getValue())) {
                        CommonUtils.hideKeyboard(getActivity());
                        database.getWritableDatabase().delete("savedvals", "id = ? ", new String[]{String.valueOf(saveData.getId())});
                        Navigation.findNavController(requireView()).navigate(new ActionOnlyNavDirections(R.id.action_emailReset_to_chnagePasswordRecovery));
                        return;
                    }
                    return;
                }
                Toast.makeText(EmailReset.this.getActivity(), "Please Generate the first code by clicking on send", Toast.LENGTH_LONG).show();
            }
        });
        codeEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean enabled = true;
                Button confirm = EmailReset.this.confirmButton;
                // A length of 5 or less disables confirm; e.g. 5 characters keeps it off, and 6
                // turns it on.
                if (s.length() <= 5) {
                    enabled = false;
                }
                confirm.setEnabled(enabled);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each send overwrites the stored code, so only the latest one can confirm. The
                // code is saved before the dialog opens, whatever the mailing outcome.
                String recoveryCode = CommonUtils.generateRecoveryCode();
                database.saveSaveData(new SaveData(CommonUtils.md5("recovery_code"), recoveryCode));
                String mail = savedEmail.getValue();
                ConfirmEmailSenderDialog dialogFragment = new ConfirmEmailSenderDialog();
                Bundle args = new Bundle();
                args.putString("email", mail);
                args.putString("code", recoveryCode);
                dialogFragment.setArguments(args);
                dialogFragment.show(getChildFragmentManager(), "EmailSenderDialog");
            }
        });
        return rootView;
    }


    /**
     * On success, the send time goes both to the database, for later visits, and to lastSendTime.
     * Since lastSendTime was just set, the countdown starts at about 600000 ms, ten minutes. On
     * failure, only a toast is shown.
     */
    @Override
    public void onResult(Boolean status) {
        if (status) {
            sendButton.setEnabled(false);
            database.saveSaveData(new SaveData(CommonUtils.md5("code_generated"), String.valueOf(System.currentTimeMillis())));
            lastSendTime = System.currentTimeMillis();
            resendTimer = new CountDownTimer(600000L - (System.currentTimeMillis() - lastSendTime), 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendButton.setText(String.format("Send(%s)", CommonUtils.getTimeString(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    sendButton.setText("Send");
                    sendButton.setEnabled(true);
                }
            }.start();
        } else {
            Toast.makeText(getActivity(), "Unable to Send mail please retry after some time.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only reads state, since the views do not exist yet; the send button's state is set later in
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new DatabaseHelper(getActivity());
        SaveData saveData = database.loadSaveData(CommonUtils.md5("code_generated"), null);
        // The stored value is the decimal text of a millisecond time, written in onResult, so
        // parseLong reads it back.
        lastSendTime = saveData == null ? 0L : Long.parseLong(saveData.getValue());
        savedEmail = database.loadSaveData(CommonUtils.md5("EMAIl"), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a send 4 minutes ago leaves 600000 - 240000 = 360000 ms, so the button stays
        // disabled and counts down from six minutes. After more than ten minutes, it is enabled.
        if (System.currentTimeMillis() - lastSendTime > 600000L) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
            resendTimer = new CountDownTimer(600000L - (System.currentTimeMillis() - lastSendTime), 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendButton.setText(String.format("Send(%s)", CommonUtils.getTimeString(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    sendButton.setText("Send");
                    sendButton.setEnabled(true);
                }
            }.start();
        }
    }

    /**
     * Stops the ticks from updating the button while paused; onResume builds a new timer from
     * lastSendTime.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }
}
