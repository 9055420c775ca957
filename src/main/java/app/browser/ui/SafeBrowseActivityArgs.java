/*
 * Holds the "url" navigation argument for the safe-browser screen in a map. It offers equality,
 * hashing and a readable form based on that url alone.
 */
package app.browser.ui;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public class SafeBrowseActivityArgs implements NavArgs {
  /**
   * Starts empty, and nothing here fills it, so getUrl returns null unless the public map is
   * written directly.
   */
  public final HashMap arguments = new HashMap();

  public SafeBrowseActivityArgs() {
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
    SafeBrowseActivityArgs that = (SafeBrowseActivityArgs) object;
    // Presence of the key is compared first, so an absent url and an explicit null url are
    // unequal.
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
    // Unlike the action classes, no action id is mixed in. With url "a" the hash is 31 + 97 = 128,
    // and with no url it is 31.
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SafeBrowseActivityArgs{"
        + "url=" + getUrl()
        + "}";
  }
}
