/*
 * Stand-in for the XSDK server (the game's own server; not rebuilt here): answers init, login,
 * order, role report and heartbeat from what each request holds. A login opens a session whose
 * access token the later calls must carry.
 */
package com.veltevio.standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class XsdkServer implements StandInServer.Route {
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger(1000);

    @Override
    public JSONObject answer(String path, JSONObject body) throws Exception {
        String call = path.substring(path.lastIndexOf('/') + 1);
        if (call.equals("init")) {
            if (body.optInt("open_id") <= 0 || body.optInt("channel_id") <= 0) {
                return refuse(1001, "unknown app");
            }
            return ok().put("server_time", System.currentTimeMillis() / 1000);
        }
        if (call.equals("login")) {
            String uin = body.optString("uin");
            if (uin.isEmpty() || body.optString("token").isEmpty()) {
                return refuse(1003, "bad channel login");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            String uid = body.optInt("channel_id") + "_" + uin;
            sessions.put(token, uid);
            return ok().put("login_res", new JSONObject().put("uid", uid)
                    .put("username", body.optString("username")).put("access_token", token));
        }
        String uid = sessions.get(body.optString("session"));
        if (uid == null) {
            return refuse(1002, "not logged in");
        }
        switch (call) {
            case "order":
                double amount = body.getDouble("price") * body.getInt("count");
                return ok().put("third_pay_res", new JSONObject()
                        .put("third_order_no", "X" + orders.incrementAndGet()).put("amount", amount));
            case "role":
            case "heartbeat":
                return ok().put("uid", uid);
            default:
                return null;
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("result", 0);
    }

    private static JSONObject refuse(int code, String msg) throws Exception {
        return new JSONObject().put("result", code).put("msg", msg);
    }
}
