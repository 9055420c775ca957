/*
 * Recomputes its text size whenever its width is measured or its text changes. It picks the
 * largest of five sizes, from half the XML size up to the full size, at which the text fits on one
 * line. The width comes only from onMeasure, so nothing shrinks before the first measure. Each
 * real size change goes through setTextSize, which gives the listener the old size so it can
 * animate.
 */
package com.valvatec.calculator;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Calculator display field whose text size shrinks, from the android:textSize given in XML down to
 * half of it, so the text fits the width on one line.
 */
public class CalculatorEditText extends AppCompatEditText {
    public final float maxTextSize;
    public final float minTextSize;
    public final float stepTextSize;
    public final Paint measurePaint = new TextPaint();
    // Width available for text, or -1 before the first measure.
    public int widthConstraint = -1;
    public OnTextSizeChangeListener onTextSizeChangeListener;

    public CalculatorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = maxTextSize / 2;
        // Four equal steps: for a 48px XML size, min is 24 and step is 6, giving 24, 30, 36, 42
        // and 48.
        stepTextSize = (maxTextSize - minTextSize) / 4;
    }

    public void setOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        onTextSizeChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Padding is removed, so the fit is measured against the text area only.
        widthConstraint = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // The size is chosen from the width that this pass just measured.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, calculateTextSize(getText().toString()));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the TextView constructor, before the sizes are set.
        if (maxTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, calculateTextSize(text.toString()));
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        float oldTextSize = getTextSize();
        super.setTextSize(unit, size);
        // Only a real change notifies, so recomputing the same size in onMeasure or onTextChanged
        // starts no animation.
        if (onTextSizeChangeListener != null && getTextSize() != oldTextSize) {
            onTextSizeChangeListener.animateTextSize(this, oldTextSize);
        }
    }

    /**
     * Largest size from minTextSize up to maxTextSize, in steps, at which the text fits the width.
     * Before the first measure the current size is returned.
     */
    public float calculateTextSize(String text) {
        // maxTextSize <= minTextSize covers a zero XML size, where there is nothing to scale.
        if (widthConstraint < 0 || maxTextSize <= minTextSize) {
            return getTextSize();
        }
        // Copying the view's paint keeps typeface and style, so only the size differs from what is
        // drawn.
        measurePaint.set(getPaint());
        float fitTextSize = minTextSize;
        while (fitTextSize < maxTextSize) {
            float nextSize = Math.min(fitTextSize + stepTextSize, maxTextSize);
            measurePaint.setTextSize(nextSize);
            // Stops at the first size that overflows. On a 200px width, with text 190px wide at 36
            // and 220px at 42, the result is 36.
            if (measurePaint.measureText(text) > widthConstraint) {
                break;
            }
            fitTextSize = nextSize;
        }
        // minTextSize is returned even when the text is wider than the field at that size; no
        // smaller size is tried.
        return fitTextSize;
    }

    public interface OnTextSizeChangeListener {
        /**
         * Called after the text size changed; the view already has its new size and oldTextSize
         * is the size it had before, so callers animate from oldTextSize / getTextSize() to 1.
         */
        void animateTextSize(TextView view, float oldTextSize);
    }
}
