package com.veltevio.sdk.bridge;

import java.util.HashSet;
import java.util.Set;

/**
 * Marks calls that are under way, so that a call is not entered again before it finished.
 */
public class ApiAvoidRecursive {
    private static final ApiAvoidRecursive instance = new ApiAvoidRecursive();
    private final Set<Integer> mCalls = new HashSet<>();

    public static ApiAvoidRecursive getInstance() {
        return instance;
    }

    /**
     * Adds the call and returns true only when it was not already under way; false means the call
     * is running and must not be entered again.
     */
    public synchronized boolean beginCall(int call) {
        return mCalls.add(call);
    }

    public synchronized void finishCall(int call) {
        // Removing a call that was never begun does nothing.
        mCalls.remove(call);
    }
}
