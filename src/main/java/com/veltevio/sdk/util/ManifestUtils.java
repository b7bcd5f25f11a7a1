package com.veltevio.sdk.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class ManifestUtils {

    /**
     * The application's meta-data, or null when there is none or it can't be read (for example
     * before ApplicationUtils.setApplication has run).
     */
    public static Bundle getManifestMetaData() {
        try {
            Application application = ApplicationUtils.getApplication();
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null; Urls treats it as having no base URL.
            return null;
        }
    }
}
