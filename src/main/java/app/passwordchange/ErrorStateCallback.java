/*
 * Switches the given PasswordCalculatorFragment into the ERROR display state when a feedback
 * animation ends; showErrorFeedback passes it to animateFeedback.
 */
package app.passwordchange;

import app.hider.animation.AnimationEndListener;

public class ErrorStateCallback implements AnimationEndListener {
	public final PasswordCalculatorFragment calculator;
	
	public ErrorStateCallback(PasswordCalculatorFragment calculator) {
		this.calculator = calculator;
	}
	
	@Override
	public void onAnimationEnd() {
		calculator.setState(PasswordCalculatorFragment.DisplayState.ERROR);
	}
}
