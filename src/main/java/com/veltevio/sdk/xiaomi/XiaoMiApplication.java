/*
 * Initialises the game channel when the process starts. It registers the application with
 * ApplicationUtils, starts the XiaomiApi bridge, and initialises MiCommplatform with the app id
 * and key read from the manifest meta-data keys xiaomi_app_id and xiaomi_app_key. The init
 * callbacks only log.
 */
package com.veltevio.sdk.xiaomi;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.ManifestUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class XiaoMiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationUtils.setApplication(this);
        // The bridge follows the game activity's lifecycle from the start of the process.
        XiaomiApi.getInstance().initBridge(this);
        // These are the same meta-data keys XiaomiApi's constructor reads, so the SDK and the
        // bridge work with the same id and key.
        Bundle bundle = ManifestUtils.getManifestMetaData();
        String app_id = bundle.getString("xiaomi_app_id");
        String app_key = bundle.getString("xiaomi_app_key");
        // 获取MiAppInfo实例
        MiAppInfo appInfo = new MiAppInfo();
        // 设置appId
        appInfo.setAppId(app_id);
        // 设置appKey
        appInfo.setAppKey(app_key);

        // 初始化SDK
        MiCommplatform.Init(XiaoMiApplication.this, appInfo,
                new OnInitProcessListener() {
                    // 初始化完成后回调
                    @Override
                    public void finishInitProcess(List<String> loginMethods, int gameConfig) {
                        // Completion is only logged, and nothing waits on it, so later SDK calls
                        // are not held back until this callback arrives.
                        Log.d("XiaoMiApplication", "finishInitProcess");
                    }

                    // 闪屏终止后回调
                    @Override
                    public void onMiSplashEnd() {
                        Log.d("XiaoMiApplication", "onMiSplashEnd");
                    }
                });
    }
}
