package com.veltevio.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.veltevio.h5.view.SplashLoadingView;
import com.veltevio.sdk.util.MD5Helper;
import com.veltevio.standin.StandInServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    @Test
    public void startAsksForStorageThenRunsThePageAndInitsXsdkThenGp() throws Exception {
        GameHost host = GameHost.startReady();
        MainActivity game = host.game();

        assertEquals(99900001, shadowOf(game).getLastRequestedPermission().requestCode);
        assertSame(host.page().getRootFrameLayout(), shadowOf(game).getContentView());
        StandInServer.Request init = StandInServer.received("/xsdk/init").get(0);
        assertEquals(10001, init.body.getInt("open_id"));
        assertEquals(205, init.body.getInt("channel_id"));
        assertEquals(MD5Helper.encode(init.body + "xk-7f3a9c21"), init.sign);
        assertEquals(1, StandInServer.received("/gp/init/121_gp-app-5501").size());
        // the main activity's lifecycle reaches Xiaomi's SDK through the bridge
        assertSame(game, MiCommplatform.getInstance().mainActivity);
        game.finish();
        host.step(0);
        assertNull(MiCommplatform.getInstance().mainActivity);
    }

    @Test
    public void deniedStorageStillRunsThePageWithoutAskingAgain() throws Exception {
        GameHost host = GameHost.start(false);
        host.step(100);
        MainActivity game = host.game();
        assertSame(host.page().getRootFrameLayout(), shadowOf(game).getContentView());
    }

    @Test
    public void initIsRetriedEveryFiveSecondsWhileIdsOrTheServerAreMissing() throws Exception {
        Bundle meta = GameHost.installedMetaData();
        String url = meta.getString("xsdk_server_url");
        meta.remove("xsdk_open_id");
        GameHost host = GameHost.start();
        host.step(1000);
        assertTrue(StandInServer.received("/xsdk/").isEmpty());

        meta.putInt("xsdk_open_id", 10001);
        meta.putString("xsdk_server_url", url.replace("/xsdk/", "/nothing/"));
        host.step(5000);
        host.waitFor(() -> false, 300);
        assertFalse((boolean) GameHost.field(host.game(), "isInit"));

        meta.putString("xsdk_server_url", url);
        host.step(5000);
        assertTrue(host.waitFor(() -> (boolean) GameHost.field(host.game(), "isInit"), 5000));
    }

    @Test
    public void anInitTheXsdkServerRefusesIsNotRetried() throws Exception {
        GameHost.installedMetaData().putInt("xsdk_open_id", -1);
        GameHost host = GameHost.start();
        assertTrue(host.waitFor(() -> StandInServer.received("/xsdk/init").size() == 1, 5000));
        host.step(11000);
        assertEquals(1, StandInServer.received("/xsdk/").size());
        assertTrue(StandInServer.received("/gp/").isEmpty());
    }

    @Test
    public void splashTicksFastToEightyThenSlowlyAndGoesOnceTheGameHasLoaded() throws Exception {
        GameHost host = GameHost.startReady();
        SplashLoadingView splash = (SplashLoadingView) GameHost.field(host.game(), "mSplashLoadingView");
        host.step(1000);
        int start = splash.getProgress();
        host.step(1000);
        assertEquals(start + 10, splash.getProgress());
        host.step(10000);
        int slow = splash.getProgress();
        assertTrue(slow > 80 && slow < 90);
        host.step(1000);
        assertEquals(slow + 1, splash.getProgress());

        host.callNative("{\"method\":\"gameDidFinishLoad\"}");
        host.step(200);
        assertEquals(100, splash.getProgress());
        assertNull(GameHost.field(host.game(), "mSplashLoadingView"));
        assertFalse(splash.isAttachedToWindow());
    }

    @Test
    public void smallCommandsReachToastClipboardEchoAndRestart() throws Exception {
        GameHost host = GameHost.startReady();
        host.callNative("{\"method\":\"showToast\",\"text\":\"hello\"}");
        host.callNative("{\"method\":\"copyToClipBoard\",\"str\":\"code-42\"}");
        host.page().callFromPage("sendToNative", "ping");
        host.page().callFromPage("@onState", "{\"state\":\"running\"}");
        for (String method : new String[]{"getChannelName", "showTool", "executeCommand", "thirdService", "noSuchMethod"}) {
            host.callNative("{\"method\":\"" + method + "\"}");
        }
        host.callNative("not json");
        host.step(0);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getText().toString());
        assertEquals(1, host.page().sentToPage.size());
        assertEquals("sendToJS: Get message: ping", host.page().sentToPage.get(0));

        MainActivity before = host.game();
        host.callNative("{\"method\":\"restart\"}");
        host.step(0);
        assertTrue(before.isDestroyed());
        assertTrue(host.waitFor(() -> host.front() instanceof MainActivity && host.front() != before, 5000));
    }

    @Test
    public void backKeyExitDialogAndFinalExitEndTheProcess() throws Exception {
        GameHost host = GameHost.startReady();
        assertEquals(0, exitCode(host, () -> host.game().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertEquals(Intent.CATEGORY_HOME, shadowOf(host.app).getNextStartedActivity().getCategories().iterator().next());
        assertEquals(0, exitCode(host, () -> host.callNative("{\"method\":\"exitGameDialog\"}")));
        assertEquals(0, exitCode(host, () -> host.callNative("{\"method\":\"finallyExitGame\"}")));
    }

    /** The status the app passed to System.exit while running the action and what it caused. */
    private static int exitCode(GameHost host, Runnable action) throws Exception {
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
            host.waitFor(() -> status[0] != -1, 3000);
        } catch (SecurityException expected) {
            // System.exit stopped here
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }
}
