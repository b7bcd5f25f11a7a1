/*
 * Bridges a game to a third-party channel SDK. It reads manifest switches, forwards the main
 * activity's lifecycle to overridable hooks, and wraps init, login, role upload, payment and exit
 * in server round trips through GPServerRequest. Login has two steps: the channel's credentials go
 * into mDataMap under the 3rd_ keys, then a server simulation call returns the gp_3rd_ values that
 * isLogin, getLoginUin and payment requests read. Role uploads are classified by changeType from
 * per-role values in JsonSpCenter and an in-memory enter map, and the last uploaded role fills
 * payment requests. Results reach the game's observers through notify helpers that post to the
 * main-thread handler.
 */
package com.veltevio.sdk.bridge;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPOpenCertWindowResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPQueryCertInfo;
import com.veltevio.sdk.access.GPQueryCertResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadCertCallback;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.GpCertInfo;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.config.CheckList;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.dynamic.delegate.DelegateManager;
import com.veltevio.sdk.https.GPServerRequest;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.permission.PermissionRequestData;
import com.veltevio.sdk.util.AgeUtil;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.DigitUtils;
import com.veltevio.sdk.util.JsonSpCenter;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.MD5Helper;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.NetTimeUtils;
import com.veltevio.sdk.util.ProcessUtils;
import com.veltevio.sdk.util.SPCenter;
import com.veltevio.sdk.util.StringUtils;
import com.veltevio.sdk.util.ToastUtils;
import com.veltevio.sdk.view.CommonDialog;
import com.veltevio.sdk.view.CommonDialogData;
import com.veltevio.sdk.view.H5PayActivity;
import com.veltevio.sdk.view.LoadingDialog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class IBridgeApi implements IGPApi, IExtGPApi {
    /**
     * Login observer saved by the last login call so that injectAfterNotifySDKLogoutSuccess can
     * log in again with it; it stays null until login runs.
     */
    protected IGPUserObsv mIBridgeUserObsv;
    public static final String TAG = "IBridgeApi";
    public static final String META_KEY_GP_PID = "gp_pid";
    public static final String META_KEY_GP_IS_GAME_SUPPORT_SWITCH_ACCOUNT = "GP_GAME_SUPPORT_SWITCH_ACCOUNT";
    public static final String META_KEY_GP_IS_GAME_SUPPORT_AUTO_LOGIN_AFTER_LOGOUT = "GP_GAME_SUPPORT_AUTO_LOGIN_AFTER_LOGOUT";
    public static final String SCREEN_PORTRAIT = "portrait";
    public static final String SCREEN_LANDSCAPE = "landscape";
    public static final String SCREEN_SENSOR = "sensor";
    /**
     * Static, so every instance shares the context saved by the first initBridge call, and the
     * role, login and cert requests pass it to GPServerRequest.
     */
    private static Context mContext;
    /**
     * Makes initBridge act once per instance; later calls change nothing, even with another
     * context.
     */
    private boolean mIsInitBridge = false;

    /**
     * Bound to the main looper, so everything posted here runs on the UI thread, including each
     * observer callback from the posting notify helpers.
     */
    protected static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Partner id sent as partner_id in role and cert uploads and used by default for payment and
     * simulated login; a subclass can assign its own value.
     */
    protected int gp_pid = 108;

    protected boolean isGameSupportSwitchAccount = false;
    protected boolean isGameSupportAutoLoginAfterLogout = false;

    public static final String META_KEY_MAIN_ACTIVITY = "MAIN_ACTIVITY_NAME";

    protected boolean mIsInvokeLogout = false;			//是否主动调用logout
    protected boolean mHasInit = false;      //是否初始化完成
    protected boolean mIsInitializing = false;

    protected boolean mIsInitThirdSdkSuccess = false;
    /**
     * Set when loginSimulation receives the third-party credentials, before the server has
     * confirmed them.
     */
    protected boolean mIsThirdSdkLoginSuccess = false;
    protected boolean mIsThirdSdkBuySuccess = false;
    protected boolean mIsThirdSdkInnerLogout = false;

    /**
     * Keys with the gp_3rd prefix hold values the server returns after a simulated login; isLogin
     * and the token and uin getters read only these.
     */
    public static final String KEY_MAP_GP_3RD_LOGIN_KEY = "gp_3rd_loginkey";
    public static final String KEY_MAP_GP_3RD_UIN = "gp_3rd_uin";
    public static final String KEY_MAP_GP_3RD_USER_NAME = "gp_3rd_username";
    public static final String KEY_MAP_GP_3RD_ZUID = "gp_3rd_zuid";
    public static final String KEY_MAP_GP_3RD_LOGIN_EXT = "3rd_login_ext";

    /**
     * Keys without the gp_ prefix hold the raw third-party values stored at the start of
     * loginSimulation, before any server reply.
     */
    public static final String KEY_MAP_3RD_LOGIN_KEY = "3rd_loginkey";
    public static final String KEY_MAP_3RD_UIN = "3rd_uin";
    public static final String KEY_MAP_3RD_USER_NAME = "3rd_username";
    /**
     * Holds both key families plus the login ext map under KEY_MAP_GP_3RD_LOGIN_EXT; logout and
     * the switch-account logout path clear all of it at once.
     */
    protected HashMap<String, Object> mDataMap = new HashMap<String, Object>();
    /**
     * Server-issued id from the simulated login reply, sent as zuid in uploads and passed to the
     * payment request; it keeps its old value when a reply lacks it.
     */
    protected String mGpZUid = "";
    /**
     * Last role handed to uploadPlayerInfo, saved even when the upload is skipped; simulatePayment
     * copies its non-empty fields into each order.
     */
    protected GPSDKPlayerInfo mGPSDKPlayerInfo = new GPSDKPlayerInfo();
    /**
     * Null until setSDKInnerEventObserver runs; the logout and switch paths check it before
     * calling it.
     */
    protected IGPSDKInnerEventObserver mIGPSDKInnerEventObserver;

    /**
     * Canonical name of the game's main activity from manifest meta-data; lifecycle events of any
     * other activity are not forwarded, and an empty value forwards none.
     */
    public static String MAIN_ACTIVITY_NAME = "";
    /**
     * Per-process record of which player ids have entered since start or since the last successful
     * login; it is static and not persisted, so a restart forgets it.
     */
    private static HashMap<String, Boolean> enterMap = new HashMap<String, Boolean>();
    /**
     * Player id of the latest changeType call; a successful login resets the enter flag of this
     * key only.
     */
    private static String currentPlayerKey = "";
    /**
     * Notify URL from the latest order reply; setNotifyUrl keeps the previous value when a reply's
     * URL is empty.
     */
    protected String mNotifyUrl = "";

    /**
     * Saves the context, registers lifecycle forwarding, and reads the two support switches from
     * manifest meta-data; each defaults to false when absent or when there is no meta-data bundle.
     */
    public void initBridge(Context context) {
        if (!mIsInitBridge) {
            mContext = context;
            initLifeCycleListener();

            Bundle metaData = ManifestUtils.getManifestMetaData();
            if (metaData != null) {
                isGameSupportSwitchAccount = metaData.getBoolean(META_KEY_GP_IS_GAME_SUPPORT_SWITCH_ACCOUNT, false);
                isGameSupportAutoLoginAfterLogout = metaData.getBoolean(META_KEY_GP_IS_GAME_SUPPORT_AUTO_LOGIN_AFTER_LOGOUT, false);
            }

            mIsInitBridge = true;
        }
    }

    public boolean hasInit(){
        return mHasInit;
    }

    public boolean isInitializing(){
        return mIsInitializing;
    }

    /**
     * Asks the server whether init may go ahead before calling initSdk. The runnable that starts
     * initSdk is posted when the server does not intercept and on every failure path, so a bad
     * reply or no network still lets the game initialize. With intercept 1 it is not posted: type
     * 0, also used when intercept_type is missing, shows a one-button dialog that goes to the home
     * screen and exits, and any other type shows a loading dialog.
     */
    public void initWithInterception(final Context context, final String appid, final String appkey, final IGPSDKInitObsv obsv) {
        // Runs on the main thread through sHandler; its first log line reads getActivity(), so a
        // current activity is expected to exist here.
        final Runnable addApplicationRun = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "init current activity: " + getActivity().getClass().getName());

                // mIsInitializing guards re-entry. It is set before initSdk starts and cleared
                // when initSdk reports; a nonzero code goes to the game's observer.
                if(mIsInitializing){
                    Log.i(TAG, "initializing ignore");
                    return ;
                }
                mIsInitializing = true;

                initSdk(context, appid, appkey, new IGPSDKInitObsv() {
                    @Override
                    public void onInitFinish(GPSDKInitResult result) {
                        // Only code 0 sets mHasInit, so after a failed attempt hasInit stays false
                        // and the game can call again.
                        if(result.mInitErrCode == 0){
                            mHasInit = true;
                            mIsInitializing = false;
                            obsv.onInitFinish(result);
                        } else {
                            mIsInitializing = false;

                            obsv.onInitFinish(result);
                        }
                    }
                });
            }
        };

        // Each branch posts its UI work and the init runnable to sHandler, so these run on the
        // main thread whatever thread the listener is called on.
        GPServerRequest.initRequest(context, gp_pid, new IProtoRequestListener() {
            @Override
            public void onSuccess(int code, Object object) {
                Log.i(TAG, "初始化回调拉");

                try {
                    if(CheckList.isLogOpen) {
                        Log.i(TAG, "init res json: \n" + object);
                    }

                    // Expects a JSON string whose function_res holds result and cmd; a missing
                    // field throws into the catch below, which still starts initSdk.
                    JSONObject jsonObject = new JSONObject(((String) object));
                    jsonObject = jsonObject.getJSONObject("function_res");
                    if(jsonObject.getInt("result") == GPServerRequest.RESULT_SUCCESS
                            && jsonObject.getInt("cmd") == GPServerRequest.CMD_INIT) {
                        Log.i(TAG, "初始化成功");

                        JSONObject initRes = jsonObject.getJSONObject("init_res");

                        // intercept is required; if it is missing, getInt throws and the catch
                        // path starts initSdk as if no interception were asked for.
                        int intercept = initRes.getInt("intercept");
                        if (intercept == 1) {
                            int intercept_type;
                            if (initRes.has("intercept_type")){
                                intercept_type = initRes.getInt("intercept_type");
                            } else {
                                intercept_type = 0;
                            }

                            if(intercept_type == 0){
                                final String msg = initRes.getString("msg");
                                sHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonDialogData commonDialogData = new CommonDialogData();
                                        commonDialogData.isSingleBtn = true;
                                        commonDialogData.positiveBtnString = "确定";
                                        commonDialogData.content = msg;
                                        commonDialogData.positiveBtnListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The button first sends the app to the home screen,
                                                // then ends the process with status 0, so init never
                                                // starts in this branch.
                                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                                intent.addCategory(Intent.CATEGORY_HOME);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                ApplicationUtils.getApplication().startActivity(intent);
                                                System.exit(0); // 常规java、c#的标准退出法，返回值为0代表正常退出
                                            }
                                        };

                                        // Shown on whatever getActivity() returns when the post
                                        // runs, not on the context passed to this method.
                                        new CommonDialog().show(getActivity(), commonDialogData);
                                    }
                                });
                            } else {
                                sHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        new LoadingDialog().show("初始化中…");
                                    }
                                });
                            }
                        } else {
                            sHandler.post(addApplicationRun);
                        }

                        // ip_res is optional and only logged, or also toasted when its toast flag
                        // is 1; the init decision above has already been posted by the time it is
                        // read.
                        JSONObject ipRes = initRes.optJSONObject("ip_res");
                        if(ipRes != null) {
                            String ip = ipRes.getString("ip");
                            boolean toast = ipRes.optInt("toast", 0) == 1;
                            Log.i("check_ip", "my game ip is: " + ip);
                            if(toast){
                                ToastUtils.show("游戏初始化中：" + ip);
                            }
                        }
                    } else {
                        Log.i(TAG, "初始化失败--1");

                        sHandler.post(addApplicationRun);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "初始化失败--2");

                    sHandler.post(addApplicationRun);
                }
            }

             @Override
             public void onFailure(int code, Object object) {
                 Log.i(TAG, "初始化失败--3:" + code + "|" + object);

                 sHandler.post(addApplicationRun);
             }

             @Override
             public void onNetException() {
                 Log.i(TAG, "初始化失败--4");

                 sHandler.post(addApplicationRun);
             }
        });
    }

    /**
     * Reads the main activity name and registers one callback set with DelegateManager. Each
     * callback compares the activity's canonical class name with MAIN_ACTIVITY_NAME, ignoring
     * case, and forwards to the matching hook only on a match; for example, a configured
     * com.example.MainActivity also matches com.example.mainactivity.
     */
    protected void initLifeCycleListener() {
        Bundle metaData = ManifestUtils.getManifestMetaData();
        if (metaData != null) {
            String mainActivityName = metaData.getString(META_KEY_MAIN_ACTIVITY);
            MAIN_ACTIVITY_NAME = mainActivityName;

            // An empty name is stored as the empty string, which every callback below treats as no
            // main activity.
            if (StringUtils.isEmpty(MAIN_ACTIVITY_NAME)) {
                MAIN_ACTIVITY_NAME = "";
            }
        }

        DelegateManager.addActivityLifeCycleCallbacks(new DelegateManager.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Log.i(TAG, "onActivityCreated: " + activity.getClass().getName());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onCreate(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.i(TAG, "onActivityStarted: " + activity.getClass().getName());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onStart(activity);
                }
            }

            @Override
            public void onActivityRestarted(Activity activity) {
                Log.i(TAG, "onActivityRestarted: " + activity.getClass().getName());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onRestart(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.i(TAG, "onActivityResumed: " + activity.getClass().getName());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.i(TAG, "onActivityPaused: " + activity.getClass().getName());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.i(TAG, "onActivityStopped: " + activity.getClass().getName());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onStop(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.i(TAG, "onActivityDestroyed: " + activity.getClass().getName());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onDestroy(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onSaveInstanceState(activity, bundle);
                }
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                Log.i(TAG, "onActivityResult: " + activity.getClass().getName());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    IBridgeApi.this.onActivityResult(activity, requestCode, resultCode, data);
                }
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {
                Log.i(TAG, "onNewIntent: " + activity.getClass().getName());
                if (!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())) {
                    // Both overloads run, the deprecated one first, so a subclass can override
                    // either.
                    IBridgeApi.this.onNewIntent(activity);
                    IBridgeApi.this.onNewIntent(activity, intent);
                }
            }
        });
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Returns whatever ActivityLifeCycleHelper tracks as current; dialogs, the logout prompt and
     * the payment request all use it, so callers expect it to be set.
     */
    protected Activity getActivity() {
        return ActivityLifeCycleHelper.getCurrentActivity();
    }

    @Override
    public void configure(int flag) {
        Log.i(TAG, "invoke configure");
    }

    /**
     * Prefers the server-issued user name; if that is empty or absent it uses the first 12
     * characters of MD5Helper.encode applied to getLoginUin(), which is the empty string before
     * login. Any exception, such as a result shorter than 12 characters, gives the empty string.
     */
    @Override
    public String getAccountName() {
        Log.i(TAG, "invoke getAccountName");

        try {
            if (!TextUtils.isEmpty((String) mDataMap.get(KEY_MAP_GP_3RD_USER_NAME))) {
                return (String) mDataMap.get(KEY_MAP_GP_3RD_USER_NAME);
            } else {
                return MD5Helper.encode(getLoginUin()).substring(0, 12);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the server-issued login key, or the empty string before a simulated login succeeds
     * or after logout.
     */
    @Override
    public String getLoginToken() {
        Log.i(TAG, "invoke getLoginToken");

        return (mDataMap.get(KEY_MAP_GP_3RD_LOGIN_KEY) != null) ? (String) mDataMap.get(KEY_MAP_GP_3RD_LOGIN_KEY) : "";
    }

    /**
     * Returns the server-issued uin, not the raw third-party uid under KEY_MAP_3RD_UIN; it is
     * empty until a simulated login succeeds.
     */
    @Override
    public String getLoginUin() {
        Log.i(TAG, "invoke getLoginUin");

        return (mDataMap.get(KEY_MAP_GP_3RD_UIN) != null) ? (String) mDataMap.get(KEY_MAP_GP_3RD_UIN) : "";
    }

    @Override
    public String getVersion() {
        Log.i(TAG, "invoke getVersion");

        return "4.0.2";
    }

    /**
     * True only after the simulation server has returned a non-empty gp_3rd_uin; a third-party
     * login alone does not count, and logout makes it false again.
     */
    @Override
    public boolean isLogin() {
        Log.i(TAG, "invoke isLogin");
        Log.i(TAG, "isLogin " + (mDataMap.get(KEY_MAP_GP_3RD_UIN) != null && !StringUtils.isEmpty((String) mDataMap.get(KEY_MAP_GP_3RD_UIN))));
        return mDataMap.get(KEY_MAP_GP_3RD_UIN) != null && !StringUtils.isEmpty((String) mDataMap.get(KEY_MAP_GP_3RD_UIN));
    }

    /**
     * Resolves an activity, the context itself when it is one and otherwise getActivity(), and
     * hands a wrapping observer to login with that activity. The wrapper forwards the result
     * unchanged after resetting the current role's enter flag on success.
     */
    @Override
    public void login(final Context context, final IGPUserObsv obsv) {
        mIBridgeUserObsv = obsv;

        Activity activity;
        if(context instanceof Activity){
            activity = (Activity) context;
            Log.i(TAG, "login current activity: " + activity.getClass().getName());
        } else {
            activity = getActivity();
            Log.i(TAG, "login current activity: " + activity.getClass().getName());
        }
        // Calls finishCall(1) on ApiAvoidRecursive, pairing with the beginCall(1) in
        // notifySDKLogoutSuccess, so a later logout notice can be handled again once the game logs
        // in.
        ApiAvoidRecursive.getInstance().finishCall(1);

        login(activity, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult result) {
                // Resetting the flag makes the next changeType for this role with an unchanged
                // level give type 100 instead of -1.
                if(result.mErrCode == 0){
                    enterMap.put(currentPlayerKey, false);
                }
                obsv.onFinish(result);
            }
        });
    }

    @Override
    public void logout() {
        Log.i(TAG, "invoke logout");

        // Clearing the map removes every login value, so isLogin turns false and the token, uin
        // and name getters fall back to empty values.
        mIsInvokeLogout = true;
        mDataMap.clear();
    }

    @Override
    public void setLogOpen(boolean isLogOpen) {
        Log.i(TAG, "invoke setLogOpen");
        LogTool.setLogOn(isLogOpen);
    }

    /**
     * Sets info.mType from the role's stored history: 102 for a player id seen for the first time,
     * 101 when the level differs from the stored one, -1 when the role already entered in this
     * process, otherwise 100. Example for id r1: a first call at level 1 gives 102; a repeat at
     * level 1 gives -1; level 2 then gives 101; another call at level 2 gives -1; after a
     * successful login resets the flag, level 2 gives 100.
     */
    protected void changeType(GPSDKPlayerInfo info){
        String key = info.mPlayerId;
        currentPlayerKey = key;
        if (!JsonSpCenter.getInstance().contains(key + "_create_time")) {
            Log.i(TAG, "do not hit cache");
            // The creation time is NetTimeUtils.getTime() divided by 1000 and is written once per
            // player id; getRoleCreateTime reads the same key.
            JsonSpCenter.getInstance().putLong(key + "_create_time", NetTimeUtils.getTime() / 1000);
            JsonSpCenter.getInstance().putString(key + "_level", info.mGameLevel);
            info.mType = 102;
            enterMap.put(key, true);
        } else {
            Log.i(TAG, "hit cache " + JsonSpCenter.getInstance().getLong(key + "_create_time"));
            // Levels are compared as strings, so 10 and 010 count as different levels.
            if (!JsonSpCenter.getInstance().getString(key + "_level").equals(info.mGameLevel)) {
                info.mType = 101;
            } else if(enterMap.containsKey(key) && enterMap.get(key)){
                // already entered with this role, nothing new to report
                info.mType = -1;
            } else {
                enterMap.put(key, true);
                info.mType = 100;
            }
            // Every branch after the first rewrites the stored level, so one level change gives
            // 101 only once; the 101 branch leaves enterMap as it is.
            JsonSpCenter.getInstance().putString(key+ "_level", info.mGameLevel);
        }
    }

    /**
     * Classifies and uploads the role only when logged in; otherwise the observer gets result 1
     * and nothing is sent.
     */
    public void uploadPlayerInfoWithInterception(final GPSDKPlayerInfo info, final IGPUploadPlayerInfoObsv obsv) {
        if (isLogin()) {
            changeType(info);
            uploadPlayerInfo(info, obsv);

            // Result 0 is posted right after the upload is started; the server outcome never
            // reaches this observer, and uploadPlayerInfo itself does not call it.
            notifyGuopanUploadInfoObsv(obsv, 0);
        } else {
            notifyGuopanUploadInfoObsv(obsv, 1);
            Log.i(TAG, "uploadPlayerInfoWithInterception : have not login");
        }
    }

    /**
     * 记录保存角色创建时间
     */
    protected long getRoleCreateTime(GPSDKPlayerInfo info) {
        // Shares its key with changeType, so whichever runs first fixes the stored time; later
        // calls return it unchanged.
        Log.i(TAG, "invoke getRoleCreateTime");

        if (!JsonSpCenter.getInstance().contains(info.mPlayerId+"_create_time")) {
            Log.i(TAG, "do not hit cache");
            JsonSpCenter.getInstance().putLong(info.mPlayerId+"_create_time", NetTimeUtils.getTime() / 1000);
        } else {
            Log.i(TAG, "hit cache " + JsonSpCenter.getInstance().getLong(info.mPlayerId+"_create_time"));
        }
        return JsonSpCenter.getInstance().getLong(info.mPlayerId+"_create_time");
    }

    /**
     * Sends the role to the server unless all five fields equal the values saved after the last
     * accepted upload. Each field of the passed info is compared with equals, so none of them may
     * be null. The observer argument is not used here.
     */
    @Override
    public void uploadPlayerInfo(final GPSDKPlayerInfo gpsdkPlayerInfo, final IGPUploadPlayerInfoObsv obsv) {
        Log.i(TAG, "uploadPlayerInfo");

        // Saved before the duplicate check, so payments use the latest role even when the upload
        // is skipped.
        mGPSDKPlayerInfo = gpsdkPlayerInfo;

        GPSDKPlayerInfo recordInfo = new GPSDKPlayerInfo();
        // These SPCenter values are written only after the server accepts an upload and default to
        // -1, so a failed upload goes out again on the next call with the same data.
        recordInfo.mGameLevel = SPCenter.getString("SP_PLAYER_LEVEL", "-1");
        recordInfo.mPlayerId = SPCenter.getString("SP_PLAYER_ID", "-1");
        recordInfo.mPlayerNickName = SPCenter.getString("SP_PLAYER_NICKNAME", "-1");
        recordInfo.mServerId = SPCenter.getString("SP_SERVER_ID", "-1");
        recordInfo.mServerName = SPCenter.getString("SP_SERVER_NAME", "-1");

        // skip the upload when nothing changed since the last successful one
        if (gpsdkPlayerInfo.mGameLevel.equals(recordInfo.mGameLevel)
                && gpsdkPlayerInfo.mPlayerId.equals(recordInfo.mPlayerId)
                && gpsdkPlayerInfo.mPlayerNickName.equals(recordInfo.mPlayerNickName)
                && gpsdkPlayerInfo.mServerId.equals(recordInfo.mServerId)
                && gpsdkPlayerInfo.mServerName.equals(recordInfo.mServerName)) {
            return;
        }

        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("partner_id", gp_pid);
            requestJson.put("appid", Config.CP_APP_ID);
            // Before login the uin is null, and org.json's put with a null value leaves game_uin
            // out of the body.
            requestJson.put("game_uin", mDataMap.get(KEY_MAP_GP_3RD_UIN));
            requestJson.put("zuid", mGpZUid);

            JSONObject playerJson = new JSONObject();
            playerJson.put("player_id", gpsdkPlayerInfo.mPlayerId);
            playerJson.put("player_nickname", gpsdkPlayerInfo.mPlayerNickName);
            playerJson.put("player_level", gpsdkPlayerInfo.mGameLevel);
            playerJson.put("server_id", gpsdkPlayerInfo.mServerId);
            playerJson.put("server_name", gpsdkPlayerInfo.mServerName);

            requestJson.put("player_info", playerJson);

            // The body is UTF-8 JSON; the listener only logs, except that an accepted upload saves
            // the sent values as the new baseline for the duplicate check.
            GPServerRequest.uploadPlayerInfoRequest(mContext, gp_pid, requestJson.toString().getBytes("utf-8"), new IProtoRequestListener() {

                @Override
                public void onSuccess(int i, Object object) {
                    Log.i(TAG, "上报角色信息回调拉");
                    try {
                        if(CheckList.isLogOpen) {
                            Log.i(TAG, "upload res json: \n" + object);
                        }

                        JSONObject jsonObject = new JSONObject(((String) object));
                            jsonObject = jsonObject.getJSONObject("function_res");
                            if(jsonObject.getInt("result") == GPServerRequest.RESULT_SUCCESS) {
                                Log.i(TAG, "上报成功");
                                SPCenter.putString("SP_PLAYER_LEVEL", gpsdkPlayerInfo.mGameLevel);
                                SPCenter.putString("SP_PLAYER_ID", gpsdkPlayerInfo.mPlayerId);
                                SPCenter.putString("SP_PLAYER_NICKNAME", gpsdkPlayerInfo.mPlayerNickName);
                                SPCenter.putString("SP_SERVER_ID", gpsdkPlayerInfo.mServerId);
                                SPCenter.putString("SP_SERVER_NAME", gpsdkPlayerInfo.mServerName);
                            } else {
                                Log.i(TAG, "上报失败");
                            }
                    } catch (Exception e) {
                        Log.i(TAG, "上报失败");
                    }
                }
                @Override
                public void onFailure(int i, Object object) {
                    Log.i(TAG, "上报失败");
                }

                @Override
                public void onNetException() {
                    Log.i(TAG, "上报失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; no request is sent and the observer is never called.
     */
    @Deprecated
    @Override
    public void createPlayerInfo(GPSDKPlayerInfo gpsdkPlayerInfo, IGPUploadPlayerInfoObsv obsv) {
        Log.i(TAG, "createPlayerInfo");
    }

    //这里是保存游戏传入的observer，这里不使用weak引用就可以了
    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        mIGPSDKInnerEventObserver = observer;
    }

    /**
     * Posts to the main thread; with switch support it tells the game's observer about the new
     * account if one is set, otherwise it shows a restart dialog that ends the process.
     */
    @Deprecated
    protected void notifySDKSwitchAccountSuccess() {
        Log.i(TAG, "notifySDKSwitchAccount");
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isGameSupportSwitchAccount) {
                    if (mIGPSDKInnerEventObserver != null) {
                        Log.i(TAG, "notifySDKSwitchAccountSuccess");
                        mIGPSDKInnerEventObserver.onSdkSwitchAccount();
                    }
                } else {
                    Log.i(TAG, "showGameLogoutDialog");
                    showGameLogoutDialog("您切换了账号,请退出游戏,再重启游戏。");
                }
            }
        });
    }

    /**
     * Goes on only when beginCall(1) on ApiAvoidRecursive returns true, otherwise it only logs.
     * With switch support it clears login data, tells the game, then runs
     * injectAfterNotifySDKLogoutSuccess, which calls finishCall(1); without it the user gets a
     * restart dialog.
     */
    protected void notifySDKLogoutSuccess() {
        if (ApiAvoidRecursive.getInstance().beginCall(1)) {
            Log.i(TAG, "notifySDKLogout");

            if (isGameSupportSwitchAccount) {
                // The map is cleared before the game's observer runs, so isLogin already returns
                // false inside onSdkLogout.
                mDataMap.clear();
                if (mIGPSDKInnerEventObserver != null) {
                    Log.i(TAG, "notifySDKLogoutSuccess");
                    mIGPSDKInnerEventObserver.onSdkLogout();
                }
                injectAfterNotifySDKLogoutSuccess();
            } else {
                Log.i(TAG, "showGameLogoutDialog");
                // This branch does not call finishCall(1); the next login call does.
                showGameLogoutDialog();
            }
        } else {
            Log.i(TAG, "ignore notifySDKLogoutSuccess");
        }
    }

    /**
     * Schedules an SDK-driven login when the auto-login-after-logout switch is false and a login
     * observer was saved; when the switch is true, logging in again is left to the game.
     */
    protected void injectAfterNotifySDKLogoutSuccess(){
        Log.i(TAG, "injectAfterNotifySDKLogoutSuccess: " + isGameSupportAutoLoginAfterLogout + ", " + (mIBridgeUserObsv != null));
        if(!isGameSupportAutoLoginAfterLogout && mIBridgeUserObsv != null) {
            // Waits 300 ms, then logs in with the activity current at that moment and the observer
            // from the last login call.
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login(getActivity(), mIBridgeUserObsv);
                }
            }, 100 * 3);
        }
        // Runs right after scheduling, not after the delayed login, so the gate is open again
        // during the 300 ms wait.
        ApiAvoidRecursive.getInstance().finishCall(1);
    }

    protected GPUserResult makeGPUserResult(int loginResult) {
        GPUserResult userResult = new GPUserResult();
        userResult.mErrCode = loginResult;
        return userResult;
    }

    /**
     * Shows a non-cancelable confirm dialog on the current activity; confirming goes through
     * onClickExitPositiveButton and cancelling reports code 7 to the observer.
     */
    @Override
    public void exit(final IGPExitObsv obsv) {
        Log.i(TAG, "exit");
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("退出游戏?").setPositiveButton("退出", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
                 onClickExitPositiveButton(obsv);
             }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                notifyGuopanExitObsv(obsv, 7);
            }
        }).setCancelable(false).create().show();
    }

    /**
     * The default confirm action reports code 1; the method is public and non-final, so a subclass
     * can replace it.
     */
    public void onClickExitPositiveButton(IGPExitObsv obsv){
        notifyGuopanExitObsv(obsv, 1);
    }

    //游戏app注销时提示重启dialog
    protected void showGameLogoutDialog(final String msg) {
        // Waits one second before the first try, so the dialog does not open at once.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A finishing activity cannot host the dialog, so the runnable re-posts itself
                // every second until the current activity is not finishing; there is no retry
                // limit.
                if(!getActivity().isFinishing()){
                    showGameLogoutDialogSafe(msg);
                } else {
                    sHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Non-cancelable, so the only way out is the button, which ends the game through killGameSelf.
     */
    private void showGameLogoutDialogSafe(final String msg){
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
                 killGameSelf();
             }
        }).setCancelable(false).create().show();
    }

    protected void showGameLogoutDialog(){
        showGameLogoutDialog("您已经注销了账号，请重新启动游戏");
    }

    //杀死游戏
    protected void killGameSelf() {
        // Moves the task behind the home screen, then ends the VM with status 0.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public String getChannelName() {
        Log.i(TAG, "getChannelName");
        // Fixed channel name string.
        return "guopan";
    }

    /**
     * 把三方的登陆信息放入Map中
     */
    protected void loginSimulation(String uid,
                                   String userName,
                                   String token,
                                   int pid,
                                   Map<String, String> extMap,
                                   final IGPUserObsv observer) {
        // Stores the raw third-party credentials, then asks the server to turn them into gp_3rd
        // values. On success it stores those values, runs the success hook, queries cert info and
        // reports code 0 once that finishes. On any rejection, listener failure, network error or
        // exception it runs onLoginSimulationFail and posts code 1 to the observer.
        LogTool.i(TAG, "第三方sdk登陆成功,开始模拟登陆, gp_pid = " + gp_pid);
        LogTool.i(TAG, "uid=" + uid);
        LogTool.i(TAG, "userName=" + userName);
        LogTool.i(TAG, "token=" + (TextUtils.isEmpty(token) ? "" : "******"));
        // Stored before the request, so the raw values stay in the map even when the server
        // rejects the login.
        mDataMap.put(KEY_MAP_3RD_LOGIN_KEY, token);
        mDataMap.put(KEY_MAP_3RD_USER_NAME, userName);
        mDataMap.put(KEY_MAP_3RD_UIN, uid);

        mIsThirdSdkLoginSuccess = true;
        try {
            if (CheckList.isLogOpen) {
                Log.i(TAG, "3rd_username = " + mDataMap.get(KEY_MAP_3RD_USER_NAME));
                Log.i(TAG, "3rd_loginKey = " + (mDataMap.get(KEY_MAP_3RD_LOGIN_KEY) != null ? "******" : null));
                Log.i(TAG, "3rd_uin = " + mDataMap.get(KEY_MAP_3RD_UIN));
                Log.i(TAG, "3rd_pid = " + pid);
            }

            // Body: game version name and code, the partner id argument and the three raw values.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_ver_name", ApplicationUtils.getAppVersionName(getContext()));
            jsonObject.put("game_ver_code", ApplicationUtils.getAppVersionCode(getContext()));
            jsonObject.put("3rd_pid", pid);
            jsonObject.put("3rd_uin", uid);
            jsonObject.put("3rd_username", userName);
            jsonObject.put("3rd_loginkey", token);
            // Each ext entry becomes a top-level field of the same body, and put replaces an
            // earlier value with the same name, so an ext key such as 3rd_uin overrides the uid
            // set above.
            if (extMap != null) {
                mDataMap.put(KEY_MAP_GP_3RD_LOGIN_EXT, extMap);
                for (String key : extMap.keySet()) {
                    jsonObject.put(key, extMap.get(key));
                }
            }

            GPServerRequest.loginSimulationRequest(mContext, jsonObject.toString().getBytes("utf-8"), new IProtoRequestListener() {

                @Override
                public void onSuccess(int i, Object object) {
                    Log.i(TAG, "模拟登陆回调啦");

                    try {
                        if(CheckList.isLogOpen) {
                            Log.i(TAG, "loginResp json: \n" + object);
                        }

                        JSONObject jsonObject = new JSONObject(((String) object));
                            jsonObject = jsonObject.getJSONObject("function_res");
                            // Success is the literal 0 here; 3rd_login_res must then hold all
                            // three gp_3rd fields, or getString throws into the catch and the
                            // login reports 1.
                            if (jsonObject.getInt("result") == 0) {
                                jsonObject = jsonObject.getJSONObject("3rd_login_res");
                                mDataMap.put(KEY_MAP_GP_3RD_LOGIN_KEY, jsonObject.getString("gp_3rd_loginkey"));
                                mDataMap.put(KEY_MAP_GP_3RD_UIN, jsonObject.getString("gp_3rd_uin"));
                                mDataMap.put(KEY_MAP_GP_3RD_USER_NAME, jsonObject.getString("gp_3rd_username"));
                                // The zuid is optional; without it mGpZUid keeps its previous
                                // value.
                                if (jsonObject.has("gp_3rd_zuid")) {
                                    mGpZUid = jsonObject.getString("gp_3rd_zuid");
                                }

                            if (CheckList.isLogOpen) {
                                Log.i(TAG, "gp_3rd_username = " + mDataMap.get(KEY_MAP_GP_3RD_USER_NAME));
                                Log.i(TAG, "gp_3rd_loginKey = " + (mDataMap.get(KEY_MAP_GP_3RD_LOGIN_KEY) != null ? "******" : null));
                                Log.i(TAG, "gp_3rd_uin = " + mDataMap.get(KEY_MAP_GP_3RD_UIN));
                            }

                            // Subclass hook that runs after the gp values are stored and before
                            // the cert query; if it throws, the catch reports failure 1 even
                            // though the gp values are already in the map.
                            onLoginSimulationSuccess(jsonObject);
                            // The game hears of success only after this query returns and, unless
                            // the query reports code 1, after the cert upload finishes too.
                            queryCertInfo(new IGPQueryCertInfoObsv() {
                                @Override
                                public void onQueryCertInfoFinish(GPQueryCertResult result, final GPQueryCertInfo info) {
                                    // Code 1, which notifyDefaultQueryCerInfoObsv sends when there
                                    // is no cert query, skips the upload.
                                    if (result.mErrCode == 1) {
                                        LogTool.i(TAG, "查询实名失败，so通知模拟登录成功");
                                        onLoginSimulationNotifySuccess(observer);
                                    } else {
                                        // Sends verify_status 1 or 0 and the age, then reports
                                        // success whatever the upload result is.
                                        uploadCertInfoInternal(new GpCertInfo().setVerify_status(info.mHasCertified ? 1 : 0).setAge(info.mAge), new GPUploadCertCallback() {
                                            @Override
                                            public void onResult(boolean success) {
                                                LogTool.i(TAG, "上传实名信息：" + success);
                                                onLoginSimulationNotifySuccess(observer);
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            onLoginSimulationFail();
                            Log.i(TAG, "模拟登陆失败 result = " + jsonObject.toString());
                            if(CheckList.isLogOpen) {
                                ToastUtils.show("模拟登陆错误码:" + jsonObject.getInt("result"));
                            }
                            // Failure reaches the observer as code 1, posted to the main thread
                            // after the onLoginSimulationFail hook.
                            notifyGuopanUserObsv(observer, 1);
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "模拟登陆失败1");
                        e.printStackTrace();
                        onLoginSimulationFail();
                        notifyGuopanUserObsv(observer, 1);
                    }
                }

                @Override
                public void onFailure(int i, Object object) {
                    onLoginSimulationFail();
                    notifyGuopanUserObsv(observer, 1);
                    Log.i(TAG, "模拟登陆失败 on failure:" + i + "|" + object);
                }

                @Override
                public void onNetException() {
                    onLoginSimulationFail();
                    notifyGuopanUserObsv(observer, 1);
                    Log.i(TAG, "模拟登陆失败 on net exception");
                }
            });
        } catch (Exception e) {
            // Covers errors while building the request, such as JSON puts or the UTF-8 encoding,
            // before any server call.
            e.printStackTrace();
            Log.i(TAG, "模拟登陆失败2" + e);
            onLoginSimulationFail();
            notifyGuopanUserObsv(observer, 1);
        }
    }

    /**
     * Posts code 0 to the login observer on the main thread.
     */
    protected void onLoginSimulationNotifySuccess(IGPUserObsv observer) {
        Log.i(TAG, "模拟登陆成功");
        notifyGuopanUserObsv(observer, 0);
    }

    /**
     * Empty hook given the 3rd_login_res object; it may throw, and loginSimulation treats that as
     * a failed login.
     */
    protected void onLoginSimulationSuccess(JSONObject jsonObject) throws Exception {
    }

    /**
     * Empty hook run on every failed simulated login, before the observer hears code 1.
     */
    protected void onLoginSimulationFail() {
    }

    public void buyWithInterception(GPSDKGamePayment payParam, IGPPayObsv obsv) {
        // Every purchase first passes through the server order step in simulatePayment.
        simulatePayment(payParam, obsv);
    }

    /**
     * 模拟下单
     */
    protected void simulatePayment(final GPSDKGamePayment payParam, final IGPPayObsv obsv) {
        // Builds an order request from payParam and the last uploaded role, sends it, and on
        // success either calls buy or opens an H5 pay page. Every failure posts code 1000 to the
        // observer. payParam is changed along the way: description default, player fields and
        // trimmed item name.
        try {
            JSONObject jsonObject = new JSONObject();
            // getThirdPartnerId returns gp_pid unless a subclass overrides it.
            jsonObject.put("partner_id", getThirdPartnerId());
            jsonObject.put("appid", Config.CP_APP_ID);
            jsonObject.put("cp_order_no", payParam.mSerialNumber);
            jsonObject.put("item_id", payParam.mItemId);

            // Whole-unit mode rounds each value up on its own: price 6.5 and count 3 give
            // item_price 7 and money 20, the ceiling of 19.5, not 7 times 3.
            if (isBuyMoneyInteger()) {
                jsonObject.put("item_price", String.valueOf((int) Math.ceil(payParam.mItemPrice)));
                jsonObject.put("money", String.valueOf((int) Math.ceil(payParam.mItemPrice * payParam.mItemCount)));
            } else {
                // Otherwise both values are formatted by DigitUtils.floatToStringTwoDecimal, the
                // total from the float product of price and count.
                jsonObject.put("item_price", DigitUtils.floatToStringTwoDecimal(payParam.mItemPrice));
                jsonObject.put("money", DigitUtils.floatToStringTwoDecimal(payParam.mItemPrice * payParam.mItemCount));
            }

            jsonObject.put("item_count", payParam.mItemCount);
            // Null before login, in which case org.json leaves game_uin out.
            jsonObject.put("game_uin", getMapData(KEY_MAP_GP_3RD_UIN));

            JSONObject reservedJsonObject = new JSONObject();
            reservedJsonObject.put("item_name", payParam.mItemName);
            // The default is written into the caller's payment object, so buy later sees it as
            // well.
            if (TextUtils.isEmpty(payParam.mPaymentDes)) {
                payParam.mPaymentDes = "购买商品";
            }
            reservedJsonObject.put("item_des", payParam.mPaymentDes);
            try {
                if (mGPSDKPlayerInfo != null) {

                    // Non-empty fields of the last uploaded role replace the payment's own, so buy
                    // gets the role the server last saw.
                    if (!TextUtils.isEmpty(mGPSDKPlayerInfo.mPlayerId)) {
                        payParam.mPlayerId = mGPSDKPlayerInfo.mPlayerId;
                    }

                    if (!TextUtils.isEmpty(mGPSDKPlayerInfo.mPlayerNickName)) {
                        payParam.mPlayerNickName = mGPSDKPlayerInfo.mPlayerNickName;
                    }

                    if (!TextUtils.isEmpty(mGPSDKPlayerInfo.mServerId)) {
                        payParam.mServerId = mGPSDKPlayerInfo.mServerId;
                    }

                    if (!TextUtils.isEmpty(mGPSDKPlayerInfo.mServerName)) {
                        payParam.mServerName = mGPSDKPlayerInfo.mServerName;
                    }

                    // In this branch reserved takes the stored role's name and id even when they
                    // are empty, while payParam keeps its own values for empty fields.
                    reservedJsonObject.put("player_nickname", mGPSDKPlayerInfo.mPlayerNickName);
                    reservedJsonObject.put("player_id", mGPSDKPlayerInfo.mPlayerId);
                } else {
                    reservedJsonObject.put("player_nickname", payParam.mPlayerNickName);
                    reservedJsonObject.put("player_id", payParam.mPlayerId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            reservedJsonObject.put("reserved", payParam.mReserved);

            // Both hooks can add fields to reserved before it is turned into a string below; the
            // base versions add nothing.
            injectMoreParamsToPaySimulation(reservedJsonObject);
            injectMoreParamsToPaySimulation(reservedJsonObject, payParam);

            // reserved travels as a JSON string nested inside the outer object, not as an object.
            jsonObject.put("reserved", reservedJsonObject.toString());
            jsonObject.put("ext", payParam.mExt);

            // 去空格
            trimParams(payParam);

            // trimParams ran after the body was built, so the server gets the untrimmed item name
            // while buy receives the trimmed one. The request also passes the current activity and
            // the zuid from login.
            GPServerRequest.paySimulationRequest(getActivity(), mGpZUid, jsonObject.toString().getBytes("utf-8"), new IProtoRequestListener() {
                @Override
                public void onSuccess(int i, Object object) {
                    try {
                        Log.i(TAG, "payResp json: \n" + object);
                        JSONObject jsonObject = new JSONObject(((String) object));
                        JSONObject root = jsonObject;
                        jsonObject = jsonObject.getJSONObject("function_res");
                        LogTool.i(TAG, "jsonObject:" + root);

                        // result must be present and equal RESULT_SUCCESS; partner_order_res and
                        // each field in it are optional.
                        if (jsonObject.has("result") && jsonObject.getInt("result") == GPServerRequest.RESULT_SUCCESS) {
                            Log.i(TAG, "模拟下单成功");
                            final boolean guopanPayFinal;
                            String url = "";

                            boolean guopanPay = false;
                            if (jsonObject.has("partner_order_res")) {
                                JSONObject partnerOrderRes = jsonObject.getJSONObject("partner_order_res");
                                if (partnerOrderRes.has("data")) {
                                    setPayJsonExt(partnerOrderRes.getString("data"));
                                }
                                if (partnerOrderRes.has("notify_url")){
                                    setNotifyUrl(partnerOrderRes.getString("notify_url"));
                                }

                                // When guopan_pay is true, guopan_pay_url is required, or
                                // getString throws and the catch reports 1000.
                                if (partnerOrderRes.has("guopan_pay") && partnerOrderRes.getBoolean("guopan_pay")) {
                                    guopanPay = true;
                                    url = partnerOrderRes.getString("guopan_pay_url");
                                }
                            }

                            guopanPayFinal = guopanPay;
                            final String urlFinal = url;

                            // Both outcomes run on the paying activity's UI thread, so
                            // payParam.mCurrentActivity must be set.
                            payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(!guopanPayFinal){
                                        // Without the flag the channel's buy runs with the
                                        // enriched payParam; with it an H5 page opens instead, and
                                        // this method does not call the observer.
                                        buy(payParam, obsv);
                                    } else {
                                        Intent intent = new Intent(payParam.mCurrentActivity, H5PayActivity.class);
                                        intent.putExtra(H5PayActivity.INTENT_KEY_URL, urlFinal);
                                        payParam.mCurrentActivity.startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            // Any rejected order reports 1000; the server msg is always logged but
                            // shown as a toast only when CheckList.isLogOpen is set.
                            Log.i(TAG, "模拟下单失败 " + (jsonObject.has("msg") ? jsonObject.get("msg") : ""));

                            if (CheckList.isLogOpen) {
                                ToastUtils.show((jsonObject.has("msg") ? jsonObject.get("msg")+"" : ""));
                            }

                            payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyGuopanPayObsv(obsv, 1000);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "模拟下单失败" + e.getMessage());
                        e.printStackTrace();
                        // This path skips runOnUiThread and relies on the notify helper's own post
                        // to the main thread.
                        notifyGuopanPayObsv(obsv, 1000);
                    }
                }

                @Override
                public void onFailure(int i, Object object) {
                    Log.i(TAG, "模拟下单失败");

                    payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyGuopanPayObsv(obsv, 1000);
                        }
                    });
                }

                @Override
                public void onNetException() {
                    Log.i(TAG, "模拟下单失败");

                    payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyGuopanPayObsv(obsv, 1000);
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "支付失败" + e.getMessage());

            e.printStackTrace();
            payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyGuopanPayObsv(obsv, 1000);
                }
            });
        }
    }

    /**
     * Removes every plain space from the item name, so Gold Pack becomes GoldPack; tabs and other
     * whitespace stay, and a null or empty name is left as it is.
     */
    protected void trimParams(GPSDKGamePayment payParam) {
        if(!TextUtils.isEmpty(payParam.mItemName)) {
            payParam.mItemName = payParam.mItemName.replaceAll(" ", "");
        }
    }

    protected void injectMoreParamsToPaySimulation(JSONObject reservedJsonObject) {

    }

    // 往reserved中添加新的字段
    protected void injectMoreParamsToPaySimulation(JSONObject reservedJsonObject, GPSDKGamePayment payment) {
        // no-op
    }

    /**
     * Returning true switches simulatePayment to whole numbers rounded up for both price fields.
     */
    public boolean isBuyMoneyInteger() {
        return false;
    }

    public int getThirdPartnerId() {
        return gp_pid;
    }

    /**
     * Meant for keys that hold strings; the login ext entry holds a Map, and reading it here would
     * fail the cast.
     */
    public String getMapData(String key) {
        return (String) mDataMap.get(key);
    }

    /**
     * Raw data from the latest order reply's partner_order_res, set through setPayJsonExt; it
     * keeps the last value when a reply has no data.
     */
    protected String payJsonExt;
    protected void setPayJsonExt(String payJsonExt) {
        LogTool.i(TAG, "set Pay payJsonExt:"+payJsonExt);
        this.payJsonExt = payJsonExt;
    }

    protected void setNotifyUrl(String notifyUrl) {
        LogTool.i(TAG, "mNotifyUrl " + notifyUrl);
        if(TextUtils.isEmpty(notifyUrl)){
            return ;
        }
        mNotifyUrl = notifyUrl;
    }

    /**
     * Empty lifecycle hooks; the callbacks from initLifeCycleListener call them only for the main
     * activity.
     */
    @Override
    public void onCreate(Activity activity) {

    }


    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }


    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    @Deprecated
    public void onNewIntent(Activity activity) {

    }

    /**
     * Receives the new intent; it runs right after the deprecated one-argument version.
     */
    public void onNewIntent(Activity newActivity, Intent intent) {

    }

    /**
     * Each posting notify helper skips a null observer and posts the result to the main looper, so
     * the callback always comes later, even when called from the main thread.
     */
    protected void notifyGuopanInitObsv(final IGPSDKInitObsv observer, final int gpInitResult) {
        if (observer != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    GPSDKInitResult initResult = new GPSDKInitResult();
                    initResult.mInitErrCode = gpInitResult;
                    observer.onInitFinish(initResult);
                    Log.i(TAG, "通知游戏初始化结果: " + gpInitResult);
                }
            });
        }
    }

    /**
     * Exit codes used in this class: 1 when the user confirms and 7 when they cancel.
     */
    protected void notifyGuopanExitObsv(final IGPExitObsv observer, final int gpExitResult) {
        if (observer != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    GPExitResult res = new GPExitResult();
                    res.mResultCode = gpExitResult;
                    observer.onExitFinish(res);
                }
            });
        }
    }

    /**
     * Login codes used here: 0 for success and 1 for any failure.
     */
    protected void notifyGuopanUserObsv(final IGPUserObsv observer, final int gpLoginResult) {
        if (observer != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    GPUserResult userResult = new GPUserResult();
                    userResult.mErrCode = gpLoginResult;
                    observer.onFinish(userResult);
                }
            });
        }
    }

    /**
     * Upload codes used here: 0 when logged in and 1 when not.
     */
    protected void notifyGuopanUploadInfoObsv(final IGPUploadPlayerInfoObsv observer, final int gpUploadResult) {
        if (observer != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    GPUploadPlayerInfoResult uploadPlayerInfoResult = new GPUploadPlayerInfoResult();
                    uploadPlayerInfoResult.mResultCode = gpUploadResult;
                    observer.onUploadFinish(uploadPlayerInfoResult);
                }
            });
        }
    }

    /**
     * Order failures in this class use 1000.
     */
    protected void notifyGuopanPayObsv(final IGPPayObsv observer, final int gpPayResult) {
        if (observer != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    GPPayResult payResult = new GPPayResult();
                    payResult.mErrCode = gpPayResult;
                    observer.onPayFinish(payResult);
                }
            });
        }
    }

    protected void put3rdUserInfoInMap_simulateLogin(String uid,
                                                     String userName,
                                                     String token,
                                                     final IGPUserObsv obsv) {
        // Shortcut to loginSimulation with the default gp_pid and no ext map, so no ext fields are
        // sent or stored.
        loginSimulation(uid, userName, token, gp_pid, null, obsv);
    }

    /**
     * Total in hundredths: price times count times 100 in float, then Math.round. Price 6.5 and
     * count 3 give 1950; a product like 0.1 times 3 times 100 carries float error near 30 and
     * rounds to 30. Math.round on a float saturates, so a product past the int range returns
     * Integer.MAX_VALUE.
     */
    protected int getPayMoneyInFen(GPSDKGamePayment payParam) {
        float moneyInYuan = payParam.mItemPrice * payParam.mItemCount * 100;
        int moneyInFen = Math.round(moneyInYuan);
        LogTool.i(TAG, "moneyInYuan=" + moneyInYuan);
        LogTool.i(TAG, "moneyInFen=" + moneyInFen);
        return moneyInFen;
    }

    /**
     * Same as the hundredths version with a factor of 10: price 6.5 and count 3 give 195.
     */
    protected int getPayMoneyInJiao(GPSDKGamePayment payParam) {
        float moneyInYuan = payParam.mItemPrice * payParam.mItemCount * 10;
        int moneyInJiao = Math.round(moneyInYuan);
        LogTool.i(TAG, "moneyInYuan=" + moneyInYuan);
        LogTool.i(TAG, "moneyInJiao=" + moneyInJiao);
        return moneyInJiao;
    }

    /**
     * Rounds price times count half-up to two decimals. new BigDecimal takes the float's exact
     * binary value, so that value is what gets rounded; 6.5 times 3 stays 19.5, and the result is
     * turned back into a float.
     */
    protected float getPayMoneyInYuan(GPSDKGamePayment payParam) {
        float money = payParam.mItemPrice * payParam.mItemCount;
        LogTool.i(TAG, "money before round: " + money);
        BigDecimal b = new BigDecimal(money);
        money = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        LogTool.i(TAG, "money " + money);
        return money;
    }

    /**
     * The product is still computed in float before widening to double, so float error carries
     * into the rounding; only the return type differs from the float version.
     */
    protected double getPayMoneyInYuanDouble(GPSDKGamePayment payParam){
        double money = payParam.mItemPrice * payParam.mItemCount;
        LogTool.i(TAG, "money before round: " + money);
        BigDecimal b = new BigDecimal(money);
        money = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        LogTool.i(TAG, "money "+money);
        return money;
    }

    /**
     * Returns the meta-data value as text, trying getString, then getInt, then getLong, each in
     * its own try. A null bundle makes every step throw into its catch, so the result is the empty
     * string. A missing key gives null from getString and then Bundle.getInt's default 0, so the
     * result is 0 as text.
     */
    protected String getMetaValue(final Bundle metaData, final String key) {
        String value = "";
        try {
            value = metaData.getString(key);
        } catch (Exception e) {
            LogTool.i(TAG, "bundle getString key " + e.toString() + e.getMessage());
        }
        if (TextUtils.isEmpty(value)){
            try {
                value = String.valueOf(metaData.getInt(key));
            } catch (Exception e) {
                LogTool.i(TAG, "bundle getInt key " + e.toString() + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(value)){
            try {
                value = String.valueOf(metaData.getLong(key));
            } catch (Exception e) {
                LogTool.i(TAG, "bundle getLong key " + e.toString() + e.getMessage());
            }
        }
        return value;
    }

    /**
     * Calls the observer directly on the caller's thread, unlike the posting helpers above; with a
     * null observer it only logs.
     */
    protected void notifyQueryCerInfoObsv(final IGPQueryCertInfoObsv observer, final int mErrCode, final boolean mHasCertified, final int mAge) {
        LogTool.i(TAG,"回调实名认证");
        Log.i(TAG,"mErrCode ： "+mErrCode);
        Log.i(TAG,"mHasCertified ： "+mHasCertified);
        Log.i(TAG,"mAge ： "+mAge);
        if (observer != null) {
            GPQueryCertResult certResult = new GPQueryCertResult();
            certResult.mErrCode = mErrCode;
            GPQueryCertInfo certInfo = new GPQueryCertInfo();
            certInfo.mAge = mAge;
            certInfo.mHasCertified = mHasCertified;
            observer.onQueryCertInfoFinish(certResult, certInfo);
        }
    }

    /**
     * Also synchronous on the caller's thread; with a null observer it only logs.
     */
    protected void notifyOpenCertWindowObsv(final IGPOpenCertWindowObsv observer, final int mErrCode) {
        LogTool.i(TAG,"回调打开window弹窗");
        LogTool.i(TAG,"result : "+mErrCode);
        if (observer != null) {
            GPOpenCertWindowResult openCertWindowResult = new GPOpenCertWindowResult();
            openCertWindowResult.mErrCode = mErrCode;
            observer.onOpenCertWindowFinish(openCertWindowResult);
        }
    }

    /**
     * 没有该渠道实名认证查询接口的时候，默认的回调
     */
    protected void notifyDefaultQueryCerInfoObsv(final IGPQueryCertInfoObsv observer) {
        // Reports code 1, not certified and age 0; loginSimulation treats code 1 as a failed query
        // and skips the cert upload.
        notifyQueryCerInfoObsv(observer, 1, false,0);
    }

    /**
     * 没有该渠道实名认证查询接口的时候，默认的回调
     */
    protected void notifyDefaultOpenCertWindowObsv(final IGPOpenCertWindowObsv observer) {
        // Reports code 0 without showing any window.
        notifyOpenCertWindowObsv(observer, 0);
    }

    /**
     * Parses an eight-digit yyyyMMdd birthday and passes the date to AgeUtil.getAgeByDate; empty
     * input or a parse failure gives -1. SimpleDateFormat is lenient by default, so an
     * out-of-range month or day rolls into a later date instead of failing, and only the leading
     * part of the text has to match.
     */
    protected int getAgeByBirthdayyyyyMMdd(String playerCertInfoBirthday) {
        if (TextUtils.isEmpty(playerCertInfoBirthday)) {
            return -1;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date = sdf.parse(playerCertInfoBirthday);
            return AgeUtil.getAgeByDate(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Posts a one-button dialog on the main thread with isCanFinish set to false; its button ends
     * all game processes through ProcessUtils.
     */
    protected void showPlayControllDialog() {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonDialogData commonDialogData = new CommonDialogData();
                commonDialogData.isSingleBtn = true;
                commonDialogData.positiveBtnString = "确定";
                commonDialogData.content = "已达时长控制";
                commonDialogData.isCanFinish = false;
                commonDialogData.positiveBtnListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProcessUtils.killAllGameProcess();
                    }
                };
                new CommonDialog().show(getActivity(), commonDialogData);
            }
        });
    }

    /**
     * Uploads cert status for the logged-in account with the same partner, app, uin and zuid
     * fields as the role upload. The callback gets true only when the server returns
     * RESULT_SUCCESS, and false on any rejection, parse error, listener failure or network error.
     */
    protected void uploadCertInfoInternal(GpCertInfo gpCertInfo, final GPUploadCertCallback callback) {
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("partner_id", gp_pid);
            requestJson.put("appid", Config.CP_APP_ID);
            requestJson.put("game_uin", mDataMap.get(KEY_MAP_GP_3RD_UIN));
            requestJson.put("zuid", mGpZUid);

            JSONObject playerRealInfoJson = gpCertInfo.toJson();
            requestJson.put("player_real_info", playerRealInfoJson);

            GPServerRequest.uploadPlayerCertInfoRequest(mContext, gp_pid, requestJson.toString().getBytes("utf-8"), new IProtoRequestListener() {

                @Override
                public void onSuccess(int i, Object object) {
                    Log.i(TAG, "上报角色信息回调拉");
                    boolean success = false;
                    try {
                        if(CheckList.isLogOpen) {
                            Log.i(TAG, "upload res json: \n" + object);
                        }

                        JSONObject jsonObject = new JSONObject(((String) object));
                        jsonObject = jsonObject.getJSONObject("function_res");
                        if(jsonObject.getInt("result") == GPServerRequest.RESULT_SUCCESS) {
                            Log.i(TAG, "上报成功");
                            success = true;
                        } else {
                            Log.i(TAG, "上报失败");
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "上报失败");
                    }
                    if (callback != null){
                        callback.onResult(success);
                    }
                }
                @Override
                public void onFailure(int i, Object object) {
                    Log.i(TAG, "上报失败");
                    if (callback != null){
                        callback.onResult(false);
                    }
                }

                @Override
                public void onNetException() {
                    Log.i(TAG, "上报失败");
                    if (callback != null){
                        callback.onResult(false);
                    }
                }
            });
        } catch (Exception e) {
            // If building the request throws, the callback is never invoked, so a waiting caller
            // such as loginSimulation gets no result.
            e.printStackTrace();
        }
    }

    public int getGpPid() {
        return gp_pid;
    }

    @Override
    public PermissionRequestData getThirdSdkPermission() {
        // Asks for storage write and phone state permissions, each paired with a short label.
        Map<String, String> requestPermission = new HashMap<>();
        requestPermission.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        requestPermission.put(Manifest.permission.READ_PHONE_STATE, "获取设备信息");
        return new PermissionRequestData().setRequestPermission(requestPermission);
    }

    @Override
    public Map<String, String> getLoginExtendInfo() {
        // Returns the ext map from the last loginSimulation, or null if none was given or logout
        // cleared the map; the cast is unchecked.
        return (Map<String, String>) mDataMap.get(KEY_MAP_GP_3RD_LOGIN_EXT);
    }
}
