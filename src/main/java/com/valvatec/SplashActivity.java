package com.valvatec;

import a.b.k.w;
import a.i.f.a_2;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import app.hider.tasks.HiderConstants;

import java.io.File;

/**
 * A Fragment despite its name. Once storage permission is granted it creates the app directories
 * and sends the user to password setup or home.
 */
public class SplashActivity extends Fragment {
  public View rootView;
  public boolean startWithoutDelay = false;

  @Override
  public void F0() {
    super.F0();
  }

  @Override
  public void C0() {
    super.C0();
  }

  /**
   * Both directories are created under external storage, so this needs the write permission that
   * the callers check for first.
   */
  public final void createAppDirectories() {
    File dirHider = new File(HiderConstants.getHiderDirPath());
    if (!dirHider.exists()) {
      dirHider.mkdirs();
    }

    File dirDatabase = new File(
        new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath())
            .append(File.separator)
            .append(".calc_hider_do_not_delete")
            .append(File.separator)
            .append("db")
            .toString());
    if (!dirDatabase.exists()) {
      dirDatabase.mkdirs();
    }
    // Go to password setup when no account exists yet, otherwise to home.
    int delay = 0;
    // Posted with a delay of 0, so the database check and navigation run after the current
    // callback returns rather than inside it.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        DatabaseHelper db = new DatabaseHelper(SplashActivity.this.z());

        SQLiteDatabase dbSqlLite = db.getReadableDatabase();
        Cursor cursor = dbSqlLite.query("users", null,
            "account =?",
            new String[] { String.valueOf(1) }, null, null, null);
        final boolean gotRows = cursor.getCount() > 0;
        cursor.close();

        // With no user row where account is 1, no account exists yet, so setup comes first.
        // Otherwise the flow goes straight to home.
        if (!gotRows) {
          w.a(SplashActivity.this.c0())
              .a(R.id.action_splashActivity_to_passwordSetup, null);
        } else {
          w.a(SplashActivity.this.c0())
              .a(R.id.action_splashActivity_to_homeAct, null);
        }
      }
    }, delay);
  }

  @Override
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
    Bundle fragArgs = E();

    SplashActivityArgs args = SplashActivityArgs.fromBundle(fragArgs);
    startWithoutDelay = args.getStartWithoutDelay();
    // When startWithoutDelay is set, navigation happens here, and the view callback skips the
    // permission check and directory setup.
    if (startWithoutDelay) {
      w.a(
          z().findViewById(R.id.demo_nav_host_fragment))
          .a(R.id.action_splashActivity_to_homeAct, null);
    }
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.splash_layout, container, false);
    return rootView;
  }

  @Override
  public void a(int requestCode, String[] permissions, int[] grantResults) {
    super.a(requestCode, permissions, grantResults);
    // Only the storage permission is checked again; requestCode and grantResults are not read. If
    // it is still denied, a toast is shown and finish() is called.
    if (a_2.a(z(), "android.permission.WRITE_EXTERNAL_STORAGE")
        != PackageManager.PERMISSION_GRANTED) {
      Toast.makeText(z(), "Read permission denied. Please enable read permission from setting", Toast.LENGTH_LONG)
          .show();
      z().finish();
    } else {
      createAppDirectories();
    }
  }

  @Override
  public void a(View view, Bundle savedInstanceState) {
    if (!startWithoutDelay) {
      if (a_2.a(z(), "android.permission.WRITE_EXTERNAL_STORAGE")
          == PackageManager.PERMISSION_GRANTED) {
        createAppDirectories();
      } else {
        String[] p = { "android.permission.WRITE_EXTERNAL_STORAGE" };
        // The result handler does not compare this code, so any permission result reaches the same
        // check.
        a(p, 1424);
      }
    }
  }
}
