/*
 * Forwards each IGPApi call to one IBridgeApi held for the life of the process, so the app has a
 * single entry point whatever the bridge does. initSdk first stores the app id and key in Config,
 * then prepares the bridge, and only then starts the bridge's intercepted init. buy and
 * uploadPlayerInfo also take the bridge's intercepting paths, while the other calls map one to
 * one. onNewIntent and onActivityResult skip the bridge and fan out through DelegateManager to the
 * registered activity callbacks.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.dynamic.delegate.DelegateManager;
import com.veltevio.sdk.xiaomi.XiaomiApi;

import java.util.Map;

/**
 * The IGPApi the app talks to: it wraps the channel bridge, routes init, buy and the player
 * upload through the bridge's interception and hands everything else straight on.
 */
public class GPApiWrapper implements IGPApi {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static GPApiWrapper instance;
    private final IBridgeApi mBridge;

    private GPApiWrapper(IBridgeApi bridge) {
        mBridge = bridge;
    }

    /**
     * Synchronized so that threads racing on first use all get the same wrapper around one bridge.
     */
    public static synchronized GPApiWrapper getInstance() {
        if (instance == null) {
            instance = new GPApiWrapper(XiaomiApi.getInstance());
        }
        return instance;
    }

    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
        // Stored before the bridge is touched, so any code that reads Config during the two bridge
        // calls below already sees this app's id and key.
        Config.CP_APP_ID = appId;
        Config.CP_APP_KEY = appKey;
        // The bridge gets the context first, and the intercepted init starts only after that; the
        // init result reaches the app only through obsv.
        mBridge.initBridge(context);
        mBridge.initWithInterception(context, appId, appKey, obsv);
    }

    @Override
    public void login(Context context, IGPUserObsv obsv) {
        mBridge.login(context, obsv);
    }

    @Override
    public void logout() {
        mBridge.logout();
    }

    @Override
    public boolean isLogin() {
        return mBridge.isLogin();
    }

    @Override
    public String getLoginUin() {
        return mBridge.getLoginUin();
    }

    @Override
    public String getAccountName() {
        return mBridge.getAccountName();
    }

    @Override
    public String getLoginToken() {
        return mBridge.getLoginToken();
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        // Goes through the bridge's interception path rather than a plain buy; the outcome reaches
        // the app through obsv.
        mBridge.buyWithInterception(payment, obsv);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        mBridge.uploadPlayerInfoWithInterception(playerInfo, obsv);
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        // Unlike uploadPlayerInfo, this goes to the bridge without interception.
        mBridge.createPlayerInfo(playerInfo, obsv);
    }

    @Override
    public void exit(IGPExitObsv obsv) {
        mBridge.exit(obsv);
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        mBridge.setSDKInnerEventObserver(observer);
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
        mBridge.queryCertInfo(obsv);
    }

    @Override
    public void openCertWindow(IGPOpenCertWindowObsv obsv) {
        mBridge.openCertWindow(obsv);
    }

    @Override
    public void configure(int flag) {
        mBridge.configure(flag);
    }

    @Override
    public void setLogOpen(boolean isLogOpen) {
        // Only the bridge is told; neither CheckList.isLogOpen nor LogTool is switched here.
        mBridge.setLogOpen(isLogOpen);
    }

    @Override
    public String getVersion() {
        return mBridge.getVersion();
    }

    @Override
    public String getChannelName() {
        return mBridge.getChannelName();
    }

    @Override
    public void onCreate(Activity activity) {
        mBridge.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mBridge.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mBridge.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mBridge.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mBridge.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mBridge.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mBridge.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity) {
        // Callbacks receive activity.getIntent(), so they see the new intent only if the activity
        // has already stored it with setIntent.
        DelegateManager.onNewIntent(activity, activity.getIntent());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The bridge is not called directly; every callback registered with DelegateManager gets
        // every result, whatever the requestCode.
        DelegateManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    public Map<String, String> getLoginExtendInfo() {
        return mBridge.getLoginExtendInfo();
    }
}
