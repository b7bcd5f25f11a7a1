/*
 * Kills each listed process that shares this app's uid, then kills its own process.
 */
package com.veltevio.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Ends the game's processes.
 */
public class ProcessUtils {

    /**
     * Kills every running process of this app's uid, this process last.
     */
    public static void killAllGameProcess() {
        ActivityManager am = (ActivityManager) ApplicationUtils.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        // getRunningAppProcesses may return null; in that case only the current process is killed.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.uid == myUid && info.pid != myPid) {
                    Process.killProcess(info.pid);
                }
            }
        }
        // Killed last because no code after this call runs.
        Process.killProcess(myPid);
    }
}
