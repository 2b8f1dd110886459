/*
 * Wraps a server reply's JSON body and decides success once, at construction: a reply fails only
 * if its body has an "error" key.
 */
package com.fenvoria.net;

import android.util.Log;

import org.json.JSONObject;

public class ApiResult {
    private JSONObject body;
    private boolean isSuccess;

    ApiResult(HttpResponse response) throws Exception {
        this.body = response.getJSONObject();
        Log.d("ApiResult", this.body.toString());
        // An empty body counts as success, as does any body without "error".
        if (this.body.length() == 0) {
            this.isSuccess = true;
        } else if (this.body.has("error")) {
            this.isSuccess = false;
        } else {
            this.isSuccess = true;
        }
    }

    public boolean isSuccess() {
        return this.isSuccess;
    }

    public JSONObject getBody() {
        return this.body;
    }
}
