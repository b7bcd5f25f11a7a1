/*
 * Static settings; the app id and key stay empty until initSdk stores them.
 */
package com.veltevio.sdk.config;

public class Config {
    /** Set by GPApiWrapper.initSdk. */
    public static String CP_APP_ID = "";
    public static String CP_APP_KEY = "";
    public static final String GP_CHANNEL_ID = "guopan";
}
