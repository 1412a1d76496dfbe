// Stand-in for the support library's DividerItemDecoration: the theme's list divider between rows.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray attrs = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        divider = attrs.getDrawable(0);
        attrs.recycle();
    }
}
