// Stand-in for the native templates' TemplateView: an empty frame that would hold a native ad.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import b.d.b.a.a.a_2;
import b.d.b.c.a.q.j;

public class TemplateView extends FrameLayout {
    public a_2 styles;
    public j nativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(a_2 styles) {
        this.styles = styles;
        if (styles.q != null) {
            setBackground(styles.q);
        }
    }

    public void setNativeAd(j nativeAd) {
        this.nativeAd = nativeAd;
    }
}
