/*
 * Drives the game page end to end under Robolectric through GameHost. Each test sends callNative
 * JSON messages, runs the main looper, and then checks three things: the callJS messages the page
 * received, the requests StandInServer recorded under its /gp and /xsdk paths, and the buy and
 * role that the MiCommplatform singleton kept. Buying and role events need a session, so loggedIn
 * sends goLogin to a ready host and waits for the first callJS before it returns. MiCommplatform's
 * codes and GpServer.guopanPay are shared singleton state, so tests that change them set them back
 * in finally blocks.
 */
package com.veltevio.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanmera.xsdk.OpenCertWindowListener;
import com.lanmera.xsdk.QueryCertInfo;
import com.lanmera.xsdk.QueryCertInfoListener;
import com.lanmera.xsdk.QueryCertInfoMessage;
import com.lanmera.xsdk.SdkInterface;
import com.lanmera.xsdk.XSDK;
import com.veltevio.sdk.view.H5PayActivity;
import com.veltevio.standin.GpServer;
import com.veltevio.standin.StandInServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XsdkFlowTest {
    /**
     * Price 6.5 times count 2 gives the total of 13 that the purchase test expects both in the gp
     * order's money and in MiCommplatform's lastBuy amount.
     */
    private static final String BUY = "{\"method\":\"goPurchase\",\"goodsId\":\"gem60\",\"itemPrice\":\"6.5\",\"count\":\"2\","
            + "\"orderId\":\"g-1\",\"itemName\":\"Gems\",\"playerId\":\"7\",\"name\":\"Ann\",\"serverId\":\"s1\"}";

    /**
     * Parses the newest callJS message and throws if there is none, so callers first wait with
     * gotCallJS.
     */
    private static JSONObject lastCall(GameHost host) throws Exception {
        List<String> got = host.pageGot("callJS");
        return new JSONObject(got.get(got.size() - 1));
    }

    /**
     * Uses at least, not equals, so a wait for the second callback still succeeds if a third has
     * already arrived.
     */
    private static boolean gotCallJS(GameHost host, int count) {
        return host.pageGot("callJS").size() >= count;
    }

    private static GameHost loggedIn() throws Exception {
        GameHost host = GameHost.startReady();
        host.callNative("{\"method\":\"goLogin\"}");
        assertTrue(host.waitFor(() -> gotCallJS(host, 1), 5000));
        return host;
    }

    @Test
    public void loginGoesThroughXiaomiGpAndXsdkToThePageThenBeatsTheHeart() throws Exception {
        GameHost host = GameHost.start();
        host.callNative("{\"method\":\"goLogin\"}");
        // A condition that is never true makes waitFor just run the looper for 300 ms. With
        // start() rather than startReady(), goLogin sends nothing to /gp/login/ in that time.
        host.waitFor(() -> false, 300);
        assertTrue(StandInServer.received("/gp/login/").isEmpty());

        host = loggedIn();
        // The gp login goes to a path ending in the app id and carries MiCommplatform's app id in
        // 3rd_login_req.
        JSONObject gpLogin = StandInServer.received("/gp/login/gp-app-5501").get(0).body.getJSONObject("function");
        assertEquals("mi-2882303761", gpLogin.getJSONObject("3rd_login_req").getString("3rd_app_id"));
        JSONObject xsdkLogin = StandInServer.received("/xsdk/login").get(0).body;
        JSONObject loginCB = lastCall(host);
        assertEquals("loginCB", loginCB.getString("method"));
        // The page's game_uin is the xsdk uin with "205_" in front, and that uin starts with
        // "gp121_", which ties the gp, xsdk and page steps together.
        assertEquals("205_" + xsdkLogin.getString("uin"), loginCB.getString("game_uin"));
        assertTrue(xsdkLogin.getString("uin").startsWith("gp121_"));
        assertEquals(xsdkLogin.getString("username"), loginCB.getString("username"));
        assertFalse(loginCB.getString("verify_token").isEmpty());

        // Moves the clock on 8000 ms. At least one heartbeat must then arrive, with the page's
        // verify_token as its session.
        host.step(8000);
        assertTrue(host.waitFor(() -> !StandInServer.received("/xsdk/heartbeat").isEmpty(), 3000));
        assertEquals(loginCB.getString("verify_token"), StandInServer.received("/xsdk/heartbeat").get(0).body.getString("session"));
    }

    @Test
    public void aFailedChannelSignInSendsNothingToThePage() throws Exception {
        GameHost host = GameHost.startReady();
        // Code -102 makes the channel sign-in fail. It is reset to 0 even if the test throws, so
        // later tests using the same singleton can sign in.
        MiCommplatform.getInstance().setLoginCode(-102);
        try {
            host.callNative("{\"method\":\"goLogin\"}");
            host.waitFor(() -> false, 500);
        } finally {
            MiCommplatform.getInstance().setLoginCode(0);
        }
        assertTrue(host.pageGot("callJS").isEmpty());
        assertTrue(StandInServer.received("/gp/login/").isEmpty());
    }

    @Test
    public void logoutEndsTheSessionSoOrdersAreRefusedAndSwitchUserSignsInAgain() throws Exception {
        GameHost host = loggedIn();
        // After goLogout, the purchase still reaches /xsdk/order once, but the page gets "pay
        // failed" and nothing reaches /gp/pay/.
        host.callNative("{\"method\":\"goLogout\"}");
        host.callNative(BUY);
        assertTrue(host.waitFor(() -> gotCallJS(host, 2), 5000));
        assertEquals("pay failed", lastCall(host).getString("payResultMsg"));
        assertEquals(1, StandInServer.received("/xsdk/order").size());
        assertTrue(StandInServer.received("/gp/pay/").isEmpty());

        host.callNative("{\"method\":\"goSwitchUser\"}");
        assertTrue(host.waitFor(() -> gotCallJS(host, 3), 5000));
        assertEquals("loginCB", lastCall(host).getString("method"));
    }

    @Test
    public void purchaseOrdersAtXsdkThenGpThenXiaomiWhichAnswersUnpaid() throws Exception {
        GameHost host = loggedIn();
        host.callNative(BUY);
        assertTrue(host.waitFor(() -> gotCallJS(host, 2), 5000));
        JSONObject buyCB = lastCall(host);
        assertEquals("buyCB", buyCB.getString("method"));
        // This is the answer the page gets when MiCommplatform keeps its unchanged pay code:
        // payResult 1 with "pay failed".
        assertEquals(1, buyCB.getInt("payResult"));
        assertEquals("pay failed", buyCB.getString("payResultMsg"));
        JSONObject gpOrder = StandInServer.received("/gp/pay/").get(0).body.getJSONObject("function").getJSONObject("partner_order_req");
        // The X-prefixed cp_order_no sent to gp is the same id MiCommplatform receives, which
        // links the two orders.
        assertTrue(gpOrder.getString("cp_order_no").startsWith("X"));
        assertEquals("13", gpOrder.getString("money"));
        assertEquals(13, MiCommplatform.getInstance().lastBuy.amount);
        assertEquals(gpOrder.getString("cp_order_no"), MiCommplatform.getInstance().lastBuy.cpOrderId);

        // -18004 turns the result into "pay cancel". The finally block puts back -18003, the code
        // the first purchase ran with.
        MiCommplatform.getInstance().setPayCode(-18004);
        try {
            host.callNative(BUY);
            assertTrue(host.waitFor(() -> gotCallJS(host, 3), 5000));
        } finally {
            MiCommplatform.getInstance().setPayCode(-18003);
        }
        assertEquals("pay cancel", lastCall(host).getString("payResultMsg"));

        // A price of "six" cannot be read, so a toast appears after one looper step. /xsdk/order
        // stays at the two earlier purchases.
        host.callNative(BUY.replace("6.5", "six"));
        host.step(0);
        assertEquals("支付异常", ShadowToast.getTextOfLatestToast());
        assertEquals(2, StandInServer.received("/xsdk/order").size());
    }

    @Test
    public void aGpPayPageAnswerOpensTheH5PayActivity() throws Exception {
        GameHost host = loggedIn();
        // With guopanPay set, gp answers with a pay page. The front activity becomes
        // H5PayActivity, its url names the GP order, and the page gets no callJS beyond loginCB.
        GpServer.guopanPay = true;
        try {
            host.callNative(BUY);
            assertTrue(host.waitFor(() -> host.front() instanceof H5PayActivity, 5000));
        } finally {
            GpServer.guopanPay = false;
        }
        String url = host.front().getIntent().getStringExtra(H5PayActivity.INTENT_KEY_URL);
        assertTrue(url.contains("/gp/paypage?order=GP"));
        assertEquals(1, host.pageGot("callJS").size());
    }

    @Test
    public void roleEventsReachXsdkGpAndXiaomiAndUnchangedDataIsNotUploadedAgain() throws Exception {
        GameHost host = loggedIn();
        String create = "{\"method\":\"invokeLog\",\"type\":\"CreateRole\",\"roleId\":88,\"playerName\":\"Ann\","
                + "\"level\":1,\"serverId\":\"s1\",\"serverName\":\"One\"}";
        host.callNative(create);
        assertTrue(host.waitFor(() -> StandInServer.received("/gp/player/").size() == 1
                && StandInServer.received("/xsdk/role").size() == 1, 5000));
        // CreateRole reaches xsdk as type 102, and gp gets the numeric roleId 88 as the string
        // player_id.
        assertEquals(102, StandInServer.received("/xsdk/role").get(0).body.getInt("type"));
        JSONObject player = StandInServer.received("/gp/player/").get(0).body.getJSONObject("function")
                .getJSONObject("player_report_req").getJSONObject("player_info");
        assertEquals("88", player.getString("player_id"));
        assertEquals("Ann", MiCommplatform.getInstance().lastRole.roleName);
        // Runs the looper 200 ms more so a late upload would show up before the next count.
        host.waitFor(() -> false, 200);

        // EnterMain with unchanged data is sent to xsdk again, but /gp/player/ stays at one
        // upload.
        host.callNative(create.replace("CreateRole", "EnterMain"));
        assertTrue(host.waitFor(() -> StandInServer.received("/xsdk/role").size() == 2, 5000));
        host.waitFor(() -> false, 200);
        assertEquals(1, StandInServer.received("/gp/player/").size());

        // Only the level change makes gp upload again; xsdk gets this third event as type 100.
        host.callNative(create.replace("CreateRole", "PlayerLevelUp").replace("\"level\":1", "\"level\":2"));
        assertTrue(host.waitFor(() -> StandInServer.received("/gp/player/").size() == 2, 5000));
        assertEquals(100, StandInServer.received("/xsdk/role").get(2).body.getInt("type"));
    }

    @Test
    public void aRoleEventBeforeTheSdkHasArrivedIsDropped() throws Exception {
        // The activity is built but never created, so invokeLog runs before any SDK exists; the
        // test passes as long as nothing is thrown.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).get();
        game.invokeLog(new JSONObject("{\"type\":\"CreateRole\",\"roleId\":88}"));
    }

    @Test
    public void certQueryAndCertWindowComeBackFromTheBridge() throws Exception {
        GameHost host = GameHost.startReady();
        // Holds the query's message code, its certified flag and the cert window's code, in that
        // order.
        Object[] got = new Object[3];
        XSDK.getSdkInterface(host.game(), (SdkInterface sdk) -> {
            sdk.queryCertInfo((QueryCertInfoMessage message, QueryCertInfo info) -> {
                got[0] = message.mMessageCode;
                got[1] = info.mHasCertified;
            });
            sdk.openCertWindow((int code) -> got[2] = code);
        });
        // One looper step runs the posted callbacks: code 1, not certified, window code 2.
        host.step(0);
        assertEquals(1, got[0]);
        assertEquals(false, got[1]);
        assertEquals(2, got[2]);
    }
}
