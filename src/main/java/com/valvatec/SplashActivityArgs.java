/*
 * Holds the splash fragment's navigation arguments in a map keyed by name, with startWithoutDelay
 * as the only key. fromBundle copies it from a bundle and defaults it to false when absent.
 * equals, hashCode and toString all derive from that value.
 */
package com.valvatec;

import androidx.navigation.NavArgs;

import android.os.Bundle;

import java.util.HashMap;

public class SplashActivityArgs implements NavArgs {
  public final HashMap values = new HashMap();

  @SuppressWarnings("unchecked")
  public static SplashActivityArgs fromBundle(Bundle bundle) {
    SplashActivityArgs __result = new SplashActivityArgs();
    bundle.setClassLoader(SplashActivityArgs.class.getClassLoader());
    if (bundle.containsKey("startWithoutDelay")) {
      boolean startWithoutDelay = bundle.getBoolean("startWithoutDelay");
      __result.values.put("startWithoutDelay", startWithoutDelay);
    } else {
      __result.values.put("startWithoutDelay", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getStartWithoutDelay() {
    // Unboxes the stored Boolean; instances built by fromBundle always have the key.
    return (boolean) this.values.get("startWithoutDelay");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || SplashActivityArgs.class != object.getClass()) {
      return false;
    }
    @SuppressWarnings("unchecked")
    SplashActivityArgs that = (SplashActivityArgs) object;
    // Equal when both hold or both lack the key and the values match.
    return this.values.containsKey("startWithoutDelay") == that.values.containsKey(
        "startWithoutDelay") && getStartWithoutDelay() == that.getStartWithoutDelay();
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Gives 32 for true and 31 for false.
    result = 31 * result + (getStartWithoutDelay() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Produces, for example, SplashActivityArgs{startWithoutDelay=true}.
    return "SplashActivityArgs{"
        + "startWithoutDelay="
        + getStartWithoutDelay()
        + "}";
  }

  public static class Builder {
    public Builder() {
      new HashMap();
    }
  }
}
