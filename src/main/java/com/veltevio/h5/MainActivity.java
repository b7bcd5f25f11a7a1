/*
 * Connects a game host activity to an SDK object that a callback delivers after creation. Login,
 * purchase and role-report requests arrive as interface calls and are passed to the SDK, and login
 * and purchase results go back as JSON strings sent to nativeHandle with message code 102.
 * mSdkInterface and isInit gate the calls, so requests made before the callback or before
 * initialization succeeds do nothing. A weakly bound handler drives a splash progress view, which
 * onSplashShow adds to the window, onSplashProgress advances and onSplashFinish removes.
 */
package com.veltevio.h5;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.veltevio.flplatform.core.IUserSystem;
import com.veltevio.h5.view.SplashLoadingView;
import com.veltevio.sdk.access.GPApiFactory;
import com.lanmera.xsdk.Callback;
import com.lanmera.xsdk.ExitListener;
import com.lanmera.xsdk.ExitMessage;
import com.lanmera.xsdk.InitListener;
import com.lanmera.xsdk.InitMessage;
import com.lanmera.xsdk.LoginChangeListener;
import com.lanmera.xsdk.LoginListener;
import com.lanmera.xsdk.LoginMessage;
import com.lanmera.xsdk.PayListener;
import com.lanmera.xsdk.PayMessage;
import com.lanmera.xsdk.PayParam;
import com.lanmera.xsdk.RoleInfo;
import com.lanmera.xsdk.SdkInterface;
import com.lanmera.xsdk.SetRoleInfoListener;
import com.lanmera.xsdk.SetRoleInfoMessage;
import com.lanmera.xsdk.XSDK;

import java.lang.ref.WeakReference;

import org.egret.launcher.h5.BaseActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements IUserSystem {

    /**
     * Null until XSDK's callback delivers it, so every entry point checks it first.
     */
    private SdkInterface mSdkInterface;
    /**
     * Set only when initSdk reports code 0; onGoLogin refuses to run until then.
     */
    private boolean isInit;
    /**
     * Created in onCreate before any delayed message or retry is posted, so it is never null when
     * used.
     */
    private MainHandler mainHandler;
    /**
     * Non-null only between onSplashShow and the delayed removal in onSplashFinish; the progress
     * ticks stop when it is null.
     */
    private SplashLoadingView mSplashLoadingView;
    /**
     * What values handled by MainHandler; only MSG_ADD_SPLASH_PROGRESS is posted in this class.
     */
    private static final int MSG_DELAY_LOGIN = 1001;
    private static final int MSG_ADD_SPLASH_PROGRESS = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new MainHandler(this);
        // The first splash tick fires after one second; if onSplashShow has not added the view by
        // then, the tick finds a null view and the chain ends without rescheduling.
        mainHandler.sendEmptyMessageDelayed(MSG_ADD_SPLASH_PROGRESS, 1000);
        onInitSdk();
    }

    private void onInitSdk() {
        // Asynchronous: the SDK interface arrives later through the callback, so every entry point
        // must tolerate mSdkInterface still being null.
        XSDK.getSdkInterface(this, new Callback<SdkInterface>() {
            @Override
            public void onCallBack(SdkInterface sdkInterface) {
                mSdkInterface = sdkInterface;
                // The listener is registered before initSdk, so an SDK-only logout at any later
                // point restarts the app through restart().
                mSdkInterface.setLoginChangeListener(new LoginChangeListener() {
                    @Override
                    public void onOnlySdkLogout() {
                        restart();
                    }
                });
                mSdkInterface.initSdk(MainActivity.this, new InitListener() {
                    @Override
                    public void onInitCallback(InitMessage message) {
                        // Code 0 marks success; code 3 stops silently, leaving isInit false; any
                        // other code retries after 5 seconds.
                        if (message.mMessageCode == 0) {
                            isInit = true;
                        } else if (message.mMessageCode != 3) {
                            // retry initialization after a delay
                            final InitListener initListener = this;
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mSdkInterface.initSdk(MainActivity.this, initListener);
                                }
                            }, 5000);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed and turned into the SDK exit dialog; the key-up
        // and all other keys go to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            onExitGameDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onExitGameDialog() {
        if (mSdkInterface != null) {
            mSdkInterface.exit(new ExitListener() {
                @Override
                public void onExitCallback(ExitMessage exitMessage) {
                    // Only code 1 ends the game; any other exit result leaves it running.
                    if (exitMessage.mMessageCode == 1) {
                        MainActivity.this.onFinallyExitGame();
                    }
                }
            });
        }
    }

    @Override
    public void executeCommand(JSONObject data) {

    }

    @Override
    public void onGoLogin() {
        // Both checks are needed: the interface can exist while initialization is still retrying
        // or has stopped on code 3.
        if (mSdkInterface != null && isInit) {
            mSdkInterface.login(this, new LoginListener() {
                @Override
                public void onLoginCallback(LoginMessage loginMessage) {
                    if (loginMessage.mMessageCode == 0) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("method", "loginCB");
                            // The user id, token and account name are read back from the SDK after
                            // a successful login instead of from the callback message.
                            result.put("game_uin", mSdkInterface.getLoginUin());
                            result.put("verify_token", mSdkInterface.getLoginToken());
                            result.put("username", mSdkInterface.getAccountName());
                            result.put("login_ext", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message msg = Message.obtain();
                        msg.what = 102;
                        msg.obj = result.toString();
                        // A failed login sends nothing, so the page receives no loginCB for that
                        // attempt.
                        nativeHandle.sendMessage(msg);
                    }
                }

            });
        }
    }

    @Override
    public void onGoLogout() {
        if (mSdkInterface != null) {
            mSdkInterface.logout();
        }
    }

    @Override
    public void onGoSwitchUser() {
        if (mSdkInterface != null) {
            // Login is requested right after logout, and it still requires isInit.
            mSdkInterface.logout();
            onGoLogin();
        }
    }

    @Override
    public void onShowTool(JSONObject info) {

    }

    @Override
    public void onGoPurchase(JSONObject info) {
        // With no SDK interface, no buyCB is sent at all.
        if (mSdkInterface != null) {
            try {
                PayParam param = new PayParam();
                param.productId = info.optString("goodsId");
                // Float.parseFloat and Integer.parseInt throw on a missing or non-numeric value,
                // since optString returns an empty string; the catch below turns that into a toast
                // and a failed buyCB, with no pay call.
                param.singlePrice = Float.parseFloat(info.optString("itemPrice"));
                param.count = Integer.parseInt(info.optString("count"));
                param.orderId = info.optString("orderId");
                param.productName = info.optString("itemName");
                param.productDesc = info.optString("itemDesc");
                param.activity = MainActivity.this;
                param.ext = info.optString("reserved");
                param.roleId = info.optString("playerId");
                param.roleName = info.optString("name");
                param.roleLevel = info.optString("level");
                param.serverId = info.optString("serverId");
                param.serverName = info.optString("serverName");
                // Falls back to 10 when "rate" is missing or not a number.
                param.rate = (float) info.optDouble("rate", 10);

                mSdkInterface.pay(param, new PayListener() {
                    @Override
                    public void onPayCallback(PayMessage payMessage) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("method", "buyCB");
                            // payResult is 0 only for code 0; every other code is 1, with code 4
                            // reported as a cancel and the rest as failures.
                            if (payMessage.mMessageCode == 0) {
                                result.put("payResult", 0);
                            } else {
                                result.put("payResult", 1);
                                if (payMessage.mMessageCode == 4) {
                                    result.put("payResultMsg", "pay cancel");
                                } else {
                                    result.put("payResultMsg", "pay failed");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message msg = Message.obtain();
                        msg.what = 102;
                        msg.obj = result.toString();
                        nativeHandle.sendMessage(msg);
                    }
                });
            } catch (Exception e) {
                showToast("支付异常");
                Message msg = Message.obtain();
                msg.what = 102;
                msg.obj = "{\"method\":\"buyCB\",\"payResult\":1,\"payResultMsg\":\"pay failed\"}";
                nativeHandle.sendMessage(msg);
            }
        }
    }

    @Override
    public void invokeLog(JSONObject info) {
        RoleInfo roleInfo = new RoleInfo();
        int type;
        // The string is first mapped to an index and the index to an SDK type code; LoginGameR,
        // SelectServer and EnterMain all end up as 103, and an unknown type leaves roleInfo.type
        // at its default.
        switch (info.optString("type")) {
            case "LoginGameR":
                type = 0;
                break;
            case "CreateRole":
                type = 1;
                break;
            case "SelectServer":
                type = 2;
                break;
            case "PlayerLevelUp":
                type = 3;
                break;
            case "PlayerRename":
                type = 4;
                break;
            case "EnterMain":
                type = 5;
                break;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 0:
                roleInfo.type = 103;
                break;
            case 1:
                roleInfo.type = 102;
                break;
            case 2:
                roleInfo.type = 103;
                break;
            case 3:
                roleInfo.type = 100;
                break;
            case 4:
                roleInfo.type = 104;
                JSONObject params = info.optJSONObject("params");
                if (params != null) {
                    // Only a rename reads the nested params object, and a missing object leaves
                    // roleOldName unset.
                    roleInfo.roleOldName = params.optString("oldName");
                }
                break;
            case 5:
                roleInfo.type = 103;
                break;
        }
        // optInt gives 0 for a missing or unparsable value, so such fields are reported as "0";
        // optDouble on "money" gives NaN, reported as "NaN".
        roleInfo.roleLevel = String.valueOf(info.optInt("level"));
        roleInfo.roleId = String.valueOf(info.optInt("roleId"));
        roleInfo.roleName = info.optString("playerName");
        roleInfo.serverId = info.optString("serverId");
        roleInfo.serverName = info.optString("serverName");
        roleInfo.roleProfession = "无";
        roleInfo.roleGender = info.optString("camp");
        roleInfo.roleVip = String.valueOf(info.optInt("vipLevel"));
        roleInfo.roleBalance = String.valueOf(info.optDouble("money"));
        roleInfo.roleFightValue = String.valueOf(info.optInt("fightCap"));
        roleInfo.rolePartyName = info.optString("guildName");
        // The role info is built in full even when the SDK is not ready, and is then dropped.
        if (mSdkInterface != null) {
            mSdkInterface.setRoleInfo(roleInfo, new SetRoleInfoListener() {
                @Override
                public void onSetRoleInfoCallback(SetRoleInfoMessage setRoleInfoMessage) {

                }
            });
        }
    }


    @Override
    public void restart() {
        // The launch must be issued before the process is killed; FLAG_ACTIVITY_NEW_TASK lets it
        // start apart from this activity's task.
        Intent intent = new Intent(MainActivity.this, LoadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);// 启动应用
        Process.killProcess(Process.myPid());
    }

    @Override
    public void copyToClipBoard(String s) {
        // Replaces the current clipboard text with the given string.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(s);
    }

    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Static and holding only a weak reference, so delayed messages queued for seconds do not keep
     * a finished activity alive; messages arriving after the activity is collected are ignored.
     */
    private static class MainHandler extends Handler {
        private WeakReference<MainActivity> mActivity;

        public MainHandler(MainActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            MainActivity activity = mActivity.get();
            switch (msg.what) {
                case MSG_DELAY_LOGIN:
                    activity.onGoLogin();
                    break;
                case MSG_ADD_SPLASH_PROGRESS:
                    activity.onSplashProgress();
                    break;
            }
        }
    }

    @Override
    public void onSplashShow() {
        // The splash is added as a separate full-screen application window over the activity
        // instead of into its view tree.
        mSplashLoadingView = new SplashLoadingView(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Translucent status and navigation flags exist only from KitKat on, so older devices get
        // just the full-screen and inset flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.format = PixelFormat.RGB_565;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.CENTER;
        this.getWindowManager().addView(mSplashLoadingView, params);
    }

    public void onSplashProgress() {
        if (mSplashLoadingView != null) {
            int progress = mSplashLoadingView.getProgress();
            // One step every 100 ms up to 80, then one per second: from 0, reaching 80 takes about
            // 8 seconds and 100 about 20 more, after which no further tick is scheduled.
            if (progress < 80) {
                mSplashLoadingView.setProgress(progress + 1);
                mainHandler.sendEmptyMessageDelayed(MSG_ADD_SPLASH_PROGRESS, 100);
            } else if (progress < 100) {
                mSplashLoadingView.setProgress(progress + 1);
                mainHandler.sendEmptyMessageDelayed(MSG_ADD_SPLASH_PROGRESS, 1000);
            } else {
                mSplashLoadingView.setProgress(100);
            }
        }
    }

    @Override
    public void onSplashFinish() {
        if (mSplashLoadingView != null) {
            // Jumping to 100 first shows a full bar during the 100 ms before the window is
            // removed.
            mSplashLoadingView.setProgress(100);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.this.getWindowManager().removeView(mSplashLoadingView);
                        // Clearing the field ends any pending progress tick; if removeView throws,
                        // the error is printed and the field keeps the view.
                        mSplashLoadingView = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class runs first, then the same result is forwarded to the object from
        // GPApiFactory.
        GPApiFactory.getGPApi().onActivityResult(this, requestCode, resultCode, data);
    }
}
