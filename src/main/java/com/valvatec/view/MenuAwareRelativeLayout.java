/*
 * RelativeLayout subclass that keeps the four platform constructors unchanged, so it can be
 * inflated from XML with or without a style. It also declares setMenu, taking a FloatingActionMenu
 * from the clans FAB library.
 */
package com.valvatec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.clans.fab.FloatingActionMenu;

public class MenuAwareRelativeLayout extends RelativeLayout {
    public MenuAwareRelativeLayout(Context context) {
        super(context);
    }

    public MenuAwareRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MenuAwareRelativeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public MenuAwareRelativeLayout(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    public void setMenu(FloatingActionMenu floatingActionMenu) {
    }
}
