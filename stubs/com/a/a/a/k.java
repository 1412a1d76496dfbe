// Stand-in for Volley's JsonObjectRequest under its obfuscated name, handing on to the real Volley.
package com.a.a.a;

import com.a.a.p;
import com.a.a.u;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class k extends JsonObjectRequest {

    public k(int method, String url, JSONObject body, p.b<JSONObject> listener, p.a errorListener) {
        super(method, url, body, listener::a, error -> errorListener.a(new u(error)));
    }
}
