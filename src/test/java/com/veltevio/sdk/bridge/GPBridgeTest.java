/*
 * Exercises the GP bridge layer without the page: XiaomiApi's role-type tracking and helper maths,
 * GPApiWrapper init interception, an IBridgeApi's failed init and cert upload, SDK logout
 * handling, and direct GPServerRequest calls answered by StandInServer and GpServer. Answer stores
 * a request's outcome in one volatile field, and the test polls that field through
 * GameHost.waitFor. CertBridge is a minimal IBridgeApi: its channel init fails once with code 5
 * and its cert query reports certified at age 20. Tests that change XiaomiApi's switch flag set it
 * back in a finally block.
 */
package com.veltevio.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.veltevio.h5.GameHost;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.https.GPServerRequest;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.xiaomi.XiaomiApi;
import com.veltevio.standin.GpServer;
import com.veltevio.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GPBridgeTest {

    /** What a GP server call answered: the body, "failure" or "net". */
    private static class Answer implements IProtoRequestListener {
        /**
         * Volatile so a value set by a callback on another thread is seen by the polling loop;
         * null means no answer yet.
         */
        volatile String got;

        @Override
        public void onSuccess(int code, Object object) {
            // On success the object is taken as the raw response body string.
            got = (String) object;
        }

        @Override
        public void onFailure(int code, Object object) {
            got = "failure";
        }

        @Override
        public void onNetException() {
            got = "net";
        }

        /**
         * Waits up to 5 s for any answer. "failure" and "net" are not JSON, so parsing them fails
         * the test.
         */
        JSONObject function(GameHost host) throws Exception {
            assertTrue(host.waitFor(() -> got != null, 5000));
            return new JSONObject(got).getJSONObject("function_res");
        }
    }

    /** A channel bridge whose own SDK fails its first init and answers the cert query: certified, 20 years old. */
    private static class CertBridge extends IBridgeApi {
        /**
         * Counts initSdk calls so the test can prove a failed init is not retried.
         */
        int inits;

        @Override
        public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
            // Only the first call reports error code 5; any later call answers nothing.
            if (++inits == 1) {
                notifyGuopanInitObsv(obsv, 5);
            }
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        }

        @Override
        public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
            // Reports code 0, certified, age 20, which are the values the login test later finds
            // in the /gp/cert/ upload.
            notifyQueryCerInfoObsv(obsv, 0, true, 20);
        }

        @Override
        public void openCertWindow(IGPOpenCertWindowObsv obsv) {
        }

        @Override
        public void login(Activity activity, IGPUserObsv obsv) {
        }

        @Override
        public void reLogin(Context context, IGPUserObsv obsv) {
        }
    }

    /**
     * Fills in only the player id and level, and returns the mType that XiaomiApi.changeType set.
     */
    private static int changeType(String id, String level) {
        GPSDKPlayerInfo info = new GPSDKPlayerInfo();
        info.mPlayerId = id;
        info.mGameLevel = level;
        XiaomiApi.getInstance().changeType(info);
        return info.mType;
    }

    /**
     * Waits up to 3 s for any dialog and returns all the text in its window.
     */
    private static String dialogText(GameHost host) throws Exception {
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000));
        return GameHost.textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static GameHost loggedIn() throws Exception {
        GameHost host = GameHost.startReady();
        host.callNative("{\"method\":\"goLogin\"}");
        assertTrue(host.waitFor(() -> host.pageGot("callJS").size() == 1, 5000));
        return host;
    }

    @Test
    public void changeTypeTellsNewRoleLevelChangeRepeatAndEnterAfterLogin() throws Exception {
        // A new role gives 102, and the same id and level again gives -1. A new level gives 101.
        // After login the same data gives 100 once, then -1.
        assertEquals(102, changeType("r9", "1"));
        assertEquals(-1, changeType("r9", "1"));
        assertEquals(101, changeType("r9", "2"));
        assertEquals(-1, changeType("r9", "2"));
        loggedIn();
        assertEquals(100, changeType("r9", "2"));
        assertEquals(-1, changeType("r9", "2"));
    }

    @Test
    public void anInterceptedInitShowsTheServersDialogOrALoadingDialogAndGoesNoFurther() throws Exception {
        GameHost host = GameHost.startReady();
        // Each entry maps an app id to a mode and a message. Mode 0 must show the message in a
        // dialog, mode 1 a ProgressDialog with loading text, and neither may call the init
        // callback.
        GpServer.intercepted.put("gp-closed", new Object[]{0, "停服维护中"});
        GpServer.intercepted.put("gp-waiting", new Object[]{1, ""});
        boolean[] inited = {false};
        GPApiWrapper.getInstance().initSdk(host.game(), "gp-closed", "k", result -> inited[0] = true);
        assertTrue(dialogText(host).contains("停服维护中"));

        GPApiWrapper.getInstance().initSdk(host.game(), "gp-waiting", "k", result -> inited[0] = true);
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 3000));
        assertTrue(dialogText(host).contains("初始化中…"));
        // Runs the looper 300 ms more so a late init callback would have had time to set the flag.
        host.waitFor(() -> false, 300);
        assertFalse(inited[0]);
    }

    @Test
    public void aFailedChannelInitIsToldToTheGameOnce() throws Exception {
        GameHost host = GameHost.startReady();
        CertBridge bridge = new CertBridge();
        int[] code = {-1};
        bridge.initWithInterception(host.app, "gp-app-5501", "k", result -> code[0] = result.mInitErrCode);
        assertTrue(host.waitFor(() -> code[0] == 5, 5000));
        host.waitFor(() -> false, 200);
        // One init call means no retry, and the bridge must no longer report itself as
        // initializing after the failure.
        assertEquals(1, bridge.inits);
        assertFalse(bridge.isInitializing());
    }

    @Test
    public void anSdkLogoutWithSwitchSupportTellsTheGameWhichRestartsAndSignsInAgain() throws Exception {
        GameHost host = loggedIn();
        Activity game = host.front();
        // With switch support on, as the other test restores it, logout clears the login. The next
        // looper step destroys the game activity, and a second /gp/login/ shows it signed in
        // again.
        XiaomiApi.getInstance().notifySDKLogoutSuccess();
        assertFalse(XiaomiApi.getInstance().isLogin());
        host.step(0);
        assertTrue(game.isDestroyed());
        assertTrue(host.waitFor(() -> StandInServer.received("/gp/login/").size() == 2, 5000));
    }

    @Test
    public void anSdkLogoutWithoutSwitchSupportShowsTheRestartDialogOnce() throws Exception {
        GameHost host = loggedIn();
        XiaomiApi api = XiaomiApi.getInstance();
        // With switch support off, two logouts must show the dialog only once and leave isLogin
        // true. The finally block restores the shared flag and calls finishCall(1), even if a
        // notify call throws.
        api.isGameSupportSwitchAccount = false;
        try {
            api.notifySDKLogoutSuccess();
            api.notifySDKLogoutSuccess();
            host.step(2000);
        } finally {
            api.isGameSupportSwitchAccount = true;
            ApiAvoidRecursive.getInstance().finishCall(1);
        }
        assertTrue(dialogText(host).contains("您已经注销了账号，请重新启动游戏"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(api.isLogin());
    }

    @Test
    public void moneyAgeMetaValueAndPlayTimeHelpers() throws Exception {
        XiaomiApi api = XiaomiApi.getInstance();
        GPSDKGamePayment pay = new GPSDKGamePayment();
        // 0.1 times 3 gives 30 fen, 3 jiao and 0.3 yuan. Then 0.125 times 1 rounds to 0.13 at two
        // decimals, so halves go up.
        pay.mItemPrice = 0.1f;
        pay.mItemCount = 3;
        assertEquals(30, api.getPayMoneyInFen(pay));
        assertEquals(3, api.getPayMoneyInJiao(pay));
        assertEquals(0.3f, api.getPayMoneyInYuan(pay), 0f);
        pay.mItemPrice = 0.125f;
        pay.mItemCount = 1;
        assertEquals(0.13, api.getPayMoneyInYuanDouble(pay), 0);

        // A birthday exactly 20 years ago today gives 20. One day later gives 19, because that
        // birthday has not come yet. Empty or unreadable dates give -1.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -20);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        assertEquals(20, api.getAgeByBirthdayyyyyMMdd(format.format(day.getTime())));
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(19, api.getAgeByBirthdayyyyyMMdd(format.format(day.getTime())));
        assertEquals(-1, api.getAgeByBirthdayyyyyMMdd(""));
        assertEquals(-1, api.getAgeByBirthdayyyyyMMdd("born"));

        // A string value comes back as is, the int 7 comes back as "7", and a missing key gives
        // "0".
        Bundle meta = new Bundle();
        meta.putString("name", "gp");
        meta.putInt("id", 7);
        assertEquals("gp", api.getMetaValue(meta, "name"));
        assertEquals("7", api.getMetaValue(meta, "id"));
        assertEquals("0", api.getMetaValue(meta, "missing"));

        GameHost host = GameHost.startReady();
        // The play-time dialog must show its text and must not be cancelable.
        api.showPlayControllDialog();
        assertTrue(dialogText(host).contains("已达时长控制"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void aCertUploadedAtLoginIsWhatTheGpCertQueryGivesBack() throws Exception {
        GameHost host = GameHost.startReady();
        CertBridge bridge = new CertBridge();
        int[] code = {-1};
        // Simulates a login under channel 121. The callback's code 0 is awaited before the cert
        // upload is read back from StandInServer.
        bridge.loginSimulation("u5", "Eve", "key5", 121, null, result -> code[0] = result.mErrCode);
        assertTrue(host.waitFor(() -> code[0] == 0, 5000));
        JSONObject cert = StandInServer.received("/gp/cert/").get(0).body.getJSONObject("function")
                .getJSONObject("player_report_req").getJSONObject("player_real_info");
        assertEquals(1, cert.getInt("verify_status"));
        assertEquals(20, cert.getInt("age"));

        Answer answer = new Answer();
        // Queries with the bridge's login uin and token, and must get back the age uploaded at
        // login, at a path built from the channel and the app id.
        GPServerRequest.queryThirdCertInfoByGuopanServer(host.app, "gp-app-5501", "121",
                bridge.getLoginUin(), bridge.getLoginToken(), answer);
        assertEquals(20, answer.function(host).getJSONObject("player_real_info").getInt("age"));
        assertTrue(StandInServer.received("/gp/certquery/121_gp-app-5501").size() == 1);
    }

    @Test
    public void ysdkPayUpdateCheckAndChannelPayReportReachTheGpServer() throws Exception {
        GameHost host = loggedIn();
        Answer pay = new Answer();
        // Posts the order as raw bytes. The answer carries result 200 and echoes ext as data.
        GPServerRequest.payYSDK(host.app, "{\"cp_order_no\":\"y1\",\"game_uin\":\"gp121_9\",\"ext\":\"e\"}".getBytes(), pay);
        JSONObject order = pay.function(host);
        assertEquals(200, order.getInt("result"));
        assertEquals("e", order.getJSONObject("partner_order_res").getString("data"));

        Answer update = new Answer();
        GPServerRequest.checkUpdateRequest(host.app, "gp-app-5501", "121", "1.0.0", update);
        assertEquals("1.0.0", update.function(host).getJSONObject("update_res").getString("game_version"));

        // Game price 100 and coupon price 80. The first upload has no amount and sends nothing,
        // since only one /gp/channelpay/ request arrives in all. The second, with amount 72, sends
        // a discount of 72 / 80 × 10 = 9.0 and a voucher price of 100 − 80 = 20.0.
        Map<String, String> report = new HashMap<>();
        report.put("game_price", "100");
        report.put("coupon_game_price", "80");
        report.put("game_orderid", "o9");
        GPServerRequest.uploadThirdPayInfo(host.app, report);
        report.put("amount", "72");
        GPServerRequest.uploadThirdPayInfo(host.app, report);
        assertTrue(host.waitFor(() -> !StandInServer.received("/gp/channelpay/121_").isEmpty(), 5000));
        host.waitFor(() -> false, 200);
        assertEquals(1, StandInServer.received("/gp/channelpay/").size());
        JSONObject sent = StandInServer.received("/gp/channelpay/").get(0).body.getJSONObject("function")
                .getJSONObject("channel_pay_req");
        assertEquals("9.0", sent.getString("discount"));
        assertEquals("20.0", sent.getString("voucher_price"));
        assertEquals(GPApiWrapper.getInstance().getLoginUin(), sent.getString("gp_3rd_uin"));
    }
}
