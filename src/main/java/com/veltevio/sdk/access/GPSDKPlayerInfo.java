/*
 * Player data for the GP uploads, which RoleInfoJson fills with null strings made empty.
 */
package com.veltevio.sdk.access;

public class GPSDKPlayerInfo {
    public String mPlayerId;
    public String mPlayerNickName;
    public String mGameLevel;
    public String mServerId;
    public String mServerName;
    public int mType;
}
