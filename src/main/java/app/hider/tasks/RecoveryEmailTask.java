/*
 * Sends a recovery email on a background thread through this package's
 * CommonUtils.sendRecoveryEmail, using the stored token and address. A non-cancelable dialog is
 * shown meanwhile. onPostExecute closes it and hands the subclass a boolean through
 * onEmailSendingResult.
 */
package app.hider.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

public abstract class RecoveryEmailTask extends AsyncTask<Void, Void, Boolean> {
    public Context context;
    public String email, token;
    public AlertDialog dialog;

    public RecoveryEmailTask(Context context, String email, String token) {
        this.context = context;
        this.email = email;
        this.token = token;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Recovery Email");
        builder.setMessage("Sending Recovery email please wait");
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // CommonUtils has no import here, so it resolves to the class in this package.
        String response = CommonUtils.sendRecoveryEmail(token, email);
        // Only a response equal to success, ignoring case, counts. Null or any other text gives
        // false.
        if (response != null && response.equalsIgnoreCase("success")) {
            return true;
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        onEmailSendingResult(status);
    }

    public abstract void onEmailSendingResult(boolean status);
}
