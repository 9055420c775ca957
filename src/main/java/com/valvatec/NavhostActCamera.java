/*
 * Hosts the camera navigation layout with screenshots blocked, and tells its own view model the
 * camera is open before inflating it. The owner user is loaded from the database on each resume
 * and cleared from the application on each pause, so none is held while the activity is in the
 * background.
 */
package com.valvatec;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import android.os.Bundle;
import android.view.WindowManager;

import app.database.DatabaseHelper;
import app.hider.ui.NavViewModel;

import com.valvatec.hider.CalcxApplication;

public class NavhostActCamera extends AppCompatActivity {

  public NavViewModel viewModel;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The activity is finished after the default back handling runs, even when that handling
    // stayed in it.
    this.finish();
  }

  @Override
  public void onPause() {
    super.onPause();
    CalcxApplication.instance.setUser(null);
  }

  @Override
  public void onResume() {
    super.onResume();
    DatabaseHelper db = new DatabaseHelper(this);
    CalcxApplication.instance.setUser(db.loadOwnerUser());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.getWindow()
        .setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    // This view model belongs to this activity, separate from any other activity's instance.
    this.viewModel = new ViewModelProvider(this).get(NavViewModel.class);
    viewModel.onCameraOpened();
    setContentView(R.layout.nav_host_camera);
  }
}
