/*
 * Animation callback that moves the given password calculator fragment into its ERROR display
 * state once the animation finishes; flashEqualsError supplies it.
 */
package app.calculator.passwordchange;

import app.hider.animation.AnimationEndListener;

public class ErrorStateAction implements AnimationEndListener {
    public final PasswordCalculatorFragment fragment;

    public ErrorStateAction(PasswordCalculatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd() {
        fragment.setState(PasswordCalculatorFragment.DisplayState.ERROR);
    }
}
