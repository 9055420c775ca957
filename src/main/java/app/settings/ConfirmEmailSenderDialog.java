package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.hider.tasks.RecoveryEmailTask;

import com.valvatec.R;

/**
 * Dialog that starts RecoveryEmailTask with the email and code read from its arguments.
 */
public class ConfirmEmailSenderDialog extends androidx.fragment.app.DialogFragment {
    public String email;
    public String code;
    public ConfirmCallback callback;

    public ConfirmEmailSenderDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_conform_email_sender, container, false);
        callback = (ConfirmCallback) getParentFragment();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // A new task starts every time the view is created. email and code must already be set by
        // onCreate().
        new RecoveryEmailTask(getActivity(), email, code) {
            // The send's outcome closes this dialog and goes to the screen that opened it.
            @Override
            public void onEmailSendingResult(boolean status) {
                dismiss();
                callback.onResult(status);
            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
        // A missing key leaves email or code null, and the task gets that null as it is.
        email = getArguments().getString("email");
        code = getArguments().getString("code");
    }

    public interface ConfirmCallback {
        void onResult(Boolean result);
    }
}
