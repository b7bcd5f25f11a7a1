/*
 * Stand-in for the crash collector, the server the crash reporter (com.veltevio.sdkf) sends to:
 * "<base>report" takes one crash report, "<base>session" one session record. It answers from what
 * each request holds: result 0 when the fields it needs are there, a non-zero result when not.
 */
package com.veltevio.standin;

import org.json.JSONObject;

public final class CrashCollector implements StandInServer.Route {

    @Override
    public JSONObject answer(String path, JSONObject body) throws Exception {
        String key = body.optString("appKey");
        if (path.endsWith("/report")) {
            if (key.isEmpty() || body.optString("stack").isEmpty()) {
                return new JSONObject().put("result", 1).put("msg", "report needs appKey and stack");
            }
            return new JSONObject().put("result", 0).put("msg", "report accepted for " + key);
        }
        if (path.endsWith("/session")) {
            String device = body.optString("deviceUuid");
            if (device.isEmpty()) {
                return new JSONObject().put("result", 1).put("msg", "session needs deviceUuid");
            }
            return new JSONObject().put("result", 0).put("msg", "session recorded for " + device);
        }
        return null;
    }
}
