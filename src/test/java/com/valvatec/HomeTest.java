/*
 * Robolectric tests for the home screen reached by typing the owner PIN on the calculator launch
 * screen. They cover each grid card and FAB item opening its destination with the right arguments,
 * the share and rate menu items, when the rate prompt appears, and back leaving the vault.
 * launchHome must run first, because it sets the activity field that nav() and home() read.
 */
package com.valvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import app.hider.tasks.CommonUtils;

import com.valvatec.hider.act.HomeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Activity activity;

    static void idle() {
        // Runs everything queued on the main looper, so navigations and clicks take effect before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The owner exists, so the launch shows the calculator; the PIN opens home. */
    HomeAct launchHome() throws Exception {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertUser("1234");
        activity = Start.launch(StartupTest.launcher());
        StartupTest.type(activity, "1234=");
        // Typing "1234=" on the calculator must land on home, or the test stops here.
        assertEquals(R.id.homeAct, nav().getCurrentDestination().getId());
        return home();
    }

    NavController nav() {
        return StartupTest.nav(activity);
    }

    HomeAct home() {
        // The visible home is the primary navigation fragment of the nav host, looked up again on
        // each call.
        return (HomeAct) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.demo_nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    void backHome() {
        nav().popBackStack(R.id.homeAct, false);
        idle();
    }

    @Test
    public void gridShowsTheSectionsAndEachCardOpensItsSection() throws Exception {
        HomeAct home = launchHome();
        assertEquals(3, ((GridLayoutManager) home.recycler.getLayoutManager()).getSpanCount());
        // The expected destination for each adapter position; the first two both open the gallery
        // and differ only by folder_type.
        int[] opened = {R.id.galleryFragment, R.id.galleryFragment, R.id.cameraFragment, R.id.mainBrowser,
                R.id.notesActivity, R.id.recycleBin, R.id.breakInAlerts, R.id.settings};
        assertEquals(opened.length, home.recycler.getAdapter().getItemCount());
        for (int i = 0; i < opened.length; i++) {
            // Home is fetched again each pass, because returning to it may show a new fragment
            // instance.
            home = home();
            // Measuring and laying out at 1080x4000 binds holders for all eight positions;
            // otherwise findViewHolderForAdapterPosition can return null.
            home.recycler.measure(0, 0);
            home.recycler.layout(0, 0, 1080, 4000);
            home.recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.root).performClick();
            idle();
            assertEquals(opened[i], nav().getCurrentDestination().getId());
            if (i < 2) {
                assertEquals(i == 0 ? "IMAGE" : "VIDEO",
                        nav().getCurrentBackStackEntry().getArguments().getString("folder_type"));
            }
            backHome();
        }
    }

    @Test
    public void fabMenuOpensItsScreensAndAGridTouchOnlyClosesIt() throws Exception {
        HomeAct home = launchHome();
        // Parallel arrays: the button, its expected destination and its folder_type, where null
        // means the argument is not checked.
        int[] buttons = {R.id.menuNotes, R.id.menuCamera, R.id.menuGalleryImage, R.id.menuGalleryVideo};
        int[] opened = {R.id.notesEditor, R.id.cameraFragment, R.id.gallerySelectorActivity, R.id.gallerySelectorActivity};
        String[] types = {null, null, "IMAGE", "VIDEO"};
        for (int i = 0; i < buttons.length; i++) {
            home = home();
            home.menu.open(false);
            home.requireView().findViewById(buttons[i]).performClick();
            idle();
            assertEquals(opened[i], nav().getCurrentDestination().getId());
            if (types[i] != null) {
                assertEquals(types[i], nav().getCurrentBackStackEntry().getArguments().getString("folder_type"));
            }
            if (i == 1) {
                // The camera opened from the FAB gets capture_mode 1.
                assertEquals(1, nav().getCurrentBackStackEntry().getArguments().getInt("capture_mode"));
            }
            backHome();
        }
        home = home();
        home.menu.open(false);
        // Idling a second lets the menu's open animation finish before isOpened() is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(home.menu.isOpened());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the grid closes the open menu without opening any card.
        home.recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        idle();
        assertFalse(home.menu.isOpened());
        assertEquals(R.id.homeAct, nav().getCurrentDestination().getId());
    }

    @Test
    public void shareSendsTheStoreLinkAndRateOpensTheDialog() throws Exception {
        HomeAct home = launchHome();
        shadowOf(activity).clickMenuItem(R.id.shareApp);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the store listing path for the app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.valvatec"));
        shadowOf(activity).clickMenuItem(R.id.rate);
        idle();
        assertNotNull(home.getChildFragmentManager().findFragmentByTag("rate"));
    }

    @Test
    public void ratePromptComesOnEveryFifteenthVisitUnlessNever() throws Exception {
        // With the counter at 15 before launch, this home visit shows the prompt and increments
        // the counter to 16.
        CommonUtils.putIntPref(RuntimeEnvironment.getApplication(), "showrate", 15);
        HomeAct home = launchHome();
        ((androidx.fragment.app.DialogFragment) home.getChildFragmentManager().findFragmentByTag("rate")).dismiss();
        assertEquals(16, CommonUtils.getIntPref(activity, "showrate", 0));
        // Visit 16: no prompt.
        nav().navigate(R.id.action_homeAct_to_settings);
        idle();
        backHome();
        assertNull(home().getChildFragmentManager().findFragmentByTag("rate"));
        // Visit 30 after "never": no prompt.
        CommonUtils.putIntPref(activity, "showrate", 30);
        CommonUtils.putBoolPref(activity, "rate_never", true);
        nav().navigate(R.id.action_homeAct_to_settings);
        idle();
        backHome();
        assertNull(home().getChildFragmentManager().findFragmentByTag("rate"));
    }

    @Test
    public void backOnHomeLeavesTheVault() throws Exception {
        launchHome();
        ((FragmentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }
}
