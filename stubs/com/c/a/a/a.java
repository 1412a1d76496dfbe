// Stand-in for the toast library the app calls as com.c.a.a.a: a framework toast, green for success (1), red for error (3).
package com.c.a.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class a {
    public static final int b_3 = Toast.LENGTH_LONG;

    public static Toast a(Context context, String message, int duration, int type) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(type == 1 ? 0xFF2E7D32 : type == 3 ? 0xFFC62828 : Color.DKGRAY);
        view.setPadding(32, 16, 32, 16);
        toast.setView(view);
        return toast;
    }
}
