/*
 * Decides whether a newer app build exists by comparing the remote app_version value with the
 * installed version code. It fetches through the shared RemoteConfigManager and turns the fetch
 * outcome into an UpdateCallback call.
 */
package com.melletia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class UpdateChecker {
    public static void checkUpdate(Context context, UpdateCallback callback) {
        RemoteConfigManager.getInstance().fetch(new RemoteConfigManager.FetchCallback() {
            @Override
            public void onFetchSucceeded(FirebaseRemoteConfig remoteConfig) {
                // Keys missing from Remote Config read as 0 and false here.
                long version = remoteConfig.getLong("app_version");
                boolean forceUpdate = remoteConfig.getBoolean("force_update");
                long versionCode = getAppVersionCode(context);
                UpdateLog.debug("Remote version=" + version + " | App Version=" + versionCode + " | Force update=" + forceUpdate);
                // Only a strictly greater remote version triggers a callback. For example, remote
                // 12 against installed 12 calls neither method, not even onNoUpdate.
                if (callback != null && version > versionCode) {
                    callback.onUpdateAvailable(forceUpdate);
                }
            }

            @Override
            public void onFetchFailed() {
                // onNoUpdate is reached only when the fetch itself fails.
                if (callback != null) {
                    callback.onNoUpdate();
                }
            }
        });
    }

    private static long getAppVersionCode(Context context) {
        long versionCode = 0L;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Widens the int versionCode field to long. If the lookup throws, the result stays 0,
            // so any positive remote version counts as newer.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public interface UpdateCallback {
        void onUpdateAvailable(boolean forceUpdate);

        void onNoUpdate();
    }
}
