/*
 * Navigation action from the history screen to the safe-browser screen. It carries an optional
 * "url" in its arguments map and converts it to a Bundle for the navigation library. Equality and
 * hashing use the url, and the hash also mixes in the action id.
 */
package app.browser.ui;

import android.os.Bundle;

import com.valvatec.R;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public class HistoryToSafeBrowserAction implements NavDirections {
  /**
   * This class has no setter, so the map is filled only by writing to this public field directly.
   */
  public final HashMap arguments = new HashMap();

  /**
   * The directions argument is not used.
   */
  public HistoryToSafeBrowserAction(HistoryFragDirections directions) {
  }

  public HistoryToSafeBrowserAction() {
  }

  @Override
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    // The fallback puts the four-character text "null", not a null reference.
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __result.putString("url", url);
    } else {
      // If an argument was not specified, populate it with null or the stored default value, if available
      __result.putString("url", "null");
    }
    return __result;
  }

  @Override
  public int getActionId() {
    return R.id.action_historyFrag_to_safeBrowser;
  }

  public String getUrl() {
    return (String) arguments.get("url");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    HistoryToSafeBrowserAction that = (HistoryToSafeBrowserAction) object;
    // A missing key and a key mapped to null count as different, even though getUrl returns null
    // for both.
    if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
      return false;
    }
    if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With url "a" (hash 97): 31 * 1 + 97 = 128, then 128 * 31 + the action id = 3968 + id. With
    // no url the result is 961 + id.
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    result = 31 * result + R.id.action_historyFrag_to_safeBrowser;
    return result;
  }

  @Override
  public String toString() {
    return "ActionHistoryFragToSafeBrowser(actionId=" + R.id.action_historyFrag_to_safeBrowser + "){"
        + "url=" + getUrl()
        + "}";
  }

}
