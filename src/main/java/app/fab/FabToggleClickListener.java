/*
 * Click listener that opens or closes the floating action menu, animating the change only when the
 * menu itself reports animation enabled.
 */
package app.fab;

import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

public class FabToggleClickListener implements View.OnClickListener {

    public final FloatingActionMenu menu;

    public FabToggleClickListener(FloatingActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.toggle(menu.isAnimated());
    }
}
