/*
 * HorizontalScrollView that ignores all touch input, so the user cannot scroll it, while its
 * content can still be moved from code through the inherited scroll methods.
 */
package com.valvatec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class DisabledScrollview extends HorizontalScrollView {
    public DisabledScrollview(Context context) {
        super(context);
    }

    public DisabledScrollview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DisabledScrollview(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public DisabledScrollview(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    /**
     * Never intercepting lets children still receive touches, and returning false from
     * onTouchEvent leaves the events unconsumed.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }
}
