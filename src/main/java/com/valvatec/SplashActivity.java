/*
 * Decides the first screen from a fragment. With startWithoutDelay set it navigates straight to
 * home from onCreate. Otherwise, once its view exists, it makes sure the write-storage permission
 * is granted, requesting it if needed, and creates the app's directories. It then navigates to
 * password setup or the calculator lock, depending on whether an account row exists. Denying the
 * permission finishes the host activity.
 */
package com.valvatec;

import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;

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

public class SplashActivity extends Fragment {
  public View rootView;
  public boolean startWithoutDelay = false;

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Directories are created only when absent; the account check is then queued.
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
    // Posting with zero delay runs the check on the current thread's looper after the ongoing
    // work, such as the permission callback, has returned.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        DatabaseHelper db = new DatabaseHelper(SplashActivity.this.getActivity());

        SQLiteDatabase dbSqlLite = db.getReadableDatabase();
        // Looks for users rows whose account column equals 1; zero rows means no account is set up
        // yet.
        Cursor cursor = dbSqlLite.query("users", null,
            "account =?",
            new String[] { String.valueOf(1) }, null, null, null);
        final boolean gotRows = cursor.getCount() > 0;
        // The cursor and the helper are closed before navigating, which does not use them.
        cursor.close();
        db.close();

        if (!gotRows) {
          Navigation.findNavController(SplashActivity.this.requireView())
              .navigate(R.id.action_splashActivity_to_passwordSetup, null);
        } else {
          Navigation.findNavController(SplashActivity.this.requireView())
              .navigate(R.id.action_splashActivity_to_calculatorLock, null);
        }
      }
    }, delay);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An arguments bundle must be present, since fromBundle calls a method on it.
    Bundle fragArgs = getArguments();

    SplashActivityArgs args = SplashActivityArgs.fromBundle(fragArgs);
    startWithoutDelay = args.getStartWithoutDelay();
    // Navigation goes through the activity's nav host because this fragment's view does not exist
    // yet in onCreate.
    if (startWithoutDelay) {
      Navigation.findNavController(
          getActivity().findViewById(R.id.demo_nav_host_fragment))
          .navigate(R.id.action_splashActivity_to_homeAct, null);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.splash_layout, container, false);
    return rootView;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The result arrays are not used; the permission is checked again directly, and the request
    // code is not compared.
    if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")
        != PackageManager.PERMISSION_GRANTED) {
      Toast.makeText(getActivity(), "Read permission denied. Please enable read permission from setting", Toast.LENGTH_LONG)
          .show();
      getActivity().finish();
    } else {
      createAppDirectories();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // With startWithoutDelay the fragment has already navigated away, so the permission and
    // directory work is skipped.
    if (!startWithoutDelay) {
      if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")
          == PackageManager.PERMISSION_GRANTED) {
        createAppDirectories();
      } else {
        String[] p = { "android.permission.WRITE_EXTERNAL_STORAGE" };
        requestPermissions(p, 1424);
      }
    }
  }
}
