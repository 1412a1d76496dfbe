// Stand-in for Volley's VolleyError under its obfuscated name: wraps the error the real Volley delivers.
package com.a.a;

import com.android.volley.VolleyError;

public class u extends VolleyError {

    public u(VolleyError cause) {
        super(cause);
    }
}
