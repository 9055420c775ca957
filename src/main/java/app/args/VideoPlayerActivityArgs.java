/*
 * Builds and holds the two string arguments, address and mode, that a video player activity
 * receives through a Bundle. fromBundle copies each one into a raw map, and the getters, equals,
 * hashCode and toString read them back from that map.
 */
package app.args;

import androidx.navigation.NavArgs;

import android.os.Bundle;

import app.support.navigation.args.ArgsHelper;

import java.util.HashMap;

public class VideoPlayerActivityArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public static VideoPlayerActivityArgs fromBundle(Bundle bundle) {
    VideoPlayerActivityArgs __result = new VideoPlayerActivityArgs();
    // Presence of address is checked through ArgsHelper, while mode below uses the bundle's own
    // containsKey.
    if (ArgsHelper.hasArgument(VideoPlayerActivityArgs.class, bundle, "address")) {
      String address;
      address = bundle.getString("address");
      if (address == null) {
          throw new IllegalArgumentException("Argument \"address\" is marked as non-null but was passed a null value.");
      }
        __result.arguments.put("address", address);
      } else {
        __result.arguments.put("address", "null");
    }
    if (bundle.containsKey("mode")) {
      String mode;
      mode = bundle.getString("mode");
      if (mode == null) {
          throw new IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.");
      }
        __result.arguments.put("mode", mode);
      } else {
        __result.arguments.put("mode", "null");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getAddress() {
    return (String)arguments.get("address");
  }

  @SuppressWarnings("unchecked")
  public String getMode() {
    return (String)arguments.get("mode");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || VideoPlayerActivityArgs.class != object.getClass()) {
        return false;
    }
    VideoPlayerActivityArgs that = (VideoPlayerActivityArgs)object;
    if (arguments.containsKey("address") != that.arguments.containsKey("address")) {
      return false;
    }
    // The comparison is null-safe, although objects built by fromBundle always hold non-null
    // strings.
    if (getAddress() != null ? !getAddress().equals(that.getAddress()) : that.getAddress() != null) {
      return false;
    }
    if (arguments.containsKey("mode") != that.arguments.containsKey("mode")) {
      return false;
    }
    if (getMode() != null ? !getMode().equals(that.getMode()) : that.getMode() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // With address "a" (hash 97) and mode "b" (hash 98): 31*1+97=128, then 31*128+98=4066.
    int result = 1;
    result = 31 * result + (getAddress() != null ? getAddress().hashCode() : 0);
    result = 31 * result + (getMode() != null ? getMode().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "VideoPlayerActivityArgs{"
        + "address=" + getAddress()
        + ", mode=" + getMode()
        + "}";
  }
}
