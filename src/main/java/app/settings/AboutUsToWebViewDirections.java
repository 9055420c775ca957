/*
 * Navigation action from the about screen to the web view, carrying optional "url" and "title"
 * strings. Neither constructor stores anything, and the marker parameter is ignored, so the
 * arguments map stays empty unless callers put values into it. getArguments fills each absent key
 * with the literal text "null" rather than a Java null.
 */
package app.settings;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.valvatec.R;

import java.util.HashMap;

@SuppressWarnings("unused")
public class AboutUsToWebViewDirections implements NavDirections {
    /**
     * Public raw map from argument name to value; only outside callers add to it.
     */
    @SuppressWarnings("unused")
    public final HashMap arguments = new HashMap();

    @SuppressWarnings({"unused", "WeakerAccess"})
    public AboutUsToWebViewDirections() {
    }

    @SuppressWarnings("unused")
    @Override
    public int getActionId() {
        return R.id.action_aboutUsAct_to_webViewActivity;
    }

    @SuppressWarnings({"unused"})
    public AboutUsToWebViewDirections(AboutUsArgsMarker marker) {
    }

    @SuppressWarnings("unused")
    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("url")) {
            String url = (String) arguments.get("url");
            __result.putString("url", url);
        } else {
            // With an empty map, the Bundle gets url="null" and title="null", while getUrl() and
            // getTitle() still return Java null.
            __result.putString("url", "null");
        }
        if (arguments.containsKey("title")) {
            String title = (String) arguments.get("title");
            __result.putString("title", title);
        } else {
            __result.putString("title", "null");
        }
        return __result;
    }

    @SuppressWarnings("unused")
    public String getUrl() {
        return (String) arguments.get("url");
    }

    @SuppressWarnings("unused")
    public String getTitle() {
        return (String) arguments.get("title");
    }

    @SuppressWarnings("unused")
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        AboutUsToWebViewDirections that = (AboutUsToWebViewDirections) object;
        // Checking containsKey first separates a key stored with a null value from an absent key,
        // because both make the getter return null.
        if (this.arguments.containsKey("url") != that.arguments.containsKey("url")) {
            return false;
        }
        if (this.getUrl() != null ? !this.getUrl().equals(that.getUrl()) : that.getUrl() != null) {
            return false;
        }
        if (this.arguments.containsKey("title") != that.arguments.containsKey("title")) {
            return false;
        }
        if (this.getTitle() != null ? !this.getTitle().equals(that.getTitle()) : that.getTitle() != null) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unused")
    public int hashCode() {
        int result = 1;
        // A null url or title counts as 0. With both absent, the result is 31*(31*1+0)+0 plus the
        // fixed constant.
        result = 31 * result + (this.getUrl() != null ? this.getUrl().hashCode() : 0);
        result = 31 * result + (this.getTitle() != null ? this.getTitle().hashCode() : 0);
        result = 31 * result + 2131296305;
        return result;
    }

    @SuppressWarnings("unused")
    public String toString() {
        return "ActionAboutUsActToWebViewActivity(actionId=" + this.getActionId() + "){"
                + "url=" + this.getUrl()
                + ", title=" + this.getTitle()
                + "}";
    }
}
