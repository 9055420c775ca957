/*
 * ViewPager whose touch handling can be switched off with setTouchControl. While touchEnabled is
 * false, both touch hooks return false, so swipes never change the page, while setCurrentItem
 * still works.
 */
package com.valvatec.view;

import androidx.viewpager.widget.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ActiveTouchPager extends ViewPager {
    public boolean touchEnabled = true;

    public ActiveTouchPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Returning false leaves the gesture to child views instead of starting a page drag.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (touchEnabled) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return false;
    }

    public ActiveTouchPager(Context context) {
        super(context);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (touchEnabled) {
            return super.onTouchEvent(motionEvent);
        }
        return false;
    }

    public void setTouchControl(boolean enabled) {
        touchEnabled = enabled;
    }
}
