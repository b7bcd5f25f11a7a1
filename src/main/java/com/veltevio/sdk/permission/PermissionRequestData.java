package com.veltevio.sdk.permission;

import java.util.Map;

/**
 * The permissions a channel SDK asks for, each mapped to the name shown to the user.
 */
public class PermissionRequestData {

    private Map<String, String> mRequestPermission;

    /**
     * Keeps the given map itself, not a copy, and returns this for chaining.
     */
    public PermissionRequestData setRequestPermission(Map<String, String> requestPermission) {
        mRequestPermission = requestPermission;
        return this;
    }
}
