/*
 * Calculator-style screen for choosing a new password, which is typed twice on the digit pad and
 * saved as an encrypted row in the users table. onCreateView wires the digit, delete, clear and
 * '=' buttons and the hardware Enter key to onButtonClick or submitPassword, and restores the
 * display state and text that onSaveInstanceState wrote. submitPassword runs a two-step exchange
 * through pendingPin: the first entry is checked and held, and the second must match it before the
 * row is inserted and the screen navigates up. The DisplayState field drives setState, which swaps
 * the delete and clear views and recolours the text and status bar; the same field also gates
 * editing, text-size animation and evaluator callbacks. Subclasses supply animateView, showError
 * and commitPendingInput.
 */
package app.calculator.passwordchange;

import androidx.core.view.ViewCompat;
import androidx.navigation.Navigation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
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

import app.hider.animation.AnimationEndListener;
import app.core.calculator.CalculatorEngine;
import app.core.calculator.CalculatorEvaluator;
import app.core.calculator.EditableText;
import app.core.calculator.PadPager;
import app.hider.tasks.CryptoHelper;
import app.database.DatabaseHelper;
import app.hider.ui.BaseFragment;


import com.valvatec.R;
import com.valvatec.calculator.CalculatorEditText;
import com.valvatec.database.models.Users;

/**
 * Abstract base: subclasses must provide the colour animation, the error display and the
 * pending-input commit. userDatabase is created in onCreate and must exist before submitPassword
 * runs.
 */
public abstract class PasswordCalculatorFragment extends BaseFragment implements CalculatorEditText.OnTextSizeChangeListener, CalculatorEvaluator.EvaluationListener, View.OnLongClickListener {

    public static final String TAG = PasswordCalculatorFragment.class.getName();
    /**
     * Bundle keys are derived from the class name; STATE_KEY stores the DisplayState ordinal, so
     * reordering the enum changes what an already saved bundle restores.
     */
    public static final String STATE_KEY = TAG + "_currentState";
    public static final String EXPRESSION_KEY = TAG + "_currentExpression";
    public CalculatorEvaluator evaluator;
    public CalculatorEditText display;
    public TextView hintView;
    public RelativeLayout displayLayout;
    public CalculatorEngine formatter;
    public Button digit0Button;
    public Button digit1Button;
    public Button digit2Button;
    public Button digit3Button;
    public Button digit4Button;
    public Button digit5Button;
    public Button digit6Button;
    public Button digit7Button;
    public Button digit8Button;
    public Button digit9Button;
    public Button equalsButton;
    public Button decimalButton;
    public Button addButton;
    public Button subtractButton;
    public Button multiplyButton;
    public Button divideButton;
    public Button clearButton;
    public View numericPad;
    public View operatorPad;
    public View deleteView;
    public View clearView;
    public View equalsContainer;
    /**
     * Current display state; it is null until onCreateView calls setState, so the digit branch of
     * onButtonClick, which calls state.equals, relies on the view having been created first.
     */
    public PasswordCalculatorFragment.DisplayState state;
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    };
    /**
     * Enter and numpad Enter submit only on key release; returning true for both the down and the
     * up event consumes the key so the display never receives it, while every other key returns
     * false and is handled normally.
     */
    public final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
                return false;
            } else {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    PasswordCalculatorFragment.submitFromKeyboard(PasswordCalculatorFragment.this);
                }

                return true;
            }
        }
    };
    /**
     * Builds each Editable for the display: the flag passed to EditableText is true only in INPUT
     * or ERROR, and false in EVALUATE, RESULT, or while state is still null.
     */
    public final Editable.Factory editableFactory = new Editable.Factory() {
        @Override
        public Editable newEditable(CharSequence sequence) {
            boolean isEditable;
            if (PasswordCalculatorFragment.this.state != PasswordCalculatorFragment.DisplayState.INPUT && PasswordCalculatorFragment.this.state != PasswordCalculatorFragment.DisplayState.ERROR) {
                isEditable = false;
            } else {
                isEditable = true;
            }

            return new EditableText(sequence, PasswordCalculatorFragment.this.formatter, isEditable);
        }
    };
    public SharedPreferences preferences;

    /**
     * Each palette has eight entries; only element 0 of each array is read, as the default value
     * for the matching preference key in onCreateView.
     */
    public int[] advancedPadColors = new int[]{-1114303, -2012404, -14816842, -547036, -1552832, -958371, -282787, -16596793};
    public int[] advancedTextColors = new int[]{-14342875, -1, -14342875, -14342875, -1, -14342875, -14342875, -14342875};
    public int[] displayTextColors = new int[]{-1, -1, -14342875, -14342875, -1, -14342875, -1, -1};
    public int[] displayViewColors = new int[]{-16732433, -5650738, -1, -5385345, -12171706, -1252733, -1552832, -1553821};
    public int[] numPadTextColors = new int[]{-1, -14342875, -1, -1, -14342875, -1, -1, -1};
    public int[] numPadColors = new int[]{-11053225, -2962763, -12369085, -13483190, -1, -13815719, -11053225, -14670785};
    public int[] operatorPadColors = new int[]{-9408400, -4872566, -10263709, -13483190, -1973791, -12302206, -9408400, -13024922};
    public int[] operatorTextColors = new int[]{-1, -1, -1, -1, -14342875, -1, -1, -1};
    public int[] statusBarColors = new int[]{-16083254, -7754056, -16728876, -7425693, -13224394, -4147096, -4245460, -3199159};

    /**
     * Opened in onCreate and closed in onDestroy; submitPassword uses it only to ask whether a
     * first entry already exists.
     */
    public DatabaseHelper userDatabase;

    @Override
    public void onResume() {
        super.onResume();

    }

    // First entry of the new password, kept until it is confirmed
    public String pendingPin = null;

    /**
     * First call validates the entry and stores it in pendingPin. The second call compares against it
     * and stores the password only on a match. Every path except a successful save ends by
     * emptying the display.
     */
    public final void submitPassword() {
// A null pendingPin means this submission is the first entry; a non-null one means it is the
// confirmation of that entry.
if (pendingPin==null) {
    // Accepts lengths 4 to 8 inclusive: "123" and "123456789" are rejected, "1234" and "12345678"
    // pass. On rejection pendingPin stays null.
    if (! (display.getText().toString().length()>3&&display.getText().toString().length()<=8)){
        Toast.makeText(getActivity(), "Password should be 4-8 digit long",

                Toast.LENGTH_SHORT).show();

         }

    else {
    // Rejects an entry that passwordExists reports as already stored, or the fixed value
    // "11223344", with a long toast; pendingPin stays null, so the next '=' is again treated as a
    // first entry.
    if (userDatabase.passwordExists(display.getText().toString()) || (display.getText().toString().equals("11223344"))) {
        Toast.makeText(getActivity(), "Please select a different password",

                Toast.LENGTH_LONG).show();

    } else {
        // Holding the entry switches the next '=' to the confirmation branch; the display is still
        // emptied at the end of the method so the user types the confirmation from scratch.
        pendingPin = display.getText().toString();
        hintView.setText("Please Confirm New Fake Password(4-8) and Click on '=' Button");
    }
}
}
else {
    // Exact string comparison, so "01234" does not confirm "1234". The confirmation is not
    // length-checked again because a match implies it equals an already validated entry.
    if (pendingPin.equals(display.getText().toString())) {

        // A separate local helper performs the insert and is closed right after, independent of
        // the userDatabase field that the first step used.
        final DatabaseHelper db = new DatabaseHelper(getActivity());
        // The Users object only carries the value into the encrypt call; the stored row itself is
        // built by hand in ContentValues.
        Users users = new Users();
        users.setPassword(pendingPin);
        users.setAccountType(0);
        // Inserting Row
        ContentValues values = new ContentValues();
        // Only the CryptoHelper-encrypted form is written, under column "password", with account
        // type 0 in column "account".
        values.put("password", CryptoHelper.getInstance().encrypt(users.getPassword()));
        values.put("account", Integer.valueOf(0));
        SQLiteDatabase database = db.getWritableDatabase();
        database.insert("users", null, values);
        db.close();
        // Leaves this screen as soon as the row is written; the success toast is shown afterwards.
        Navigation.findNavController(requireView()).navigateUp();
        Toast.makeText(getActivity(), "Fake Password Added successfully",

                Toast.LENGTH_SHORT).show();
        // Returns before the display reset at the end of the method, and pendingPin keeps its value.
        return;

    } else {
        Toast.makeText(getActivity(), "Password not match please try Again ",

                Toast.LENGTH_SHORT).show();

        // On a mismatch the state turns ERROR, giving the error text and status-bar colour,
        // clearDisplay starts its animated clear, the hint returns to the first-entry prompt, and
        // pendingPin resets so the next '=' starts over.
        setState(PasswordCalculatorFragment.DisplayState.ERROR);
        clearDisplay();
        hintView.setText("Please enter new Fake password and Press '=' Button to continue");
        pendingPin = null;

    }
}
// Reached on every path except a successful save, so the text is emptied at once even while
// clearDisplay's animation, which clears again when it ends, is still running.
display.setText("");

   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Subclass hook called before inflation; empty in this class.
        this.onBeforeViews();
        View v = inflater.inflate(R.layout.password_change, parent, false);
        // Opens a readable connection and closes it straight away, before any view is wired;
        // nothing is read from it here.
        new DatabaseHelper(getActivity()).getReadableDatabase().close();
        hintView = (TextView) v.findViewById(R.id.hints);

        hintView.setVisibility(View.VISIBLE);
        hintView.setText("Please enter new Fake password and Press '=' Button to continue");
        this.displayLayout = (RelativeLayout) v.findViewById(R.id.display);
        CalculatorEditText editText = (CalculatorEditText) v.findViewById(R.id.result);
        this.display = editText;
        // The password variation masks typed characters in the display.
        this.display.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        PadPager padPager = (PadPager) v.findViewById(R.id.pad_pager);


        this.deleteView = v.findViewById(R.id.del);
        this.clearView = v.findViewById(R.id.clr);
        // Uses the '=' from the numeric pad when it exists and is visible, otherwise the one in
        // the operator pad; flashEqualsError animates whichever view is chosen.
        this.equalsContainer = v.findViewById(R.id.pad_numeric).findViewById(R.id.eq);
        if (this.equalsContainer == null || this.equalsContainer.getVisibility() != View.VISIBLE) {
            this.equalsContainer = v.findViewById(R.id.pad_operator).findViewById(R.id.eq);
        }
        this.formatter = new CalculatorEngine(getActivity());
        this.evaluator = new CalculatorEvaluator(this.formatter);
        // Bundle.EMPTY is used on first creation so both reads below fall back to their defaults:
        // INPUT for the state and null for the text.
        Bundle state = savedInstanceState == null ? Bundle.EMPTY : savedInstanceState;
        PasswordCalculatorFragment.DisplayState[] displayStates = PasswordCalculatorFragment.DisplayState.values();
        // Because state starts null, this setState call always takes effect and applies the delete
        // or clear visibility and colours for the restored or default state, before any listener
        // is attached.
        this.setState(displayStates[state.getInt(STATE_KEY, PasswordCalculatorFragment.DisplayState.INPUT.ordinal())]);
        String savedDisplayState = state.getString(EXPRESSION_KEY);
        // The saved text is in storage form (see onSaveInstanceState) and is converted back for display. A missing
        // value becomes "".
        this.display.setText(this.formatter.localize(savedDisplayState == null ? "" : savedDisplayState));
        // Evaluates the restored text at once; onEvaluated acts on the result only when the
        // restored state is not INPUT.
        this.evaluator.evaluate(this.display.getText(), this);
        this.display.setEditableFactory(this.editableFactory);
        this.display.addTextChangedListener(this.textWatcher);
        this.display.setOnKeyListener(this.keyListener);
        this.display.setOnTextSizeChangeListener(this);
        this.deleteView.setOnLongClickListener(this);
        this.deleteView.setOnClickListener(this::onButtonClick);

        digit0Button = (Button) v.findViewById(R.id.digit_0);
        digit1Button = (Button) v.findViewById(R.id.digit_1);
        digit2Button = (Button) v.findViewById(R.id.digit_2);
        digit3Button = (Button) v.findViewById(R.id.digit_3);
        digit4Button = (Button) v.findViewById(R.id.digit_4);
        digit5Button = (Button) v.findViewById(R.id.digit_5);
        digit6Button = (Button) v.findViewById(R.id.digit_6);
        digit7Button = (Button) v.findViewById(R.id.digit_7);
        digit8Button = (Button) v.findViewById(R.id.digit_8);
        digit9Button = (Button) v.findViewById(R.id.digit_9);
        this.equalsButton = (Button) v.findViewById(R.id.eq);


        // Digits, '=', delete and clear all route to onButtonClick, which dispatches on the view
        // id rather than on the button instance.
        this.digit0Button.setOnClickListener(this::onButtonClick);
        this.digit1Button.setOnClickListener(this::onButtonClick);
        this.digit2Button.setOnClickListener(this::onButtonClick);
        this.digit3Button.setOnClickListener(this::onButtonClick);
        this.digit4Button.setOnClickListener(this::onButtonClick);
        this.digit5Button.setOnClickListener(this::onButtonClick);
        this.digit6Button.setOnClickListener(this::onButtonClick);
        this.digit7Button.setOnClickListener(this::onButtonClick);
        this.digit8Button.setOnClickListener(this::onButtonClick);
        this.digit9Button.setOnClickListener(this::onButtonClick);

        this.equalsButton.setOnClickListener(this::onButtonClick);

        this.decimalButton = (Button) v.findViewById(R.id.dec_point);
        this.addButton = (Button) v.findViewById(R.id.op_add);
        this.subtractButton = (Button) v.findViewById(R.id.op_sub);
        this.multiplyButton = (Button) v.findViewById(R.id.op_mul);
        this.divideButton = (Button) v.findViewById(R.id.op_div);
        Button deleteButton = (Button) v.findViewById(R.id.del);
        this.clearButton = (Button) v.findViewById(R.id.clr);
        this.clearButton.setOnClickListener(this::onButtonClick);
        this.numericPad = v.findViewById(R.id.pad_numeric);
        this.operatorPad = v.findViewById(R.id.pad_operator);

        // Only digits, '=' and clear are usable while entering a password
        this.multiplyButton.setEnabled(false);
        this.subtractButton.setEnabled(false);
        this.decimalButton.setEnabled(false);
        this.addButton.setEnabled(false);
        this.divideButton.setEnabled(false);
        this.clearButton.setEnabled(true);
        // Disabling a container view does not propagate to its children, so the digit and '='
        // buttons inside the pads keep working.
        this.numericPad.setEnabled(false);
        this.operatorPad.setEnabled(false);

        // Theme values are read but not applied on this screen
        this.preferences = getActivity().getSharedPreferences("themes", Context.MODE_PRIVATE);
        this.preferences.getInt("currentAdvancedPadColor", this.advancedPadColors[0]);
        this.preferences.getInt("currentAdvancedTextColor", this.advancedTextColors[0]);
        this.preferences.getInt("currentDisplayTextColor", this.displayTextColors[0]);
        this.preferences.getInt("currentDisplayViewColor", this.displayViewColors[0]);
        this.preferences.getInt("currentNumPadColor", this.numPadColors[0]);
        this.preferences.getInt("currentNumPadTextColor", this.numPadTextColors[0]);
        this.preferences.getInt("currentOperatorPadColor", this.operatorPadColors[0]);
        this.preferences.getInt("currentOperatorpadTextColor", this.operatorTextColors[0]);
        this.preferences.getInt("currentStatusBarColor", this.statusBarColors[0]);
        this.preferences.getInt("currentPosition", 0);

        return v;
    }


    /**
     * Dispatches on view id: '=' submits, delete removes the last character, clear starts the
     * animated clear, and any other wired button appends its own label.
     */
    public void onButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.eq) {
            this.submitPassword();
        }else if (id == R.id.del) {
            Editable editText = this.display.getEditableText();
            int position = editText.length();
            // Guards empty text; for "123", delete(2, 3) removes only the trailing "3".
            if (position > 0) {
                editText.delete(position - 1, position);
            }
            return;
        } else if (id == R.id.clr) {
             this.clearDisplay();
        } else {
            // Typing after an error first returns to INPUT, restoring the normal text colour and
            // the delete view before the digit is appended.
            if (state.equals(PasswordCalculatorFragment.DisplayState.ERROR)) {
                this.setState(PasswordCalculatorFragment.DisplayState.INPUT);
            }
            // Appends the button's visible label, so a digit button labelled "7" adds "7" to the
            // entry.
            this.display.append(((Button) v).getText());
        }

    }


    /**
     * Static bridge used by keyListener, so the Enter key submits exactly as the '=' button does.
     */
    public static void submitFromKeyboard(PasswordCalculatorFragment fragment) {
        fragment.submitPassword();
    }

    /**
     * Called from onSaveInstanceState before the state and text are written to the bundle.
     */
    public abstract void commitPendingInput();

    public final void clearDisplay() {
        // Does nothing for empty text; otherwise it animates the clear view when visible, else the
        // delete view, and empties the text only in the listener when the animation ends.
        if (!TextUtils.isEmpty(this.display.getText())) {
            View view =clearView.getVisibility() == View.VISIBLE ? clearView : deleteView;
            this.animateView(view, R.color.calculator_accent_color, new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    PasswordCalculatorFragment.this.display.getEditableText().clear();
                }
            });
        }
    }

    /**
     * Implementations animate view using the given colour resource and must call
     * listener.onAnimationEnd, since clearing and the ERROR transition only happen there.
     */
    public abstract void animateView(View view, int color, AnimationEndListener listener);

    @Override
    public void animateTextSize(TextView view, float size) {
        // Text-size changes animate only in INPUT; in every other state the new size applies
        // without animation.
        if (this.state != PasswordCalculatorFragment.DisplayState.INPUT) {
            return;
        } else {
            // The view starts at the old size and animates back to scale 1: a new size of 40 on a
            // current size of 80 gives scale 0.5, and with width 400 and end padding 20 the
            // translationX start is 0.5 * (400/2 - 20) = 90, keeping the text near the bottom end
            // while it grows.
            float scale = size / view.getTextSize();
            float translationX = (1.0F - scale) * (view.getWidth() / 2.0F - ViewCompat.getPaddingEnd(view));
            float translationY = (1.0F - scale) * (view.getHeight() / 2.0F - (float) view.getPaddingBottom());
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator[] anims = new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", new float[]{scale, 1.0F}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{scale, 1.0F}), ObjectAnimator.ofFloat(view, "translationX", new float[]{translationX, 0.0F}), ObjectAnimator.ofFloat(view, "translationY", new float[]{translationY, 0.0F})};
            set.playTogether(anims);
            // Duration comes from the platform's medium animation time, so all four animators run
            // in parallel for the same span.
            set.setDuration(this.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();
        }
    }

    public void setState(PasswordCalculatorFragment.DisplayState state) {
        // A no-op when the state is unchanged, so repeated calls never reapply visibility or
        // colours.
        if (this.state != state) {
            this.state = state;
            boolean showsClear;
            boolean isError;
            // RESULT and ERROR show clear and hide delete, while INPUT and EVALUATE do the
            // reverse, so exactly one of the two views is visible after any change.
            if (state != PasswordCalculatorFragment.DisplayState.RESULT && state != PasswordCalculatorFragment.DisplayState.ERROR) {
                showsClear = false;
            } else {
                showsClear = true;
            }

            View target = this.deleteView;
            int visibility;
            if (showsClear) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }

            target.setVisibility(visibility);
            target = this.clearView;
            if (showsClear) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            target.setVisibility(visibility);
            if (state == PasswordCalculatorFragment.DisplayState.ERROR) {
                isError = true;
            } else {
                isError = false;
            }

            if (isError) {
                // ERROR colours both the display text and the window status bar with the same
                // error colour; every other state restores the formula text colour and the accent
                // status-bar colour.
                int color = this.getResources().getColor(R.color.calculator_error_color);
                this.display.setTextColor(color);
                this.getActivity().getWindow().setStatusBarColor(color);
            } else {
                this.display.setTextColor(this.getResources().getColor(R.color.display_formula_text_color));
                this.getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.calculator_accent_color));
            }
        }

    }

    @Override
    public void onEvaluated(String expression, String result, int errorCode) {
        // Ignored in INPUT. Otherwise an errorCode other than -1 flashes '=', a non-empty result
        // goes to showError, and an empty result in EVALUATE returns to INPUT.
        if (this.state != PasswordCalculatorFragment.DisplayState.INPUT) {
            if (errorCode != -1) {
                this.flashEqualsError();
            } else if (!TextUtils.isEmpty(result)) {
                this.showError(result);
            } else if (this.state == PasswordCalculatorFragment.DisplayState.EVALUATE) {
                this.setState(PasswordCalculatorFragment.DisplayState.INPUT);
            }
        }

        // Focus returns to the display on every callback, including those ignored in INPUT.
        this.display.requestFocus();
    }

    public void onBeforeViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Created here so it exists before onCreateView and any submission; onDestroy closes it.
         userDatabase = new DatabaseHelper(getActivity());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userDatabase.close();
    }

    public abstract void showError(String text);

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        this.commitPendingInput();
        // The ordinal written here is used by onCreateView as an index into DisplayState.values().
        bundle.putInt(STATE_KEY, this.state.ordinal());
        // The text is saved in storage form and converted back with localize on restore.
        bundle.putString(EXPRESSION_KEY, this.formatter.normalize(this.display.getText().toString()));
    }

    public final void flashEqualsError() {
        // Flashes only in EVALUATE; the ErrorStateAction then sets ERROR when the animation ends.
        if (state == PasswordCalculatorFragment.DisplayState.EVALUATE) {
            this.animateView(this.equalsContainer, R.color.calculator_error_color, new ErrorStateAction(this));
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on delete clears the whole entry; returning true consumes the press so no
        // click follows, and other views return false.
        if (v.getId() == R.id.del) {
            this.clearDisplay();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters because the state is saved and restored by ordinal.
     */
    public enum DisplayState {
        INPUT,
        EVALUATE,
        RESULT,
        ERROR
    }


}
