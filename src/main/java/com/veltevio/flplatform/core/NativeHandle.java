/*
 * Each message's what selects one IUserSystem call, and unknown codes fall through to default and
 * do nothing. obj is cast without a check: it must be a JSONObject for 210, 230, 220 and 250 and a
 * String for 101, 102 and 104, or the cast throws on the main thread. onSplashShow and runRuntime
 * have no code here.
 */
package com.veltevio.flplatform.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/**
 * Runs the page's calls, decoded into messages by BaseActivity, on the main thread; what 102
 * carries a result for the page.
 */
public class NativeHandle extends Handler {
    private final IUserSystem userSystem;

    public NativeHandle(IUserSystem userSystem) {
        // Bound to the main looper whichever thread creates the handler.
        super(Looper.getMainLooper());
        this.userSystem = userSystem;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                userSystem.onGoLogin();
                break;
            case 201:
                userSystem.onGoLogout();
                break;
            case 202:
                userSystem.onGoSwitchUser();
                break;
            case 210:
                // A null obj passes through as null, since casting null never throws.
                userSystem.onGoPurchase((JSONObject) msg.obj);
                break;
            case 180:
                userSystem.onExitGameDialog();
                break;
            case 190:
                userSystem.onFinallyExitGame();
                break;
            case 230:
                userSystem.invokeLog((JSONObject) msg.obj);
                break;
            case 220:
                userSystem.onShowTool((JSONObject) msg.obj);
                break;
            case 250:
                userSystem.executeCommand((JSONObject) msg.obj);
                break;
            case 290:
                userSystem.onSplashFinish();
                break;
            case 270:
                userSystem.onService();
                break;
            case 101:
                userSystem.showToast((String) msg.obj);
                break;
            case 102:
                userSystem.callJS((String) msg.obj);
                break;
            case 103:
                userSystem.restart();
                break;
            case 104:
                userSystem.copyToClipBoard((String) msg.obj);
                break;
            case 105:
                userSystem.getChannelName();
                break;
            default:
                break;
        }
    }
}
