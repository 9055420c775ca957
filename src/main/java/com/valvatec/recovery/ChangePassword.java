/*
 * Plays a circular colour reveal over the password change screen. animateView adds a plain
 * coloured view to the window's decor overlay, grows it as a circle from the centre of a target
 * view, then fades it out. The running AnimatorSet is kept in mCurrentAnimator so that
 * prepareForSave can end it early. Ending it runs the set's end listener, which removes the
 * overlay view and clears the field.
 */
package com.valvatec.recovery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroupOverlay;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorRes;

import app.hider.animation.AnimationEndListener;
import app.password.PasswordChangeFragment;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ChangePassword extends PasswordChangeFragment {
    /**
     * Set when animateView starts a set and reset to null by that set's end listener. A second
     * animateView call before the first finishes replaces the reference, so only the latest set is
     * tracked.
     */
    public Animator mCurrentAnimator;

    @Override
    public void showMessage(String message) {

    }



    @Override
    public void onButtonClick(View v){
        super.onButtonClick(v);
    }

    @Override
    public void prepareForSave(){
        // end() jumps the set to its final state and fires its end listeners. This removes the
        // overlay view and nulls this field before the save goes ahead.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.end();
        }
    }

    @Override
    public void animateView(View target, @ColorRes int id,
                            AnimationEndListener listener) {
        ViewGroupOverlay overlay = (ViewGroupOverlay) getActivity().getWindow().getDecorView().getOverlay();

        // Get global visible rect of the display layout
        Rect globalvisibleRect = new Rect();
        // The overlay view's left, right and bottom are copied from the displayLayout field's
        // visible rect in global coordinates, so the colour covers that area of the window.
        displayLayout.getGlobalVisibleRect(globalvisibleRect);

        // Create view
        final View view = new View(getActivity());
        view.setBottom(globalvisibleRect.bottom);
        view.setLeft(globalvisibleRect.left);
        view.setRight(globalvisibleRect.right);
        view.setBackgroundColor(getResources().getColor(id));
        overlay.add(view);


        final int[] locations = new int[2];
        // Window coordinates of the target's top-left corner. For example, a target at (100, 200)
        // that is 40 wide and 60 tall gives a centre of (120, 230).
        target.getLocationInWindow(locations);

        // Compute the center of the target view.
        final int centerX = locations[0] + target.getWidth() / 2;
        final int centerY = locations[1] + target.getHeight() / 2;


        // Takes the larger of two Euclidean distances. Both are measured from the reveal centre
        // (expressed relative to the overlay view) to points derived from the view's left and top
        // edges and from its right and top edges. The circle ends at this radius.
        final float finalRadius = (float) Math.max(
                Math.sqrt(Math.pow(view.getLeft() - (centerX - view.getLeft()), 2.0D) +
                        Math.pow(view.getTop()  - (centerY - view.getTop() ), 2.0D)),
                Math.sqrt(Math.pow(view.getRight() - (centerX - view.getLeft()), 2.0D) +
                        Math.pow(view.getTop()   - (centerY - view.getTop() ), 2.0D)));

        // The reveal centre is given in the overlay view's own coordinates, so the view's left and
        // top are subtracted from the window centre.
        Animator animator =
                ViewAnimationUtils.createCircularReveal(view, centerX - view.getLeft(), centerY - view.getTop(),
                        0, finalRadius);
        animator.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));

        ObjectAnimator objAnimator =
                ObjectAnimator.ofFloat(view, View.ALPHA, 0);
        objAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        // The caller's onAnimationEnd fires when the fade starts, that is once the reveal has
        // finished, not after the fade completes.
        objAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listener.onAnimationEnd();
            }
        });

        //Animation
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // The reveal and the fade run one after the other, never together.
        mAnimatorSet.play(animator).before(objAnimator);

        mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                overlay.remove(view);
                mCurrentAnimator = null;
            }
        });
        mCurrentAnimator = mAnimatorSet;
        mAnimatorSet.start();
    }
}
