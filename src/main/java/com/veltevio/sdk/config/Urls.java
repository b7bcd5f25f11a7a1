/*
 * Builds every endpoint once, when the class is first loaded, by appending a fixed path to the
 * base URL taken from the manifest meta-data.
 */
package com.veltevio.sdk.config;

import android.os.Bundle;

import com.veltevio.sdk.util.ManifestUtils;

/**
 * The GP server's endpoints, built on the base URL that the manifest's gp_server_url names.
 */
public class Urls {
    /**
     * Computed at class load, so it must run after ApplicationUtils.setApplication. If it runs
     * earlier, or there is no gp_server_url entry, the base is "" and each URL is a bare relative
     * path such as "init/".
     */
    private static final String BASE = base();
    public static final String INIT_URL = BASE + "init/";
    public static final String THIRD_LOGIN_URL = BASE + "login/";
    public static final String THIRD_PAY_URL = BASE + "pay/";
    public static final String UPLOAD_PLAYER_INFO_URL = BASE + "player/";
    public static final String UPLOAD_PLAYER_CERT_INFO_URL = BASE + "cert/";
    public static final String THIRD_CHECK_UPDATE_URL = BASE + "update/";
    public static final String UPLOAD_THIRD_PAY_INFO_URL = BASE + "channelpay/";
    public static final String YSDK_PAY_URL = BASE + "ysdkpay/";
    /** pid, then app id. */
    public static final String QUERY_THIRD_CERTINFO_BY_GUOPAN_SERVER_URL = BASE + "certquery/%s_%s";

    private static String base() {
        Bundle metaData = ManifestUtils.getManifestMetaData();
        return metaData == null ? "" : metaData.getString("gp_server_url", "");
    }
}
