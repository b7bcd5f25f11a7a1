package com.veltevio.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.standin.StandInServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as Android would do it, for the tests and the launcher: starts the stand-in
 * server, the launcher activity and each activity the app asks for, grants (or denies) the
 * storage permission when asked, and starts again after the app killed its process.
 */
public final class GameHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final Bundle metaData;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<Object> answered = new HashSet<>();
    private boolean grantStorage = true;

    private GameHost() throws Exception {
        metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        StandInServer.start(Uri.parse(metaData.getString("gp_server_url")).getPort());
        StandInServer.clear();
    }

    /** The app as the launcher icon starts it, up to the game page. */
    public static GameHost start() throws Exception {
        return start(true);
    }

    /** The same, with the storage permission granted or denied when the app asks. */
    public static GameHost start(boolean grantStorage) throws Exception {
        GameHost host = new GameHost();
        host.grantStorage = grantStorage;
        host.launch(new Intent(host.app, LoadActivity.class));
        host.step(0);
        return host;
    }

    /** The app as the launcher icon starts it, once its SDK init has succeeded. */
    public static GameHost startReady() throws Exception {
        GameHost host = start();
        if (!host.waitFor(() -> host.front() instanceof MainActivity && (boolean) field(host.game(), "isInit"), 10000)) {
            throw new AssertionError("the SDK init did not succeed");
        }
        return host;
    }

    /** The installed package's meta-data; what is changed here the app reads from now on. */
    public static Bundle installedMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** A private field of the app's, for what only the screen shows. */
    public static Object field(Object target, String name) {
        try {
            java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a view shows, each after " | ". */
    public static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The messages the page got through the interface, e.g. "callJS", oldest first. */
    public List<String> pageGot(String name) {
        List<String> got = new ArrayList<>();
        synchronized (page().sentToPage) {
            for (String message : page().sentToPage) {
                if (message.startsWith(name + ": ")) {
                    got.add(message.substring(name.length() + 2));
                }
            }
        }
        return got;
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public MainActivity game() {
        return (MainActivity) front();
    }

    /** The page of the runtime the app created last. */
    public EgretNativeAndroid page() {
        return EgretNativeAndroid.last;
    }

    public void callNative(String json) {
        page().callFromPage("callNative", json);
    }

    /** Runs what is due on the main thread after ms more, then does the host's part. */
    public void step(long ms) {
        ShadowLooper.idleMainLooper();
        for (long done = 0; done < ms; done += 10) {
            ShadowLooper.idleMainLooper(Math.min(10, ms - done), TimeUnit.MILLISECONDS);
        }
        if (ShadowProcess.wasKilled(Process.myPid())) {
            ShadowProcess.clearKilledProcesses();
            while (!stack.isEmpty()) {
                finish(stack.remove(stack.size() - 1));
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                finish(stack.remove(i));
                if (top && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            launch(next);
        }
        Activity front = front();
        ShadowActivity.PermissionsRequest request = front == null ? null : shadowOf(front).getLastRequestedPermission();
        if (request != null && answered.add(request)) {
            if (grantStorage) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, grantStorage ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            front.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Steps in 10 ms until the condition holds; false after the timeout (real time). */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(10);
            step(10);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        Class<? extends Activity> type = null;
        try {
            if (intent.getComponent() != null) {
                type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            }
        } catch (ClassNotFoundException e) {
            type = null;
        }
        if (type == null) {
            System.out.println("[host] " + intent.getAction() + " " + (intent.getData() == null ? "" : intent.getData()));
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    private static void finish(ActivityController<? extends Activity> controller) {
        controller.pause().stop().destroy();
    }
}
