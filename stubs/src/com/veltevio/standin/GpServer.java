/*
 * Stand-in for the GP server (the channel layer's server; not rebuilt here): answers the requests
 * of GPServerRequest in the shapes their callers read, from what each request holds. Init
 * interception and the GP's own pay page are server settings, changed only by a test's own call.
 */
package com.veltevio.standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class GpServer implements StandInServer.Route {
    /** For tests only: app id to {intercept_type, msg} for the apps whose init is intercepted. */
    public static final Map<String, Object[]> intercepted = new ConcurrentHashMap<>();
    /** For tests only: pay through the GP's own pay page. */
    public static volatile boolean guopanPay;
    /** Real-name state per GP uin, from the cert uploads. */
    private final Map<String, JSONObject> certs = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger(5000);

    @Override
    public JSONObject answer(String path, JSONObject body) throws Exception {
        String[] parts = path.split("/");
        String call = parts[2];
        JSONObject function = body.optJSONObject("function");
        if (function == null) {
            return null;
        }
        switch (call) {
            case "init": {
                JSONObject initRes = new JSONObject().put("intercept", 0);
                Object[] rule = intercepted.get(function.getJSONObject("init_req").optString("appid"));
                if (rule != null) {
                    initRes.put("intercept", 1).put("intercept_type", rule[0]).put("msg", rule[1]);
                }
                return result(200, 1005, "init_res", initRes);
            }
            case "login": {
                JSONObject req = function.getJSONObject("3rd_login_req");
                String uin = req.optString("3rd_uin");
                if (uin.isEmpty() || req.optString("3rd_loginkey").isEmpty()) {
                    return result(1, 1001, "msg", "channel login not verified");
                }
                String gpUin = "gp" + req.optInt("3rd_pid") + "_" + uin;
                return result(0, 1001, "3rd_login_res", new JSONObject()
                        .put("gp_3rd_uin", gpUin)
                        .put("gp_3rd_username", req.optString("3rd_username"))
                        .put("gp_3rd_loginkey", Integer.toHexString((gpUin + req.optString("3rd_loginkey")).hashCode()))
                        .put("gp_3rd_zuid", "z" + uin));
            }
            case "pay":
            case "ysdkpay": {
                JSONObject req = function.getJSONObject("partner_order_req");
                if (req.optString("game_uin").isEmpty()) {
                    return result(403, 1004, "msg", "not logged in");
                }
                JSONObject res = new JSONObject().put("order_no", "GP" + orders.incrementAndGet());
                if (req.has("ext")) {
                    res.put("data", req.get("ext"));
                }
                if (guopanPay && call.equals("pay")) {
                    res.put("guopan_pay", true).put("guopan_pay_url",
                            StandInServer.baseUrl() + "/gp/paypage?order=" + res.getString("order_no"));
                }
                return result(200, 1004, "partner_order_res", res);
            }
            case "player":
            case "cert": {
                JSONObject req = function.getJSONObject("player_report_req");
                if (req.optString("game_uin").isEmpty()) {
                    return result(403, function.getInt("cmd"), "msg", "not logged in");
                }
                if (call.equals("cert")) {
                    certs.put(req.getString("game_uin"), req.getJSONObject("player_real_info"));
                }
                return result(200, function.getInt("cmd"));
            }
            case "certquery": {
                JSONObject cert = certs.get(function.getJSONObject("player_report_req").optString("game_uin"));
                return cert == null ? result(404, 0) : result(200, 0, "player_real_info", cert);
            }
            case "update": {
                JSONObject req = function.getJSONObject("update_req");
                return result(200, 1003, "update_res", new JSONObject().put("game_version", req.optString("game_version")));
            }
            case "channelpay":
                function.getJSONObject("channel_pay_req").getString("order_id");
                return result(200, 1026);
            default:
                return null;
        }
    }

    /** The answer: function_res with the result, the command and the name/value pairs. */
    private static JSONObject result(int result, int cmd, Object... pairs) throws Exception {
        JSONObject res = new JSONObject().put("result", result).put("cmd", cmd);
        for (int i = 0; i < pairs.length; i += 2) {
            res.put((String) pairs[i], pairs[i + 1]);
        }
        return new JSONObject().put("function_res", res);
    }
}
