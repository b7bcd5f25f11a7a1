/*
 * Stand-in for Xiaomi's game SDK (a sign-in and billing service; not rebuilt here): called members only.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Collections;
import java.util.UUID;

/**
 * Sign-in answers code 0 with an account of this app (a new session each time); pay answers
 * unpaid (-18003) unless a test's own call sets another code; exit answers at once. Answers come
 * on the main thread, as the real SDK's do after its own screens.
 */
public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private static MiAppInfo appInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loginCode = 0;
    private int payCode = -18003;
    /** The activity that onMainActivityCreate named; null after onMainActivityDestory. */
    public Activity mainActivity;
    public RoleData lastRole;
    public MiBuyInfo lastBuy;

    public static void Init(Context context, MiAppInfo info, final OnInitProcessListener listener) {
        appInfo = info;
        instance.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(Collections.singletonList("mi"), 0);
                listener.onMiSplashEnd();
            }
        });
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For tests only: the code the next sign-ins answer. */
    public void setLoginCode(int code) {
        loginCode = code;
    }

    /** For tests only: the code the next payments answer. */
    public void setPayCode(int code) {
        payCode = code;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        final long uid = Math.abs((long) appInfo.appId.hashCode()) + 100000L;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, code == 0
                        ? new MiAccountInfo(uid, UUID.randomUUID().toString(), "mi_" + uid) : null);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo info, final OnPayProcessListener listener) {
        lastBuy = info;
        final int code = payCode;
        System.out.println("[xiaomi] pay " + info.amount + " yuan for order " + info.cpOrderId + ": " + code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }

    public void submitRoleData(Activity activity, RoleData role) {
        lastRole = role;
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public void onMainActivityDestory() {
        mainActivity = null;
    }
}
