/*
 * Applies the clear-browsing-data dialog. It calls the activity's confirm hook with the dialog,
 * then clears the stored history and all WebView cookies, each only if its checkbox is ticked. It
 * then navigates up from the activity's view.
 */
package app.browser.ui;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;

import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;

import com.valvatec.safebrowser.MainBrowserActivity;

public class ClearBrowsingDataListener implements View.OnClickListener {
    public final CheckBox cookieCheckBox;
    public final CheckBox historyCheckBox;
    public final MainBrowserActivity activity;
    public final AlertDialog dialog;

    public ClearBrowsingDataListener(MainBrowserActivity activity, AlertDialog dialog, CheckBox historyCheckBox, CheckBox cookieCheckBox) {
        this.activity = activity;
        this.dialog = dialog;
        this.historyCheckBox = historyCheckBox;
        this.cookieCheckBox = cookieCheckBox;
    }

    @Override
    public void onClick(View v) {
        MainBrowserActivity.onClearDataConfirm(activity, dialog);
        if (historyCheckBox.isChecked()) {
            activity.browserStore.clearHistory();
        }
        if (cookieCheckBox.isChecked()) {
            CookieManager.getInstance().removeAllCookie();
        }
        // Navigation happens whether or not either box was ticked, so confirming with nothing
        // selected still leaves the screen.
        Navigation.findNavController(activity.requireView()).navigateUp();
    }
}
