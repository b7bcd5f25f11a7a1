/*
 * SDK-side session events; InnerEventObserver treats an account switch exactly like a logout.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
