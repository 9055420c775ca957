/*
 * Flips the given checkbox on each click of its view, so a second row can toggle its own box; the
 * activity argument is accepted but never stored.
 */
package app.browser.ui;

import android.view.View;
import android.widget.CheckBox;

import com.valvatec.safebrowser.MainBrowserActivity;

public class ToggleSecondCheckBoxListener implements View.OnClickListener {
    public final CheckBox checkBox;

    public ToggleSecondCheckBoxListener(MainBrowserActivity activity, CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
