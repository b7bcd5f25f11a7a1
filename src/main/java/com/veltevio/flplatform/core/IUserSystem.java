package com.veltevio.flplatform.core;

import org.json.JSONObject;

/**
 * What the game page can ask of the app; NativeHandle calls these on the main thread.
 */
public interface IUserSystem {
    void onGoLogin();

    void onGoLogout();

    void onGoSwitchUser();

    /**
     * info is the message's obj, unchecked, so it may be null.
     */
    void onGoPurchase(JSONObject info);

    void invokeLog(JSONObject info);

    void onShowTool(JSONObject info);

    void executeCommand(JSONObject data);

    void onExitGameDialog();

    void onFinallyExitGame();

    void onService();

    /**
     * Returns nothing, so the name has to reach the page some other way.
     */
    void getChannelName();

    void restart();

    void copyToClipBoard(String str);

    void showToast(String content);

    void callJS(String str);

    void runRuntime();

    void onSplashShow();

    void onSplashFinish();
}
