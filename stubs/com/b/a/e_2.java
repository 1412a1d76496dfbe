// Stand-in for the image loader the app calls as com.b.a.e_2: URLs are fetched by Volley's ImageRequest.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.a.o;
import com.android.volley.toolbox.ImageRequest;

public class e_2 {
    private final Context context;
    private String url;
    private int drawableId;

    private e_2(Context context) {
        this.context = context;
    }

    public static e_2 a(Context context) {
        return new e_2(context);
    }

    public static e_2 b(Context context) {
        return new e_2(context);
    }

    public e_2 a(String url) {
        this.url = url;
        return this;
    }

    public e_2 a(int drawableId) {
        this.drawableId = drawableId;
        return this;
    }

    /** Shows the image in the view: a drawable at once, a URL once fetched. */
    public void a(final ImageView view) {
        if (drawableId != 0) {
            view.setImageResource(drawableId);
        } else if (url != null && !url.isEmpty()) {
            o.a(context).a(new ImageRequest(url, view::setImageBitmap, 0, 0, view.getScaleType(),
                    Bitmap.Config.ARGB_8888, null));
        }
    }
}
