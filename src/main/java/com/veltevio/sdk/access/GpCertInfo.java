/*
 * Both fluent setters return this, so calls can chain. toJson writes the two ints under
 * verify_status and age, and a value that was never set is written as 0.
 */
package com.veltevio.sdk.access;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A player's real-name state as the cert upload sends it.
 */
public class GpCertInfo {
    private int verify_status;
    private int age;

    public GpCertInfo setVerify_status(int verify_status) {
        this.verify_status = verify_status;
        return this;
    }

    public GpCertInfo setAge(int age) {
        this.age = age;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("verify_status", verify_status);
        json.put("age", age);
        return json;
    }
}
