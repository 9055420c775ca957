/*
 * Two-pass PIN entry, driven by pendingPin: null means the first entry is awaited, and a value
 * means the confirmation is. Digits, delete and clear edit inputText, and '=' runs onEquals.
 * onEquals checks the first entry, then compares the second with it and either stores the owner or
 * starts over. Every click and every state save first cancels the running animation, so its end
 * actions have run before any text is read or saved.
 */
package app.lock;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import app.database.DatabaseHelper;
import app.hider.animation.AnimationEndListener;

import com.valvatec.R;
import com.valvatec.calculator.CalculatorEditText;
import com.valvatec.hider.CalcxApplication;

/**
 * First-run PIN setup on the calculator pad: the PIN is typed and confirmed with '=', then typed
 * again and confirmed; a match stores it as the owner's password. Subclasses supply the
 * animations.
 */
public abstract class PasswordFragment extends Fragment {
    private static final String FIRST_HINT = "Please Enter New Password(4-8) and Click on '=' Button";
    private static final String CONFIRM_HINT = "Please Confirm New Password(4-8) and Click on '=' Button";

    // The display area the reveal animation covers.
    public View contentView;
    public TextView hintsView;
    public CalculatorEditText inputText;
    public CalculatorEditText dotsText;
    /**
     * The first entry while it waits for its confirmation, or null.
     */
    public String pendingPin;

    public abstract void cancelAnimation();

    public abstract void animateReveal(View view, int colorRes, AnimationEndListener listener);

    public abstract void animateTextToDots(String text);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.password_change, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.display);
        hintsView = view.findViewById(R.id.hints);
        hintsView.setText(FIRST_HINT);
        dotsText = view.findViewById(R.id.dots);
        inputText = view.findViewById(R.id.result);
        // The password variation masks the digits as they are typed.
        inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        int[] buttonIds = {R.id.digit_0, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4, R.id.digit_5,
                R.id.digit_6, R.id.digit_7, R.id.digit_8, R.id.digit_9, R.id.eq, R.id.del, R.id.clr};
        for (int id : buttonIds) {
            // Only these buttons get a listener and the five below are disabled, so the input can
            // hold only digits.
            view.findViewById(id).setOnClickListener(this::onButtonClick);
        }
        // A PIN is digits only.
        int[] disabledIds = {R.id.dec_point, R.id.op_add, R.id.op_sub, R.id.op_mul, R.id.op_div};
        for (int id : disabledIds) {
            view.findViewById(id).setEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        cancelAnimation();
        super.onSaveInstanceState(outState);
    }

    public void onButtonClick(View view) {
        // A running animation is finished first, so the texts are final before this click.
        cancelAnimation();
        Editable editable = inputText.getEditableText();
        int id = view.getId();
        if (id == R.id.eq) {
            onEquals(view);
        } else if (id == R.id.del) {
            if (editable.length() > 0) {
                // Removes the last character; on an empty input, delete does nothing.
                editable.delete(editable.length() - 1, editable.length());
            }
        } else if (id == R.id.clr) {
            editable.clear();
        } else {
            // Digit buttons append their own label, so each button's text must be the digit it
            // types.
            inputText.append(((Button) view).getText());
        }
    }

    public void onEquals(View view) {
        String pin = inputText.getText().toString();
        if (pendingPin == null) {
            // Length is the only check here, since only digits can be typed. "123" or "123456789"
            // is rejected and the input cleared, with pendingPin still null.
            if (pin.length() < 4 || pin.length() > 8) {
                Toast.makeText(requireContext(), "Password should be 4-8 digit long", Toast.LENGTH_SHORT).show();
                inputText.setText("");
            } else if (pin.equals("11223344")) {
                // Reserved as the recovery code.
                Toast.makeText(requireContext(), "Please select a diffrent password", Toast.LENGTH_LONG).show();
                inputText.setText("");
            } else {
                // Only a valid first entry is kept; the next '=' compares against it.
                pendingPin = pin;
                hintsView.setText(CONFIRM_HINT);
                // Moves the PIN into the dots line and empties the input.
                animateTextToDots(pin);
            }
        } else if (pendingPin.equals(pin)) {
            // On a match, the PIN is stored and the owner is read back and made the current user.
            // The helper is closed after both database calls.
            DatabaseHelper databaseHelper = new DatabaseHelper(requireContext());
            databaseHelper.insertUser(pin);
            CalcxApplication.instance.setUser(databaseHelper.loadOwnerUser());
            databaseHelper.close();
            Navigation.findNavController(view).navigate(R.id.action_passwordSetup_to_securityQuestionSetUp);
        } else {
            // Any mismatch, even one of a different length, restarts from the first entry; "1234"
            // then "1243" ends here.
            Toast.makeText(requireContext(), "Password not match please try Again ", Toast.LENGTH_SHORT).show();
            // Reset at once, so a click during the animation counts as a first entry again.
            pendingPin = null;
            hintsView.setText(FIRST_HINT);
            animateReveal(view, R.color.calculator_error_color, new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    // Both fields clear only when the reveal ends, so the wrong entry stays
                    // visible under it.
                    inputText.setText("");
                    dotsText.setText("");
                }
            });
        }
    }
}
