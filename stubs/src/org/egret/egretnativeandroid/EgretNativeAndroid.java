/*
 * Stand-in for the Egret runtime (an engine that renders the H5 game; not rebuilt here). It keeps
 * the interfaces the activity registers, so that the host acting as the game page can call them
 * (callFromPage), and prints what the app sends to the page. It renders nothing: its root view is
 * an empty frame.
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    /** The runtime created last: the one whose page the host plays. */
    public static EgretNativeAndroid last;

    public final Config config = new Config();
    /** What the app sent to the page, as "name: message", oldest first. */
    public final List<String> sentToPage = new ArrayList<>();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Activity activity;
    private FrameLayout root;
    private String url;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        last = this;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        synchronized (sentToPage) {
            sentToPage.add(name + ": " + message);
        }
        System.out.println("[page] " + name + ": " + message);
    }

    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        root = new FrameLayout(activity);
        System.out.println("[runtime] loading " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void exitGame() {
        url = null;
    }

    /** The page calls a registered interface; false when none has that name or no page runs. */
    public boolean callFromPage(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null || url == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }
}
