package com.veltevio.h5;

import android.app.Dialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric and plays the game page: each line of standard input is a
 * callNative message (JSON); "sendToNative text", "@onState text" and "@onError text" call those
 * interfaces; "back" presses the back key. What reaches the page, toasts and dialogs are printed.
 * End of input ends the run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final String END = "\u0000end";

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("[host] the app has ended")));
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        GameHost host = GameHost.start();
        System.out.println("[host] started " + host.front().getClass().getSimpleName());
        int toasts = 0;
        Dialog dialog = null;
        while (true) {
            String line = lines.poll(10, TimeUnit.MILLISECONDS);
            host.step(10);
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            if (ShadowDialog.getLatestDialog() != dialog) {
                dialog = ShadowDialog.getLatestDialog();
                System.out.println("[dialog]" + GameHost.textOf(dialog.getWindow().getDecorView()));
            }
            if (END.equals(line)) {
                return;
            }
            if (line == null || line.trim().isEmpty()) {
                continue;
            }
            line = line.trim();
            if (line.equals("back")) {
                host.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (line.startsWith("{")) {
                host.callNative(line);
            } else {
                String[] call = line.split(" ", 2);
                if (!host.page().callFromPage(call[0], call.length > 1 ? call[1] : "")) {
                    System.out.println("[host] the page has no interface " + call[0]);
                }
            }
        }
    }
}
