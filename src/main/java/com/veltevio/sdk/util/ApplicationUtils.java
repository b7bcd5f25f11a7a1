package com.veltevio.sdk.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;

/**
 * Holds the application object and reads the app's own package details.
 */
public class ApplicationUtils {

    private static Application sApplication;

    /**
     * Keeps the application and starts tracking the front activity from here on.
     */
    public static void setApplication(Application application) {
        // Must run before ManifestUtils, SPCenter, JsonSpCenter, ScreenUtils, ToastUtils or Urls
        // is first used.
        sApplication = application;
        ActivityLifeCycleHelper.register(application);
    }

    public static Application getApplication() {
        // Null until setApplication has run.
        return sApplication;
    }

    /**
     * The versionName of this package, "" when it can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be unset in the build, hence the null check.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The versionCode of this package, 0 when it can't be read.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The build's integer versionCode.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The path of the installed APK, "" when it is unknown.
     */
    public static String getSourceApkPath(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        // Never null, so callers can pass it to File without a check.
        return sourceDir == null ? "" : sourceDir;
    }
}
