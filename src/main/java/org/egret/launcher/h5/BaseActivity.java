/*
 * Hosts an Egret native runtime for an HTML5 game and bridges it to Android. onCreate configures
 * the engine, registers the named JS callbacks, and creates the wake lock and message handle. It
 * then checks storage permissions and calls runRuntime, which reads the entry URL from manifest
 * meta-data and shows the engine's view. JSON the page sends through callNative is mapped to a
 * Message code and passed to NativeHandle, which is built with this activity as its IUserSystem.
 * Lifecycle callbacks pause and resume the engine and hold the screen wake lock only while the
 * activity is in the foreground.
 */
package org.egret.launcher.h5;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.veltevio.flplatform.core.IUserSystem;
import com.veltevio.flplatform.core.NativeHandle;
import com.veltevio.flplatform.util.frameworks.LogUtil;
import com.veltevio.flplatform.view.AlertDialogUtil;
import com.veltevio.h5.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity implements IUserSystem, ActivityCompat.OnRequestPermissionsResultCallback {
    private final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Created at the start of onCreate, before the OpenGL check, so the lifecycle and key methods
     * find it set even when that check stops onCreate early.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * Receives the codes built in decodeNativeMethod; it is created in initOther, which runs
     * before the runtime loads, so it exists before the page can call callNative.
     */
    protected NativeHandle nativeHandle = null;
    /**
     * Screen-bright wake lock made in initOther, acquired in onResume and released in onPause, so
     * the screen stays on only while the game is in front; it stays null if onCreate stops at the
     * OpenGL check, hence the null checks.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * 替代老的启动器变量
     */
    @Deprecated
    protected DeprecatedEgretLauncher launcher = new DeprecatedEgretLauncher();
    /**
     * 游戏是否已经开始运行
     */
    @Deprecated
    protected boolean isGameStarted = false;
    //---------------------------------------splash--------------------------------

    /**
     * 在 onCreate 开始时调用，用于显示启动界面
     */
    public void onSplashShow() {
    }

    @Deprecated
    public void delayOperation() {

    }

    @Override
    public void onSplashFinish() {

    }
//---------------------------------------splash--------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSplashShow();
        nativeAndroid = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0, onCreate returns before any config, bridge or permission work,
        // and the activity stays open without loading the game.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        // Engine options are set here so they are in place before runRuntime passes the entry URL
        // to initialize.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = false;
        nativeAndroid.config.useCutout = false;

        //设置native代码供网页代码调用
        setExternalInterfaces();

        // Must come before checkCanLoadRuntime, which may call runRuntime at once, so nativeHandle
        // and the wake lock exist before the page runs.
        initOther();
        //开始加载引擎
        checkCanLoadRuntime();
    }

    @Override
    protected void onPause() {
        Log.d("jdoe","onPause");
        super.onPause();

        // Pairs with the acquire in onResume, so each foreground period holds the lock once.
        if (this.wakeLock != null) {
            this.wakeLock.release();
        }
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        Log.d("jdoe","onResume");
        super.onResume();
        if (this.wakeLock != null) {
            this.wakeLock.acquire();
        }
        nativeAndroid.resume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key asks the engine to exit the game, and the event is still passed on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            nativeAndroid.exitGame();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置native代码供网页代码调用
     */
    private void setExternalInterfaces() {
        // Echo channel: a page message such as "hi" comes back through sendToJS as "Get message:
        // hi".
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.d("BaseActivity", "Get message: " + message);
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });

        // Engine state and error notifications are only logged, with no other action.
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.e("BaseActivity", "Get @onState: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.e("BaseActivity", "Get @onError: " + message);
            }
        });

        // Main bridge from the page: every callNative string is handed to decodeNativeMethod.
        nativeAndroid.setExternalInterface("callNative", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.d("jdoe","callNative:"+message);
                decodeNativeMethod(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 启动游戏
     */
    @Override
    public void runRuntime() {
        LogUtil.log("runRuntime:" + Build.VERSION.SDK_INT);

        String entryUrl = "";
        Bundle metaData = null;
        try {
            // If the package lookup throws, metaData stays null and entryUrl stays an empty
            // string.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (metaData != null){
            entryUrl = metaData.getString("honor_rise_url");
        }
        //初始化native，传入需要执行的web代码
        if (!nativeAndroid.initialize(entryUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // The engine's root layout becomes the content view only after initialize succeeds; on
        // failure a toast is shown and the content view is not set.
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    /**
     * Starts the game at once when both storage permissions are already granted; otherwise it
     * requests both and leaves the start to onRequestPermissionsResult. The return value tells
     * which path was taken.
     */
    private boolean checkCanLoadRuntime() {
        // 这里代入两个权限
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {

            LogUtil.log("");
            runRuntime();
            return true;
        }
        else {

            // This request code must match the case in onRequestPermissionsResult, or the game
            // never starts after the dialog.
            ActivityCompat.requestPermissions(this, permissions, 99900001);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The runtime starts once the permission dialog answers with this code, whatever
        // grantResults holds.
        switch (requestCode) {
            case 99900001:
                runRuntime();
                break;
        }
    }

    /**
     * Parses the page's JSON and maps its method field to a Message what code. Purchase, log and
     * command calls attach the whole JSONObject, while toast and clipboard calls attach one string
     * field. An unknown method leaves what at 0, but the message is still sent. Bad JSON or a
     * missing method field is caught and only printed, so nothing is sent.
     */
    private void decodeNativeMethod(String message) {
        try {
            JSONObject obj = new JSONObject(message);
            String method = obj.getString("method");

            Message msg = new Message();
            switch (method) {
                case "goLogin":
                    msg.what = 200;
                    break;
                case "goLogout":
                    msg.what = 201;
                    break;
                case "goSwitchUser":
                    msg.what = 202;
                    break;
                case "goPurchase":
                    msg.what = 210;
                    msg.obj = obj;
                    break;
                case "exitGameDialog":
                    msg.what = 180;
                    break;
                case "finallyExitGame":
                    msg.what = 190;
                    break;
                case "invokeLog":
                    msg.what = 230;
                    msg.obj = obj;
                    break;
                case "showTool":
                    msg.what = 220;
                    break;
                case "executeCommand":
                    msg.what = 250;
                    msg.obj = obj;
                    break;
                case "gameDidFinishLoad":
                    msg.what = 290;
                    break;
                case "thirdService":
                    msg.what = 270;
                    break;
                case "showToast":
                    msg.what = 101;
                    // optString returns an empty string when the key is absent, so the handler
                    // always gets a String here and for the clipboard case.
                    msg.obj = obj.optString("text");
                    break;
                case "restart":
                    msg.what = 103;
                    break;
                case "copyToClipBoard":
                    msg.what = 104;
                    msg.obj = obj.optString("str");
                    break;
                case "getChannelName":
                    msg.what = 105;
                    break;
                default:
                    break;
            }

            nativeHandle.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOther() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "com.example.h5game");
        nativeHandle = new NativeHandle(this);
    }

    @Override
    public void callJS(String str) {
        // Passes the raw string to the page's JS interface registered as callJS.
        nativeAndroid.callExternalInterface("callJS", str);
    }

    @Override
    public void onExitGameDialog() {
        // Only the first listener acts, by exiting the app; the cancel listener and the other
        // button do nothing.
        AlertDialogUtil.popExitGame(this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        onFinallyExitGame();
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

    }

    @Override
    public void onFinallyExitGame() {
        // Sends the user to the home screen, then ends the whole process with System.exit.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        System.exit(0);
    }

    @Override
    public void onService() {

    }

    @Override
    public void getChannelName() {

    }

    @Override
    public void restart() {
        // Schedules MainActivity through AlarmManager at now plus 100 ms and then kills the
        // process; the alarm is held by the system, so it starts the app again after the exit.
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent restartIntent = PendingIntent.getActivity(this, 0,
                intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
        System.exit(0);
    }

    @Override
    public void copyToClipBoard(String str) {
        // Replaces the text on the system clipboard with str.
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(str);
    }
}
