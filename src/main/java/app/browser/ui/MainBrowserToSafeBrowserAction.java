/*
 * Navigation action from the main browser screen to the safe-browser screen. setUrl fills the
 * arguments map, and getArguments turns it into the Bundle the navigation library passes on.
 * Equality compares both whether the key is present and the url value; the hash combines the url
 * and the action id.
 */
package app.browser.ui;

import android.os.Bundle;

import com.valvatec.R;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public class MainBrowserToSafeBrowserAction implements NavDirections {
  public final HashMap arguments = new HashMap();

  /**
   * The directions argument is not used.
   */
  public MainBrowserToSafeBrowserAction(MainBrowserDirections directions) {
  }

  public MainBrowserToSafeBrowserAction() {

    
  }

  /**
   * A null url is rejected, so this setter never stores a null value. It returns this so calls can
   * be chained straight into navigation.
   */
  public MainBrowserToSafeBrowserAction setUrl(String url) {
    if (url == null) {
      throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
    }
    this.arguments.put("url", url);
    return this;
  }

  @Override
  public Bundle getArguments() {
    Bundle __result = new Bundle();
    // Without a prior setUrl call, the Bundle gets the literal text "null" as its url.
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
    return R.id.action_mainBrowser_to_safeBrowser;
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
    MainBrowserToSafeBrowserAction that = (MainBrowserToSafeBrowserAction) object;
    // An action built with setUrl never equals one built without it, because the key's presence is
    // compared first.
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
    // The action id is mixed in, so equal urls in different action classes still hash differently.
    // For example, with no url the result is 961 plus this action's id.
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    result = 31 * result + R.id.action_mainBrowser_to_safeBrowser;
    return result;
  }

  @Override
  public String toString() {
    return "ActionMainBrowserToSafeBrowser(actionId=" + R.id.action_mainBrowser_to_safeBrowser + "){"
        + "url=" + getUrl()
        + "}";
  }

}
