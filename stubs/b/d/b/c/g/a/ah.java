// Stand-in for helpers that the app reaches through Play Services' short names: Tasks.call,
// Tasks.forResult, setting the status bar colour, and capitalizing a word (the device name).
package b.d.b.c.g.a;

import android.view.Window;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class ah {
    public static <T> Task<T> a(Executor executor, Callable<T> callable) {
        return Tasks.call(executor, callable);
    }

    public static <T> Task<T> c(T result) {
        return Tasks.forResult(result);
    }

    /** Logs an ads error. */
    public static void c(String message, Throwable error) {
        android.util.Log.e("Ads", message, error);
    }

    public static void d(String message, Throwable error) {
        android.util.Log.e("Ads", message, error);
    }

    public static String c(String word) {
        if (word == null || word.isEmpty() || Character.isUpperCase(word.charAt(0))) {
            return word;
        }
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    public static void a(Window window, int color) {
        window.setStatusBarColor(color);
    }
}
