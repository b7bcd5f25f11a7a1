/*
 * Builds JSON requests for the game server's init, role report, real-name report, login, order,
 * update-check and channel-payment calls, and sends them through the shared AsyncNetRunner. A
 * static block reads manifest meta-data once at class load; when IS_SKIP_GP_SERVER is true, the
 * init, role, cert, login and simulated-pay methods send nothing and hand the listener a made-up
 * success reply on the caller's thread. Each networked call wraps its "function" object with
 * device and product sections in constructRequest. The reply bytes go to the listener's onSuccess,
 * and a null reply goes to onFailure(0, null).
 */
package com.veltevio.sdk.https;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.bridge.GPApiWrapper;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.config.CheckList;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.config.Urls;
import com.veltevio.sdk.https.base.AsyncNetRunner;
import com.veltevio.sdk.https.base.IHttpRequestListener;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.MD5Helper;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.NetWorkUtils;
import com.veltevio.sdk.util.PhoneInfoHelper;
import com.veltevio.sdk.util.UnZipUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pid： cp申请的ID。
 * appId：每项业务的标识ID。
 */

public class GPServerRequest {
    private static final String TAG = "GPServerRequest";
    /**
     * Each request's "cmd" field carries one of these codes, and the skip paths echo the same code
     * back in "function_res".
     */
    public static final int CMD_3RD_LOGIN = 1001;//用户登陆
    public static final int CMD_3RD_ORDER = 1004;//用户支付下单
    public static final int CMD_CHECK_UPDATE = 1003;
    public static final int CMD_INIT = 1005;
    public static final int CMD_UPLOAD_3RD_PAY_INFO = 1026;//渠道支付下单
    public static final int CMD_3RD_UPLOAD_INFO = 1201;//上报角色
    public static final int CMD_UPLOAD_USER_CERT_INFO = 1202; //上报玩家实名信息
    /**
     * This is the "result" value in made-up skip replies, except the login skip, which uses 0.
     */
    public static final int RESULT_SUCCESS = 200;
    /**
     * These defaults hold until the static block below replaces them; they stay as they are when
     * the meta-data bundle is null.
     */
    private static boolean sIsSkipGPServer = false;
    private static String payYSdkUrl = Urls.YSDK_PAY_URL;
    private static String checkUpdateUrl = Urls.THIRD_CHECK_UPDATE_URL;
    private static String payNotifyUrl = "";

    static {
        Bundle metaData = ManifestUtils.getManifestMetaData();
        if (metaData != null) {
            // An absent key keeps the given default, so an empty pay_notify_url means the pay skip
            // reply has no notify_url.
            sIsSkipGPServer = metaData.getBoolean("IS_SKIP_GP_SERVER", false);
            payYSdkUrl = metaData.getString("pay_y_url", Urls.YSDK_PAY_URL);
            checkUpdateUrl = metaData.getString("check_update_url", Urls.THIRD_CHECK_UPDATE_URL);
            payNotifyUrl = metaData.getString("pay_notify_url", "");
        }
    }

    /**
     * 封装请求
     */
    private static byte[] constructRequest(Context context, JSONObject func, HashMap<String, JSONObject> optExtra) {
        // Starts as an empty array, so an exception while building returns zero bytes rather than
        // null.
        byte[] ret = "".getBytes();
        try {
            JSONObject sendJson = new JSONObject();

            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("os", "android");
            deviceInfo.put("sys_ver_name", PhoneInfoHelper.getSysVerName());
            deviceInfo.put("sys_ver_code", PhoneInfoHelper.getSysVerCode());
            deviceInfo.put("imei", PhoneInfoHelper.getImei(context));
            deviceInfo.put("imsi", PhoneInfoHelper.getImsi(context));
            // The uuid field is filled from the same getImei call as imei.
            deviceInfo.put("uuid", PhoneInfoHelper.getImei(context));
            deviceInfo.put("net_type", NetWorkUtils.GetNetworkType(context));

            JSONObject productInfo = new JSONObject();
            productInfo.put("product", "sdk");
            productInfo.put("channel", Config.GP_CHANNEL_ID);
            productInfo.put("product_version", "4.0.2");

            sendJson.put("deviceInfo", deviceInfo);
            sendJson.put("productInfo", productInfo);
            sendJson.put("function", func);
            // Extra sections become top-level keys added after deviceInfo, productInfo and
            // function; because JSONObject.put overwrites, an extra key with one of those names
            // would replace that section.
            if (optExtra != null) {
                for (String key : optExtra.keySet()) {
                    sendJson.put(key, optExtra.get(key));
                }
            }
            if (CheckList.isLogOpen) {
                Log.i("IBridgeApi", "request json str:\n" + sendJson.toString());
            }
            // The body is encoded as UTF-8 explicitly, independent of the platform charset.
            ret = sendJson.toString().getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 封装请求
     */
    private static byte[] constructRequest(Context context, JSONObject func) {
        // Same body with no extra top-level sections.
        return constructRequest(context, func, null);
    }

    /**
     * 初始化
     */
    public static void initRequest(final Context context, int pid, final IProtoRequestListener listener) {
        // Skip path: delivers
        // {"function_res":{"result":200,"cmd":1005,"init_res":{"intercept":0}}} at once without
        // touching the network; a null listener is tolerated only here.
        if (sIsSkipGPServer) {
            Log.i(TAG, "skip init");
            if (listener != null) {
                JSONObject backRet = new JSONObject();
                JSONObject funcResObj = new JSONObject();
                try {
                    funcResObj.put("result", RESULT_SUCCESS);
                    funcResObj.put("cmd", CMD_INIT);
                    JSONObject initRes = new JSONObject();
                    initRes.put("intercept", 0);
                    funcResObj.put("init_res", initRes);
                    backRet.put("function_res", funcResObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSuccess(0, backRet.toString());
            }
            return;
        }
        try {
            // The request body nests the app id and partner id under "init_req", beside cmd 1005.
            JSONObject initObject = new JSONObject();
            initObject.put("cmd", CMD_INIT);
            JSONObject reqObject = new JSONObject();
            reqObject.put("appid", Config.CP_APP_ID);
            reqObject.put("partner_id", pid);
            initObject.put("init_req", reqObject);

            JSONObject extObject = new JSONObject();
            extObject.put("game_version", ApplicationUtils.getAppVersionName(context));
            extObject.put("game_pkg_name", context.getPackageName());

            /* 解压Apk文件包中 class 文件及 AndroidManifest文件计算MD5,用于上报
             */
            File sourceApkFile = new File(ApplicationUtils.getSourceApkPath(context));
            String outFileDir = context.getCacheDir().getAbsolutePath() + File.separator;
            UnZipUtils.UpZipResult upZipResult = UnZipUtils.unzipDexFile(sourceApkFile, outFileDir);
            // Only files ending in .dex count; each one's MD5 is appended and the file deleted,
            // then the joined string is uppercased and hashed again, so the result depends on the
            // order the unzip returns. If extraction fails, classes_md5 is left out.
            if (upZipResult.isUpzipSucc) {
                StringBuilder profile = new StringBuilder();
                for (String filePath : upZipResult.upzipFilePaths) {
                    if (!filePath.endsWith(".dex")) {
                        continue;
                    }
                    File previewFile = new File(filePath);
                    profile.append(MD5Helper.getFileMD5(previewFile));
                    previewFile.delete();
                }
                String profileStr = MD5Helper.encode(profile.toString().toUpperCase());
                extObject.put("classes_md5", profileStr);
            }

            // The manifest hashes are sent joined but not hashed again; the extracted file is
            // deleted after hashing, and if extraction fails, manifest_md5 is left out.
            upZipResult = UnZipUtils.unZipFiles(sourceApkFile, outFileDir, "AndroidManifest.xml", false);
            if (upZipResult.isUpzipSucc) {
                StringBuilder profile = new StringBuilder();
                for (String filePath : upZipResult.upzipFilePaths) {
                    File previewFile = new File(filePath);
                    profile.append(MD5Helper.getFileMD5(previewFile));
                    previewFile.delete();
                }
                extObject.put("manifest_md5", profile.toString());
            }

            // packageInfo becomes a top-level section of the body through constructRequest's
            // extras.
            HashMap<String, JSONObject> expand = new HashMap<>();
            expand.put("packageInfo", extObject);


            // The URL suffix is pid, an underscore, then the app id; for example, pid 7 and app id
            // 1000 give "7_1000".
            String initInterface = Urls.INIT_URL + pid + "_" + Config.CP_APP_ID;
            if (CheckList.isLogOpen) {
                Log.i("IBridgeApi", "初始化的地址为 " + initInterface);
            }

            // The reply arrives on the runner's callback; listener is called here without a null
            // check, so it must be non-null on the network path.
            AsyncNetRunner.getInstance().request(initInterface, constructRequest(context, initObject, expand),
                    new IHttpRequestListener() {
                        @Override
                        public void onComplete(byte[] backdata) {
                            if (backdata != null) {
                                listener.onSuccess(0, new String(backdata));
                            } else {
                                listener.onFailure(0, null);
                            }
                        }
                    }, Config.CP_APP_KEY
            );
        } catch (Exception e) {
            // Any failure while building, including the file work, is reported as onNetException
            // rather than onFailure.
            e.printStackTrace();
            listener.onNetException();
        }
    }


    /**
     * 上报玩家角色数据
     */
    public static void uploadPlayerInfoRequest(Context context, int pid, byte[] backdata,
                                               final IProtoRequestListener listener) throws Exception {
        // Skip path: replies with result 200 and cmd 1201 only; backdata is not parsed.
        if (sIsSkipGPServer) {
            Log.i(TAG, "skip upload player");
            if (listener != null) {
                JSONObject backRet = new JSONObject();
                JSONObject funcResObj = new JSONObject();
                try {
                    funcResObj.put("result", RESULT_SUCCESS);
                    funcResObj.put("cmd", CMD_3RD_UPLOAD_INFO);
                    backRet.put("function_res", funcResObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSuccess(0, backRet.toString());
            }
            return;
        }
        // backdata is decoded with the platform default charset and must hold a JSON object,
        // otherwise the JSONException reaches the caller through throws.
        JSONObject playerinfo = new JSONObject(new String(backdata));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", CMD_3RD_UPLOAD_INFO);
        jsonObject.put("player_report_req", playerinfo);
        // Uses the same pid_appid URL suffix as init.
        String uploadPlayerInfo = Urls.UPLOAD_PLAYER_INFO_URL + pid + "_" + Config.CP_APP_ID;
        if (CheckList.isLogOpen) {
            Log.i("IBridgeApi", "上报角色信息的地址为" + uploadPlayerInfo);
        }
        AsyncNetRunner.getInstance().request(
                uploadPlayerInfo, constructRequest(context, jsonObject),
                new IHttpRequestListener() {

                    @Override
                    public void onComplete(byte[] backData) {
                        if (backData != null) {
                            listener.onSuccess(0, new String(backData));
                        } else {
                            listener.onFailure(0, null);
                        }
                    }
                }, Config.CP_APP_KEY);
    }


    /**
     * 上传角色实名信息数据
     */
    public static void uploadPlayerCertInfoRequest(Context context, int pid, byte[] backdata,
                                                   final IProtoRequestListener listener) throws Exception {
        // Skip path: replies with result 200 and cmd 1202 and no payload.
        if (sIsSkipGPServer) {
            Log.i(TAG, "skip upload cert");
            if (listener != null) {
                JSONObject backRet = new JSONObject();
                JSONObject funcResObj = new JSONObject();
                try {
                    funcResObj.put("result", RESULT_SUCCESS);
                    funcResObj.put("cmd", CMD_UPLOAD_USER_CERT_INFO);
                    backRet.put("function_res", funcResObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSuccess(0, backRet.toString());
            }
            return;
        }
        // The real-name data goes under the same "player_report_req" key as the role report; only
        // cmd and URL differ.
        JSONObject playerinfo = new JSONObject(new String(backdata));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", CMD_UPLOAD_USER_CERT_INFO);
        jsonObject.put("player_report_req", playerinfo);
        String uploadPlayerCertInfo = Urls.UPLOAD_PLAYER_CERT_INFO_URL + pid + "_" + Config.CP_APP_ID;
        if (CheckList.isLogOpen) {
            Log.i("IBridgeApi", "上传用户实名信息地址为" + uploadPlayerCertInfo);
        }
        AsyncNetRunner.getInstance().request(
                uploadPlayerCertInfo, constructRequest(context, jsonObject),
                new IHttpRequestListener() {

                    @Override
                    public void onComplete(byte[] backData) {
                        if (backData != null) {
                            listener.onSuccess(0, new String(backData));
                        } else {
                            listener.onFailure(0, null);
                        }
                    }
                }, Config.CP_APP_KEY);
    }


    /**
     * 模拟发送登录
     */
    public static void loginSimulationRequest(final Context context, byte[] backdata,
                                              final IProtoRequestListener listener) throws Exception {
        // Skip path: result is 0 here, not 200, and the caller's 3rd_uin, 3rd_username and
        // 3rd_loginkey are copied into gp_3rd_* fields; missing keys become "" through optString.
        if (sIsSkipGPServer) {
            Log.i(TAG, "skip login");
            if (listener != null) {
                JSONObject backRet = new JSONObject();
                JSONObject funcResObj = new JSONObject();
                try {
                    funcResObj.put("result", 0);
                    funcResObj.put("cmd", CMD_3RD_LOGIN);
                    JSONObject loginRes = new JSONObject();
                    // A parse failure is caught below, so the listener still gets whatever part of
                    // the reply was built by then.
                    JSONObject loginReq = new JSONObject(new String(backdata));
                    loginRes.put("gp_3rd_uin", loginReq.optString("3rd_uin"));
                    loginRes.put("gp_3rd_username", loginReq.optString("3rd_username"));
                    loginRes.put("gp_3rd_loginkey", loginReq.optString("3rd_loginkey"));
                    funcResObj.put("3rd_login_res", loginRes);
                    backRet.put("function_res", funcResObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSuccess(0, backRet.toString());
            }
            return;
        }
        // Unlike the skip path, a bad payload here throws to the caller before any request is
        // sent.
        JSONObject loginInfo = new JSONObject(new String(backdata));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", CMD_3RD_LOGIN);
        jsonObject.put("3rd_login_req", loginInfo);

        // The login URL ends with the app id only, with no pid part.
        String simulationLogin = Urls.THIRD_LOGIN_URL + Config.CP_APP_ID;
        if (CheckList.isLogOpen) {
            Log.i("IBridgeApi", "模拟登陆地址为" + simulationLogin);
        }

        AsyncNetRunner.getInstance().request(
                simulationLogin, constructRequest(context, jsonObject),
                new IHttpRequestListener() {
                    @Override
                    public void onComplete(byte[] backData) {
                        if (backData != null) {
                            listener.onSuccess(0, new String(backData));
                        } else {
                            listener.onFailure(0, null);
                        }
                    }
                }, Config.CP_APP_KEY);
    }

    /**
     * 模拟支付请求
     */
    public static void paySimulationRequest(final Context context, final String zuid, byte[] backdata,
                                            final IProtoRequestListener listener) throws Exception {
        // Skip path: notify_url is added only when the meta-data gave a non-empty value, and the
        // request's "ext" value, if present, is returned as "data".
        if (sIsSkipGPServer) {
            Log.i(TAG, "skip pay");
            if (listener != null) {
                JSONObject backRet = new JSONObject();
                JSONObject funcResObj = new JSONObject();
                try {
                    funcResObj.put("result", RESULT_SUCCESS);
                    funcResObj.put("cmd", CMD_3RD_ORDER);
                    JSONObject payRes = new JSONObject();
                    if (!TextUtils.isEmpty(payNotifyUrl)) {
                        payRes.put("notify_url", payNotifyUrl);
                    }
                    JSONObject reqObj = new JSONObject(new String(backdata));
                    if (reqObj.has("ext")) {
                        payRes.put("data", reqObj.opt("ext"));
                    }
                    funcResObj.put("partner_order_res", payRes);
                    backRet.put("function_res", funcResObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSuccess(0, backRet.toString());
            }
            return;
        }
        JSONObject paymentsObj = new JSONObject(new String(backdata));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", CMD_3RD_ORDER);
        jsonObject.put("partner_order_req", paymentsObj);
        // zuid travels as a separate top-level playerInfo section, outside the order body.
        HashMap<String, JSONObject> optional = new HashMap<>();
        JSONObject playerInfo = new JSONObject();
        playerInfo.put("zuid", zuid);
        optional.put("playerInfo", playerInfo);
        // The URL ends with the app id only, as in login.
        String thirdPayUrl = Urls.THIRD_PAY_URL + Config.CP_APP_ID;
        if (CheckList.isLogOpen) {
            Log.i("IBridgeApi", "模拟支付地址为" + thirdPayUrl);
        }
        AsyncNetRunner.getInstance().request(thirdPayUrl, constructRequest(context, jsonObject, optional),
                new IHttpRequestListener() {
                    @Override
                    public void onComplete(byte[] backData) {
                        if (backData != null) {
                            listener.onSuccess(0, new String(backData));
                        } else {
                            listener.onFailure(0, null);
                        }
                    }
                }, Config.CP_APP_KEY);
    }

    /**
     * Sends the order body with cmd 1004 but does not check the skip flag; backdata must be a JSON
     * object or the caller gets a JSONException.
     */
    public static void payYSDK(final Context context, byte[] backdata,
                               final IProtoRequestListener listener) throws Exception {
        JSONObject paymentsObj = new JSONObject(new String(backdata));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", CMD_3RD_ORDER);
        jsonObject.put("partner_order_req", paymentsObj);

        String thirdPayUrl = Urls.YSDK_PAY_URL + Config.CP_APP_ID;
        if (CheckList.isLogOpen) {
            Log.i("IBridgeApi", "通知支付完成地址为" + thirdPayUrl);
        }

        // The request goes to payYSdkUrl, which the static block may have replaced from pay_y_url
        // meta-data.
        AsyncNetRunner.getInstance().request(payYSdkUrl + Config.CP_APP_ID, constructRequest(context, jsonObject),
                new IHttpRequestListener() {
                    @Override
                    public void onComplete(byte[] backData) {
                        if (backData != null) {
                            listener.onSuccess(0, new String(backData));
                        } else {
                            listener.onFailure(0, null);
                        }
                    }
                }, Config.CP_APP_KEY);
    }

    /**
     * Builds the URL by String.format with gp_pid first, then gp_appid. The body has no "cmd", and
     * this runner call takes no app key argument. Every failure, whether building or an empty
     * reply, goes to onFailure, and a null listener is tolerated.
     */
    public static void queryThirdCertInfoByGuopanServer(Context context, String gp_appid, String gp_pid, String gameUin, String loginKey, final IProtoRequestListener listener) {
        try {
            String url = String.format(Urls.QUERY_THIRD_CERTINFO_BY_GUOPAN_SERVER_URL, gp_pid, gp_appid);
            JSONObject request = new JSONObject();
            JSONObject playInfo = new JSONObject();
            playInfo.put("game_uin", gameUin);
            playInfo.put("login_key", loginKey);
            request.put("player_report_req", playInfo);

            LogTool.i(TAG, "queryThirdCertInfoByGuopanServer url : " + url);
            AsyncNetRunner.getInstance().request(url, constructRequest(context, request),
                    new IHttpRequestListener() {
                        @Override
                        public void onComplete(byte[] backData) {
                            if (null != listener) {
                                if (backData != null) {
                                    listener.onSuccess(0, new String(backData));
                                } else {
                                    listener.onFailure(0, null);
                                }
                            }
                        }
                    }
            );


        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onFailure(0, null);
            }
        }
    }

    /**
     * 检查更新
     */
    public static void checkUpdateRequest(Context ctx, String appId, String pid, String version, final IProtoRequestListener listener) {
        // pid and appId are strings here and are joined the same way as the other pid_appid URLs,
        // onto the possibly overridden checkUpdateUrl.
        String url = checkUpdateUrl + pid + "_" + appId;
        if (CheckList.isLogOpen) {
            Log.i("IBridgeApi", "GP third sdk checkUpdateRequest:" + url + "\n");
            Log.i("IBridgeApi", "> update: appid:" + appId + ", pid:" + pid
                    + ", version:" + version);
        }
        try {
            JSONObject updateReq = new JSONObject();
            updateReq.put("appid", appId);
            updateReq.put("partner_id", pid);
            // The game version string is sent as given; the server's reply is not read here and
            // goes to the listener as raw text.
            updateReq.put("game_version", version);

            JSONObject reqInfo = new JSONObject();
            reqInfo.put("cmd", CMD_CHECK_UPDATE);
            reqInfo.put("update_req", updateReq);
            AsyncNetRunner.getInstance().request(url, constructRequest(ctx, reqInfo),
                    new IHttpRequestListener() {

                        @Override
                        public void onComplete(byte[] backData) {
                            if (backData != null) {
                                listener.onSuccess(0, new String(backData));
                            } else {
                                listener.onFailure(0, null);
                            }
                        }

                    }, Config.CP_APP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            // A build failure is reported as onFailure, not onNetException as in init.
            listener.onFailure(0, null);
        }
    }

    /**
     * 渠道支付下单
     */
    public static void uploadThirdPayInfo(final Context ctx, Map<String, String> payMap) {
        // A null map or missing meta-data returns without sending anything.
        if (payMap == null) {
            return;
        }
        try {
            Bundle mdata = ManifestUtils.getManifestMetaData();
            if (mdata == null) {
                LogTool.e("IBridgeApi", "GP metaData is *NULL*!");
                return;
            }
            payMap.put("gp_3rd_uin", GPApiWrapper.getInstance().getLoginUin());
            // Bundle.getInt gives 0 when the pid key is absent, so the URL would then start with
            // "0_".
            int pid = mdata.getInt(IBridgeApi.META_KEY_GP_PID);

            String reportUrl = Urls.UPLOAD_THIRD_PAY_INFO_URL + pid + "_" + Config.CP_APP_ID;

            Set<String> keySet = payMap.keySet();
            if (CheckList.isLogOpen) {
                Log.i("IBridgeApi", "UPLOAD_THIRD_PAY_INFO_URL:" + reportUrl + "\n");
                for (String key : keySet) {
                    Log.i("IBridgeApi", key + ":" + payMap.get(key));
                }
            }

            JSONObject reportReq = new JSONObject();
            // All four price and order keys must be present, otherwise it returns silently with no
            // request.
            if (!keySet.contains("game_price")
                    || !keySet.contains("amount")
                    || !keySet.contains("coupon_game_price")
                    || !keySet.contains("game_orderid")) {
                return;
            }

            // A missing value or a non-numeric string throws NumberFormatException, which the
            // outer catch swallows, so nothing is sent.
            float originPrice = Float.parseFloat(payMap.get("game_price"));
            float voucherPrice = originPrice - Float.parseFloat(payMap.get("coupon_game_price"));
            float actualPrice = Float.parseFloat(payMap.get("amount"));
            // Worked example: game_price 100, coupon_game_price 80 and amount 72 give voucherPrice
            // 20, a divisor of 100 − 20 = 80, and discount 10 × 72 / 80 = 9.0. A coupon price of 0
            // makes the divisor 0, the float becomes Infinity or NaN, and new BigDecimal throws,
            // so nothing is sent.
            float discount = new BigDecimal(10 * actualPrice / (originPrice - voucherPrice)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            reportReq.put("partner_id", pid);
            reportReq.put("appid", Config.CP_APP_ID);
            reportReq.put("order_id", payMap.get("game_orderid"));
            reportReq.put("gp_3rd_uin", payMap.get("gp_3rd_uin"));
            // Prices are sent as strings of Java float text, such as "100.0".
            reportReq.put("original_price", "" + originPrice);
            reportReq.put("voucher_price", "" + voucherPrice);
            reportReq.put("discount", "" + discount);
            reportReq.put("actual_price", "" + actualPrice);

            if (CheckList.isLogOpen) {
                Log.i("IBridgeApi", "UPLOAD_THIRD_PAY_INFO_URL:" + reportUrl + "\n");
                Log.i("IBridgeApi", "partner_id : " + reportReq.get("partner_id"));
                Log.i("IBridgeApi", "appid : " + reportReq.get("appid"));
                Log.i("IBridgeApi", "order_id : " + reportReq.get("order_id"));
                Log.i("IBridgeApi", "gp_3rd_uin : " + reportReq.get("gp_3rd_uin"));
                Log.i("IBridgeApi", "original_price : " + reportReq.get("original_price"));
                Log.i("IBridgeApi", "voucher_price : " + reportReq.get("voucher_price"));
                Log.i("IBridgeApi", "discount : " + reportReq.get("discount"));
                Log.i("IBridgeApi", "actual_price : " + reportReq.get("actual_price"));
            }

            JSONObject reqInfo = new JSONObject();
            reqInfo.put("cmd", CMD_UPLOAD_3RD_PAY_INFO);
            reqInfo.put("channel_pay_req", reportReq);

            // The server reply is only logged under TAG, with "err" for an empty reply.
            AsyncNetRunner.getInstance().request(reportUrl, constructRequest(ctx, reqInfo),
                    new IHttpRequestListener() {
                        @Override
                        public void onComplete(byte[] backData) {
                            if (backData != null) {
                                LogTool.i(TAG, new String(backData));
                            } else {
                                LogTool.i(TAG, "err");
                            }
                        }
                    }, Config.CP_APP_KEY);
        } catch (Exception e) {

        }
    }
}
