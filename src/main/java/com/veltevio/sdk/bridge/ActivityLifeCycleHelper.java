/*
 * sCurrentActivity follows the latest created, started or resumed activity. It is cleared only
 * when that same activity is destroyed, so after a pause or stop it still points at that activity.
 * mStopped remembers which activities were stopped, so their next start is reported to
 * DelegateManager as a restart first.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.veltevio.sdk.dynamic.delegate.DelegateManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks the activity now in front and hands the application's lifecycle events on to
 * DelegateManager. Registered with the application by ApplicationUtils.setApplication.
 */
public class ActivityLifeCycleHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * The application registered last. Calling register again with the same application does
     * nothing, so repeated calls add no duplicate callbacks; a different application gets its own
     * new helper.
     */
    private static Application sApplication;
    private static Activity sCurrentActivity;
    /**
     * Each registered helper keeps its own set of stopped activities.
     */
    private final Set<Activity> mStopped = new HashSet<>();

    public static synchronized void register(Application application) {
        if (sApplication != application) {
            sApplication = application;
            application.registerActivityLifecycleCallbacks(new ActivityLifeCycleHelper());
        }
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        sCurrentActivity = activity;
        DelegateManager.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sCurrentActivity = activity;
        // remove returns true only for an activity stopped earlier. onActivityRestarted therefore
        // fires before onActivityStarted when an activity returns, and never on its first start.
        if (mStopped.remove(activity)) {
            DelegateManager.onActivityRestarted(activity);
        }
        DelegateManager.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sCurrentActivity = activity;
        DelegateManager.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        DelegateManager.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A set, so stopping the same activity twice without a start in between still yields one
        // restart.
        mStopped.add(activity);
        DelegateManager.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        DelegateManager.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dropped here so the set does not keep destroyed activities.
        mStopped.remove(activity);
        // Destroying a background activity leaves the current one in place.
        if (sCurrentActivity == activity) {
            sCurrentActivity = null;
        }
        DelegateManager.onActivityDestroyed(activity);
    }
}
