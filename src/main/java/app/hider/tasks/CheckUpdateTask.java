package app.hider.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import app.hider.folder.args.CommonUtils;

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

    // Reads the version shown next to "Current Version" on the store page
    @Override
    public String doInBackground(Void... voids) {
        String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en";
        String val = null;
        try {
            h.b.d.b_2 doc = (h.b.d.b_2) CommonUtils.parseUrl(url);

            ((h.b.d.b_2.c_2) doc.a).a(30000);
            CommonUtils.checkNotNull("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6", "User agent must not be null");
            ((h.b.d.b_2.b_3) doc.a).b("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            CommonUtils.checkNotNull("http://www.google.com", "Referrer must not be null");
            ((h.b.d.b_2.b_3) doc.a).b("Referer", "http://www.google.com");
            h.b.e.f_2 htmlFile = doc.a();
            if (htmlFile != null) {
                Iterable<h.b.e.h_2> targetdivs = CommonUtils.collectMatching(new h.b.g.c_2.l("Current Version"), htmlFile);
                for (h.b.e.h_2 divs : targetdivs) {
                    divs.m();
                    Iterable<h.b.e.h_2> versionDiv = divs.m();
                    for (h.b.e.h_2 version : versionDiv) {
                        val = version.n();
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
        try {
            if (3 < Integer.parseInt(version)) {
                AppUtils.openPlayStore((AppCompatActivity) context);
            } else
                Toast.makeText(context, "App is already upto Date", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "App is already upto Date", Toast.LENGTH_SHORT).show();
        }
    }
}
