/*
 * Fades the floating action menu's background by feeding each integer animation frame in as alpha
 * over a fixed RGB color; for example, frame 128 with 0, 0, 0 gives half-transparent black.
 */
package app.fab;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.github.clans.fab.FloatingActionMenu;

public class FabColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatingActionMenu menu;
    public final int blue;
    public final int green;
    public final int red;

    public FabColorAnimatorListener(FloatingActionMenu menu, int r, int g, int b) {
        this.menu = menu;
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Needs an Integer-valued animator, such as one from ofInt.
        Integer value = (Integer) animation.getAnimatedValue();
        menu.setBackgroundColor(Color.argb(value, red, green, blue));
    }
}
