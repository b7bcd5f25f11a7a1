/*
 * Singleton adapter that maps the IBridgeApi bridge onto the MiCommplatform game-center SDK. Login
 * runs the SDK login, stores the session id, nickname and uid in mDataMap, and passes them with
 * the app id to loginSimulation; other login results go to the observer. Player info is kept and
 * sent as RoleData, purchases go through miUniPay with SDK result codes turned into observer
 * codes, and main-activity create and destroy are forwarded. Init, the certification query and the
 * cert window answer their observers at once without calling the SDK.
 */
package com.veltevio.sdk.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.ScreenUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XiaomiApi extends IBridgeApi {

    private static XiaomiApi instance;
    private static String TAG = "XiaomiApi";
    private String mAppId;
    private String mAppKey;
    private GPSDKPlayerInfo mGPSDKPlayerInfo;
    /**
     * Defaults to true and is only overwritten when manifest meta-data is present.
     */
    private boolean mIsLandscape = true;

    /**
     * Reads the inherited gp_pid and the app id and key from manifest meta-data; with a null
     * bundle, all three are left unset.
     */
    private XiaomiApi() {
        Bundle bundle = ManifestUtils.getManifestMetaData();
        if (bundle != null) {
            gp_pid = bundle.getInt(META_KEY_GP_PID);
            mIsLandscape = ScreenUtils.isLandscape();

            mAppId = bundle.getString("xiaomi_app_id");
            mAppKey = bundle.getString("xiaomi_app_key");

        }
    }

    /**
     * The first call creates the instance under the class lock, and every later call returns that
     * same object.
     */
    public static XiaomiApi getInstance() {
        if (instance == null) {
            synchronized (XiaomiApi.class) {
                if (instance == null) {
                    instance = new XiaomiApi();
                }
            }
        }

        return instance;
    }

    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {

        // Reports code 0 right away without calling the SDK, since MiCommplatform.Init already
        // runs in XiaoMiApplication.onCreate.
        notifyGuopanInitObsv(obsv, 0);
    }

    @Override
    public void login(final Activity activity, final IGPUserObsv obsv) {
        // The activity argument is not passed on; the SDK gets the bridge's getActivity() instead.
        MiCommplatform.getInstance().miLogin(getActivity(), new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                Log.i(TAG, "finishLoginProcess: " + code);
                switch (code) {
                    case 0:// 登录成功
                        // The three values are stored in mDataMap and read back just below as the
                        // uid, name and key for loginSimulation.
                        mDataMap.put(KEY_MAP_3RD_LOGIN_KEY, accountInfo.getSessionId());

                        mDataMap.put(KEY_MAP_3RD_USER_NAME, accountInfo.getNikename());

                        mDataMap.put(KEY_MAP_3RD_UIN, String.valueOf(accountInfo.getUid()));

                        Map<String, String> params = new HashMap<String, String>();
                        // The app id goes under "3rd_app_id", the same key
                        // injectMoreParamsToPaySimulation adds to pay requests.
                        params.put("3rd_app_id", mAppId);
                        Log.i(TAG, "第三方sdk登陆成功,开始模拟登陆");

                        loginSimulation((String) mDataMap.get(KEY_MAP_3RD_UIN),
                                (String) mDataMap.get(KEY_MAP_3RD_USER_NAME),
                                (String) mDataMap.get(KEY_MAP_3RD_LOGIN_KEY),
                                gp_pid, params, obsv);
                        break;
                    case -102:// 登录失败
                        notifyGuopanUserObsv(obsv, 1);
                        Log.i(TAG, "第三方sdk登陆失败");

                        break;
                    case -12:// 登录取消
                        notifyGuopanUserObsv(obsv, 1);
                        Log.i(TAG, "第三方sdk登陆失败");
                        break;
                    // For this code the observer gets no callback at all.
                    case -18006:// 用户已经登录
                        break;
                    default:
                        // Any code not listed above is reported as 1, the same as failure and
                        // cancel.
                        notifyGuopanUserObsv(obsv, 1);
                        break;
                }
            }
        });
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo,
                                 IGPUploadPlayerInfoObsv obsv) {
        super.uploadPlayerInfo(playerInfo, obsv);
        // The player is kept for later calls; the server id below is read through this field,
        // which holds the same object as playerInfo.
        mGPSDKPlayerInfo = playerInfo;
        RoleData role = new RoleData();
        role.setLevel(playerInfo.mGameLevel); // 设置游戏等级
        role.setRoleId(playerInfo.mPlayerId); // 设置角色ID
        role.setRoleName(playerInfo.mPlayerNickName); // 设置游戏角色名字
        role.setServerId(mGPSDKPlayerInfo.mServerId); // 设置游戏服id
        role.setServerName(playerInfo.mServerName); // 设置游戏服名字
        // Zone id and name are sent as empty strings.
        role.setZoneId(""); // 设置游戏区id
        role.setZoneName(""); // 设置游戏区名字
        MiCommplatform.getInstance().submitRoleData(getActivity(), role); // 上传游戏角色数据
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
        notifyDefaultQueryCerInfoObsv(obsv);
    }

    @Override
    public void openCertWindow(IGPOpenCertWindowObsv obsv) {
        // Answers with code 2 without opening any window.
        notifyOpenCertWindowObsv(obsv, 2);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        MiCommplatform.getInstance().onMainActivityCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        MiCommplatform.getInstance().onMainActivityDestory();
    }

    @Override
    public void exit(final IGPExitObsv obsv) {
        MiCommplatform.getInstance().miAppExit(getActivity(), new OnExitListner() {
            @Override
            public void onExit(int code) {
                // The SDK's exit code is ignored, and the observer always receives 1.
                notifyGuopanExitObsv(obsv, 1);
            }
        });
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo playerInfo,
                                 IGPUploadPlayerInfoObsv obsv) {
        super.createPlayerInfo(playerInfo, obsv);
        mGPSDKPlayerInfo = playerInfo;
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        login(context, obsv);
    }

    @Override
    public void injectMoreParamsToPaySimulation(JSONObject pay_simulation_json) {
        try {
            // With org.json, putting a null value removes the key, so a missing app id leaves the
            // field out instead of throwing.
            pay_simulation_json.put("3rd_app_id", mAppId);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void buy(GPSDKGamePayment payment, final IGPPayObsv obsv) {
        try {
            // 初始化订单
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            // The int cast drops any fraction: if getPayMoneyInYuan gave 6.5, the SDK would be
            // asked for 6.
            miBuyInfo.setAmount((int) getPayMoneyInYuan(payment)); // 设置充值金额（单位是人民币元）
            miBuyInfo.setCpOrderId(payment.mSerialNumber); // 设置CP自己生成的订单号
            miBuyInfo.setCpUserInfo(payment.mReserved); // 设置CP的自定义信息

            MiCommplatform.getInstance().miUniPay(getActivity(), miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // SDK codes map to observer codes: 0 to 0, cancel to 4, in-progress to 6, and
                    // failure or any unknown code to 1000.
                    switch (code) {
                        case 0:// 表示付款成功
                            notifyGuopanPayObsv(obsv, 0);
                            break;
                        case -18004:// 付款取消
                            notifyGuopanPayObsv(obsv, 4);
                            break;
                        case -18006:// 操作正在执行
                            notifyGuopanPayObsv(obsv, 6);
                            break;
                        case -18003:// 付款失败
                            notifyGuopanPayObsv(obsv, 1000);
                            break;
                        default:
                            notifyGuopanPayObsv(obsv, 1000);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isBuyMoneyInteger() {
        return true;
    }
}
