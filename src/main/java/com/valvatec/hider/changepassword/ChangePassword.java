/*
 * Plays a feedback animation on the password screen. A plain view in the given color is added to
 * the window's overlay over displayLayout, grown as a circular reveal from the anchor's center,
 * then faded out and removed. animateFeedback stores the running set in currentAnimator and the
 * set's end listener clears it, so commitInput can cut short an animation that is still running
 * when new input arrives.
 */
package com.valvatec.hider.changepassword;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.hider.animation.AnimationEndListener;
import app.passwordchange.PasswordCalculatorFragment;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ChangePassword extends PasswordCalculatorFragment {
    /**
     * Non-null only while a feedback animation is running.
     */
    public Animator currentAnimator;
    @Override
    public void commitInput(){
        // end() jumps the set to its final values and fires its end listeners, so the reveal view
        // leaves the overlay and currentAnimator is null before the input is handled.
        if (currentAnimator != null){
            currentAnimator.end();
        }
    }
    @Override
    public void animateFeedback(View anchor, int color, AnimationEndListener listener) {
        ViewGroup rootView=(ViewGroup)getActivity().getWindow().getDecorView();
        ViewGroupOverlay overlay=rootView.getOverlay();
        Rect rect = new Rect();
        displayLayout.getGlobalVisibleRect(rect);
        // The view goes into the decor view's overlay, which draws over the window without layout,
        // so its bounds are set by hand from displayLayout's visible rectangle.
        View animationReveal = new View(getActivity());
        animationReveal.setBottom(rect.bottom);
        animationReveal.setLeft(rect.left);
        animationReveal.setRight(rect.right);
        animationReveal.setBackgroundColor(getResources().getColor(color));
        overlay.add(animationReveal);
        int[] center = new int[2];
        // The anchor's window position plus half its size gives its center; subtracting the reveal
        // view's left and top gives view-local coordinates, which createCircularReveal expects.
        anchor.getLocationInWindow(center);
        center[0] += anchor.getWidth() / 2;
        center[1] += anchor.getHeight() / 2;
        int centerX = center[0]-animationReveal.getLeft();
        int centerY = center[1]-animationReveal.getTop();

        double distanceToLeftSquared = Math.pow(animationReveal.getLeft() - centerX, 2);
        double distanceToRightSquared = Math.pow(animationReveal.getRight() - centerX, 2);
        double distanceToTopSquared = Math.pow(animationReveal.getTop() - centerY, 2);
        // The radius is the larger distance to the two top corners. Example with left 0, right
        // 400, top 0 and center (120, 300): sqrt(14400 + 90000) ≈ 323 and sqrt(78400 + 90000) ≈
        // 410, so the circle grows to about 410 px.
        double radius = Math.max(Math.sqrt(distanceToLeftSquared + distanceToTopSquared),
                Math.sqrt(distanceToRightSquared + distanceToTopSquared));
        Animator animatorPart1 = ViewAnimationUtils.createCircularReveal(animationReveal,
                centerX, centerY,
                0, (float) radius);
        animatorPart1.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        Animator animatorPart2 = ObjectAnimator.ofFloat(animationReveal, View.ALPHA, 0);
        animatorPart2.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        // The caller is told when the fade starts, which is once the reveal has filled the area,
        // not when the whole set finishes.
        animatorPart2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationEnd();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorPart1).before(animatorPart2);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // Runs after both parts and drops the temporary view.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                overlay.remove(animationReveal);
                currentAnimator = null;
            }
        });
        currentAnimator = animatorSet;
        animatorSet.start();
    }

    @Override
    public void showMessage(String errorText) {

    }
    @Override
    public void onButtonClick(View v){
        super.onButtonClick(v);
    }
}
