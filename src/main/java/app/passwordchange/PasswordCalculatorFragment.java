/*
 * Runs a password-change screen built on a calculator layout: the user enters digits and presses
 * equals to advance a small state machine held in isOldPasswordConfirmed and pendingPassword. The
 * flow is current password, then new password, then the same new password again; on a match the
 * new password is written through DatabaseHelper and the screen is left. onCreate loads the user
 * and the two argument flags before onCreateView builds the views, so the first hint can already
 * skip the current-password step. DisplayState decides which of delete or clear is shown, the text
 * and status bar colors, and whether the field can be edited, and it is saved with the text across
 * recreation.
 */
package app.passwordchange;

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


import app.hider.animation.AnimationEndListener;
import app.core.calculator.CalculatorEngine;
import app.core.calculator.CalculatorEvaluator;
import app.core.calculator.EditableText;
import app.core.calculator.PadPager;
import app.database.DatabaseHelper;
import app.hider.ui.BaseFragment;

import com.valvatec.R;
import com.valvatec.calculator.CalculatorEditText;
import com.valvatec.database.models.Users;
import com.valvatec.hider.CalcxApplication;

import java.util.HashMap;

/**
 * Abstract: subclasses supply commitInput, showMessage and animateFeedback, which this class calls
 * while saving state, evaluating and giving button feedback.
 */
public abstract class PasswordCalculatorFragment extends BaseFragment implements CalculatorEditText.OnTextSizeChangeListener, CalculatorEvaluator.EvaluationListener, View.OnLongClickListener {
	public static final String CLASS_NAME = PasswordCalculatorFragment.class.getName();
	/**
	 * Bundle keys for saved state; prefixing the class name keeps them apart from keys other
	 * classes put in the same Bundle.
	 */
	public static final String STATE_CURRENT_STATE = CLASS_NAME + "_currentState";
	public static final String STATE_CURRENT_EXPRESSION = CLASS_NAME + "_currentExpression";
	public CalculatorEvaluator evaluator;
	public CalculatorEngine calculatorEngine;
	public CalculatorEditText inputField;
	public RelativeLayout displayLayout;
	public TextView hintsView;
	public View delButton;
	public View clrButton;
	public View eqButton;
	public View numericPad;
	public View operatorPad;
	/**
	 * Null until onCreateView's first setState call; onButtonClick, the key listener and the
	 * editable factory read it afterwards.
	 */
	public DisplayState state;
	public SharedPreferences themePrefs;
	/**
	 * Parallel theme tables with eight entries each; here only index 0 is read, as the default for
	 * each theme preference.
	 */
	public int[] advancedPadColors = new int[]{-1114303, -2012404, -14816842, -547036, -1552832, -958371, -282787, -16596793};
	public int[] advancedTextColors = new int[]{-14342875, -1, -14342875, -14342875, -1, -14342875, -14342875, -14342875};
	public int[] displayTextColors = new int[]{-1, -1, -14342875, -14342875, -1, -14342875, -1, -1};
	public int[] displayViewColors = new int[]{-16732433, -5650738, -1, -5385345, -12171706, -1252733, -1552832, -1553821};
	public int[] numPadTextColors = new int[]{-1, -14342875, -1, -1, -14342875, -1, -1, -1};
	public int[] numPadColors = new int[]{-11053225, -2962763, -12369085, -13483190, -1, -13815719, -11053225, -14670785};
	public int[] operatorPadColors = new int[]{-9408400, -4872566, -10263709, -13483190, -1973791, -12302206, -9408400, -13024922};
	public int[] operatorPadTextColors = new int[]{-1, -1, -1, -1, -14342875, -1, -1, -1};
	public int[] statusBarColors = new int[]{-16083254, -7754056, -16728876, -7425693, -13224394, -4147096, -4245460, -3199159};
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
	public Button decimalButton;
	public Button addButton;
	public Button subButton;
	public Button mulButton;
	public Button divButton;
	public Button clearButton;
	public Button equalsButton;
	public Users user;
	public DatabaseHelper databaseHelper;
	/**
	 * First entry of the new password, kept until the confirming entry; null means the next equals
	 * press is the first entry.
	 */
	public String pendingPassword = null;
	/**
	 * False means the next equals press checks the current password; onCreate may set it to true
	 * from the arguments.
	 */
	public boolean isOldPasswordConfirmed = false;
	/**
	 * When true, a successful change reloads the main navigation graph instead of going back one
	 * screen.
	 */
	public boolean showReload;
	public final TextWatcher textWatcher = new TextWatcher() {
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
	/**
	 * Enter is consumed on both key down and key up but acts only on up, so one press confirms
	 * once.
	 */
	public final View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			switch(keyCode) {
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_NUMPAD_ENTER:
					if(keyEvent.getAction() == KeyEvent.ACTION_UP) {
						confirmPassword();
					}
					return true;
				default:
					return false;
			}
		}
	};
	/**
	 * Read each time the field builds a new Editable, so editability follows the state at that
	 * moment: text can be edited only in INPUT or ERROR.
	 */
	public final Editable.Factory editableFactory = new Editable.Factory() {
		@Override
		public Editable newEditable(CharSequence source) {
			final boolean isEditable = state == DisplayState.INPUT || state == DisplayState.ERROR;
			return new EditableText(source, calculatorEngine, isEditable);
		}
	};
	
	/**
	 * Hook for subclasses, called before the layout is inflated.
	 */
	public void beforeInflate() {
	}
	
	@Override
	public void onResume() {
		// Nothing to add to the base class's onResume.
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		beforeInflate();
		
		View rootView = inflater.inflate(R.layout.password_change, container, false);
		
		// Create Helpers
		new DatabaseHelper(this.getActivity()).getReadableDatabase().close();
		
		hintsView = rootView.findViewById(R.id.hints);
		hintsView.setVisibility(View.VISIBLE);
		displayLayout = rootView.findViewById(R.id.display);
		inputField = rootView.findViewById(R.id.result);
		// Password variation masks the typed characters.
		inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		PadPager padPager = rootView.findViewById(R.id.pad_pager);
		
		delButton = rootView.findViewById(R.id.del);
		clrButton = rootView.findViewById(R.id.clr);
		
		// Fall back to the operator pad's equals button when the numeric pad has none or it is not visible.
		eqButton = rootView.findViewById(R.id.pad_numeric).findViewById(R.id.eq);
		if(eqButton == null || eqButton.getVisibility() != View.VISIBLE) {
			eqButton = rootView.findViewById(R.id.pad_operator).findViewById(R.id.eq);
		}
		
		// Create the evaluator and restore the state.
		calculatorEngine = new CalculatorEngine(this.getActivity());
		evaluator = new CalculatorEvaluator(calculatorEngine);
		
		// An empty Bundle lets the getInt and getString calls below fall back to their defaults on
		// a first start.
		if(savedInstanceState == null) {
			savedInstanceState = Bundle.EMPTY;
		}
		// State is restored by ordinal, as written in onSaveInstanceState(). Reordering DisplayState changes what a
		// saved state restores to. The field starts null, so this first call always applies colors
		// and button visibility.
		setState(DisplayState.values()[savedInstanceState.getInt(STATE_CURRENT_STATE, DisplayState.INPUT.ordinal())]);
		
		String savedExpression = savedInstanceState.getString(STATE_CURRENT_EXPRESSION);
		inputField.setText(calculatorEngine.localize(savedExpression != null ? savedExpression : ""));
		// Evaluates the restored text once, with this fragment as listener, so onEvaluated runs
		// and the field gets focus.
		evaluator.evaluate(inputField.getText(), this);
		
		inputField.setEditableFactory(editableFactory);
		inputField.addTextChangedListener(textWatcher);
		inputField.setOnKeyListener(keyListener);
		inputField.setOnTextSizeChangeListener(this);
		delButton.setOnLongClickListener(this);
		// Digits, delete, clear and equals all share onButtonClick, which tells them apart by view
		// id.
		delButton.setOnClickListener(this::onButtonClick);
		
		digit0Button = rootView.findViewById(R.id.digit_0);
		digit1Button = rootView.findViewById(R.id.digit_1);
		digit2Button = rootView.findViewById(R.id.digit_2);
		digit3Button = rootView.findViewById(R.id.digit_3);
		digit4Button = rootView.findViewById(R.id.digit_4);
		digit5Button = rootView.findViewById(R.id.digit_5);
		digit6Button = rootView.findViewById(R.id.digit_6);
		digit7Button = rootView.findViewById(R.id.digit_7);
		digit8Button = rootView.findViewById(R.id.digit_8);
		digit9Button = rootView.findViewById(R.id.digit_9);
		equalsButton = rootView.findViewById(R.id.eq);
		digit0Button.setOnClickListener(this::onButtonClick);
		digit1Button.setOnClickListener(this::onButtonClick);
		digit2Button.setOnClickListener(this::onButtonClick);
		digit3Button.setOnClickListener(this::onButtonClick);
		digit4Button.setOnClickListener(this::onButtonClick);
		digit5Button.setOnClickListener(this::onButtonClick);
		digit6Button.setOnClickListener(this::onButtonClick);
		digit7Button.setOnClickListener(this::onButtonClick);
		digit8Button.setOnClickListener(this::onButtonClick);
		digit9Button.setOnClickListener(this::onButtonClick);
		equalsButton.setOnClickListener(this::onButtonClick);
		decimalButton = rootView.findViewById(R.id.dec_point);
		addButton = rootView.findViewById(R.id.op_add);
		subButton = rootView.findViewById(R.id.op_sub);
		mulButton = rootView.findViewById(R.id.op_mul);
		divButton = rootView.findViewById(R.id.op_div);
		Button deleteButton = rootView.findViewById(R.id.del);
		clearButton = rootView.findViewById(R.id.clr);
		clearButton.setOnClickListener(this::onButtonClick);
		numericPad = rootView.findViewById(R.id.pad_numeric);
		operatorPad = rootView.findViewById(R.id.pad_operator);
		// Operator and decimal keys are disabled, so pad entry is limited to digits, delete, clear
		// and equals.
		mulButton.setEnabled(false);
		subButton.setEnabled(false);
		decimalButton.setEnabled(false);
		addButton.setEnabled(false);
		divButton.setEnabled(false);
		clearButton.setEnabled(true);
		
		
		// Disable All Button Except 0-9 Button
		numericPad.setEnabled(false);
		operatorPad.setEnabled(false);
		
		themePrefs = getActivity().getSharedPreferences("themes", Context.MODE_PRIVATE);
		themePrefs.getInt("currentAdvancedPadColor", advancedPadColors[0]);
		this.themePrefs.getInt("currentAdvancedTextColor", advancedTextColors[0]);
		this.themePrefs.getInt("currentDisplayTextColor", displayTextColors[0]);
		this.themePrefs.getInt("currentDisplayViewColor", displayViewColors[0]);
		this.themePrefs.getInt("currentNumPadColor", numPadColors[0]);
		this.themePrefs.getInt("currentNumPadTextColor", numPadTextColors[0]);
		this.themePrefs.getInt("currentOperatorPadColor", operatorPadColors[0]);
		this.themePrefs.getInt("currentOperatorpadTextColor", operatorPadTextColors[0]);
		this.themePrefs.getInt("currentStatusBarColor", statusBarColors[0]);
		this.themePrefs.getInt("currentPosition", 0);
		// The flag comes from the arguments read in onCreate(). When it is true, the current-password
		// step is skipped and the hint asks for the new password.
		if(isOldPasswordConfirmed) {
			hintsView.setText("Please Enter New Password(4-8) and Click on '=' Button");
		}
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened here and closed in onDestroy; confirmPassword uses it to check existing
		// passwords.
		databaseHelper = new DatabaseHelper(getActivity());
		// Use the current user; fall back to the owner account unless it is a decoy
		
		user = CalcxApplication.instance.getCurrentUser();
		// An account type of 1 keeps the current user; any other type, or no current user, loads
		// the owner account instead.
		if(user != null && user.getAccountType() == 1) {
			//Decoy
		} else {
			//Owner
			user = databaseHelper.loadOwnerUser();
		}
		// getArguments() must be non-null; each missing flag defaults to false.
		Bundle args = getArguments();
		HashMap arguments = new HashMap();
		args.setClassLoader(ChangePasswordArgs.class.getClassLoader());
		
		if(args.containsKey("oldPasswordCon")) {
			arguments.put("oldPasswordCon", args.getBoolean("oldPasswordCon"));
		} else {
			arguments.put("oldPasswordCon", false);
		}
		if(args.containsKey("showReload")) {
			arguments.put("showReload", args.getBoolean("showReload"));
		} else {
			arguments.put("showReload", false);
		}
		isOldPasswordConfirmed = (boolean) arguments.get("oldPasswordCon");
		showReload = (boolean) arguments.get("showReload");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		databaseHelper.close();
	}
	
	/**
	 * Delete always removes the last character, whatever the cursor position: "123" becomes "12",
	 * and an empty field is left alone. Any other button appends its label, and first leaves ERROR
	 * for INPUT so the entry is no longer shown as an error.
	 */
	public void onButtonClick(View view) {
		final Editable editable = inputField.getEditableText();
		int id = view.getId();
		if(id == R.id.eq) {
			confirmPassword();
		} else if(id == R.id.del) {
			int selEnd = editable.length();
			if(selEnd > 0) {
				editable.delete(selEnd - 1, selEnd);
			}
		} else if(id == R.id.clr) {
			clearInput();
		} else {
			if(state.equals(DisplayState.ERROR)) {
				setState(DisplayState.INPUT);
			}
			CharSequence buttonText = ((Button) view).getText();
			inputField.append(buttonText);
		}
	}
	
	public abstract void commitInput();
	
	/**
	 * Does nothing on empty text. Otherwise it animates whichever of clear or delete is visible
	 * and empties the field only when that animation ends, so the text stays visible during the
	 * feedback.
	 */
	public final void clearInput() {
		if(TextUtils.isEmpty(inputField.getText())) {
			return;
		}
		// setState always shows one of the two buttons, so this picks the one on screen.
		View btn = clrButton.getVisibility() == View.VISIBLE ? clrButton : delButton;
		animateFeedback(btn, R.color.calculator_accent_color, new AnimationEndListener() {
			@Override
			public void onAnimationEnd() {
				inputField.getEditableText().clear();
			}
		});
	}
	
	/**
	 * Called from equals and Enter. In the first step the input must match the user's stored
	 * password. In the second step the first entry is checked and kept in pendingPassword, then
	 * the next entry must match it. Paths that do not return clear the field at the end.
	 */
	public final void confirmPassword() {
		Toast toast;
		if(isOldPasswordConfirmed) {
			if(pendingPassword == null) {
				// Length must be 4 to 8: "123" (3) and "123456789" (9) are rejected, "1234" and
				// "12345678" pass.
				if(inputField.getText().toString().length() > 3 && inputField.getText().toString().length() <= 8) {
					// Rejects the user's current password, any password databaseHelper already
					// knows for another account, and one fixed reserved value.
					if(user.getPassword().equals(inputField.getText().toString()) || databaseHelper.passwordExists(inputField.getText().toString()) || inputField.getText().toString().equals("11223344")) {
						toast = Toast.makeText(getActivity(), "Please select a diffrent password", Toast.LENGTH_LONG);
						toast.show();
					} else {
						pendingPassword = inputField.getText().toString();
						hintsView.setText("Please Confirm New Password(4-8) and Click on '=' Button");
					}
				} else {
					toast = Toast.makeText(getActivity(), "Password should be 4-8 digit long", Toast.LENGTH_SHORT);
					toast.show();
				}
			} else {
				if(pendingPassword.equals(inputField.getText().toString())) {
					// A second helper is opened and closed just for the write; the field helper
					// stays open until onDestroy.
					DatabaseHelper helper = new DatabaseHelper(getActivity());
					user.setPassword(pendingPassword);
					helper.updateUserPassword(user);
					helper.close();
					if(showReload) {
						Bundle b = new Bundle();
						b.putBoolean("startWithoutDelay", true);
						// Replaces the navigation graph and passes startWithoutDelay=true to its
						// start destination.
						Navigation.findNavController(requireView()).setGraph(R.xml.mainnav, b);
					} else {
						Navigation.findNavController(requireView()).navigateUp();
					}
					Toast.makeText(getActivity(), "Password updated successfully", Toast.LENGTH_SHORT).show();
					// Returns before the final clear, since the screen is being left.
					return;
				} else {
					Toast.makeText(getActivity(), "Password not match please try Again ", Toast.LENGTH_SHORT).show();
					// Entering ERROR shows the clear button and the error color before clearInput
					// animates and empties the field.
					setState(DisplayState.ERROR);
					clearInput();
					hintsView.setText("Please Enter New Password(4-8) and Click on '=' Button");
					// Resets to the first-entry step, so the user must type the new password twice
					// again.
					pendingPassword = null;
				}
			}
			
		} else {
			if(inputField.getText().toString().equals(user.getPassword())) {
				isOldPasswordConfirmed = true;
				pendingPassword = null;
				inputField.setText("");
				hintsView.setText("Please Enter New Password(4-8) and Click on '=' Button");
				// Returns because the field was already emptied above.
				return;
			} else {
				isOldPasswordConfirmed = false;
				// A wrong current password stays in step one; only the hint changes.
				hintsView.setText("Wrong Password !! Please Enter New Password(4-8) and Click on '=' Button");
			}
			
		}
		inputField.setText("");
		
	}
	
	public abstract void showMessage(String message);
	
	public abstract void animateFeedback(View sourceButton, int colorRes, AnimationEndListener callback);
	
	@Override
	public void animateTextSize(TextView view, float newTextSize) {
		if(state != DisplayState.INPUT) {
			// Only the input state is animated.
			return;
		}
		// Example: a new size of 30px on a 60px view gives sizeFactor 0.5 and dualSizeFactor 0.5;
		// with width 200 and end padding 10, translationX = (100 - 10) * 0.5 = 45, and the view
		// animates from half scale, offset by 45px, back to its normal place.
		final float sizeFactor = newTextSize / view.getTextSize(); // <1f for shrinking, >1f for growing.
		final float dualSizeFactor = 1f - sizeFactor;
		// The translations must be scaled according to the size of the View (adjusted for the paddings!).
		final float translationX = (view.getWidth() / 2f - ViewCompat.getPaddingEnd(view)) * dualSizeFactor;
		final float translationY = (view.getHeight() / 2f - view.getPaddingBottom()) * dualSizeFactor;
		
		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(
				// Grow/Shrink the currently visible result text view.
				ObjectAnimator.ofFloat(view, "scaleX", sizeFactor, 1f),
				ObjectAnimator.ofFloat(view, "scaleY", sizeFactor, 1f),
				ObjectAnimator.ofFloat(view, "translationX", translationX, 0f),
				ObjectAnimator.ofFloat(view, "translationY", translationY, 0f)
		);
		animatorSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.start();
	}
	
	public void setState(DisplayState state) {
		// Setting the same state again is a no-op, so visibility and colors are applied only on a
		// real change.
		if(this.state != state) {
			this.state = state;
			
			// RESULT and ERROR show clear instead of delete; INPUT and EVALUATE show delete.
			if(state == DisplayState.RESULT || state == DisplayState.ERROR) {
				delButton.setVisibility(View.GONE);
				clrButton.setVisibility(View.VISIBLE);
			} else {
				
				delButton.setVisibility(View.VISIBLE);
				clrButton.setVisibility(View.GONE);
				
			}
			
			if(state == DisplayState.ERROR) {
				// Error tints both the text and the window's status bar; every other state
				// restores the formula text color and the accent status bar.
				final int errorColor = getResources().getColor(R.color.calculator_error_color);
				inputField.setTextColor(errorColor);
				getActivity().getWindow().setStatusBarColor(errorColor);
			} else {
				inputField.setTextColor(getResources().getColor(R.color.display_formula_text_color));
				getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.calculator_accent_color));
			}
		}
	}
	
	@Override
	public void onEvaluated(String sequence, String result, int resultType) {
		// In INPUT nothing changes. Otherwise a result type other than -1 gives error feedback, a
		// non-empty result is passed to showMessage, and an empty result in EVALUATE goes back to
		// INPUT. Focus returns to the field in every case.
		if(state != DisplayState.INPUT) {
			// Any result type other than -1 is treated as an error.
			if(resultType != -1) {
				showErrorFeedback();
			} else if(!TextUtils.isEmpty(result)) {
				showMessage(result);
			} else if(state == DisplayState.EVALUATE) {
				setState(DisplayState.INPUT);
			}
		}
		inputField.requestFocus();
	}
	
	public final void showErrorFeedback() {
		// Feedback runs only from EVALUATE; when the animation ends, ErrorStateCallback sets
		// ERROR.
		if(state != DisplayState.EVALUATE) {
			return;
		}
		animateFeedback(eqButton, R.color.calculator_error_color, new ErrorStateCallback(this));
	}
	
	@Override
	public boolean onLongClick(View view) {
		
		// A long press on delete clears the whole field; long presses on other views are not
		// consumed.
		if(view.getId() == R.id.del) {
			clearInput();
			return true;
		}
		return false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// commitInput runs before the text is read. The state is saved by ordinal and the text in
		// normalized form, and onCreateView reads both back, passing the text through localize.
		commitInput();
		outState.putInt(STATE_CURRENT_STATE, state.ordinal());
		outState.putString(STATE_CURRENT_EXPRESSION, calculatorEngine.normalize(inputField.getText().toString()));
	}
	
	/**
	 * Ordinals are persisted in saved state, so adding or reordering constants changes what a
	 * saved state restores to.
	 */
	public enum DisplayState {
		INPUT,
		EVALUATE,
		RESULT,
		ERROR;
	}
}
