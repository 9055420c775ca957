/*
 * Exercises the settings hub and the screens behind it under Robolectric: counts and recovery
 * prompts, break-in options, camera shortcut, about and privacy pages, feedback mail, rating
 * dialog, update check and push messaging. setUp launches the app, creates and selects the owner
 * and keeps the activity's NavController; tests open destinations through it and read the nav
 * host's primary fragment. Where a row navigates by a graph action into another section, Recorder
 * is set on the fragment's view so the call is captured, and the graph is asked where the action
 * leads. Started intents are read from the shadow activity's queue, and the update check talks to
 * a local StorePageServer whose address passes through a system property cleared after each test.
 */
package com.valvatec.hider.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.database.DatabaseHelper;
import app.hider.tasks.CheckUpdateTask;
import app.hider.tasks.CommonUtils;
import app.rate.RateAppDialog;

import com.valvatec.R;
import com.valvatec.Start;
import com.valvatec.WebViewActivity;
import com.valvatec.database.models.SaveData;
import com.valvatec.database.models.Users;
import com.valvatec.hider.CalcxApplication;
import com.valvatec.notifications.MyFirebaseMessagingService;
import com.valvatec.selectors.model.FileEncaculate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import storepage.StorePageServer;

/** Settings and its screens, reached through the app's NavController with the owner signed in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    AppCompatActivity activity;
    DatabaseHelper db;
    Users owner;
    /**
     * Controller of the activity's nav host, taken once in setUp. Recorder never replaces it; it
     * only shadows it for views below one fragment's root.
     */
    NavController nav;

    /** Stands in for the NavController where a row leads to another section's screen: records and stops. */
    static class Recorder extends NavController {
        /**
         * Ids in call order, so the last element is the latest navigation.
         */
        final List<Integer> ids = new ArrayList<>();
        /**
         * Bundle of the most recent call; each call overwrites it.
         */
        Bundle args;

        Recorder(Context context) {
            super(context);
        }

        /**
         * NavController.navigate(int) passes through this overload with null args, so calls made
         * with an id alone are captured too. Nothing navigates, so the real controller stays on
         * the calling screen.
         */
        @Override
        public void navigate(int resId, Bundle args) {
            ids.add(resId);
            this.args = args;
        }
    }

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        activity = (AppCompatActivity) Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        db = new DatabaseHelper(activity);
        db.insertUser("1234");
        owner = db.loadOwnerUser();
        CalcxApplication.instance.setUser(owner);
        nav = Navigation.findNavController(activity, R.id.demo_nav_host_fragment);
        // Each call removes the head of the queue, so after this loop nextStarted returns null
        // until a test starts something, which the null assertions rely on.
        while (nextStarted() != null) {
            // drops the start's permission requests
        }
    }

    @After
    public void tearDown() {
        // Cleared so no test inherits another test's store address.
        System.clearProperty(CheckUpdateTask.STORE_URL);
    }

    static void idle() {
        // Advances the main looper by 500 ms of clock time so posted and delayed UI work runs
        // before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    <T extends Fragment> T open(int destination) {
        // The return type is inferred from the caller's variable; a wrong type shows up as a
        // ClassCastException at the assignment.
        nav.navigate(destination);
        idle();
        return current();
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T current() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.demo_nav_host_fragment);
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static void click(View view) {
        // performClick returns true only when a click listener ran, so clicking a view without one
        // fails the test.
        assertTrue(view.performClick());
        idle();
    }

    Recorder record(Fragment fragment) {
        Recorder recorder = new Recorder(activity);
        // Navigation.findNavController searches from a view up through its parents for a
        // controller set on a view, so one set on the fragment's root takes that fragment's
        // navigations while the activity's controller stays untouched.
        Navigation.setViewNavController(fragment.requireView(), recorder);
        return recorder;
    }

    /**
     * Inserts a row into photos for the user; a null deleted marks a live file and any value a
     * binned one. For example, the hub test expects two live IMAGE rows to show "02" and one IMAGE
     * row with deleted 5 to count toward the recycle bin.
     */
    void file(Users user, String type, Long deleted) {
        ContentValues cv = new ContentValues();
        cv.put("name", "f");
        cv.put("path", "/p");
        cv.put("orgPath", "/o");
        cv.put("filetype", type);
        cv.put("user_id", user.getUseridString());
        cv.put("deleted", deleted);
        db.getWritableDatabase().insert("photos", null, cv);
    }

    /**
     * Builds the decoy by hand from the inserted row id, with the same account value written to
     * the row, without going through DatabaseHelper's user loading.
     */
    Users decoy() {
        ContentValues cv = new ContentValues();
        cv.put("password", "x");
        cv.put("account", 0);
        Users user = new Users();
        user.setId((int) db.getWritableDatabase().insert("users", null, cv));
        user.setAccountType(0);
        return user;
    }

    String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    Intent nextStarted() {
        // Removes and returns the oldest started intent, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void hubShowsTheCurrentUsersCountsEmailAndQuestion() {
        Users decoy = decoy();
        file(owner, "IMAGE", null);
        file(owner, "IMAGE", null);
        file(owner, "VIDEO", null);
        file(owner, "IMAGE", 5L);
        file(decoy, "IMAGE", null);
        file(decoy, "VIDEO", 7L);
        ContentValues breakIn = new ContentValues();
        breakIn.put("path", "/b");
        db.getWritableDatabase().insert("break_ins", null, breakIn);
        // Email and question are saved under md5 of the key names as they stand; the hub only
        // needs them present to switch both rows to their "already set" forms.
        db.saveSaveData(new SaveData(CommonUtils.md5("EMAIl"), "me@example.com"));
        db.saveSaveData(new SaveData(CommonUtils.md5("secque"), "2"));

        Settings settings = open(R.id.settings);
        // Counts are padded to two digits: the owner's two live images give "02", one live video
        // "01", the single break-in "01", and the IMAGE with deleted 5 "01" in the bin. The
        // decoy's rows are not counted.
        assertEquals("02", text(settings, R.id.imageCount));
        assertEquals("01", text(settings, R.id.videoCount));
        assertEquals("01", text(settings, R.id.breakInCount));
        assertEquals("01", text(settings, R.id.recycleBinCount));
        assertEquals("me@example.com", text(settings, R.id.email));
        assertEquals(View.GONE, settings.markEmailView.getVisibility());
        assertEquals("Change Security Question", text(settings, R.id.securityQuestionTxt));

        // Popped first so the next open builds a new Settings that reads counts for the decoy.
        nav.popBackStack();
        CalcxApplication.instance.setUser(decoy);
        Settings decoyView = open(R.id.settings);
        // The decoy's one live image shows "01"; its video has deleted 7, so it shows only in the
        // bin count and video stays "00". The break-in row carries no user and is not shown here.
        assertEquals("01", text(decoyView, R.id.imageCount));
        assertEquals("00", text(decoyView, R.id.videoCount));
        assertEquals("00", text(decoyView, R.id.breakInCount));
        assertEquals("01", text(decoyView, R.id.recycleBinCount));
    }

    @Test
    public void hubWithoutEmailOrQuestionAsksToSetThemUp() {
        Settings settings = open(R.id.settings);
        // Expected text includes the trailing space exactly as the label is set.
        assertEquals("Set up Recovery email ", text(settings, R.id.email));
        assertEquals(View.VISIBLE, settings.markEmailView.getVisibility());
        assertEquals("Setup Security Question", text(settings, R.id.securityQuestionTxt));
        assertEquals(View.VISIBLE, settings.markQuestionView.getVisibility());
    }

    @Test
    public void eachRowOpensItsScreen() {
        // Rows whose screens sit in this graph: each pair is the row view and the destination it
        // must reach, opened from a fresh Settings and popped after.
        int[][] own = {{R.id.breakIn, R.id.breakinSetting}, {R.id.privateCamera, R.id.cameraShort}, {R.id.aboutus, R.id.aboutUsAct}};
        for (int[] row : own) {
            Settings settings = open(R.id.settings);
            click(settings.requireView().findViewById(row[0]));
            assertEquals(row[1], nav.getCurrentDestination().getId());
            nav.popBackStack();
            idle();
        }
        // The password, decoy, e-mail and question screens belong to the password screens: the
        // action is checked in the graph and the navigation stops at the recorder.
        int[][] others = {{R.id.changePassword, R.id.action_settings_to_changePassword2, R.id.changePassword2},
                {R.id.fakeAccount, R.id.action_settings_to_fakeAccount2, R.id.fakeAccount2},
                {R.id.recoveryEmail, R.id.action_settings_to_recoveryEmail2, R.id.recoveryEmail2},
                {R.id.securityQuestion, R.id.action_settings_to_securityQuestionFragment, R.id.securityQuestionFragment}};
        Settings settings = open(R.id.settings);
        Recorder recorder = record(settings);
        for (int[] row : others) {
            click(settings.requireView().findViewById(row[0]));
            // The most recent recorded id must be the action this row fired.
            assertEquals(row[1], (int) recorder.ids.get(recorder.ids.size() - 1));
            // The recorder stopped navigation, so the controller is still on Settings and can
            // resolve the action to its target screen.
            assertEquals(row[2], nav.getCurrentDestination().getAction(row[1]).getDestinationId());
        }
    }

    @Test
    public void importantNoticeShowsUntilUnderstood() {
        Settings settings = open(R.id.settings);
        click(settings.requireView().findViewById(R.id.impNotice));
        // The notice dialog is read from the screen's field, since it is not found through the
        // fragment manager.
        AlertDialog dialog = settings.dialog;
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.understood));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void joinGroupFallsBackToTheBrowserChooserWithoutChrome() {
        Settings settings = open(R.id.settings);
        // With activity checking on, startActivity throws when nothing resolves the intent, and
        // only the chooser is registered. A browser-bound intent therefore cannot start, and the
        // screen must fall back to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(chooser, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "android";
            activityInfo.name = "ChooserActivity";
        }});
        click(settings.requireView().findViewById(R.id.joinGroup));
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent view = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://groups.google.com/forum/#!forum/example-group/join", view.getDataString());
        // No package on the wrapped view intent means any browser may handle the link.
        assertNull(view.getPackage());
    }

    @Test
    public void breakInSwitchAndAttemptsPickerWritePrefsAndShowIntrudersOpensTheList() {
        BreakinSetting screen = open(R.id.breakinSetting);
        // The attempts picker and its siblings sit in one group, hidden while intruder capture is
        // off.
        View group = (View) screen.tryCountContainer.getParent();
        assertEquals(View.GONE, group.getVisibility());
        // Before any choice, the picker shows 1.
        assertEquals("1", screen.tryCountText.getText().toString());
        // Turning the switch on writes "isett" as true and reveals the group.
        screen.intruderSwitch.performClick();
        idle();
        assertTrue(CommonUtils.getBoolPref(activity, "isett", false));
        assertEquals(View.VISIBLE, group.getVisibility());

        click(screen.tryCountContainer);
        // Tapping the container opens the spinner's dropdown popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Positions are zero-based and counts start at 1, so position 2 stores and shows 3.
        screen.trySpinner.setSelection(2);
        idle();
        assertEquals(3, CommonUtils.getIntPref(activity, "try_count", 1));
        assertEquals("3", screen.tryCountText.getText().toString());

        // Set after the screen is shown, so only the show-intruders navigation is recorded.
        Recorder recorder = record(screen);
        click(screen.showIntrudersLayout);
        assertEquals(R.id.action_breakinSetting_to_breakInAlerts, (int) recorder.ids.get(0));
        assertEquals(R.id.breakInAlerts, nav.getCurrentDestination().getAction(R.id.action_breakinSetting_to_breakInAlerts).getDestinationId());

        // Reopened, the picker sits on the saved 3, and 1 can be picked again.
        nav.navigateUp();
        idle();
        // A new fragment reads the stored 3 and places the spinner at position 2.
        screen = open(R.id.breakinSetting);
        assertEquals(2, screen.trySpinner.getSelectedItemPosition());
        click(screen.tryCountContainer);
        screen.trySpinner.setSelection(0);
        idle();
        // Default 3 here, so the check fails if nothing was written back for position 0.
        assertEquals(1, CommonUtils.getIntPref(activity, "try_count", 3));
        assertEquals("1", screen.tryCountText.getText().toString());
    }

    @Test
    public void cameraShortcutRequestsAPinnedCameraShortcutOrSaysUnsupported() {
        CameraShort screen = open(R.id.cameraShort);
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        click(screen.requireView().findViewById(R.id.addShortCut));
        // The shadow ShortcutManager keeps pin requests as pinned shortcuts, so the request's id,
        // label and target intent can be checked.
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("#1", pinned.getId());
        assertEquals("Camera", pinned.getShortLabel().toString());
        assertEquals("com.valvatec.NavhostActCamera", pinned.getIntent().getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, pinned.getIntent().getAction());

        // When pinning is unsupported, the screen shows a toast and requests nothing, so the count
        // stays at the first pin.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        click(screen.requireView().findViewById(R.id.addShortCut));
        assertEquals("Shortcut not Supported by launcher", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }

    @Test
    public void aboutShowsVersionOpensPrivacyPageAndFeedback() throws Exception {
        AboutUsAct about = open(R.id.aboutUsAct);
        // The version line shows the manifest's versionName.
        assertEquals("Version : 1.2", text(about, R.id.version));
        assertEquals("Build : 2020-05-10", text(about, R.id.build));
        click(about.requireView().findViewById(R.id.privacy));
        // Privacy opens a web view screen that loads a bundled asset and sets the action bar
        // title.
        WebViewActivity web = current();
        String url = shadowOf((WebView) web.requireView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/info/privacypolicy.html", url);
        assertEquals("Privacy Policy", activity.getSupportActionBar().getTitle().toString());
        // AssetManager.open throws when the file is absent, so this proves the loaded page exists
        // in the assets.
        activity.getAssets().open("info/privacypolicy.html").close();

        // Back on About, Report leads to the feedback form.
        nav.popBackStack();
        idle();
        click(current().requireView().findViewById(R.id.report));
        assertEquals(R.id.feedBackCompose, nav.getCurrentDestination().getId());
    }

    /** Hands the compose screen the device picker's result, as the picker hands it back. */
    List<File> pick(int count) throws Exception {
        ArrayList<FileEncaculate> picked = new ArrayList<>();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Real files are created under Robolectric's external storage, so anything that later
            // checks or shares them finds them.
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/img" + i + ".jpg");
            file.getParentFile().mkdirs();
            file.createNewFile();
            files.add(file);
            picked.add(new FileEncaculate(file.getPath()));
        }
        Bundle result = new Bundle();
        result.putParcelableArrayList("selected_files", picked);
        // Delivered through the fragment result API on the manager that hosts the compose screen,
        // under the key its listener uses; the listener runs once the result is set and the screen
        // is started.
        current().getParentFragmentManager().setFragmentResult("selected_files", result);
        idle();
        return files;
    }

    @Test
    public void feedbackMailsMessageDeviceTokenAndPickedImages() throws Exception {
        FeedBackCompose compose = open(R.id.feedBackCompose);
        Recorder recorder = record(compose);
        // Position 0 is the add tile; tapping it goes to the gallery selector asking for images.
        click(compose.photoList.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(R.id.gallerySelectorActivity, (int) recorder.ids.get(0));
        assertEquals("IMAGE", recorder.args.getString("folder_type"));

        List<File> files = pick(2);
        // Two picked files plus the add tile make three items.
        assertEquals(3, compose.photoList.getAdapter().getItemCount());
        // The stored "fcm" token is read into the mail body at submit.
        CommonUtils.putStringPref(activity, "fcm", "tok123");
        // Submit stays disabled until a message is typed.
        assertFalse(compose.submitButton.isEnabled());
        compose.messageInput.setText("It works");
        compose.emailInput.setText("me@example.com");
        click(compose.submitButton);

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent, which carries subject, body and attachments.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("FeedBack Privacy Calculator", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Device : "));
        assertTrue(body, body.contains("tokken : tok123\n"));
        assertTrue(body, body.contains("Communication Email: me@example.com\nMessage  : \nIt works\n"));
        ArrayList<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Attachments are shared as FileProvider URIs under the app's authority rather than as raw
        // paths.
        assertEquals("com.valvatec.fileprovider", uris.get(0).getAuthority());
        // The first stream is img1, the second file picked, so attachments come in reverse picking
        // order.
        assertTrue(uris.get(0).getPath().endsWith("/DCIM/img1.jpg"));
        // The stand-in instance id's token is stored for the next mail.
        assertFalse(CommonUtils.getStringPref(activity, "fcm", "tok123").equals("tok123"));
    }

    @Test
    public void feedbackRefusesAnInvalidEmail() {
        FeedBackCompose compose = open(R.id.feedBackCompose);
        compose.messageInput.setText("Hello");
        compose.emailInput.setText("not an email");
        click(compose.submitButton);
        // A malformed address sets the field's error and starts no intent.
        assertEquals("Please enter a valid email", compose.emailInput.getError().toString());
        assertNull(nextStarted());
    }

    @Test
    public void feedbackTakesAtMostNineImages() throws Exception {
        FeedBackCompose compose = open(R.id.feedBackCompose);
        pick(10);
        // Of ten picked files, only nine are kept.
        assertEquals(9, compose.selectedFiles.size());
        Recorder recorder = record(compose);
        // Scrolling lays out position 9 so its holder can be found.
        compose.photoList.scrollToPosition(9);
        idle();
        click(compose.photoList.findViewHolderForAdapterPosition(9).itemView);
        // At the limit, the tap only shows the limit toast and records no navigation.
        assertEquals("Max 9 files are allowed", ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.ids.isEmpty());

        // The close button on a photo removes it, bringing the selection back to eight.
        click(((FeedBackCompose.PhotoViewHolder) compose.photoList.findViewHolderForAdapterPosition(8)).closeButton);
        assertEquals(8, compose.selectedFiles.size());
    }

    @Test
    public void rateSubmitOpensTheStorePageAndCancelCloses() {
        Settings settings = open(R.id.settings);
        click(settings.requireView().findViewById(R.id.rateUs));
        RateAppDialog rate = (RateAppDialog) settings.getChildFragmentManager().findFragmentByTag("rate");
        // Opened from Settings, the dialog hides "never"; submit stays disabled until a rating is
        // set, and cancel is hidden once it is.
        assertEquals(View.GONE, rate.neverButton.getVisibility());
        assertFalse(rate.submitButton.isEnabled());
        rate.ratingBar.setRating(5f);
        assertTrue(rate.submitButton.isEnabled());
        assertEquals(View.GONE, rate.cancelButton.getVisibility());
        click(rate.submitButton);
        // Submit opens the store page for the app's package and dismisses the dialog.
        assertEquals("https://play.google.com/store/apps/details?id=com.valvatec", nextStarted().getDataString());
        assertNull(settings.getChildFragmentManager().findFragmentByTag("rate"));

        click(settings.requireView().findViewById(R.id.rateUs));
        // Cancel dismisses without starting anything.
        click(((RateAppDialog) settings.getChildFragmentManager().findFragmentByTag("rate")).cancelButton);
        assertNull(settings.getChildFragmentManager().findFragmentByTag("rate"));
        assertNull(nextStarted());
    }

    @Test
    public void rateNeverStopsTheAutomaticPrompt() {
        // The instance built with true shows the "never" button; pressing it sets "rate_never" and
        // dismisses.
        RateAppDialog.newInstance(true).show(activity.getSupportFragmentManager(), "rate");
        idle();
        RateAppDialog rate = (RateAppDialog) activity.getSupportFragmentManager().findFragmentByTag("rate");
        click(rate.neverButton);
        assertTrue(CommonUtils.getBoolPref(activity, "rate_never", false));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rate"));
    }

    /** Clicks "Check for update" and waits for the background task's answer. */
    void checkForUpdate(Settings settings) throws InterruptedException {
        // Cleared so a toast from an earlier check cannot end the wait at once.
        ShadowToast.reset();
        click(settings.requireView().findViewById(R.id.checkForupdate));
        // The task answers off the main thread, so real time must pass: up to 100 polls of 100 ms,
        // about ten seconds. Polling stops at the first toast or started intent; peek leaves the
        // intent queued for the caller.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void checkForUpdateOpensTheStoreOnlyForANewerVersion() throws Exception {
        // The installed version is the manifest's versionName, 1.2, as About shows; 1.10 is newer.
        StorePageServer store = StorePageServer.start(0, "1.10");
        System.setProperty(CheckUpdateTask.STORE_URL, store.baseUrl());
        Settings settings = open(R.id.settings);
        try {
            checkForUpdate(settings);
            // A newer store version opens the store page built from the base address plus the
            // package name.
            assertEquals(store.baseUrl() + "com.valvatec", nextStarted().getDataString());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            store.stop();
        }
        StorePageServer same = StorePageServer.start(0, "1.2");
        System.setProperty(CheckUpdateTask.STORE_URL, same.baseUrl());
        try {
            checkForUpdate(settings);
            // An equal version gives the up-to-date toast and opens nothing.
            assertEquals("App is already upto Date", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        } finally {
            same.stop();
        }
    }

    @Test
    public void checkForUpdateWithTheStoreUnreachableSaysItCouldNotCheck() throws Exception {
        // Started and stopped at once, leaving an address where nothing listens, so the connection
        // fails.
        StorePageServer gone = StorePageServer.start(0, "9");
        gone.stop();
        System.setProperty(CheckUpdateTask.STORE_URL, gone.baseUrl());
        checkForUpdate(open(R.id.settings));
        assertEquals("Unable to check for update", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void pushStoresANewTokenAndHandlesAMessage() {
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-42");
        // A NEW_TOKEN intent makes the service receive the token, which it stores under "fcm".
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 1);
        assertEquals("t-42", CommonUtils.getStringPref(activity, "fcm", null));

        // Only "news" reaches the data map; "from" and the gcm.notification key become the sender
        // and the notification body, as the two logged lines show.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("news", "hello").putExtra("gcm.notification.body", "Body");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 2);
        List<String> logged = new ArrayList<>();
        // Log messages under the service's tag are gathered so the assertions can print them on
        // failure.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseMsgService")) {
            logged.add(item.msg);
        }
        assertTrue(logged.toString(), logged.contains("Message data payload: {news=hello}"));
        assertTrue(logged.toString(), logged.contains("Message Notification Body: Body"));
    }
}
