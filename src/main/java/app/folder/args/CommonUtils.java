/*
 * Gathers small static helpers plus two navigation actions from the home screen that carry an
 * optional folder type. The helpers include argument guards that throw IllegalArgumentException or
 * NullPointerException, and executor support: a naming thread factory and a shutdown hook that
 * drains a pool. There is also number formatting, where formatNumber rounds to significant digits
 * and hands its text to trimToPrecision. The rest are a channel-based file copy, jsoup helpers
 * that build a connection and walk an element tree, and a status classifier. No state is kept
 * between calls except the counter each thread factory owns.
 */
package app.folder.args;

import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Process;

import app.browser.ui.MainBrowserToSafeBrowserAction;

import com.valvatec.R;

import org.jsoup.Connection;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class CommonUtils {

    /**
     * Navigation action from the home screen to the gallery selector. It has a chainable setter,
     * and getArguments sends the text "null" when no folder type was put.
     */
    public static class ActionHomeActToGallerySelectorActivity implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionHomeActToGallerySelectorActivity(NoArgs marker) {
        }

        public ActionHomeActToGallerySelectorActivity() {
        }

        /**
         * Stores the value as given, null included, and returns this for chaining. A stored null
         * reaches the Bundle as a null string, not the "null" text.
         */
        public ActionHomeActToGallerySelectorActivity setFolderType(String folderType) {
            this.arguments.put("folder_type", folderType);
            return this;
        }

        public String getFolderType() {
            return (String) this.arguments.get("folder_type");
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("folder_type")) {
                __result.putString("folder_type", (String) this.arguments.get("folder_type"));
            } else {
                __result.putString("folder_type", "null");
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_homeAct_to_gallerySelectorActivity;
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionHomeActToGallerySelectorActivity that = (ActionHomeActToGallerySelectorActivity) object;
            if (this.arguments.containsKey("folder_type") != that.arguments.containsKey("folder_type")) {
                return false;
            }
            if (getFolderType() != null) {
                if (getFolderType().equals(that.getFolderType())) {
                    return true;
                }
            } else if (that.getFolderType() == null) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            return (((getFolderType() != null ? getFolderType().hashCode() : 0) + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionHomeActToGallerySelectorActivity(actionId=" + R.id.action_homeAct_to_gallerySelectorActivity +
                    "){folderType=" + getFolderType() +
                    "}";
        }
    }

    /**
     * Same shape as the gallery selector action, differing only in the action id it reports and
     * its toString label.
     */
    public static class ActionHomeActToGalleryFragment implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionHomeActToGalleryFragment(NoArgs marker) {
        }

        public ActionHomeActToGalleryFragment() {
        }

        public ActionHomeActToGalleryFragment setFolderType(String folderType) {
            this.arguments.put("folder_type", folderType);
            return this;
        }

        public String getFolderType() {
            return (String) this.arguments.get("folder_type");
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("folder_type")) {
                __result.putString("folder_type", (String) this.arguments.get("folder_type"));
            } else {
                __result.putString("folder_type", "null");
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_homeAct_to_galleryFragment;
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionHomeActToGalleryFragment that = (ActionHomeActToGalleryFragment) object;
            if (this.arguments.containsKey("folder_type") != that.arguments.containsKey("folder_type")) {
                return false;
            }
            if (getFolderType() != null) {
                if (getFolderType().equals(that.getFolderType())) {
                    return true;
                }
            } else if (that.getFolderType() == null) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            return (((getFolderType() != null ? getFolderType().hashCode() : 0) + 31) * 31) + getActionId();
        }

        public String toString() {
            return "ActionHomeActToGalleryFragment(actionId=" + R.id.action_homeAct_to_galleryFragment +
                    "){folderType=" + getFolderType() +
                    "}";
        }
    }


    /**
     * Each guard returns normally when its check passes and otherwise throws
     * IllegalArgumentException, with a fixed message or the one supplied.
     */
    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("Object must not be null");
        }
    }

    public static void checkNotNull(Object obj, String str) {
        if (obj == null) {
            throw new IllegalArgumentException(str);
        }
    }

    public static void checkArgument(boolean z) {
        if (!z) {
            throw new IllegalArgumentException("Must be true");
        }
    }

    public static void checkArgument(boolean z, String str) {
        if (!z) {
            throw new IllegalArgumentException(str);
        }
    }

    /**
     * Both null and the zero-length string fail, while a string of spaces passes.
     */
    public static void checkNotEmpty(String str) {
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException("String must not be empty");
        }
    }

    public static void checkNotEmpty(String str, String str2) {
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException(str2);
        }
    }

    /**
     * Each returned factory owns its own counter starting at 1, so with the prefix "worker-" its
     * threads are named worker-1, worker-2 and so on.
     */
    public static final ThreadFactory namedThreadFactory(final String str) {
        final AtomicLong atomicLong = new AtomicLong(1L);
        return new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                Runnable runnable2 = new Runnable() {
                    @Override
                    public void run() {
                        // Process.setThreadPriority without a thread id changes the calling
                        // thread, so it runs inside the new thread just before the task. It sets
                        // priority 10, which on Android's scale is lower than the default 0.
                        Process.setThreadPriority(10);
                        runnable.run();
                    }
                };
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append(atomicLong.getAndIncrement());
                Thread thread = Executors.defaultThreadFactory().newThread(runnable2);
                thread.setName(sb.toString());
                return thread;
            }
        };
    }

    /**
     * The hook thread's name is a fixed prefix followed by str. shutdown refuses new tasks and
     * lets submitted ones run, and if they are not done within the wait, shutdownNow interrupts
     * them.
     */
    public static final void registerShutdownHook(String str, final ExecutorService executorService) {
        final TimeUnit unit = TimeUnit.SECONDS;
        StringBuilder sb = new StringBuilder();
        sb.append("Crashlytics Shutdown Hook for ");
        sb.append(str);
        // On shutdown, give the executor two seconds to finish before forcing it to stop
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    executorService.shutdown();
                    if (!executorService.awaitTermination(2L, unit)) {
                        executorService.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    // If the hook itself is interrupted while waiting, it stops the pool at once
                    // instead of waiting further.
                    executorService.shutdownNow();
                }
            }
        }, sb.toString()));
    }

    // Rounds to a limited count of significant digits; uses plain notation for moderate
    // magnitudes and E notation otherwise
    public static String formatNumber(double d, int i, int i2) {
        String str;
        double d2 = Math.abs(d);
        // i2 = -1 converts through float, and any other value uses the full double text. i is the
        // width later passed to trimToPrecision.
        if (i2 != -1) {
            str = Double.toString(d2);
        } else {
            str = Float.toString((float) d2);
        }
        StringBuffer stringBuffer = new StringBuffer(str);
        int i3 = 17;
        // i3 is the count of significant digits kept: 16 - i2 for i2 from 1 to 13, so i2 = 13
        // keeps 3, and 17 otherwise.
        if (i2 > 0 && i2 <= 13) {
            i3 = 16 - i2;
        }
        // Splits off any exponent from Java's E notation, so 1.0E-7 leaves mantissa 1.0 with
        // exponent -7.
        int lastIndexOf = str.lastIndexOf('E');
        int parseInt = lastIndexOf != -1 ? Integer.parseInt(str.substring(lastIndexOf + 1)) : 0;
        if (lastIndexOf != -1) {
            stringBuffer.setLength(lastIndexOf);
        }
        int length = stringBuffer.length();
        int i4 = 0;
        while (true) {
            if (i4 >= length) {
                break;
            } else if (stringBuffer.charAt(i4) == '.') {
                break;
            } else {
                i4++;
            }
        }
        // i5 is the decimal exponent, counted as digits before the point. For 0.0123456 the point
        // sits at index 1 and there is no exponent, so i5 = 1.
        int i5 = parseInt + i4;
        if (i4 < length) {
            stringBuffer.deleteCharAt(i4);
            length--;
        }
        int i6 = 0;
        // Leading zeros are not significant, so each one moves the cut-off i3 one place right.
        // 0.0123456 becomes 00123456, and with i2 = 13 the cut-off moves from 3 to 5.
        while (true) {
            if (i6 >= length) {
                break;
            } else if (stringBuffer.charAt(i6) != '0') {
                break;
            } else {
                i3++;
                i6++;
            }
        }
        if (i3 < length) {
            // Rounds half up at the cut-off, carrying through nines. For example, 0.09996 with i2
            // = 13 has digits 009996 and cut-off 5; the 6 there carries through the three nines,
            // and 01000 prints as 0.1.
            if (stringBuffer.charAt(i3) >= '5') {
                int i7 = i3 - 1;
                while (i7 >= 0 && stringBuffer.charAt(i7) == '9') {
                    stringBuffer.setCharAt(i7, '0');
                    i7--;
                }
                if (i7 >= 0) {
                    stringBuffer.setCharAt(i7, (char) (stringBuffer.charAt(i7) + 1));
                } else {
                    // Every kept digit was 9, so the carry adds a new leading 1, lengthening both
                    // the kept digits and the integer part by one.
                    stringBuffer.insert(0, '1');
                    i3++;
                    i5++;
                }
            }
            stringBuffer.setLength(i3);
        }
        // Outside -5..10 the result uses E notation with the point after the first digit. 1.0E-7
        // gives i5 = -6 and ends as 1E-7.
        if (i5 < -5 || i5 > 10) {
            stringBuffer.insert(1, '.');
            i5--;
        } else {
            // Within range, the digits are padded with zeros before the point goes in. 1.0E7 gives
            // i5 = 8, so the digits 10 are padded to 10000000 and print with no fraction.
            for (int i8 = i5; i8 > length; i8--) {
                stringBuffer.append('0');
            }
            for (int i9 = i5; i9 <= 0; i9++) {
                stringBuffer.insert(0, '0');
            }
            stringBuffer.insert(i5 <= 0 ? 1 : i5, '.');
            i5 = 0;
        }
        // Trailing zeros and then a bare trailing point are removed, so 1.50 prints as 1.5 and 2.0
        // as 2.
        int length2 = stringBuffer.length() - 1;
        while (length2 >= 0 && stringBuffer.charAt(length2) == '0') {
            stringBuffer.deleteCharAt(length2);
            length2--;
        }
        if (length2 >= 0 && stringBuffer.charAt(length2) == '.') {
            stringBuffer.deleteCharAt(length2);
        }
        if (i5 != 0) {
            stringBuffer.append('E');
            stringBuffer.append(i5);
        }
        if (d < 0.0d) {
            stringBuffer.insert(0, '-');
        }
        return trimToPrecision(stringBuffer.toString(), i);
    }

    // Shortens the text to the given width while keeping any exponent part; 100 means no limit
    public static String trimToPrecision(String str, int i) {
        if (i == 100) {
            return str;
        }
        int lastIndexOf = str.lastIndexOf('E');
        String substring = lastIndexOf != -1 ? str.substring(lastIndexOf) : "";
        int length = substring.length();
        int length2 = str.length() - length;
        // min is the room left for the mantissa once the exponent suffix is kept whole. If no
        // digit fits, or only the minus sign would, the text is returned as it is.
        int min = Math.min(length2, i - length);
        if (min < 1 || (min < 2 && str.length() > 0 && str.charAt(0) == '-')) {
            return str;
        }
        int indexOf = str.indexOf(46);
        if (indexOf == -1) {
            indexOf = length2;
        }
        // When the integer part fits, a plain cut is enough, so 3.14159 with width 4 becomes 3.14.
        if (indexOf <= min) {
            return str.substring(0, min) + substring;
        }
        int i2 = 0;
        int parseInt = lastIndexOf != -1 ? Integer.parseInt(str.substring(lastIndexOf + 1)) : 0;
        if (str.charAt(0) == '-') {
            i2 = 1;
        }
        // Otherwise the value is rewritten in E notation with one digit before the point and
        // trimmed again. 123456.78 with width 5 gets exponent 5 and ends as 1.2E5.
        int i3 = (parseInt + (indexOf - i2)) - 1;
        int i4 = i2 + 1;
        return trimToPrecision(str.substring(0, i4) + "." + str.substring(i4, length2) + "E" + i3, i);
    }

    public static void copyFile(File file, File file2) throws IOException {
        // Missing parent folders and the target file are created first. An existing target is
        // overwritten, because FileOutputStream opens it truncated.
        if (!file2.getParentFile().exists()) {
            file2.getParentFile().mkdirs();
        }
        if (!file2.exists()) {
            file2.createNewFile();
        }
        FileChannel channel = null;
        FileChannel fileChannel = null;
        try {
            channel = new FileInputStream(file).getChannel();
            fileChannel = new FileOutputStream(file2).getChannel();
            fileChannel.transferFrom(channel, 0, channel.size());
        } finally {
            // Both channels are closed even when opening the output or the transfer fails. A
            // channel that was never opened stays null and is skipped.
            if (channel != null) {
                channel.close();
            }
            if (fileChannel != null) {
                fileChannel.close();
            }
        }
    }

    public static Connection parseUrl(String str) {
        HttpConnection connection = new HttpConnection();
        // A null or empty URL is rejected before the URL text is parsed.
        checkNotEmpty(str, "Must supply a valid URL");
        try {
            Connection.Request request = connection.request();
            // The text goes through the connection's own url setter, then a URL rebuilt from its
            // external form is stored on the request. A MalformedURLException becomes an
            // IllegalArgumentException naming the input.
            URL url = new URL(connection.url(str).request().url().toExternalForm());
            HttpConnection.Request httpRequest = (HttpConnection.Request) request;
            httpRequest.url(url);
            return connection;
        } catch (MalformedURLException e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Malformed URL: ");
            sb2.append(str);
            throw new IllegalArgumentException(sb2.toString(), e);
        }
    }

    public static MainBrowserToSafeBrowserAction emptyInstance() {
        return new MainBrowserToSafeBrowserAction(null);
    }

    /**
     * Returns its argument unchanged and throws NullPointerException when it is null; the second
     * form uses str as the message.
     */
    public static <T> T requireNonNull(T t) {
        if (t != null) {
            return t;
        }
        throw new NullPointerException();
    }

    public static <T> T requireNonNull(T t, String str) {
        if (t != null) {
            return t;
        }
        throw new NullPointerException(str);
    }

    // Depth-first walk over the subtree of root, collecting every element the evaluator matches
    public static Elements collectMatching(Evaluator evaluator, Element root) {
        Elements elements = new Elements();
        int depth = 0;
        Node node = root;
        while (node != null) {
            // Only Element nodes are tested, each against root as the context, and root itself can
            // match. Text and other nodes are walked past.
            if ((node instanceof Element) && evaluator.matches(root, (Element) node)) {
                elements.add((Element) node);
            }
            if (node.childNodeSize() > 0) {
                node = node.childNode(0);
                depth++;
            } else {
                // With no children left, the walk climbs until a node has a next sibling, but
                // never above depth 0, so it cannot leave the subtree.
                while (node.nextSibling() == null && depth > 0) {
                    node = node.parentNode();
                    depth--;
                }
                // Being back at root means every descendant was visited, and root's own siblings
                // are never entered. A root with no children stops here on the first pass.
                if (node == root) {
                    break;
                }
                node = node.nextSibling();
            }
        }
        return elements;
    }

    // 2xx and 4xx give 0, everything else gives 1
    public static int classifyStatus(int i) {
        // For example, 404 gives 0 like 200, while 304, 503 and 100 give 1.
        if (i >= 200 && i <= 299) {
            return 0;
        }
        if (i >= 300 && i <= 399) {
            return 1;
        }
        if (i >= 400 && i <= 499) {
            return 0;
        }
        return 1;
    }
}
