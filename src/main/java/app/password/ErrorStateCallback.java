package app.password;

import app.hider.animation.AnimationEndListener;

/**
 * Puts the password fragment into the error state once the animation ends.
 */
public class ErrorStateCallback implements AnimationEndListener {

    public final PasswordChangeFragment owner;

    public ErrorStateCallback(PasswordChangeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd() {
        // Switching state only here delays the error colours until the animation has finished.
        owner.setState(PasswordChangeFragment.State.ERROR);
    }
}
