/*
 * Tests for launching MainActivity, for the floating bar's window and button, and for choosing a
 * factory menu by model, including the toasts shown on failure. The StartAppUtils and
 * SystemPropertiesUtils helpers are also checked. Most tests use Board's install, launch and
 * floatBar helpers. Before each test, reflection clears the FloatViewWindowManager singleton, so
 * no bar state carries over from one test to the next.
 */
package com.talrarex.startfactorymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartFactoryMenuTest {
    /**
     * Model property key; the value it holds decides which factory menu is tried and which toast
     * appears.
     */
    private static final String MODEL = "ro.product.customer.model";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The window manager is a process-wide singleton: each test starts with none.
        java.lang.reflect.Field instance = FloatViewWindowManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so both the target object and the new value are null.
        instance.set(null, null);
    }

    @Test
    public void launchShowsBarAndOpensMStarMenu() {
        // An "M648" model with the MStar package and its activity installed; the launch is
        // expected to finish MainActivity at once and open that activity.
        SystemPropertiesUtils.set(MODEL, "TV-M648");
        Board.install(app, StartAppUtils.PACKAGE_NAME_MSTAR_FACTORY_MENU + "/"
                + StartAppUtils.ACTIVITY_NAME_MSTAR_FACTORY_MENU);

        assertTrue(Board.launch(app).isFinishing());

        // The bar is expected in a system dialog window at the bottom-end corner, offset 50 by 50,
        // wrapping its width.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) Board.floatBar(app).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG, params.type);
        assertEquals(Gravity.BOTTOM | Gravity.END, params.gravity);
        assertEquals(50, params.x);
        assertEquals(50, params.y);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params.width);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(StartAppUtils.PACKAGE_NAME_MSTAR_FACTORY_MENU,
                StartAppUtils.ACTIVITY_NAME_MSTAR_FACTORY_MENU), started.getComponent());
        // The flags must equal exactly NEW_TASK, with no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void secondLaunchRemovesBarAndOpensNothing() {
        // With no model set and nothing installed, the first launch shows one toast.
        Board.launch(app);
        assertEquals(1, ShadowToast.shownToastCount());

        // A second launch is expected to remove the bar rather than open a menu, so no new toast
        // appears and no activity starts.
        assertTrue(Board.launch(app).isFinishing());

        assertNull(Board.floatBar(app));
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void barButtonOpensHiSiMenu() {
        Board.launch(app);
        // The model and the package are set after the launch, so the button click, not the launch,
        // is what opens the HiSi menu, which is a service and so needs no activity class.
        SystemPropertiesUtils.set(MODEL, "H560");
        Board.install(app, StartAppUtils.PACKAGE_NAME_HISI_FACTORY_MENU);

        Board.floatBar(app).findViewById(R.id.btRotate).performClick();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(StartAppUtils.PACKAGE_NAME_HISI_FACTORY_MENU,
                StartAppUtils.SERVICE_NAME_HISI_FACTORY_MENU), service.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, service.getFlags());
        // Both the extra's key and its value must match these strings exactly.
        assertEquals("com.talrarex.factory.menu.commmand.factory_menu",
                service.getStringExtra("com.talrarex.factory.menu.commmand"));
    }

    @Test
    public void barConsumesOnlyTouchesOnTheButton() {
        Board.launch(app);
        FloatView bar = Board.floatBar(app);
        View button = bar.findViewById(R.id.btRotate);
        long now = SystemClock.uptimeMillis();

        // A touch at (1, 1) lies on the button and is consumed; a touch one pixel past the
        // button's width and height is not.
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertFalse(bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                button.getWidth() + 1, button.getHeight() + 1, 0)));
    }

    @Test
    public void menuToastsWhenItCannotOpen() {
        // The singleton is used without launching, but it is given the application as context
        // before startFactoryMenu is called.
        FloatViewWindowManager menu = FloatViewWindowManager.instance();
        menu.setContext(app);
        Board.install(app, StartAppUtils.PACKAGE_NAME_MSTAR_FACTORY_MENU);

        // The MStar package is installed without its activity, so the toast names the missing
        // activity.
        SystemPropertiesUtils.set(MODEL, "M358");
        menu.startFactoryMenu();
        assertEquals("启动失败， " + StartAppUtils.ACTIVITY_NAME_MSTAR_FACTORY_MENU + " 未找到",
                ShadowToast.getTextOfLatestToast());

        // The HiSi package is not installed, so the generic not-found toast is shown.
        SystemPropertiesUtils.set(MODEL, "X-H811");
        menu.startFactoryMenu();
        assertEquals("抱歉，未找到工厂菜单", ShadowToast.getTextOfLatestToast());

        SystemPropertiesUtils.set(MODEL, "M6480");
        shadowOf(app.getPackageManager()).removePackage(StartAppUtils.PACKAGE_NAME_MSTAR_FACTORY_MENU);
        menu.startFactoryMenu();
        // A count of 3 shows that this call made a new toast, even though its text matches the
        // previous one.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("抱歉，未找到工厂菜单", ShadowToast.getTextOfLatestToast());

        // A model no branch recognises gets a third toast, and none of the four cases started an
        // activity or a service.
        SystemPropertiesUtils.set(MODEL, "S900");
        menu.startFactoryMenu();
        assertEquals("抱歉，未能识别此方案", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void startAppUtilsLaunchesOrToasts() {
        // The app's own package resolves to MainActivity, and it is started with both CLEAR_TOP
        // and NEW_TASK.
        StartAppUtils.startAppByPackageName(app, app.getPackageName());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MainActivity.class), started.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());

        // A package that is not installed produces a toast that names the package.
        StartAppUtils.startAppByPackageName(app, "com.example.absent");
        assertEquals("启动失败，未安装com.example.absent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isServiceExistedMatchesRunningClassName() {
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        // With no running services registered, nothing matches.
        assertFalse(StartAppUtils.isServiceExisted(app, StartAppUtils.SERVICE_NAME_HISI_FACTORY_MENU));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // The service is registered under an unrelated package, yet it still matches, so only the
        // class name is compared.
        running.service = new ComponentName("other.pkg", StartAppUtils.SERVICE_NAME_HISI_FACTORY_MENU);
        shadowOf(activityManager).setServices(Collections.singletonList(running));
        assertTrue(StartAppUtils.isServiceExisted(app, StartAppUtils.SERVICE_NAME_HISI_FACTORY_MENU));
        assertFalse(StartAppUtils.isServiceExisted(app, "com.example.OtherService"));
    }

    @Test
    public void systemPropertiesReadBackOrDefault() {
        // Values are stored as strings and parsed by the typed getters; for an unset key each
        // getter returns the default it was given.
        SystemPropertiesUtils.set("persist.test.number", "42");
        SystemPropertiesUtils.set("persist.test.flag", "true");
        assertEquals("42", SystemPropertiesUtils.get("persist.test.number", "none"));
        assertEquals(42, SystemPropertiesUtils.getInt("persist.test.number", 0));
        assertEquals(42L, SystemPropertiesUtils.getLong("persist.test.number", 0L));
        assertTrue(SystemPropertiesUtils.getBoolean("persist.test.flag", false));

        assertEquals("none", SystemPropertiesUtils.get("persist.test.unset", "none"));
        assertEquals(7, SystemPropertiesUtils.getInt("persist.test.unset", 7));
        assertEquals(7L, SystemPropertiesUtils.getLong("persist.test.unset", 7L));
        assertTrue(SystemPropertiesUtils.getBoolean("persist.test.unset", true));
    }
}
