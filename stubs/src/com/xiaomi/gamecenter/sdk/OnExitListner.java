/*
 * Stand-in for Xiaomi's game SDK (a sign-in and billing service; not rebuilt here): called members only.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
