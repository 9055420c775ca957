// Stand-in for the native templates' NativeTemplateStyle; q is the main background.
package b.d.b.a.a;

import android.graphics.drawable.Drawable;

public class a_2 {
    public Drawable q;
}
