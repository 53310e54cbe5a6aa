/*
 * Keeps one lazily created manager that fetches and activates Firebase Remote Config values and
 * reports the outcome through FetchCallback. Each fetch call gets the Firebase instance again and
 * sets a zero minimum fetch interval, so cached values never hold back a new fetch.
 */
package com.melletia;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {
    private static RemoteConfigManager instance;

    private FirebaseRemoteConfig remoteConfig;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public void fetch(FetchCallback callback) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0L)
                .build();
        // This settings call is asynchronous and is not awaited before fetchAndActivate starts.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    // This listener runs for every completed task, successful or not; the branch
                    // below picks the callback.
                    UpdateLog.debug("Fetch configs successfully");
                    if (task.isSuccessful()) {
                        remoteConfig.activate();
                        // A null callback is allowed; the fetch and activation still happen.
                        if (callback != null) {
                            callback.onFetchSucceeded(remoteConfig);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFetchFailed();
                        }
                    }
                })
                .addOnFailureListener(e -> {
                    // A failed task reaches both this listener and the complete listener, so
                    // onFetchFailed still runs alongside this logging.
                    UpdateLog.error(e);
                    e.printStackTrace();
                })
        ;
    }

    public interface FetchCallback {
        void onFetchSucceeded(FirebaseRemoteConfig remoteConfig);

        void onFetchFailed();
    }
}
