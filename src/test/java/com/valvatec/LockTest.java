/*
 * Robolectric tests for the calculator that fronts the vault. It works as a plain calculator,
 * while certain entries followed by "=" open the owner vault, a decoy vault or recovery. Wrong
 * PINs can record a break-in with a camera photo, and pausing the host locks the vault again.
 * Every test starts with an owner whose PIN is 1234. press() turns a key string into button
 * clicks, and breakIns() reads the break_ins table directly.
 */
package com.valvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;
import app.lock.CalculatorLock;

import com.otaliastudios.cameraview.CameraFeed;
import com.valvatec.database.models.NotesModel;
import com.valvatec.hider.CalcxApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    /**
     * KEYS and KEY_IDS are parallel: the character at index i clicks KEY_IDS[i], so 'D' at index 5
     * clicks R.id.del.
     */
    static final String KEYS = "+-*/.DC";
    static final int[] KEY_IDS = {R.id.op_add, R.id.op_sub, R.id.op_mul, R.id.op_div, R.id.dec_point, R.id.del, R.id.clr};

    DatabaseHelper db;
    Activity activity;

    @Before
    public void accounts() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertUser("1234");
    }

    void launch() throws Exception {
        activity = Start.launch(StartupTest.launcher());
    }

    /** Presses calculator keys: digits, '=', + - * / . and D (del), C (clr). */
    void press(String keys) {
        for (char key : keys.toCharArray()) {
            int i = KEYS.indexOf(key);
            // Characters not in KEYS, which are digits and '=', are typed through
            // StartupTest.type; the others are clicked and the looper idled after each.
            if (i < 0) {
                StartupTest.type(activity, String.valueOf(key));
            } else {
                activity.findViewById(KEY_IDS[i]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    TextView display() {
        return activity.findViewById(R.id.result);
    }

    int at() {
        return StartupTest.nav(activity).getCurrentDestination().getId();
    }

    CalculatorLock lock() {
        return (CalculatorLock) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.demo_nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    int breakIns() {
        // Counts every row in break_ins, whatever its user or password.
        Cursor cursor = db.getReadableDatabase().query("break_ins", null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void theLauncherIsAWorkingCalculator() throws Exception {
        launch();
        assertEquals(R.id.calculatorLock, at());
        press("12+3=");
        assertEquals("15", display().getText().toString());
        // A digit after a result starts a new number; an operator goes on from the result.
        press("4");
        assertEquals("4", display().getText().toString());
        // C clears, 12+3= gives 15, and +2= goes on from that result to 17.
        press("C12+3=+2=");
        assertEquals("17", display().getText().toString());
        int normal = display().getCurrentTextColor();
        // Both division by zero and an operator with no second operand show the error color.
        press("C1/0=");
        assertEquals(activity.getColor(R.color.calculator_error_color), display().getCurrentTextColor());
        press("C2*=");
        assertEquals(activity.getColor(R.color.calculator_error_color), display().getCurrentTextColor());
        // D deletes the 2, so the sum is 7.5-1, which is 6.5, and the color is back to normal.
        press("C7.5-2D1=");
        assertEquals(normal, display().getCurrentTextColor());
        assertEquals("6.5", display().getText().toString());
        assertEquals(R.id.calculatorLock, at());
    }

    @Test
    public void ownerAndDecoyPinsOpenTheirOwnVaults() throws Exception {
        // Adds an account of type 0 whose password is the encrypted "5678", the decoy beside the
        // owner.
        db.getWritableDatabase().execSQL("INSERT INTO users (account, password) VALUES (0, ?)",
                new Object[]{app.hider.tasks.CryptoHelper.getInstance().encrypt("5678")});
        launch();
        // The wrong PIN 5555 is ignored, and 1234 then opens the owner's vault, account type 1.
        press("5555=1234=");
        assertEquals(R.id.homeAct, at());
        assertEquals(1, CalcxApplication.instance.getCurrentUser().getAccountType());
        NotesModel note = new NotesModel();
        note.setContent("owner's");
        note.setUserId(CalcxApplication.instance.getCurrentUser().getUseridString());
        // The owner's note lets the decoy check show that the decoy sees none of the owner's data.
        db.insertNote(note);

        launch();
        press("5678=");
        assertEquals(R.id.homeAct, at());
        // 5678 opens a vault with account type 0, and its note and image lists are empty.
        assertEquals(0, CalcxApplication.instance.getCurrentUser().getAccountType());
        assertTrue(db.loadNotes(CalcxApplication.instance.getCurrentUser().getUseridString()).isEmpty());
        assertTrue(db.loadFilesByFolderType(app.hider.tasks.HiderConstants.MediaType.IMAGE,
                CalcxApplication.instance.getCurrentUser().getUseridString()).isEmpty());
    }

    @Test
    public void theRecoveryCodeOpensRecoveryByQuestion() throws Exception {
        launch();
        press("11223344=");
        assertEquals(R.id.resetFromQuestion, at());
        // The recovery code opens recovery with no user signed in.
        assertNull(CalcxApplication.instance.getCurrentUser());
    }

    @Test
    public void wrongPinsWithAlertsOnTakeABreakInPhoto() throws Exception {
        CommonUtils.putBoolPref(RuntimeEnvironment.getApplication(), "isett", true);
        // With alerts on and try_count 2, the first wrong PIN records nothing and the second takes
        // the photo.
        CommonUtils.putIntPref(RuntimeEnvironment.getApplication(), "try_count", 2);
        launch();
        // The photo needs the camera only, not the microphone.
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        press("1111=C");
        assertEquals(0, breakIns());
        press("2222=");
        // Delivers a 3-byte picture to the lock's camera; the break-in row keeps the typed wrong
        // PIN and a file of exactly those 3 bytes.
        CameraFeed.picture(lock().camera, new byte[]{1, 2, 3}, 4, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, breakIns());
        Cursor cursor = db.getReadableDatabase().query("break_ins", null, null, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("2222", cursor.getString(cursor.getColumnIndex("password")));
        assertTrue(new File(cursor.getString(cursor.getColumnIndex("path"))).length() == 3);
        cursor.close();
        assertEquals(R.id.calculatorLock, at());
    }

    @Test
    public void wrongPinsWithAlertsOffTakeNoPhoto() throws Exception {
        CommonUtils.putIntPref(RuntimeEnvironment.getApplication(), "try_count", 1);
        launch();
        press("1111=C2222=");
        // With alerts off, no camera is ever created, so nothing is recorded.
        assertNull(lock().camera);
        assertEquals(0, breakIns());
    }

    @Test
    public void leavingTheVaultLocksItUnlessThePauseIsSkipped() throws Exception {
        // The controller is built directly so the test can pause and resume the host itself.
        ActivityController<NavhostAct> controller = Robolectric.buildActivity(NavhostAct.class, StartupTest.launcher());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        press("1234=");
        assertEquals(R.id.homeAct, at());

        ((NavhostAct) activity).skipNextOnPause();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.homeAct, at());

        // A plain pause clears the current user; on resume the calculator is back, and the PIN
        // opens home again.
        controller.pause();
        assertNull(CalcxApplication.instance.getCurrentUser());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.calculatorLock, at());
        press("1234=");
        assertEquals(R.id.homeAct, at());
    }
}
