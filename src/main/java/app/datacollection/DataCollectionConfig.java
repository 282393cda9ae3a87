/*
 * Decides once, at construction, whether data collection is enabled, and keeps that result
 * together with the given EventPublisher. A stored preference takes priority, then the app
 * manifest's metadata, and true is used when neither has the key.
 */
package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import compat.ContextHolder;
import events.EventPublisher;

public final class DataCollectionConfig {
  public final boolean dataCollectionEnabled;
  public final EventPublisher config;

  public DataCollectionConfig(Context context, String persistenceKey, EventPublisher config) {
    Object lock = ContextHolder.lock;
    Context applicationContext = ContextHolder.ContextConverter.convert(context);

    // The preferences file name includes persistenceKey, so each key reads its own stored flag.
    SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(
        "com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);
    this.config = config;
    // Enabled by default.
    boolean enabled = true;
    if (sharedPreferences.contains("firebase_data_collection_default_enabled")) {
      enabled =
          sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
    } else {
      // Consulted only when no preference was saved. For example, manifest metadata set to false
      // gives false, while a missing package or metadata key leaves the value true.
      try {
        PackageManager packageManager = applicationContext.getPackageManager();
        if (packageManager != null) {
          ApplicationInfo applicationInfo =
              packageManager.getApplicationInfo(
                  applicationContext.getPackageName(), PackageManager.GET_META_DATA);
          if (applicationInfo != null
              && applicationInfo.metaData != null
              && applicationInfo.metaData.containsKey(
              "firebase_data_collection_default_enabled")) {
            enabled =
                applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        // Keeps the default.
      }
    }
    dataCollectionEnabled = enabled;
  }
}
