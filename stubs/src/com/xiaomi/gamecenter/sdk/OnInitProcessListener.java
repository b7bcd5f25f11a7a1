/*
 * Stand-in for Xiaomi's game SDK (a sign-in and billing service; not rebuilt here): called members only.
 */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> loginMethods, int gameConfig);

    void onMiSplashEnd();
}
