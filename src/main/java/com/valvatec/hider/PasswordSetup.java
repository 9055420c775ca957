/*
 * Supplies the animations for a PasswordFragment screen: a circular colour reveal drawn in the
 * window's decor overlay, and a transition that shrinks and moves the typed input text onto the
 * dots text. Each animation method stores its running AnimatorSet in currentAnimator and clears
 * the field when the set ends. cancelAnimation ends whatever is stored, so the end listeners still
 * run their cleanup. contentView, dotsText and inputText come from the superclass and must already
 * be laid out, since their sizes and positions feed the calculations.
 */
package com.valvatec.hider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroupOverlay;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import app.hider.animation.AnimationEndListener;
import app.lock.PasswordFragment;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PasswordSetup extends PasswordFragment {

    /**
     * Holds the set started by the latest animation method, or null once it has finished.
     */
    public Animator currentAnimator;

    @Override
    public void cancelAnimation() {
        if (currentAnimator != null) {
            currentAnimator.end();
        }
    }

    /**
     * Animates background color with circle reveal effect
     *
     * @param colorRes {@link ColorRes} res to animate to
     */
    @Override
    public void animateReveal(View view, @ColorRes int colorRes, AnimationEndListener listener) {
        ViewGroupOverlay viewGroupOverlay =
                (ViewGroupOverlay) getActivity().getWindow().getDecorView().getOverlay();

        Rect rect = new Rect();
        // The reveal view takes the content view's visible bounds in screen coordinates, so it
        // covers that area in the overlay.
        contentView.getGlobalVisibleRect(rect);

        View circularRevealView = new View(getActivity());
        // Top is never set and stays 0, so the reveal view reaches from the top of the overlay
        // down to the content's bottom.
        circularRevealView.setBottom(rect.bottom);
        circularRevealView.setLeft(rect.left);
        circularRevealView.setRight(rect.right);
        circularRevealView.setBackgroundColor(getResources().getColor(colorRes));

        viewGroupOverlay.add(circularRevealView);

        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Moves the point from the clicked view's top-left corner to its centre, which becomes the
        // circle's origin.
        location[0] += view.getWidth() / 2;
        location[1] += view.getHeight() / 2;

        // Makes the centre relative to the reveal view, because createCircularReveal expects
        // coordinates inside the animated view.
        int centerX = location[0] - circularRevealView.getLeft();
        int centerY = location[1] - circularRevealView.getTop();

        double x1Squared = Math.pow(circularRevealView.getLeft() - (double) centerX, 2);
        double x2Squared = Math.pow(circularRevealView.getRight() - (double) centerX, 2);
        double y1Squared = Math.pow(circularRevealView.getTop() - (double) centerY, 2);

        // The final radius is the larger distance from the centre to the two top corners. For
        // example, with left 0, right 1080, top 0 and centre (540, 1200), both distances are
        // sqrt(540² + 1200²), about 1316.
        float finalRadiusFloat =
                (float) Math.max(Math.sqrt(x1Squared + y1Squared), Math.sqrt(x2Squared + y1Squared));

        Animator circularReveal =
                ViewAnimationUtils.createCircularReveal(circularRevealView, centerX, centerY, 0,
                        finalRadiusFloat);
        circularReveal.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));

        Animator alphaAnimator =
                ObjectAnimator.ofFloat(circularRevealView, View.ALPHA, 0f);
        alphaAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        // Starting the fade is the moment the reveal has finished, so the caller is told here
        // rather than when the whole set ends.
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationEnd();
            }
        });

        AnimatorSet animationSet = new AnimatorSet();
        // The fade starts only after the reveal finishes, so listener.onAnimationEnd runs once the
        // colour fully covers the view.
        animationSet.play(circularReveal).before(alphaAnimator);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view from the overlay after the fade means no leftover coloured
                // layer stays on screen.
                viewGroupOverlay.remove(circularRevealView);
                currentAnimator = null;
            }
        });

        currentAnimator = animationSet;
        animationSet.start();
    }

    /**
     * Animates texts into dots
     *
     * @param text input String
     */
    @Override
    public void animateTextToDots(String text) {
        // The scale is the ratio of the dots text size needed for this text to the input's current
        // size, so the input shrinks to the dots size.
        float scale = dotsText.calculateTextSize(text) / inputText.getTextSize();
        // Scaling pivots around the view's centre, which pulls the end padding edge inward by
        // (width/2 − paddingEnd)·(1 − scale). Translating by that amount keeps it in place. For
        // example, width 400, paddingEnd 20 and scale 0.5 give (200 − 20)·0.5 = 90.
        float translationX = (inputText.getWidth() / 2.0F - inputText.getPaddingEnd()) * (1 - scale);
        // This applies the same correction vertically. It then adds the gap between the two views'
        // bottoms and between their bottom paddings, so the input lands on the dots text.
        float translationY =
                (inputText.getHeight() / 2.0F - inputText.getPaddingBottom()) * (1 - scale) + (dotsText.getBottom() - inputText.getBottom()) + (inputText.getPaddingBottom() - dotsText.getPaddingBottom());
        // This moves the dots view up by its own bottom coordinate, so its bottom meets its
        // parent's top and the old dots slide out of view.
        float translationYBack = -dotsText.getBottom();

        @ColorInt int colorFrom = inputText.getCurrentTextColor();
        @ColorInt int colorTo = dotsText.getCurrentTextColor();
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                inputText.setTextColor((int) animator.getAnimatedValue());
            }

        });

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(
                colorAnimation,
                ObjectAnimator.ofFloat(inputText, "scaleX", scale),
                ObjectAnimator.ofFloat(inputText, "scaleY", scale),
                ObjectAnimator.ofFloat(inputText, "translationX", translationX),
                ObjectAnimator.ofFloat(inputText, "translationY", translationY),
                ObjectAnimator.ofFloat(dotsText, "translationY", translationYBack)
        );
        animationSet.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The text is set when the set starts, so the input shows it while it shrinks.
                inputText.setText(text);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Scale and translations are reset before the text moves to dotsText, so the next
                // call measures from the laid-out positions.
                inputText.setScaleX(1);
                inputText.setScaleY(1);
                inputText.setTranslationX(0);
                inputText.setTranslationY(0);
                dotsText.setTranslationY(0);
                dotsText.setText(text);
                inputText.setText("");
                currentAnimator = null;
            }
        });

        currentAnimator = animationSet;
        animationSet.start();
    }


    @Override
    public void onButtonClick(View view) {
        super.onButtonClick(view);

    }
}
