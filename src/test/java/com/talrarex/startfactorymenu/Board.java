/*
 * Drives the whole app under Robolectric and reports what it does. start applies the model
 * property and the fake installs first, so that the launch sees them. It then calls launch and
 * reads back what the app left behind: the floating bar window via floatBar, and the first
 * activity, service and toast recorded by the shadows. The test class in this package reuses
 * install, launch and floatBar as helpers.
 */
package com.talrarex.startfactorymenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: plays the TV board under Robolectric. It writes -Dmodel to ro.product.customer.model,
 * installs the -Dinstalled packages (package or package/ActivityClass, comma separated), launches
 * MainActivity as the launcher does and prints what the board then shows. Not run by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Board {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("model") != null) {
            SystemPropertiesUtils.set("ro.product.customer.model", System.getProperty("model"));
        }
        // The property defaults to empty, and "".split(",") yields one empty string, so the
        // isEmpty check is what keeps an unset property from installing a nameless package; it
        // also skips gaps such as "a,,b".
        for (String entry : System.getProperty("installed", "").split(",")) {
            if (!entry.isEmpty()) {
                install(app, entry);
            }
        }

        launch(app);

        System.out.println("floating bar: " + (floatBar(app) != null ? "shown" : "not shown"));
        // getNextStartedActivity removes and returns the first recorded intent, so only the first
        // activity and the first service started are printed.
        Intent activity = shadowOf(app).getNextStartedActivity();
        if (activity != null) {
            System.out.println("started activity: " + activity.getComponent().flattenToString()
                    + " flags 0x" + Integer.toHexString(activity.getFlags()));
        }
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            System.out.println("started service: " + service.getComponent().flattenToString()
                    + " extras " + service.getExtras());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Installs a package, given as package or package/ActivityClass. */
    static void install(Application app, String entry) {
        // The limit of 2 keeps everything after the first slash as the class name:
        // "com.a/com.a.Main" gives ["com.a", "com.a.Main"], while "com.a" gives one part and
        // installs the package with no activity.
        String[] parts = entry.split("/", 2);
        PackageInfo info = new PackageInfo();
        info.packageName = parts[0];
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        if (parts.length == 2) {
            packages.addActivityIfNotPresent(new ComponentName(parts[0], parts[1]));
        }
    }

    /** Starts MainActivity with the launcher's intent and lets its windows be added. */
    static MainActivity launch(Application app) {
        // Builds the same intent a launcher would build for this app's own package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs everything queued on the main looper, so work posted during startup, such as adding
        // windows, has happened before the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The floating bar's window, or null when it is not shown. */
    static FloatView floatBar(Application app) {
        // The shadow of the window manager records the views added to it; the first FloatView
        // among them is taken to be the bar.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            if (view instanceof FloatView) {
                return (FloatView) view;
            }
        }
        return null;
    }
}
