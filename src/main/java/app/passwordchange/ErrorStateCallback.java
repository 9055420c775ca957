package app.passwordchange;

import app.core.calculator.AnimationEndListener;

/**
 * Runs when the error feedback animation ends. It switches the fragment to ERROR, which shows
 * clear and the error colors.
 */
public class ErrorStateCallback implements AnimationEndListener {
	public final PasswordCalculatorFragment calculator;
	
	public ErrorStateCallback(PasswordCalculatorFragment calculator) {
		this.calculator = calculator;
	}
	
	@Override
	public void onComplete() {
		calculator.setState(PasswordCalculatorFragment.DisplayState.ERROR);
	}
}
