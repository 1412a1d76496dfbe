// Stand-in for the support library's ActionBar, on the framework ActionBar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

public class ActionBar {
    private final android.app.ActionBar bar;

    /**
     * Keeps even a null bar, whereas the support library returns null when there is no ActionBar.
     */
    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setBackgroundDrawable(Drawable background) {
        bar.setBackgroundDrawable(background);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean showUp) {
        bar.setDisplayHomeAsUpEnabled(showUp);
    }
}
