// Stand-in for Volley's request queue under its obfuscated name: one real Volley queue for the app.
package com.a.a.a;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class o {
    private static o instance;
    private final RequestQueue queue;

    private o(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static synchronized o a(Context context) {
        if (instance == null) {
            instance = new o(context.getApplicationContext());
        }
        return instance;
    }

    /** Adds a request to the queue. */
    public <T> Request<T> a(Request<T> request) {
        return queue.add(request);
    }
}
