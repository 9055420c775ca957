/*
 * Static helpers for the hider screens: typed reads and writes on one private SharedPreferences
 * file, showing and hiding the soft keyboard, MD5 hex digests, a random recovery code, clock-style
 * time strings, and intents that open a mail chooser or the app's store page. sendRecoveryEmail is
 * the one network call; it returns the server's reply as its result rather than through a
 * callback.
 */
package app.hider.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.network.DefaultRequestHelper;
import app.network.HttpResponse;
import app.network.SimpleHttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;

/** Preference helpers over the app's SharedPreferences file "SHA". */
public class CommonUtils {
    public static final String PREFS = "SHA";

    public static int getIntPref(Context context, String key, int defaultValue) {
        // If the key was saved with another type, getInt throws ClassCastException instead of
        // returning the default.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putIntPref(Context context, String key, int value) {
        // apply() writes to disk in the background, but the new value is visible to the getters
        // here at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putStringPref(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean getBoolPref(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolPref(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** Shows the soft keyboard for the view that has focus once the screen being built is in the window. */
    public static void showKeyboard(final Activity activity) {
        // Posting defers the work until after the current message, so the focus set while building
        // the screen is in place and the view is attached.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                View focus = activity.getCurrentFocus();
                // Nothing focused means no keyboard is asked for.
                if (focus != null) {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /** Lower-case hex MD5 of the text; the savedvals keys are md5 of fixed names. */
    public static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Formatter prints a negative byte as unsigned, so -1 gives "ff". Locale.US keeps
                // the digits ASCII.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A random six-digit code for recovery by e-mail. */
    public static String generateRecoveryCode() {
        // nextInt(1000000) gives 0 to 999999, and %06d pads it, e.g. 4217 becomes "004217".
        return String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
    }

    /** Milliseconds as minutes and seconds, e.g. 599000 gives "09:59". */
    public static String getTimeString(long millis) {
        // Integer division drops partial seconds, so 599999 gives "09:59". Minutes do not wrap:
        // 3600000 gives "60:00".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Falls back to the decor view so a window token exists even when nothing has focus.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Opens the user's choice of mail app with the subject, text and attachments (may be null). */
    public static void chooseAndSendEmail(Context context, String subject, String text, ArrayList<Uri> attachments) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // This MIME type narrows the chooser to apps that handle mail messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (attachments != null) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
            // Lets the chosen app read the attached content URIs. With null attachments neither
            // the stream extra nor the flag is added, and only the text is sent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // createChooser shows the app picker every time rather than using a default app.
        context.startActivity(Intent.createChooser(intent, "Send email"));
    }

    /**
     * System property holding the recovery-mail server's base URL, e.g. "http://127.0.0.1:8025/"
     * (see stubs/recoverymail/RecoveryMailServer.java). Unset means no server, so no mail is sent.
     */
    public static final String RECOVERY_MAIL_URL = "recovery.mail.url";

    /**
     * Posts the address and code to the recovery-mail server, which mails the code. Returns the
     * server's reply ("success" when sent), or null when no answer came.
     */
    public static String sendRecoveryEmail(String code, String email) {
        String baseUrl = System.getProperty(RECOVERY_MAIL_URL);
        if (baseUrl == null) {
            return null;
        }
        try {
            // Each value is URL-encoded, e.g. "a+b c" becomes "a%2Bb+c", so it cannot break the
            // form's fields.
            String form = "email=" + URLEncoder.encode(email, "UTF-8") + "&code=" + URLEncoder.encode(code, "UTF-8");
            // Posts to the path sendRecoveryEmail relative to the base URL from the property.
            HttpResponse response = new SimpleHttpRequest(baseUrl, new DefaultRequestHelper())
                    .post("sendRecoveryEmail", "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
            return response == null ? null : response.bodyAsString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is wrapped as unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Opens this app's store page (base URL from the system property CheckUpdateTask.STORE_URL). */
    public static void openPlayStore(Activity activity) {
        String storeUrl = System.getProperty(CheckUpdateTask.STORE_URL, "https://play.google.com/store/apps/details?id=");
        // The package name is appended directly, so the base must end exactly where the app id
        // belongs.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl + activity.getPackageName())));
    }

    /** Milliseconds as hours, minutes and seconds, e.g. 3725000 gives "01:02:05". */
    public static String formatHoursMinutesSeconds(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap at a day, e.g. 90000000 gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
