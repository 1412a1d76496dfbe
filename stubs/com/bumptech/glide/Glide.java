// Stand-in for the Glide image loader as the app calls it (with, load, into): URLs are fetched by Volley's ImageRequest.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

public class Glide {
    private static RequestQueue queue;
    private final Context context;
    private String url;
    private int drawableId;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public Glide load(int drawableId) {
        this.drawableId = drawableId;
        return this;
    }

    /** Shows the image in the view: a drawable at once, a URL once fetched. */
    public void into(final ImageView view) {
        if (drawableId != 0) {
            view.setImageResource(drawableId);
        } else if (url != null && !url.isEmpty()) {
            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
            queue.add(new ImageRequest(url, view::setImageBitmap, 0, 0, view.getScaleType(),
                    Bitmap.Config.ARGB_8888, null));
        }
    }
}
