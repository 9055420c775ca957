/*
 * Hosts the main navigation layout and sets up remote configuration and interstitial ads. onCreate
 * blocks screenshots, fetches and activates remote config when its cache has expired, and stores
 * defaults parsed from an XML resource. It then gets the view model and preloads an interstitial
 * that is reloaded after every close. showAdIfDue counts launches in preferences and shows the ad
 * on qualifying counts, first marking the resulting pause to be skipped. onResume sends the user
 * to the calculator lock when the view model is marked locked.
 */
package com.valvatec;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import app.hider.tasks.CommonUtils;
import app.hider.ui.NavViewModel;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NavhostAct extends AppCompatActivity {

  public NavViewModel viewModel;
  /**
   * Set just before an ad is shown and cleared by the next onPause, so exactly one pause is
   * skipped.
   */
  public boolean pauseSkipPending;
  public InterstitialAd interstitialAd;
  public FirebaseRemoteConfig remoteConfig;

  /**
   * The count is incremented, then read back, and the ad shows only when showAds is true and the
   * new count is even and above 4: 6, 8, 10 and so on. A stored 5 becomes 6 and shows the ad if it
   * has finished loading; otherwise nothing is shown.
   */
  public void showAdIfDue() {
    CommonUtils.putIntPref(NavhostAct.this, "launch_number",
        CommonUtils.getIntPref(NavhostAct.this, "launch_number", 0) + 1);
    int launchNumber =
        this.getSharedPreferences(CommonUtils.PREFS, Context.MODE_PRIVATE).getInt("launch_number", 0);
    boolean show = remoteConfig.getBoolean("showAds");

    if (show && launchNumber > 4 && launchNumber % 2 == 0) {
      if (this.interstitialAd.isLoaded()) {
        skipNextOnPause();
        this.interstitialAd.show();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
    this.getWindow()
        .setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    setContentView(R.layout.nav_host_frag);
    //Remote Config
    remoteConfig = FirebaseRemoteConfig.getInstance();

    FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
    settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
    FirebaseRemoteConfigSettings remoteConfigSettings = settingsBuilder.build();
    remoteConfig.setConfigSettingsAsync(remoteConfigSettings);

    // Fetch, honouring the minimum fetch interval unless developer mode is on
    ConfigFetchHandler fetchHandler = remoteConfig.fetchHandler;
    long minimumFetchInterval =
        fetchHandler.frcMetadata.getMinimumFetchIntervalInSeconds();
    // Developer mode drops the interval to zero, so every start fetches.
    long fetchInterval = fetchHandler.frcMetadata.isDeveloperModeEnabled()
        ? 0L : minimumFetchInterval;
    // The chain reads the cached fetch, fetches only when it has expired and is not throttled,
    // then activates the fetched values. It runs asynchronously; onCreate does not wait for it.
    fetchHandler.fetchedConfigsCache.get()
        .continueWithTask(fetchHandler.executor, task -> fetchHandler.fetchIfCacheExpiredAndNotThrottled(task, fetchInterval))
        .onSuccessTask(unusedFetchResponse -> Tasks.forResult(null))
        .onSuccessTask(remoteConfig.executor, unusedVoid -> remoteConfig.activate());

    // Defaults from R.xml.firebase_default
    Context context = remoteConfig.context;
    Map<String, String> defaults = new HashMap<>();
    try {
      Resources resources = context.getResources();
      if (resources == null) {
        Log.e("FirebaseRemoteConfig",
            "Could not find the resources of the current context while trying to set defaults from an XML.");
      } else {
        XmlResourceParser xml = resources.getXml(R.xml.firebase_default);
        int eventType = xml.getEventType();
        String tagName = null;
        String key = null;
        String value = null;
        // Events are walked one by one: a start tag records its name, text under key or value is
        // kept, and each closing entry tag commits the pair and resets both.
        for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
          if (eventType == XmlPullParser.START_TAG) {
            tagName = xml.getName();
          } else if (eventType == XmlPullParser.END_TAG) {
            if (xml.getName().equals("entry")) {
              // An entry missing either part is logged and dropped rather than stored with a null.
              if (key != null && value != null) {
                defaults.put(key, value);
              } else {
                Log.w("FirebaseRemoteConfig",
                    "An entry in the defaults XML has an invalid key and/or value tag.");
              }
              key = null;
              value = null;
            }
            // Clearing the tag name on every end tag keeps whitespace between elements from being
            // read as a key or value.
            tagName = null;
          } else if (eventType == XmlPullParser.TEXT && tagName != null) {
            switch (tagName) {
              case "key":
                key = xml.getText();
                break;
              case "value":
                value = xml.getText();
                break;
              default:
                Log.w("FirebaseRemoteConfig",
                    "Encountered an unexpected tag while parsing the defaults XML.");
                break;
            }
          }
        }
      }
    } catch (XmlPullParserException | IOException e) {
      // A parse error keeps the pairs collected before it, and those are still stored below.
      Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
    }
    try {
      ConfigContainer.Builder defaultsBuilder = ConfigContainer.newBuilder();
      defaultsBuilder.replaceConfigsWith(defaults);
      ConfigContainer defaultsContainer = defaultsBuilder.build();
      // The parsed map replaces the stored defaults as a whole.
      remoteConfig.defaultConfigsCache.put(defaultsContainer).onSuccessTask(unusedContainer -> Tasks.forResult(null));
    } catch (JSONException e) {
      Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
      Tasks.forResult(null);
    }

    // The view model is scoped to this activity, so it survives configuration changes.
    this.viewModel = new ViewModelProvider(this).get(NavViewModel.class);

    //Mobile Ads
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {

      }
    });
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    final AdRequest adRequest = new AdRequest.Builder().build();

    // The first ad is requested at creation so it can be ready when showAdIfDue runs.
    interstitialAd.loadAd(adRequest);

    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        final AdRequest adRequest =
            new AdRequest.Builder().build();

        // Each close requests a fresh ad for the next qualifying launch.
        interstitialAd.loadAd(adRequest);
      }
    });

  }

  @Override
  public void onResume() {
    super.onResume();
    // A vault left while paused shows the calculator lock again.
    if (viewModel.locked) {
      // The flag is cleared before navigating, so the lock is shown once per lock request.
      viewModel.locked = false;
      androidx.navigation.Navigation.findNavController(this, R.id.demo_nav_host_fragment)
          .navigate(R.id.action_global_calculatorLock);
    }
  }

  public void skipNextOnPause() {
    pauseSkipPending = true;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Each pause reaches the view model unless one was marked to skip, and that mark is then
    // cleared.
    if (!pauseSkipPending) {
      this.viewModel.onHostPaused();
    } else {
      pauseSkipPending = !pauseSkipPending;
    }
  }
}
