package com.veltevio.sdkf.aa;

import android.content.Context;
import com.veltevio.sdkf.ab.DeviceUtils;
import com.veltevio.sdkf.ab.TaskManager;
import com.veltevio.sdkf.core.SdkState;
import com.veltevio.sdkf.x.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话上报
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /** Sends one session record to the collector (on TaskManager's thread). */
    public void startSession(final Context context) {
        final JSONObject session = new JSONObject();
        try {
            session.put("appKey", SdkState.appKey);
            session.put("deviceUuid", SdkState.deviceUuid);
            session.put("appVersion", SdkState.appVersion);
            session.put("channelId", SdkState.channelId);
            session.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            Logger.error("[Session] " + e);
            return;
        }
        TaskManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = DeviceUtils.post(context, "session", session);
                Logger.info("[Session] Collector answered: " + answer);
            }
        });
    }
}
