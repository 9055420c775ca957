/*
 * TextView that draws its text with the materialdesignicons.ttf font from the app's assets,
 * applied when the view is inflated from XML.
 */
package com.valvatec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvatec.R;

@SuppressLint("AppCompatCustomView")
public class TextViewPlus extends TextView {


    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The styled attributes are obtained and then recycled once the font is applied, since a
        // TypedArray must be returned after use.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        typedArray.getString(0);
        applyFont();
        typedArray.recycle();
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        typedArray.getString(0);
        applyFont();
        typedArray.recycle();
    }

    /**
     * Built from code with only a Context, this view keeps the default typeface because applyFont
     * is not called here.
     */
    public TextViewPlus(Context context) {
        super(context);
    }

    /**
     * Loads the asset on every call. Any failure, such as a missing file, is swallowed and the
     * current typeface is kept. The method returns true in every case.
     */
    public boolean applyFont() {
        try {

            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "materialdesignicons.ttf");
            setTypeface(tf);
        } catch (Exception e) {
            //Ignore
        }
        return true;
    }
}
