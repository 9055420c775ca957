package com.valvatec.hider.settings.fakesetup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroupOverlay;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.hider.animation.AnimationEndListener;
import app.calculator.passwordchange.PasswordCalculatorFragment;

/**
 * Circular reveal and ViewGroupOverlay need API 21, so the whole class is limited to that level.
 */
@TargetApi(21)
public class ChangeFakePassword extends PasswordCalculatorFragment {

    @Override
    public void commitPendingInput() {
        // Ending the running set runs its end listener, so the overlay view is removed and
        // currentAnimator is cleared before pending input goes on.
        if (currentAnimator != null) {
            currentAnimator.end();
        }
    }

    /**
     * Holds the animation in progress and is null when none is running, so commitPendingInput can
     * finish it early.
     */
    public Animator currentAnimator;
    /**
     * Adds a view covering the display area to the decor overlay, reveals it in the given color
     * with a circular reveal centered on {@code v}, then fades it out.
     * <p>
     * The listener is notified when the fade-out starts; the overlay view is removed once the
     * whole animation ends.
     */
    @Override
    public void animateView(View v, int color, AnimationEndListener listener) {
        //start the animation on the top level (decor) view
        final ViewGroupOverlay overlay = (ViewGroupOverlay) (getActivity().getWindow()
                .getDecorView()).getOverlay();

        // Making a copy background and add it to the view overlay
        final Rect rect = new Rect();
        // The overlay view takes the display's bounds in window coordinates, so it covers exactly
        // the area shown on screen.
        displayLayout.getGlobalVisibleRect(rect);

        final View animatingView = new View(getActivity());
        animatingView.setBottom(rect.bottom);
        animatingView.setLeft(rect.left);
        animatingView.setRight(rect.right);

        //use the given color for the overlay view
        animatingView.setBackgroundColor(getResources().getColor(color));
        overlay.add(animatingView);

        int center[] = new int[2];
        v.getLocationInWindow(center);
        //make the center location at the center of the given view, relative to the overlay view
        center[0] += v.getWidth() / 2;
        center[1] += v.getHeight() / 2;
        center[0] -= animatingView.getLeft();
        center[1] -= animatingView.getTop();

        // The radius must reach the farther top corner from the center. For a center at (100, 50),
        // left 0, right 400 and top 0, the radii are about 111.8 and 304.1, so 304.1 is used.
        double leftSquared = Math.pow(animatingView.getLeft() - center[0], 2.f);
        double rightSquared = Math.pow(animatingView.getRight() - center[0], 2.f);
        double topSquared = Math.pow(animatingView.getTop() - center[1], 2.f);
        float finalRadius = (float) Math.max(Math.sqrt(leftSquared + topSquared), Math.sqrt(rightSquared + topSquared));
        Animator reveal = ViewAnimationUtils.createCircularReveal(animatingView, center[0], center[1], 0, finalRadius);
        reveal.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));

        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(animatingView, View.ALPHA, 0.f);
        fadeAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The caller is told at the start of the fade, not at the very end, so it can
                // update the display while the colored cover is still fading away.
                listener.onAnimationEnd();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(reveal).before(fadeAnim);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Removing the view here stops the decor overlay from collecting a new view on
                // every call.
                overlay.remove(animatingView);
                currentAnimator = null;
            }
        });

        // Stored before start so that commitPendingInput can end this set even while it is still
        // running.
        currentAnimator = animatorSet;
        animatorSet.start();
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);

    }
}
