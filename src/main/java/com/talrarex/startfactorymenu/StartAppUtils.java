/*
 * Static helpers that check for installed packages and running services and start other packages'
 * activities, with the package, activity and service names of two factory menu apps as constants.
 * Lookups that find nothing are reported by toast. Exceptions caught in isAppInstalled and
 * startAppByClassName are printed rather than thrown.
 */
package com.talrarex.startfactorymenu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.List;

public class StartAppUtils {
    public static final String PACKAGE_NAME_HISI_FACTORY_MENU = "com.talrarex.factory.menu";
    public static final String SERVICE_NAME_HISI_FACTORY_MENU = "com.talrarex.factory.menu.app.TvMenuWindowManagerService";
    public static final String PACKAGE_NAME_MSTAR_FACTORY_MENU = "mstar.factorymenu.ui";
    public static final String ACTIVITY_NAME_MSTAR_FACTORY_MENU = "mstar.tvsetting.factory.ui.designmenu.DesignMenuActivity";

    private static final String TAG = "StartAppUtils";

    /**
     * Checks whether the given package is installed
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package; catching
            // Exception turns that, and any other failure, into false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void startAppByPackageName(Context ctx, String packageName) {
        PackageManager packageManager = ctx.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // setFlags replaces whatever flags the launch intent carried, then NEW_TASK is added
            // because starting an activity from a context that is not an activity requires it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } else {
            Toast.makeText(ctx, "启动失败，未安装" + packageName, Toast.LENGTH_SHORT).show();
        }
    }

    public static void startAppByClassName(Context ctx, String packageName, String activityName) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(packageName, activityName);
            // resolveActivity returns null when no activity matches the explicit class, so that
            // case gets a toast instead of startActivity throwing ActivityNotFoundException.
            if (packageManager.resolveActivity(intent, 0) == null) {
                Toast.makeText(ctx, "启动失败， " + activityName + " 未找到", Toast.LENGTH_SHORT).show();
            } else {
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            // Only class names are compared, so a service of that class in any package matches; a
            // name given without its package never equals a reported name that includes one.
            if (serviceList.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
