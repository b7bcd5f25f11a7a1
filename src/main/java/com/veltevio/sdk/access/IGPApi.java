/*
 * Init, login, buy, the two player uploads, exit and the cert query and window each report through
 * their own observer. isLogin and the string getters answer at once. setSDKInnerEventObserver
 * registers the listener for logouts and account switches that the SDK makes itself. The on*
 * methods mirror Activity lifecycle callbacks for the given activity.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The GP SDK as the game sees it.
 */
public interface IGPApi {
    /**
     * InitCallback supplies appId and appKey from the manifest meta-data gp_app_id and gp_app_key,
     * which default to empty.
     */
    void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv);

    void login(Context context, IGPUserObsv obsv);

    void logout();

    boolean isLogin();

    String getLoginUin();

    String getAccountName();

    String getLoginToken();

    void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv);

    void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv);

    void exit(IGPExitObsv obsv);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void queryCertInfo(IGPQueryCertInfoObsv obsv);

    void openCertWindow(IGPOpenCertWindowObsv obsv);

    void configure(int flag);

    void setLogOpen(boolean isLogOpen);

    String getVersion();

    String getChannelName();

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
