/*
 * Slides a CoordinatorLayout child down from above by changing its translationY and never its
 * layout. onLayoutChild lays the child out normally, keeps it as the sheet and places it for the
 * current state. setState animates between the two positions over 250 ms and reports progress and
 * the final state to every registered SlideCallback. The sheet is known only after the first
 * layout, so setState before then records the state without animating.
 */
package com.valvatec.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;

import java.util.ArrayList;

/**
 * A sheet that slides down from the top of a CoordinatorLayout (attached with
 * app:layout_behavior). Its states are BottomSheetBehavior's: STATE_EXPANDED (3) shows it where it
 * is laid out; STATE_COLLAPSED (4) moves it up out of sight.
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public interface SlideCallback {
        /** slideOffset runs from 0 (collapsed) to 1 (expanded); isOpening tells the direction. */
        void onSlide(View sheet, float slideOffset, Boolean isOpening);

        /** Called when the sheet has settled in newState (STATE_EXPANDED or STATE_COLLAPSED). */
        void onStateChanged(View sheet, int newState);
    }

    /**
     * Starts collapsed, so the first layout places the sheet out of sight.
     */
    public int state = STATE_COLLAPSED;
    public V sheet;
    public final ArrayList<SlideCallback> callbacks = new ArrayList<>();

    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        // Shifting up by the child's bottom edge puts that edge at the parent's top; a sheet laid
        // out from 0 to 300 moves to -300..0. Running this on every layout keeps the position in
        // step with state.
        child.setTranslationY(state == STATE_EXPANDED ? 0 : -child.getBottom());
        return true;
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        // The state is kept even without a sheet, so onLayoutChild applies it on the first layout.
        if (sheet == null) {
            return;
        }
        final Boolean opening = newState == STATE_EXPANDED;
        ValueAnimator animator = ValueAnimator.ofFloat(opening ? 0f : 1f, opening ? 1f : 0f).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                // Interpolates between the two positions: with bottom 300, offset 0.5 gives -150
                // and offset 1 gives 0.
                sheet.setTranslationY(-sheet.getBottom() * (1 - offset));
                for (SlideCallback callback : callbacks) {
                    callback.onSlide(sheet, offset, opening);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (SlideCallback callback : callbacks) {
                    // Reports the state that this call asked for, captured when the animator was
                    // built.
                    callback.onStateChanged(sheet, newState);
                }
            }
        });
        animator.start();
    }

    public void addCallback(SlideCallback callback) {
        callbacks.add(callback);
    }
}
