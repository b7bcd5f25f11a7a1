/*
 * Keeps a process-wide list of ActivityLifecycleCallbacks and relays each activity event to all of
 * them, in the order they were added. Registration and the snapshot for each relay share one lock,
 * but the callbacks run outside it on the copy. So a callback may register another one without a
 * ConcurrentModificationException, and the new one first hears the next event. Nothing removes a
 * callback, so each stays for the life of the process; adding the same object twice makes it hear
 * every event twice.
 */
package com.veltevio.sdk.dynamic.delegate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands activity events to the bridges that asked for them: the lifecycle events come from the
 * application's callbacks, onActivityResult and onNewIntent from GPApiWrapper.
 */
public class DelegateManager {
    /**
     * Guarded by the class lock and read only through callbacks().
     */
    private static final List<ActivityLifecycleCallbacks> sCallbacks = new ArrayList<>();

    public interface ActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle bundle);

        void onActivityStarted(Activity activity);

        void onActivityRestarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityDestroyed(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle bundle);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onNewIntent(Activity activity, Intent intent);
    }

    public static synchronized void addActivityLifeCycleCallbacks(ActivityLifecycleCallbacks callbacks) {
        sCallbacks.add(callbacks);
    }

    /**
     * Returns a copy taken under the lock, so relays iterate without holding it and without seeing
     * later additions.
     */
    private static synchronized List<ActivityLifecycleCallbacks> callbacks() {
        return new ArrayList<>(sCallbacks);
    }

    public static void onActivityCreated(Activity activity, Bundle bundle) {
        for (ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityCreated(activity, bundle);
        }
    }

    public static void onActivityStarted(Activity activity) {
        for (ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityStarted(activity);
        }
    }

    public static void onActivityRestarted(Activity activity) {
        for (ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityRestarted(activity);
        }
    }

    public static void onActivityResumed(Activity activity) {
        for (ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityResumed(activity);
        }
    }

    public static void onActivityPaused(Activity activity) {
        for (ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityPaused(activity);
        }
    }

    public static void onActivityStopped(Activity activity) {
        for (ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityStopped(activity);
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityDestroyed(activity);
        }
    }

    public static void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivitySaveInstanceState(activity, bundle);
        }
    }

    /**
     * Every registered callback receives every result, so each one sees request codes that belong
     * to the others.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleCallbacks c : callbacks()) {
            c.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (ActivityLifecycleCallbacks c : callbacks()) {
            c.onNewIntent(activity, intent);
        }
    }
}
