/*
 * RelativeLayout kept square, with its side taken from the height constraint.
 */
package com.valvatec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutSquareHeight extends RelativeLayout {
    public RelativeLayoutSquareHeight(Context context) {
        super(context);
    }

    public RelativeLayoutSquareHeight(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RelativeLayoutSquareHeight(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public RelativeLayoutSquareHeight(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    /**
     * The height spec is passed as both specs; for example, a height of exactly 200px measures the
     * layout as 200 by 200, ignoring the width the parent offers.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
