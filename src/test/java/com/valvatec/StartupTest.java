/*
 * Checks the app's first launch. Once write permission is granted it should create its storage
 * folders, and once permission is refused it should toast and finish. The PIN setup is driven by
 * calculator key presses, down to the owner row written to the users table. The helpers are shared
 * with other tests: launcher gives the launch intent, nav the host's navigation controller, type
 * presses keys, and ownerRows counts owner rows. Each helper needs an activity that was already
 * set up through Start.launch or Robolectric.
 */
package com.valvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.database.DatabaseHelper;
import app.hider.tasks.HiderConstants;

import com.valvatec.hider.CalcxApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    static NavController nav(Activity activity) {
        // The controller belongs to the nav host fragment in the activity's layout, so it exists
        // only after the activity has been set up.
        return Navigation.findNavController(activity, R.id.demo_nav_host_fragment);
    }

    /** Presses the calculator keys named by the characters of keys ('=' is the equals key). */
    static void type(Activity activity, String keys) {
        for (char key : keys.toCharArray()) {
            // '=' maps to the eq view, and any other character is looked up by name as digit_
            // followed by that character, so only digits and '=' are meaningful keys.
            int id = key == '=' ? R.id.eq : activity.getResources().getIdentifier("digit_" + key, "id", "com.valvatec");
            activity.findViewById(id).performClick();
            // Two seconds of simulated time per key let animations and delayed handlers started by
            // the key finish before the next press.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        }
    }

    static int ownerRows() {
        // Counts rows whose account column is 1, the account type the first PIN gives the owner,
        // as firstRunPinCreatesTheOwner asserts.
        Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .query("users", null, "account = 1", null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void startGrantedCreatesFoldersAndShowsPinSetup() throws Exception {
        // Start.launch grants the storage permission, and the folders checked below are created
        // only after that grant.
        Activity activity = Start.launch(launcher());
        assertTrue(new File(HiderConstants.getHiderDirPath()).isDirectory());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".calc_hider_do_not_delete/db").isDirectory());
        // With no owner row yet, the first destination is the PIN setup screen.
        assertEquals(R.id.passwordSetup, nav(activity).getCurrentDestination().getId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startCommandEndsAfterAMismatchedConfirmation() throws Exception {
        File png = new File("target/screen.png");
        // Deleted first so the length check at the end proves that this run wrote the screenshot.
        png.delete();
        // The PIN 1234 is entered, then 4321 is given as its confirmation, so the two do not
        // match.
        System.setProperty("taps", "digit_1,digit_2,digit_3,digit_4,eq,digit_4,digit_3,digit_2,digit_1,eq");
        try {
            new Start().start();
        } finally {
            // Cleared in finally so that a failing run does not leave taps set for a later call to
            // Start.start.
            System.clearProperty("taps");
        }
        assertEquals("Password not match please try Again ", ShadowToast.getTextOfLatestToast());
        assertTrue(png.length() > 0);
    }

    @Test
    public void startRefusedToastsAndFinishes() {
        // Built directly rather than through Start.launch, which would grant the very request this
        // test has to deny.
        Activity activity = Robolectric.buildActivity(NavhostAct.class, launcher()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Read permission denied"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunPinCreatesTheOwner() throws Exception {
        Activity activity = Start.launch(launcher());
        // The first "1234=" enters the PIN and the second confirms it.
        type(activity, "1234=1234=");
        assertEquals(1, ownerRows());
        Cursor cursor = new DatabaseHelper(activity).getReadableDatabase().query("users", null, null, null, null, null, null);
        cursor.moveToFirst();
        // The stored password column differs from the typed PIN, while the in-memory current user
        // below holds it as typed.
        assertNotEquals("1234", cursor.getString(cursor.getColumnIndex("password")));
        cursor.close();
        assertEquals("1234", CalcxApplication.instance.getCurrentUser().getPassword());
        assertEquals(1, CalcxApplication.instance.getCurrentUser().getAccountType());
        assertEquals(R.id.securityQuestionSetUp, nav(activity).getCurrentDestination().getId());
        assertTrue(Start.texts(activity.getWindow().getDecorView()).contains("SETUP SECURITY QUESTION"));
    }

    @Test
    public void firstRunPinRefusals() throws Exception {
        Activity activity = Start.launch(launcher());
        // Two digits fall below the four-digit minimum.
        type(activity, "12=");
        assertEquals("Password should be 4-8 digit long", ShadowToast.getTextOfLatestToast());
        // Eight digits are within the length limit, yet this PIN is refused with a different
        // toast.
        type(activity, "11223344=");
        assertEquals("Please select a diffrent password", ShadowToast.getTextOfLatestToast());
        type(activity, "1234=4321=");
        assertEquals("Password not match please try Again ", ShadowToast.getTextOfLatestToast());
        // After a mismatch no owner row is written.
        assertEquals(0, ownerRows());
        // Started over: the next PIN is asked twice again.
        type(activity, "5678=5678=");
        assertEquals(1, ownerRows());
        assertEquals("5678", CalcxApplication.instance.getCurrentUser().getPassword());
    }

    @Test
    public void hostIsSecureWithRemoteDefaultsAndNoAd() throws Exception {
        NavhostAct activity = (NavhostAct) Start.launch(launcher());
        // FLAG_SECURE on the host window keeps its content out of screenshots and non-secure
        // displays.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertFalse(activity.remoteConfig.getBoolean("showAds"));
        // With showAds false, even eight calls leave no interstitial loaded and no pause-skip
        // pending.
        for (int i = 0; i < 8; i++) {
            activity.showAdIfDue();
        }
        assertFalse(activity.interstitialAd.isLoaded());
        assertFalse(activity.pauseSkipPending);
    }
}
