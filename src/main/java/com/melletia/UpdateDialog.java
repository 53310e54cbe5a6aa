/*
 * Shows an update prompt and sends the user to the store listing. show runs the update check and
 * starts this activity only when a newer version is reported, passing the force flag as an intent
 * extra. onCreate reads that flag back; when it is set, back presses are ignored, leaving the
 * update button as the way forward.
 */
package com.melletia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

public class UpdateDialog extends AppCompatActivity {
    private boolean forceUpdate;

    public static void openStore(Context context) {
        String appPackageName = context.getPackageName();
        // Without a package name no store link can be built, so nothing is launched.
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        try {
            // Tries the market scheme first and falls back to the web URL for the same package
            // when no app handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            // NEW_TASK lets a non-Activity context start the store screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static void launchDialog(Activity activity, boolean forceUpdate) {
        // The check completes asynchronously, so the activity may already be closing when this
        // runs.
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, UpdateDialog.class);
        // The key must match the one read in onCreate.
        intent.putExtra("extra_force_update", forceUpdate);
        activity.startActivity(intent);
    }

    public static void show(Activity activity) {
        UpdateChecker.checkUpdate(activity, new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateAvailable(boolean forceUpdate) {
                launchDialog(activity, forceUpdate);
            }

            @Override
            public void onNoUpdate() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (forceUpdate) {
            // forceUpdate = true -> handle onBackPressed here
            return;
        }
        // forceUpdate = false -> let super handle onBackPressed, finish Activity
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // Defaults to false, so a launch without the extra allows back navigation.
        forceUpdate = getIntent().getBooleanExtra("extra_force_update", false);
        findViewById(R.id.bt_update).setOnClickListener(v -> {
            openStore(v.getContext());
            // Finishes after opening the store for both forced and optional updates.
            finish();
        });
    }
}
