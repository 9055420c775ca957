/*
 * Drives the app from its launcher intent through a scripted session inside Robolectric's
 * simulated device. launch builds the activity and grants every permission request it raises.
 * start then clicks the views named in the taps system property, and texts and screenshot report
 * what the screen ends up holding. launch, texts and screenshot are static so other tests can
 * reuse them. start relies on the main looper being idle after launch, and on the paused
 * choreographer so that each tap advances a fixed amount of simulated time.
 */
package com.valvatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: launches the launcher activity as a tap on its icon would, allows
 * each permission the app asks for, prints the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The package manager resolves the app's own launcher activity, so the run starts whatever
        // activity the manifest marks as the main launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(launch);
        // Frames then come only as idleFor advances the clock (one each step, about a second a
        // tap), so an animation that never ends here (the circular reveal) cannot hold a tap forever.
        ShadowChoreographer.setPaused(true);
        // -Dtaps=digit_1,digit_2,eq,... taps the views with those ids in turn, as a user would.
        for (String id : System.getProperty("taps", "").split(",")) {
            // Splitting an empty property yields one empty string, so this check turns the default
            // into no taps at all and also skips doubled commas.
            if (!id.isEmpty()) {
                // Ids are looked up by name in the app's package at run time, so the taps property
                // can name any view id without the test referring to R.
                activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
                // 60 steps of 17 ms give 1020 ms of simulated time per tap, and each step lets the
                // paused choreographer deliver one frame.
                for (int frame = 0; frame < 60; frame++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
                }
            }
        }
        System.out.println("Screen texts:");
        // Walks the whole decor view, so texts outside the fragment, such as the action bar title,
        // are listed too, in depth-first order.
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // Robolectric keeps the most recent toast of the run; null means no toast was shown.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        File png = screenshot(activity, new File("target/screen.png"));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Starts the activity and answers "Allow" to each permission request, as a user would. */
    public static Activity launch(Intent intent) throws Exception {
        // The launch intent names its component, so the class is loaded by name; asSubclass throws
        // ClassCastException if that component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create, resume and visible, so it
        // is on screen before any permission request is examined.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs main-thread work the activity posted while starting, so a permission request made
        // from such work is recorded before the loop looks.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request;
        ShadowActivity.PermissionsRequest answered = null;
        // getLastRequestedPermission keeps returning the last request, so comparing by reference
        // with the one just answered ends the loop once the activity asks nothing new; a grant
        // that leads to another request gets answered too.
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null && request != answered) {
            answered = request;
            // Granting on the application shadow makes later permission checks see the grant, not
            // only the callback below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            // One PERMISSION_GRANTED per requested permission, so the results array matches
            // requestedPermissions in length as the callback expects.
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            // Lets the work posted by the callback run before checking whether it raised a further
            // request.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Depth-first, a parent before its children; a view that is not VISIBLE hides its whole
     * subtree, and empty texts are skipped. Buttons extend TextView, so their labels are listed as
     * well.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that has not been laid out has width or height 0, which createBitmap rejects, so
        // each side is clamped to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when missing; the mkdirs result is ignored, so an unwritable directory
        // shows up as a failure of the FileOutputStream below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
