/*
 * Payment request for IGPApi.buy, filled by PayParamJson from a PayParam. In that mapping, both
 * mReserved and mExt receive the PayParam's ext.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mSerialNumber;
    public String mItemId;
    public String mItemName;
    public float mItemPrice;
    public int mItemCount;
    public String mPaymentDes;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public String mReserved;
    public String mExt;
    public Activity mCurrentActivity;
}
