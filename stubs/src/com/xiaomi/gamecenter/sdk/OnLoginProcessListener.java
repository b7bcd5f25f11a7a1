/*
 * Stand-in for Xiaomi's game SDK (a sign-in and billing service; not rebuilt here): called members only.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
