/*
 * A CoordinatorLayout behavior that moves a bottom LinearLayout in step with an AppBarLayout.
 * Whenever the app bar moves, the child is translated by the distance the bar's top has moved from
 * its first observed value.
 */
package com.valvatec.safebrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class AutoHideBottom extends CoordinatorLayout.Behavior<LinearLayout> {

    /**
     * -1 means no value yet. The first translateWithAppBar call records the app bar's top here.
     */
    public int initialTop = -1;
    public AutoHideBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAppBarLayout(View view) {
        return view instanceof AppBarLayout;
    }

    public boolean translateWithAppBar(LinearLayout linearLayoutBottom, View appBar) {
        if (initialTop == -1) initialTop = appBar.getTop();

        // For example, with initialTop 0 and the bar scrolled to top -56, translationY becomes 56,
        // so the bottom bar slides down out of view by the same amount. The method returns true to
        // report that the child changed.
        linearLayoutBottom.setTranslationY(-appBar.getTop() + initialTop);

        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return isAppBarLayout(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return translateWithAppBar(child, dependency);
    }
}
