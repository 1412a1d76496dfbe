// Stand-in for the TastyToast library's TastyToast: a framework toast, green for SUCCESS, red for ERROR.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class TastyToast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    public static final int SUCCESS = 1;
    public static final int ERROR = 3;

    public static Toast makeText(Context context, String message, int duration, int type) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        // Any other type gets grey; the library also draws an animated icon for each type, which
        // this stub leaves out.
        view.setBackgroundColor(type == SUCCESS ? 0xFF2E7D32 : type == ERROR ? 0xFFC62828 : Color.DKGRAY);
        view.setPadding(32, 16, 32, 16);
        toast.setView(view);
        return toast;
    }
}
