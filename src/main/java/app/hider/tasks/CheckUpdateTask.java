/*
 * Checks whether a newer build is listed on the app's store page. doInBackground fetches and
 * scrapes the page with Jsoup while a non-cancelable wait dialog is shown. onPostExecute compares
 * the scraped version with the installed versionName. A newer listing opens the store through this
 * package's CommonUtils.openPlayStore; otherwise a toast reports the result. The class is abstract
 * but declares no abstract method, so callers create an anonymous subclass.
 */
package app.hider.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import app.folder.args.CommonUtils;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public abstract class CheckUpdateTask extends AsyncTask<Void, Void, String> {
    public Context context;
    public AlertDialog dialog;

    public CheckUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Please wait checking for update.... ");
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    /** System property with the store page's base URL; the package name and "&hl=en" follow it. */
    public static final String STORE_URL = "store.url";

    // Reads the version shown next to "Current Version" on the store page
    @Override
    public String doInBackground(Void... voids) {
        // With the property unset, the default base is used, giving the details page for this
        // package with English text requested by hl=en.
        String url = System.getProperty(STORE_URL, "https://play.google.com/store/apps/details?id=") + context.getPackageName() + "&hl=en";
        String val = null;
        try {
            Connection doc = CommonUtils.parseUrl(url);

            // Sets a 30-second timeout for the request. A timeout surfaces as an IOException, is
            // printed, and leaves val null.
            doc.timeout(30000);
            CommonUtils.checkNotNull("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6", "User agent must not be null");
            doc.header("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            CommonUtils.checkNotNull("http://www.google.com", "Referrer must not be null");
            doc.header("Referer", "http://www.google.com");
            Document htmlFile = doc.get();
            if (htmlFile != null) {
                // Matches elements whose own text contains the label and takes the value from
                // their siblings. Each loop pass overwrites val, so the text of the last sibling
                // of the last match wins.
                Iterable<Element> targetdivs = htmlFile.getElementsContainingOwnText("Current Version");
                for (Element divs : targetdivs) {
                    divs.siblingElements();
                    Iterable<Element> versionDiv = divs.siblingElements();
                    for (Element version : versionDiv) {
                        val = version.text();
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return val;
    }

    @Override
    public void onPostExecute(String version) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Null means the fetch failed or no element carried the label.
        if (version == null) {
            Toast.makeText(context, "Unable to check for update", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Example: store 1.10 against installed 1.9 compares 10 with 9, gives a positive
            // result and opens the store. Any exception here ends in the up-to-date toast, such as
            // a version part that is not a number or a context that is not an AppCompatActivity.
            if (compareVersions(version, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName) > 0) {
                // Fully qualified so it resolves to this package's CommonUtils, not the imported
                // app.folder.args one.
                app.hider.tasks.CommonUtils.openPlayStore((AppCompatActivity) context);
            } else
                Toast.makeText(context, "App is already upto Date", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "App is already upto Date", Toast.LENGTH_SHORT).show();
        }
    }

    /** Compares dotted versions part by part as numbers, so 1.10 is newer than 1.9 and 1.0 equals 1. */
    public static int compareVersions(String a, String b) {
        // Missing trailing parts count as 0, so 2.1 against 2.1.0 yields 0. The first unequal part
        // decides the sign.
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
