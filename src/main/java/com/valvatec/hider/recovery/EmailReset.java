package com.valvatec.hider.recovery;

import a.b.k.l;
import a.b.k.w;
import a.r.a_2;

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
import app.hider.ui.recovery.EmailSenderDialog;

import com.valvatec.R;
import com.valvatec.database.models.SaveData;

public class EmailReset extends Fragment implements EmailSenderDialog.ResultListener {
    public SaveData savedEmail;
    public TextView savedEmailView;
    public EditText codeEditText;
    public DatabaseHelper database;
    public Button sendButton;
    public Button confirmButton;
    public long lastSendTime;
    public CountDownTimer resendTimer;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.email_recovery, container, false);
        savedEmailView = rootView.findViewById(R.id.savedEmail);
        savedEmailView.setText(savedEmail.getValue());

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((l) z()).a(toolbar);
        ((l) z()).v().a("Email Recovery");
        ((l) z()).v().c(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                w.a(c0()).b();
            }
        });

        codeEditText = rootView.findViewById(R.id.code);
        sendButton = rootView.findViewById(R.id.sendButton);
        confirmButton = rootView.findViewById(R.id.confirm);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveData saveData = database.loadSaveData(CommonUtils.md5("recovery_code"), (SaveData) null);
                if (saveData != null) {
                    if (codeEditText.getText().toString().equals(saveData.getValue())) {
                        CommonUtils.hideKeyboard(z());
                        database.getWritableDatabase().delete("savedvals", "id = ? ", new String[]{String.valueOf(saveData.getId())});
                        w.a(c0()).a(new a_2(R.id.action_emailReset_to_chnagePasswordRecovery));
                        return;
                    }
                    return;
                }
                Toast.makeText(EmailReset.this.z(), "Please Generate the first code by clicking on send", Toast.LENGTH_LONG).show();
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
                if (s.length() <= 5) {
                    enabled = false;
                }
                confirm.setEnabled(enabled);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String recoveryCode = CommonUtils.generateRecoveryCode();
                database.saveSaveData(new SaveData(CommonUtils.md5("recovery_code"), recoveryCode));
                String mail = savedEmail.getValue();
                EmailSenderDialog dialogFragment = new EmailSenderDialog();
                Bundle args = new Bundle();
                args.putString("email", mail);
                args.putString("code", recoveryCode);
                dialogFragment.k(args);
                dialogFragment.a(F(), "EmailSenderDialog");
            }
        });
        return rootView;
    }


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
            Toast.makeText(z(), "Unable to Send mail please retry after some time.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        database = new DatabaseHelper(z());
        SaveData saveData = database.loadSaveData(CommonUtils.md5("code_generated"), (SaveData) null);
        lastSendTime = saveData == null ? 0L : Long.parseLong(saveData.getValue());
        savedEmail = database.loadSaveData(CommonUtils.md5("EMAIl"), (SaveData) null);
    }

    @Override
    public void F0() {
        super.F0();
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

    @Override
    public void C0() {
        super.C0();
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }
}
