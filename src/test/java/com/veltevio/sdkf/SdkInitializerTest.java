/*
 * Tests the crash-report setup in SdkInitializer: key checks, registering CrashHandler once,
 * session records, and a crash that is saved to disk, uploaded and then deleted. It also checks a
 * device uuid that survives a new process. setUp points StandInServer at the port in the app's
 * crash_server_url meta-data, and await polls while idling the main looper because uploads finish
 * asynchronously. SdkInitializer and SdkState keep static state between tests, so initSdk installs
 * its recording handler only while CrashHandler is not yet the default.
 */
package com.veltevio.sdkf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import com.veltevio.sdkf.core.SdkInitializer;
import com.veltevio.sdkf.core.SdkState;
import com.veltevio.sdkf.u.CrashHandler;
import com.veltevio.standin.StandInServer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {
    /**
     * Exactly eight characters, the only length init accepts; seven and nine throw.
     */
    private static final String KEY = "a1b2c3d4";
    // The handler that was the default before the SDK's; static like SdkInitializer's state.
    private static final List<Throwable> previousGot = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Android grants a normal permission at install; Robolectric leaves that to the test.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Reading the port from the same meta-data makes the server listen where the SDK sends.
        String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("crash_server_url");
        StandInServer.start(Uri.parse(url).getPort());
        // The server is static, so requests from earlier tests are dropped.
        StandInServer.clear();
    }

    private void initSdk() {
        // Installing the recorder only before CrashHandler exists makes it the handler that
        // CrashHandler passes crashes on to, as the crash test checks.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> previousGot.add(e));
        }
        SdkInitializer.init(app, KEY);
    }

    /**
     * Checks every 20 ms for up to 5 s, idling the main looper each turn so posted callbacks run,
     * then asserts the condition.
     */
    private static void await(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits for at least count requests under /crash/path and returns all of them.
     */
    private static List<StandInServer.Request> got(String path, int count) throws Exception {
        await(() -> StandInServer.received("/crash/" + path).size() >= count);
        return StandInServer.received("/crash/" + path);
    }

    @Test
    public void initTakesOnlyAnEightCharacterKeyAndRegistersTheHandlerOnce() {
        // A null key returns without throwing, and the last check shows it sends nothing.
        SdkInitializer.init(app, null);
        assertThrows(IllegalArgumentException.class, () -> SdkInitializer.init(app, "1234567"));
        assertThrows(IllegalArgumentException.class, () -> SdkInitializer.init(app, "123456789"));

        initSdk();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        SdkInitializer.init(app, KEY);
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        assertEquals(0, StandInServer.received("/crash/").size());
    }

    @Test
    public void sendSessionSendsOneRecordWithChannelAndVersion() throws Exception {
        initSdk();
        SdkInitializer.setChannelId("mi-205");
        SdkInitializer.setAppVersion("1.0.0");
        // With INTERNET denied, this call must send nothing; the total of two requests at the end
        // proves it.
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        SdkInitializer.sendSession(app); // can't send: nothing is queued
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        SdkInitializer.sendSession(app);
        JSONObject s = got("session", 1).get(0).body;
        assertEquals(KEY, s.getString("appKey"));
        assertEquals(SdkInitializer.getDeviceUuid(), s.getString("deviceUuid"));
        assertEquals("mi-205", s.getString("channelId"));
        assertEquals("1.0.0", s.getString("appVersion"));

        // A null app version is sent as "NA".
        SdkInitializer.setAppVersion(null);
        SdkInitializer.sendSession(app);
        assertEquals("NA", got("session", 2).get(1).body.getString("appVersion"));
        assertEquals(2, StandInServer.received("/crash/").size());
    }

    @Test
    public void crashIsSavedThenSentByStartDataFlushAndDeleted() throws Exception {
        initSdk();
        SdkInitializer.setChannelId("ch-9");
        previousGot.clear();
        RuntimeException boom = new IllegalStateException("boom in game");
        // Calling the handler directly must pass the throwable to the earlier handler and leave
        // exactly one report file.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertEquals(List.of(boom), previousGot);
        File store = SdkState.reportDir(SdkState.appContext);
        assertEquals(1, store.list().length);

        // The flush uploads the saved report with the key, channel, thread name and stack.
        // Deleting the file may follow the upload, so the test waits for it.
        SdkInitializer.startDataFlush();
        List<StandInServer.Request> reports = got("report", 1);
        assertEquals(1, reports.size());
        JSONObject r = reports.get(0).body;
        assertEquals(KEY, r.getString("appKey"));
        assertEquals("ch-9", r.getString("channelId"));
        assertEquals(Thread.currentThread().getName(), r.getString("thread"));
        assertTrue(r.getString("stack").contains("IllegalStateException: boom in game"));
        await(() -> store.list().length == 0);
    }

    @Test
    public void deviceUuidIsNaBeforeInitAndStaysTheSameNextRun() {
        // Clearing the field mimics a new process: the uuid reads "NA" until initialize. A second
        // initialize restores the same uuid from what the first one stored.
        SdkState.deviceUuid = null; // as in a new process
        assertEquals("NA", SdkInitializer.getDeviceUuid());
        assertTrue(SdkState.initialize(app));
        String uuid = SdkInitializer.getDeviceUuid();
        assertNotEquals("NA", uuid);

        SdkState.deviceUuid = null;
        assertTrue(SdkState.initialize(app));
        assertEquals(uuid, SdkInitializer.getDeviceUuid());
    }
}
