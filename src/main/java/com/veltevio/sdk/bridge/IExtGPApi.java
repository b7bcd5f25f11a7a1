/*
 * Bridge calls beyond IGPApi: login by Activity, reLogin, the permissions a channel SDK asks for,
 * and extra login details as string pairs.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.permission.PermissionRequestData;

import java.util.Map;

/**
 * The bridge-side calls that IGPApi lacks.
 */
public interface IExtGPApi {
    void login(Activity activity, IGPUserObsv obsv);

    void reLogin(Context context, IGPUserObsv obsv);

    PermissionRequestData getThirdSdkPermission();

    Map<String, String> getLoginExtendInfo();
}
