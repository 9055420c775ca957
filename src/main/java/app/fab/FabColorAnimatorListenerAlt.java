/*
 * Animator listener that repaints the menu background on every frame, taking alpha from the
 * current animated value and red, green and blue from the constructor.
 */
package app.fab;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.github.clans.fab.FloatingActionMenu;

public class FabColorAnimatorListenerAlt implements ValueAnimator.AnimatorUpdateListener {

    public final FloatingActionMenu menu;
    public final int blue;
    public final int green;
    public final int red;

    public FabColorAnimatorListenerAlt(FloatingActionMenu menu, int r, int g, int b) {
        this.menu = menu;
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // A non-Integer animated value, such as one from ofFloat, throws ClassCastException here.
        Integer value = (Integer) animation.getAnimatedValue();
        menu.setBackgroundColor(Color.argb(value, red, green, blue));
    }
}
