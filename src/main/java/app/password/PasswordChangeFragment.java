/*
 * Lets the current user replace their password on a calculator-style keypad whose operator and
 * decimal keys are disabled. onCreate resolves the user and a database helper, and onCreateView
 * wires the keys so that digits append to resultField and '=' or Enter runs onEquals. onEquals
 * works in two rounds tracked by pendingPassword: a validated first entry is held, and a matching
 * second entry is written to the database and the application object before the navigation graph
 * is reset. The State field decides whether delete or clear is shown and sets the display and
 * status bar colours.
 */
package app.password;

import androidx.core.view.ViewCompat;
import androidx.navigation.Navigation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.hider.animation.AnimationEndListener;
import app.core.calculator.CalculatorEngine;
import app.core.calculator.CalculatorEvaluator;
import app.core.calculator.EditableText;
import app.core.calculator.PadPager;
import app.database.DatabaseHelper;


import com.valvatec.R;
import com.valvatec.calculator.CalculatorEditText;
import com.valvatec.database.models.Users;
import com.valvatec.hider.CalcxApplication;

/**
 * Concrete subclasses must supply prepareForSave, animateView and showMessage. This class also
 * acts as the display's text-size listener, the evaluator's result listener and the delete key's
 * long-click listener.
 */
public abstract class PasswordChangeFragment extends Fragment implements CalculatorEditText.OnTextSizeChangeListener, CalculatorEvaluator.EvaluationListener, View.OnLongClickListener {

    /**
     * Bound in onCreateView, where only the digit and equals buttons get click handlers and the
     * operator and decimal buttons are disabled.
     */
    public Button digit0Button, digit1Button, digit2Button, digit3Button, digit4Button, digit5Button, digit6Button, digit7Button, digit8Button, digit9Button, equalsButton, decimalButton, addButton, subtractButton, multiplyButton, divideButton, clearButton;
    /**
     * Opened in onCreate and closed in onDestroy; onEquals uses it to check whether a candidate
     * password already exists.
     */
    public DatabaseHelper dbHelper;

    public static final String TAG = PasswordChangeFragment.class.getName();
    public static final String STATE_KEY_STATE = TAG + "_currentState";
    public static final String STATE_KEY_EXPRESSION = TAG + "_currentExpression";

    public CalculatorEditText resultField;
    public TextView hintsView;
    public RelativeLayout displayLayout;
    public View delView, clrView, eqView, numericPad, operatorPad;

    public SharedPreferences prefs;
    public CalculatorEvaluator evaluator;

    /**
     * State is saved by its ordinal, so reordering these constants changes how a previously saved
     * state is restored.
     */
    public enum State {INPUT, EVALUATE, RESULT, ERROR}

    /**
     * Starts as null, so the first setState call in onCreateView always passes its change check
     * and applies the views and colours.
     */
    public State state;

    /**
     * Null while the first entry is awaited; holds that entry while the confirming entry is
     * awaited.
     */
    public String pendingPassword = null;
    /**
     * Taken in onCreate from the application object, or loaded from the database when none is set;
     * its password is replaced on success.
     */
    public Users user;

    /**
     * Handles '=': the first entry is taken as the new password, the second must confirm it.
     */
    public final void onEquals() {
        if(pendingPassword == null)
        {
            // Accepts 4 to 8 characters: "123" (length 3) and "123456789" (length 9) are rejected,
            // while "1234" is accepted.
            if(resultField.getText().toString().length()>3 && resultField.getText().toString().length()<=8){
                // A candidate is also refused when it equals the user's current password, when
                // dbHelper.passwordExists returns true for it, or when it equals the fixed literal
                // checked here.
                if(user.getPassword().equals(resultField.getText().toString()) || dbHelper.passwordExists(resultField.getText().toString()) || resultField.getText().toString().equals("11223344"))
                {
                    Toast.makeText(getActivity(), "Please select a diffrent password", Toast.LENGTH_LONG).show();
                }else {
                    pendingPassword=resultField.getText().toString();
                    hintsView.setText("Please Confirm New Password(4-8) and Click on '=' Button");
                }
            }else{
                Toast.makeText( getActivity(), "Password should be 4-8 digit long" , Toast.LENGTH_SHORT).show();
            }

        }else
        {
            if(pendingPassword.equals(resultField.getText().toString()))
            {
                // A local helper, separate from the field, performs the update and is closed right
                // after it.
                DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                user.setPassword(pendingPassword);
                dbHelper.updateUserPassword(user);
                dbHelper.close();
                // Keeps the application-wide user in step with the stored password.
                CalcxApplication.instance.setUser(user);
                Bundle bundle = new Bundle();
                bundle.putBoolean("startWithoutDelay",true);
                // Replacing the graph with mainnav leaves this screen, and the startWithoutDelay
                // flag is passed as the new graph's start arguments.
                Navigation.findNavController(requireView()).setGraph(R.xml.mainnav , bundle);
                Toast.makeText( getActivity(), "Password updated successfully" , Toast.LENGTH_SHORT).show();
                // Returns early so that the shared clearing step below is skipped after success.
                return;
            }
            else
            {
                Toast.makeText( getActivity(), "Password not match please try Again " , Toast.LENGTH_SHORT).show();
                // A mismatch shows the error colours, resets the hint and the held entry, and
                // empties the display so the user starts again from the first round.
                setState(State.ERROR);
                onClearPressed();
                hintsView.setText("Please Enter New Password(4-8) and Click on '=' Button");
                pendingPassword = null;
                resultField.setText("");
                return;
            }
        }
        // Reached only from the first round, whether the entry was accepted or rejected, so each
        // round starts with an empty display.
        resultField.setText("");
    }

    public CalculatorEngine engine;
    public final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    public final View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // On an enter key, evaluate the expression when the key is released.
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                // Both key-down and key-up return true, so the whole Enter press is consumed, but
                // onEquals runs only once, on release.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    evaluateFrom(PasswordChangeFragment.this);
                }
                return true;
            }
            return false; /* if !enter key, not handled */
        }
    };

    public final Editable.Factory factory = new Editable.Factory() {
        @Override
        public Editable newEditable(CharSequence source) {
            // Text counts as edited only while the user is typing or recovering from an error; the
            // flag is fixed when each Editable is created.
            boolean isEdited = (state == State.INPUT || state == State.ERROR);
            return new EditableText(source, engine, isEdited);
        }
    };

    /**
     * Runs first in onSaveInstanceState, before the state and the expression are written.
     */
    public abstract void prepareForSave();

    /**
     * Called before the layout is inflated; the default does nothing.
     */
    public void beforeInflate() {}



    public int[] DISPLAY_TEXT_COLOR={
            0xFFFFFFFF,0xFFFFFFFF,0xFF252525,0xFF252525,0xFFFFFFFF,0xFF252525,0xFFFFFFFF,0xFFFFFFFF};

    public int[] DISPLAY_VIEW_COLOR={
            0xFF00AEEF,0xFFA9C6CE,0xFFFFFFFF,0xFFADD37F,0xFF464646,0xFFECE283,0xFFE84E40,0xFFE84A63};

    public int[] NUM_PAD_COLOR={
            0xFF575757,0xFFD2CAB5,0xFF434343,0xFF32434A,0xFFFFFFFF,0xFF2D3059,0xFF575757,0xFF20243F};

    public int[] OPERATOR_PAD_COLOR={
            0xFF707070,0xFFB5A68A,0xFF636363,0xFF32434A,0xFFE1E1E1,0xFF444882,0xFF707070,0xFF394166};

    public int[] ADVANCED_PAD_TEXT_COLOR={
            0xFF252525,0xFFFFFFFF,0xFF252525,0xFF252525,0xFFFFFFFF,0xFF252525,0xFF252525,0xFF252525};

    public int[] STATUS_BAR_COLOR={
            0xFF0A96CA,0xFF89AEB8,0xFF00BCD4,0xFF8EB163,0xFF363636,0xFFC0B868,0xFFBF382C,0xFFCF2F49};

    public int[] ADVANCED_PAD_COLOR={
            0xFFEEFF41,0xFFE14B0C,0xFF1DE9B6,0xFFF7A724,0xFFE84E40,0xFFF1605D,0xFFFBAF5D,0xFF02C0C7};

    public int[] NUM_PAD_TEXT_COLOR={
            0xFFFFFFFF,0xFF252525,0xFFFFFFFF,0xFFFFFFFF,0xFF252525,0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF};

    public int[] OPERATOR_PAD_TEXT_COLOR={
            0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF,0xFF252525,0xFFFFFFFF,0xFFFFFFFF,0xFFFFFFFF};


    // Overridden only to call the base class's onResume.
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        beforeInflate();
        final View v = inflater.inflate(R.layout.password_change, container, false);

        new DatabaseHelper(getActivity()).getReadableDatabase().close();

        hintsView = v.findViewById(R.id.hints);
        hintsView.setVisibility(View.VISIBLE);
        displayLayout = v.findViewById(R.id.display);
        resultField =  v.findViewById(R.id.result);
        // The password variation makes the field mask what is typed.
        resultField.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        PadPager padView = v.findViewById(R.id.pad_pager);

        delView =  v.findViewById(R.id.del);
        clrView =  v.findViewById(R.id.clr);
        eqView =  v.findViewById(R.id.pad_numeric).findViewById(R.id.eq);
        // Fall back to the operator pad's equals button when the numeric pad has no visible one.
        if (eqView == null || eqView.getVisibility() != View.VISIBLE) {
            eqView = v.findViewById(R.id.pad_operator).findViewById(R.id.eq);
        }

        engine = new CalculatorEngine(getActivity());
        evaluator = new CalculatorEvaluator(engine);

        // With no saved state, the defaults give State.INPUT and an empty expression.
        Bundle currentState = (savedInstanceState == null) ? Bundle.EMPTY : savedInstanceState;
        // The saved ordinal is looked up in State.values(); for example, a stored 3 restores
        // ERROR.
        setState(State.values()[currentState.getInt(STATE_KEY_STATE, State.INPUT.ordinal())]);
        String savedExpression = currentState.getString(STATE_KEY_EXPRESSION);
        if (savedExpression == null) {
            savedExpression = "";
        }
        // The restored expression is localized for display and then evaluated, and the result
        // comes back through onEvaluated.
        resultField.setText(engine.localize(savedExpression));
        evaluator.evaluate(resultField.getText(), this);

        resultField.setEditableFactory(factory);
        resultField.addTextChangedListener(watcher);
        resultField.setOnKeyListener(onKeyListener);
        resultField.setOnTextSizeChangeListener(this);
        // A tap on delete removes one character through onButtonClick, while a long press clears
        // everything through onLongClick.
        delView.setOnLongClickListener(this);
        delView.setOnClickListener(this::onButtonClick);

        digit0Button = (Button) v.findViewById(R.id.digit_0);
        digit1Button = (Button) v.findViewById(R.id.digit_1);
        digit2Button =  v.findViewById(R.id.digit_2);
        digit3Button =  v.findViewById(R.id.digit_3);
        digit4Button =  v.findViewById(R.id.digit_4);
        digit5Button =  v.findViewById(R.id.digit_5);
        digit6Button =  v.findViewById(R.id.digit_6);
        digit7Button =  v.findViewById(R.id.digit_7);
        digit8Button =  v.findViewById(R.id.digit_8);
        digit9Button =  v.findViewById(R.id.digit_9);
        equalsButton =  v.findViewById(R.id.eq);
        decimalButton =  v.findViewById(R.id.dec_point);
        addButton =  v.findViewById(R.id.op_add);
        subtractButton =  v.findViewById(R.id.op_sub);
        multiplyButton =  v.findViewById(R.id.op_mul);
        divideButton =  v.findViewById(R.id.op_div);
        Button delButton =  v.findViewById(R.id.del);
        clearButton = v.findViewById(R.id.clr);

        numericPad =  v.findViewById(R.id.pad_numeric);
        operatorPad =  v.findViewById(R.id.pad_operator);


        digit1Button.setOnClickListener(this::onButtonClick);
        digit2Button.setOnClickListener(this::onButtonClick);
        digit3Button.setOnClickListener(this::onButtonClick);
        digit4Button.setOnClickListener(this::onButtonClick);
        digit5Button.setOnClickListener(this::onButtonClick);
        digit6Button.setOnClickListener(this::onButtonClick);
        digit7Button.setOnClickListener(this::onButtonClick);
        digit8Button.setOnClickListener(this::onButtonClick);
        digit9Button.setOnClickListener(this::onButtonClick);
        digit0Button.setOnClickListener(this::onButtonClick);
        equalsButton.setOnClickListener(this::onButtonClick);

        // With the operators and the decimal point disabled, keypad entries are limited to digits.
        subtractButton.setEnabled(false);
        decimalButton.setEnabled(false);
        addButton.setEnabled(false);
        divideButton.setEnabled(false);
        multiplyButton.setEnabled(false);
        clearButton.setEnabled(true);

        numericPad.setEnabled(false);
        operatorPad.setEnabled(false);


        prefs = getActivity().getSharedPreferences("themes", Context.MODE_PRIVATE);


        hintsView.setText("Please Enter New Password(4-8) and Click on '=' Button");

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment lifecycle runs onCreate before onCreateView, so the helper and the user are
        // ready before any key is wired.
        super.onCreate(savedInstanceState);
        dbHelper = new DatabaseHelper(getActivity());
        user = CalcxApplication.instance.getCurrentUser();
        if (user == null) {
            user = dbHelper.loadOwnerUser();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }

    /**
     * @param buttonView The view that was clicked.
     */
    public void onButtonClick(View buttonView) {
        // Checks equals, then delete, then clear; any other button is treated as a digit, and its
        // label is appended.
        final int id = buttonView.getId();
        if (id == R.id.eq) {
            this.onEquals();
            return;
        }
        if (id ==  R.id.del) {
            Editable editable = resultField.getEditableText();
            int length = editable.length();
            // Deleting from an empty field does nothing.
            if (length > 0) {
                editable.delete(length - 1, length);
            }
            return;
        }
        if (id ==  R.id.clr) {
            this.onClearPressed();
            return;
        }
        // Typing after an error first returns to INPUT, which restores the normal text and status
        // bar colours.
        if (state.equals(State.ERROR)) {
            setState(State.INPUT);
        }
        resultField.append(((Button)buttonView).getText());
    }

    /**
     * Used as a shim to evaluate the input from its key listener.
     *
     * @param input The fragment instance to run evaluate on.
     */
    public static void evaluateFrom(PasswordChangeFragment input) {
        // Enter therefore behaves exactly like the '=' key.
        input.onEquals();
    }

    /**
     * Implementations animate the given view with the colour resource and then call endCallback,
     * which is where the actual clearing or error switch happens.
     */
    public abstract void animateView(View viewToAnimate, int colorRes, AnimationEndListener endCallback);

    public final void onClearPressed() {
        // There is nothing to clear, so no animation starts.
        if (TextUtils.isEmpty(resultField.getText())) {
            return;
        }

        View target;
        // Animates whichever of clear or delete is shown; setState shows one and hides the other.
        if (clrView.getVisibility() ==  View.VISIBLE) {
            target =  clrView;
        } else {
            target =  delView;
        }
        animateView(target, R.color.calculator_accent_color, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // The text is cleared only when the animation ends, so it stays on screen while
                // the animation runs.
                resultField.getEditableText().clear();
            }
        });
    }

    @Override
    public void animateTextSize(TextView textView, float oldSize) {
        if (state != State.INPUT) {
            // Only animate text changes that occur from user input.
            return;
        }
        // Calculate the values needed to perform the scale and translation animations,
        // maintaining the same apparent baseline for the displayed text.
        final float textScale = oldSize / textView.getTextSize();
        // Example: an old size of 48 over a new size of 32 gives a scale of 1.5; with width 400
        // and end padding 20, translationX = (1 - 1.5) * (200 - 20) = -90; with height 100 and
        // bottom padding 10, translationY = -0.5 * 40 = -20.
        final float translationX = (1.0f - textScale) *
                (textView.getWidth() / 2.0f - ViewCompat.getPaddingEnd(textView));
        final float translationY = (1.0f - textScale) *
                (textView.getHeight() / 2.0f - textView.getPaddingBottom());
        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(textView, "scaleX", textScale, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(textView, "scaleY", textScale, 1.0f);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(textView, "translationX", translationX,
                0.0f);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(textView, "translationY", translationY,
                0.0f);
        // All four run at once, from the computed offsets back to normal scale and zero
        // translation.
        animatorSet.playTogether(scaleX, scaleY, translateX, translateY);
        animatorSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    public void setState(State state) {
        // Setting the same state again does nothing, so views and colours change only on an actual
        // change of state.
        if (this.state != state) {
            this.state = state;
            // RESULT and ERROR show clear instead of delete; INPUT and EVALUATE show delete.
            if (state == State.RESULT || state == State.ERROR) {
                delView.setVisibility(View.GONE);
                clrView.setVisibility(View.VISIBLE);
            } else {
                delView.setVisibility(View.VISIBLE);
                clrView.setVisibility(View.GONE);
            }

            if (state == State.ERROR) {
                // The error colour tints both the text and the status bar; any other state
                // restores the formula colour and the accent status bar.
                final int errorColor = getResources().getColor(R.color.calculator_error_color);
                resultField.setTextColor(errorColor);
                getActivity().getWindow().setStatusBarColor(
                        errorColor);
            } else {
                resultField.setTextColor(getResources().getColor(R.color.display_formula_text_color));
                getActivity().getWindow().setStatusBarColor(
                        getResources().getColor(R.color.calculator_accent_color));
            }
        }
    }

    @Override
    public void onEvaluated(String expression, String result, int errorResourceId) {
        // Results are ignored while in INPUT; otherwise an error goes to showEvaluateError, a
        // non-empty result goes to showMessage, and an empty one during EVALUATE returns to INPUT.
        if (state != State.INPUT) {
            if (errorResourceId != -1) {
                showEvaluateError();
            } else if (!TextUtils.isEmpty(result)) {
                showMessage(result);
            } else if (state == State.EVALUATE) {
                setState(State.INPUT);
            }
        }
        resultField.requestFocus();
    }

    public abstract void showMessage(String message);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        prepareForSave();
        // Saved as an ordinal and read back through State.values() when the view is recreated.
        outState.putInt(STATE_KEY_STATE, state.ordinal());
        // Stored as an expression string and passed through engine.localize again on restore.
        String expression = engine.normalize(resultField.getText().toString());
        outState.putString(STATE_KEY_EXPRESSION, expression);
    }

    public final void showEvaluateError() {
        // Reacts only during EVALUATE; ErrorStateCallback sets the error state once the equals key
        // animation ends.
        if (state != State.EVALUATE) {
            return;
        }
        animateView(eqView, R.color.calculator_error_color, new ErrorStateCallback(this));
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so the delete key's normal click does not also
        // fire.
        if (view.getId() == R.id.del) {
            onClearPressed();
            return true;
        }
        return false;
    }

}
