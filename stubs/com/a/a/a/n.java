// Stand-in for Volley's StringRequest under its obfuscated name, handing on to the real Volley.
package com.a.a.a;

import com.a.a.p;
import com.a.a.u;
import com.android.volley.toolbox.StringRequest;

public class n extends StringRequest {

    public n(int method, String url, p.b<String> listener, p.a errorListener) {
        super(method, url, listener::a, error -> errorListener.a(new u(error)));
    }
}
