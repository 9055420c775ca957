/*
 * Runs the app under Robolectric and checks changing the PIN, adding a decoy PIN, setting the
 * security question, and the recovery paths by question, by email and from the lock screen. PINs
 * are typed on the calculator keypad through StartupTest, and results are read from toasts, views
 * and the users and savedvals tables. Saved values are keyed by the md5 of a name, so save and
 * saved hash the name the same way the app's rows are looked up. Every test must set activity
 * through open or Start.launch before the view helpers are used. tearDown clears the mail URL
 * property and stops any local mail server a test started.
 */
package com.valvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants;

import com.valvatec.database.models.BreakInModel;
import com.valvatec.database.models.SaveData;
import com.valvatec.database.models.Users;
import com.valvatec.hider.CalcxApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import recoverymail.RecoveryMailServer;

/** Password change, decoy PIN, security question and password recovery. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {
    /**
     * Set by open or by the test itself; view, at and screen dereference it, so they throw
     * NullPointerException if no activity was launched.
     */
    private Activity activity;
    /**
     * Only the email tests start a server; the failed-send test stops its own and nulls this field
     * so tearDown does not stop it a second time.
     */
    private RecoveryMailServer server;

    @After
    public void tearDown() {
        // Otherwise a later test in the same JVM would still see the URL of a server that has
        // already stopped.
        System.clearProperty(CommonUtils.RECOVERY_MAIL_URL);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs the tasks queued on the main looper, so posted UI work such as navigation, listeners
     * and dialogs has happened before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Started app with an owner made as PIN setup makes it, then the given screen. */
    void open(int destination) throws Exception {
        // The owner row with PIN 1234 is inserted after launch and made the current user directly,
        // so the test starts at the destination without typing a PIN at the lock.
        activity = Start.launch(StartupTest.launcher());
        db().insertUser("1234");
        CalcxApplication.instance.setUser(db().loadOwnerUser());
        StartupTest.nav(activity).navigate(destination);
        idle();
    }

    /**
     * Each call opens a new helper on the application's own database, so reads see what the app
     * has written.
     */
    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns null when no row exists for the hashed name, which the tests use to show that
     * nothing was stored.
     */
    static SaveData saved(String name) {
        return db().loadSaveData(CommonUtils.md5(name), null);
    }

    static void save(String name, String value) {
        db().saveSaveData(new SaveData(CommonUtils.md5(name), value));
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    int at() {
        return StartupTest.nav(activity).getCurrentDestination().getId();
    }

    String hint() {
        return ((TextView) view(R.id.hints)).getText().toString();
    }

    /** Clicks a button that goes on to home, and checks home shows. */
    void clickTowardsHome(View button) {
        button.performClick();
        idle();
        assertEquals(R.id.homeAct, at());
    }

    Fragment screen() {
        // The nav host's primary navigation fragment is the screen on show; dialogs it opens are
        // children of that screen, which is where dialogButton looks them up by tag.
        return ((NavhostAct) activity).getSupportFragmentManager().findFragmentById(R.id.demo_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    View dialogButton(String tag, int id) {
        DialogFragment dialog = (DialogFragment) screen().getChildFragmentManager().findFragmentByTag(tag);
        // requireView throws if the dialog has not built its view yet, so the click that opens it
        // must be idled first.
        return dialog.requireView().findViewById(id);
    }

    /**
     * Polls at most 200 times, 50 ms apart (about ten seconds), and idles the main looper between
     * checks so results posted back from background work are applied; the final assert fails if
     * the condition never held.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads the raw password column for the given account, or null if there is no row; tests
     * compare it with the plain PIN to show the column never holds it as typed.
     */
    static String storedPassword(int account) {
        Cursor cursor = db().getReadableDatabase().query("users", null, "account = ?",
                new String[]{String.valueOf(account)}, null, null, null);
        String password = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("password")) : null;
        cursor.close();
        return password;
    }

    @Test
    public void changePasswordNeedsTheCurrentOneThenANewOneTwice() throws Exception {
        open(R.id.changePassword2);
        // A wrong current PIN keeps the screen open and shows the error in the hints line.
        StartupTest.type(activity, "9999=");
        assertTrue(hint().startsWith("Wrong Password"));
        // Each '=' ends one entry: current PIN, new PIN, then the new PIN again.
        StartupTest.type(activity, "1234=5678=5678=");
        assertEquals("Password updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", db().loadOwnerUser().getPassword());
        // loadOwnerUser returns the plain PIN while the stored column differs from it.
        assertNotEquals("5678", storedPassword(1));
        assertEquals(R.id.passwordSetup, at());
    }

    @Test
    public void changePasswordRefusalsAndMismatch() throws Exception {
        open(R.id.changePassword2);
        // Adds a decoy row (account 0) holding the encrypted 4321, so that a new PIN equal to the
        // decoy's can be refused.
        db().getWritableDatabase().execSQL("INSERT INTO users (password, account) VALUES (?, 0)",
                new Object[]{app.hider.tasks.CryptoHelper.getInstance().encrypt("4321")});
        StartupTest.type(activity, "1234=");
        // Refused new PINs: the current one, the decoy's, and 11223344, which the lock-screen test
        // types to reach recovery; the PIN itself is the assertion message.
        for (String refused : new String[]{"1234=", "4321=", "11223344="}) {
            StartupTest.type(activity, refused);
            assertEquals(refused, "Please select a diffrent password", ShadowToast.getTextOfLatestToast());
        }
        // 3 and 9 digits both fall outside the allowed 4 to 8.
        StartupTest.type(activity, "123=");
        assertEquals("Password should be 4-8 digit long", ShadowToast.getTextOfLatestToast());
        StartupTest.type(activity, "123456789=");
        assertEquals("Password should be 4-8 digit long", ShadowToast.getTextOfLatestToast());
        StartupTest.type(activity, "5678=5679=");
        assertEquals("Password not match please try Again ", ShadowToast.getTextOfLatestToast());
        // A mismatch turns the result text to the error color and leaves the stored PIN as it was.
        assertEquals(activity.getColor(R.color.calculator_error_color), ((TextView) view(R.id.result)).getCurrentTextColor());
        assertEquals("1234", db().loadOwnerUser().getPassword());
        // Started over: the new PIN is asked twice again.
        StartupTest.type(activity, "5678=5678=");
        assertEquals("5678", db().loadOwnerUser().getPassword());
    }

    @Test
    public void decoyPinIsAddedAsAccountZero() throws Exception {
        // The decoy flow starts from addShortCut on fakeAccount2 and moves to changeFakePassword.
        open(R.id.fakeAccount2);
        click(R.id.addShortCut);
        assertEquals(R.id.changeFakePassword, at());
        StartupTest.type(activity, "1234=");
        // 1234 is the owner's PIN, so it cannot also be the decoy's.
        assertEquals("Please select a different password", ShadowToast.getTextOfLatestToast());
        StartupTest.type(activity, "11223344=");
        assertEquals("Please select a different password", ShadowToast.getTextOfLatestToast());
        StartupTest.type(activity, "12=");
        assertEquals("Password should be 4-8 digit long", ShadowToast.getTextOfLatestToast());
        StartupTest.type(activity, "4321=4322=");
        assertEquals("Password not match please try Again ", ShadowToast.getTextOfLatestToast());
        // A mismatched confirmation creates no account 0 row.
        assertNull(storedPassword(0));
        StartupTest.type(activity, "4321=4321=");
        assertEquals("Fake Password Added successfully", ShadowToast.getTextOfLatestToast());
        // The decoy PIN is stored encoded, yet loadUsersByPassword keys it by the plain PIN and
        // marks it account type 0.
        assertNotEquals("4321", storedPassword(0));
        assertEquals(0, db().loadUsersByPassword().get("4321").getAccountType());
        // After success the flow returns to the decoy settings screen.
        assertEquals(R.id.fakeAccount2, at());
    }

    @Test
    public void securityQuestionAfterPinSetupIsSavedOrSkipped() throws Exception {
        // With no user yet, typing the same PIN twice creates the owner and moves on to the
        // security question setup.
        activity = Start.launch(StartupTest.launcher());
        StartupTest.type(activity, "1234=1234=");
        assertEquals(R.id.securityQuestionSetUp, at());
        // Saving with a blank answer is refused with a toast and stores nothing.
        click(R.id.save);
        assertEquals("Answer can't be blank ", ShadowToast.getTextOfLatestToast());
        ((Spinner) view(R.id.questionSpinner)).setSelection(2);
        ((EditText) view(R.id.answerEdittext)).setText("Rex");
        // Idling lets the spinner's selection and the answer field's listeners update the question
        // label and the remaining-character count.
        idle();
        assertEquals(HiderConstants.securityQuestions.get(2), ((TextView) view(R.id.selectedQuestion)).getText().toString());
        // 17 characters remain after the three letters of "Rex".
        assertEquals("17", ((TextView) view(R.id.remainingText)).getText().toString());
        click(R.id.save);
        // Save shows a confirmation dialog tagged SecurityConfirmDialog, and its confirm button
        // leads home.
        clickTowardsHome(dialogButton("SecurityConfirmDialog", R.id.confirm));
        // The question is stored as its index into securityQuestions, written as text, and the
        // answer reads back as typed.
        assertEquals("2", saved("secque").getValue());
        assertEquals("Rex", saved("secans").getValue());
        // The raw savedvals row under md5("secans") does not hold the answer as typed.
        Cursor cursor = db().getReadableDatabase().query("savedvals", null, "keyes = ?",
                new String[]{CommonUtils.md5("secans")}, null, null, null);
        cursor.moveToFirst();
        assertNotEquals("Rex", cursor.getString(cursor.getColumnIndex("value")));
        cursor.close();
    }

    @Test
    public void skippingTheSecurityQuestionStoresNothing() throws Exception {
        activity = Start.launch(StartupTest.launcher());
        StartupTest.type(activity, "1234=1234=");
        ((EditText) view(R.id.answerEdittext)).setText("Rex");
        // Skip leads home and discards the answer already typed.
        clickTowardsHome(view(R.id.skip));
        assertNull(saved("secque"));
        assertNull(saved("secans"));
    }

    @Test
    public void ownerChangesTheSecurityQuestionDecoyDoesNot() throws Exception {
        open(R.id.securityQuestionFragment);
        // The owner, with no question saved yet, sees no previous-question block.
        assertEquals(View.GONE, view(R.id.previousCont).getVisibility());
        ((Spinner) view(R.id.questionSpinner)).setSelection(1);
        ((EditText) view(R.id.answerEdittext)).setText("Blue");
        click(R.id.save);
        dialogButton("SecurityConfirmDialog", R.id.confirm).performClick();
        idle();
        assertEquals("Security question updated sucessfully", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.passwordSetup, at());
        assertEquals("1", saved("secque").getValue());
        assertEquals("Blue", saved("secans").getValue());

        // An unsaved decoy user (account 0) sees the owner's question in the previous block, but
        // its save leaves the stored question and answer unchanged.
        Users decoy = new Users();
        decoy.setAccountType(0);
        CalcxApplication.instance.setUser(decoy);
        StartupTest.nav(activity).navigate(R.id.securityQuestionFragment);
        idle();
        assertEquals(View.VISIBLE, view(R.id.previousCont).getVisibility());
        assertEquals(HiderConstants.securityQuestions.get(1), ((TextView) view(R.id.previousQuestion)).getText().toString());
        ((Spinner) view(R.id.questionSpinner)).setSelection(4);
        ((EditText) view(R.id.answerEdittext)).setText("Pizza");
        click(R.id.save);
        dialogButton("SecurityConfirmDialog", R.id.confirm).performClick();
        idle();
        assertEquals("1", saved("secque").getValue());
        assertEquals("Blue", saved("secans").getValue());
    }

    @Test
    public void recoveryByQuestion() throws Exception {
        // Seeded before open, so the recovery screen reads index 3 when it is created.
        save("secque", "3");
        save("secans", "Paris");
        open(R.id.resetFromQuestion);
        assertEquals(HiderConstants.securityQuestions.get(3), ((TextView) view(R.id.question)).getText().toString());
        // No recovery email is saved, so the email option stays hidden.
        assertEquals(View.GONE, view(R.id.email).getVisibility());
        ((EditText) view(R.id.answerEdittext)).setText("London");
        // A wrong answer shows a toast and stays on the screen; the right one moves to the
        // recovery password screen.
        click(R.id.anserQuestion);
        assertEquals("Wrong Answer Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.resetFromQuestion, at());
        ((EditText) view(R.id.answerEdittext)).setText("Paris");
        click(R.id.anserQuestion);
        assertEquals(R.id.chnagePasswordRecovery, at());
    }

    @Test
    public void recoveryWithoutQuestionShowsTheOtherWays() throws Exception {
        // With no question saved, the question form is hidden and the no-question block is shown;
        // its email option stays hidden because no email is saved either.
        open(R.id.resetFromQuestion);
        assertEquals(View.GONE, view(R.id.resetAvilable).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.noSq).getVisibility());
        assertEquals(View.GONE, view(R.id.emailNoSq).getVisibility());
    }

    @Test
    public void recoveryEmailIsValidatedSavedOrPicked() throws Exception {
        open(R.id.recoveryEmail2);
        ((EditText) view(R.id.recoveryEmail)).setText("not an address");
        // An invalid address shows an error and saves nothing under the key "EMAIl", a key spelled
        // exactly as written, since the md5 lookup is case sensitive.
        click(R.id.saveRecovery);
        assertEquals("Invalid Email Address", ((TextView) view(R.id.errorView)).getText().toString());
        assertNull(saved("EMAIl"));

        ((EditText) view(R.id.recoveryEmail)).setText("me@example.com");
        click(R.id.saveRecovery);
        assertEquals("me@example.com", saved("EMAIl").getValue());
        // A valid address is saved and a tips dialog follows whose message mentions entering
        // 11223344; its positive button closes it.
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tips.findViewById(android.R.id.message)).getText().toString().contains("enter 11223344 into"));
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(tips.isShowing());

        // Pick from the device's accounts through the account chooser.
        Intent chooser = new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT").setPackage("com.google.android.gms");
        // Registers an activity for the account chooser intent so that it resolves in the test's
        // package manager.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.google.android.gms";
        info.activityInfo.name = "AccountChooser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(chooser, info);
        click(R.id.selecFromDevice);
        // The button starts the chooser for a result, and the activity sets pauseSkipPending
        // before the result comes back.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(chooser.getAction(), started.getAction());
        assertTrue(((NavhostAct) activity).pauseSkipPending);
        // The account name returned in the result fills the email field.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "picked@example.com"));
        idle();
        assertEquals("picked@example.com", ((EditText) view(R.id.recoveryEmail)).getText().toString());
    }

    @Test
    public void recoveryByEmailSendsTheCodeThroughTheServer() throws Exception {
        // A temporary directory serves as the server's outbox, and the app is pointed at the
        // server through the mail URL property.
        File outbox = Files.createTempDirectory("outbox").toFile();
        server = RecoveryMailServer.start(0, outbox);
        System.setProperty(CommonUtils.RECOVERY_MAIL_URL, server.baseUrl());
        save("EMAIl", "owner@example.com");
        open(R.id.emailReset);
        assertEquals("owner@example.com", ((TextView) view(R.id.savedEmail)).getText().toString());
        // Sending runs off the main thread; the wait ends once the send button is disabled.
        click(R.id.sendButton);
        Button send = view(R.id.sendButton);
        until(() -> !send.isEnabled());
        // The code saved under recovery_code is the one found in the single mail written, which
        // starts with the saved address.
        String code = saved("recovery_code").getValue();
        File[] mails = outbox.listFiles();
        assertEquals(1, mails.length);
        String mail = new String(Files.readAllBytes(mails[0].toPath()));
        assertTrue(mail, mail.startsWith("To: owner@example.com\n") && mail.contains(code));
        // Send waits ten minutes before it can be pressed again.
        assertTrue(send.getText().toString(), send.getText().toString().startsWith("Send(09:"));
        // A code_generated entry is stored alongside the code; the button text shows a countdown
        // starting at 09.
        assertTrue(saved("code_generated") != null);

        ((EditText) view(R.id.code)).setText(code);
        // The right code moves on to the recovery password screen and removes the saved code, so
        // it cannot be used twice.
        click(R.id.confirm);
        assertEquals(R.id.chnagePasswordRecovery, at());
        assertNull(saved("recovery_code"));
    }

    @Test
    public void recoveryByEmailReportsAFailedSend() throws Exception {
        // The server is stopped right after its URL is set, so the send has nothing to reach; the
        // field is nulled for tearDown.
        server = RecoveryMailServer.start(0, Files.createTempDirectory("outbox").toFile());
        System.setProperty(CommonUtils.RECOVERY_MAIL_URL, server.baseUrl());
        server.stop();
        server = null;
        save("EMAIl", "owner@example.com");
        open(R.id.emailReset);
        ((EditText) view(R.id.code)).setText("123456");
        // Confirming before any code was sent is refused with a toast.
        click(R.id.confirm);
        assertEquals("Please Generate the first code by clicking on send", ShadowToast.getTextOfLatestToast());
        click(R.id.sendButton);
        // After the failed send the button is enabled again and the screen stays put.
        until(() -> "Unable to Send mail please retry after some time.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((Button) view(R.id.sendButton)).isEnabled());
        assertEquals(R.id.emailReset, at());
    }

    @Test
    public void recoveryFromTheLockSignsTheOwnerInWithTheNewPin() throws Exception {
        // Seeds a question, an owner with PIN 1234 and one break-in row, then launches to the
        // lock.
        save("secque", "3");
        save("secans", "Paris");
        db().insertUser("1234");
        BreakInModel breakIn = new BreakInModel();
        breakIn.setPath("intruder.jpg");
        db().insertBreakIn(breakIn);
        activity = Start.launch(StartupTest.launcher());
        // At the lock, 11223344 opens the recovery question; the right answer leads to the
        // recovery password screen, where the old PIN 1234 is refused.
        StartupTest.type(activity, "11223344=");
        ((EditText) view(R.id.answerEdittext)).setText("Paris");
        click(R.id.anserQuestion);
        StartupTest.type(activity, "1234=");
        assertEquals("Please select a diffrent password", ShadowToast.getTextOfLatestToast());
        // The final '=' is left off so clickTowardsHome can press it and check that home is shown.
        StartupTest.type(activity, "5678=5678");
        clickTowardsHome(view(R.id.eq));
        assertEquals("Password updated successfully", ShadowToast.getTextOfLatestToast());
        // The session now belongs to the owner, account type 1.
        assertEquals(1, CalcxApplication.instance.getCurrentUser().getAccountType());
        // Settings counts the owner's break-ins.
        StartupTest.nav(activity).navigate(R.id.action_homeAct_to_settings);
        idle();
        // Settings shows the owner's one break-in as "01".
        assertEquals("01", ((TextView) view(R.id.breakInCount)).getText().toString());

        // After relaunch, the old PIN leaves the app on the lock and the new one opens home.
        activity = Start.launch(StartupTest.launcher());
        StartupTest.type(activity, "1234=");
        assertEquals(R.id.calculatorLock, at());
        StartupTest.type(activity, "5678=");
        assertEquals(R.id.homeAct, at());
    }
}
