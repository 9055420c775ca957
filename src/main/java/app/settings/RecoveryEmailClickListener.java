package app.settings;

import android.content.DialogInterface;

import com.valvatec.hider.settings.RecoveryEmail;

public class RecoveryEmailClickListener implements DialogInterface.OnClickListener {
    public final RecoveryEmail email;

    public RecoveryEmailClickListener(RecoveryEmail email) {
        this.email = email;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button pressed (which) is not checked. Every click closes the dialog that
        // RecoveryEmail tracks (dialogOf).
        email.dismissDialog(RecoveryEmail.dialogOf(email));
    }
}
