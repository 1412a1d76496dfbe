/*
 * Callback pair reporting a RecyclerView row tap or long press, with its position.
 */
package app.net.clothingapp;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View childView, int position);

    void onItemLongClick(View childView, int position);
}
