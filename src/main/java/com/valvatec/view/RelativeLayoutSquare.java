/*
 * RelativeLayout kept square, with its side taken from the width constraint.
 */
package com.valvatec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutSquare extends RelativeLayout {
    public RelativeLayoutSquare(Context context) {
        super(context);
    }

    public RelativeLayoutSquare(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RelativeLayoutSquare(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public RelativeLayoutSquare(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    /**
     * The width spec is passed as both specs; for example, a width of exactly 300px measures the
     * layout as 300 by 300, whatever height the parent offers.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
