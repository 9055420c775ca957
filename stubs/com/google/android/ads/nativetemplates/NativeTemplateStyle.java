// Stand-in for the native templates' NativeTemplateStyle; only the main background is used.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public class NativeTemplateStyle {
    public ColorDrawable mainBackgroundColor;
}
