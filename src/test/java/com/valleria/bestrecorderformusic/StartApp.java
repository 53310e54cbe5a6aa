/*
 * Drives the app from its launcher screen through each activity the splash screen starts, and
 * saves a PNG of every screen for a person to look at; it asserts nothing. It registers a real
 * RecordingService as the binder for bind requests, taps start on the splash and runs the main
 * looper for ten simulated seconds. It then builds the started activities in the order they were
 * opened. After each one is set up, any ServiceManager start it asked for is created and given a
 * start command by hand.
 */
package com.valleria.bestrecorderformusic;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valleria.bestrecorderformusic.service.RecordingService;
import com.valleria.bestrecorderformusic.service.ServiceManager;
import com.valleria.bestrecorderformusic.view.activity.SplashActivity;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a first-time user would, with Robolectric as its host, and writes a picture of
 * each screen it reaches under target/screens. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = Shadows.shadowOf(app);
        // The host's part: Robolectric does not create the services the app starts or binds.
        RecordingService recordingService = Robolectric.buildService(RecordingService.class).create().get();
        // Any bindService call for RecordingService is then answered with this instance's binder,
        // so screens that bind to it get a working connection.
        host.setComponentNameAndServiceForBindService(new ComponentName(app, RecordingService.class),
                recordingService.onBind(new Intent(app, RecordingService.class)));

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent(app)).setup().get();
        save(splash, "1-splash");
        splash.findViewById(R.id.btn_start).performClick();
        // Two seconds in, the splash is saved in its loading state; the further eight seconds let
        // it reach the point where it starts the next screens.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        save(splash, "2-splash-loading");
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);

        // Started activities come back newest first: reversed, they are in the order they opened.
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = Shadows.shadowOf(splash).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        // Numbering starts at 3 because the two splash pictures took 1 and 2.
        int number = 3;
        for (Intent intent : started) {
            Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            Intent service;
            // Drains every service start recorded so far; only ServiceManager requests are run,
            // with flags 0 and start id 1, and starts of other services are dropped from the
            // queue.
            while ((service = host.getNextStartedService()) != null) {
                if (service.getComponent().getClassName().equals(ServiceManager.class.getName())) {
                    Robolectric.buildService(ServiceManager.class, service).create().startCommand(0, 1);
                }
            }
            // One second of looper time lets the screen's posted work run before it is drawn.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            save(screen, number++ + "-" + screen.getClass().getSimpleName());
        }
    }

    private static Intent launcherIntent(Application app) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Falls back to SplashActivity when the package manager reports no launcher intent.
        return intent != null ? intent : new Intent(app, SplashActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The cast assumes the started intent names an Activity subclass; Class.forName loads it
        // by the fully qualified name in the intent's component.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Width and height are at least 1 because Bitmap.createBitmap rejects a zero size, which a
        // view that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Resolved against the working directory; the absolute form is the one printed below.
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
