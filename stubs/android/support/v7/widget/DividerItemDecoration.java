// Stand-in for the support library's DividerItemDecoration: a plain divider between rows.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public DividerItemDecoration(Context context, int orientation) {
        divider = context.getDrawable(android.R.drawable.divider_horizontal_bright);
    }
}
