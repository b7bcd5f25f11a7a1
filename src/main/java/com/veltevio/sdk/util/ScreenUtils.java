package com.veltevio.sdk.util;

import android.content.res.Configuration;

/**
 * Screen orientation.
 */
public class ScreenUtils {

    /**
     * True when the application's current configuration is landscape.
     */
    public static boolean isLandscape() {
        // ApplicationUtils.setApplication must run first. Square and undefined orientations count
        // as not landscape.
        return ApplicationUtils.getApplication().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
