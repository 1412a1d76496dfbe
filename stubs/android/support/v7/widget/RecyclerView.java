// Stand-in for the support library's RecyclerView as the app calls it: a vertical LinearLayout, one row per item,
// each at its own height, that a vertical drag scrolls between the first and the last row.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private Adapter<?> adapter;
    private final List<OnItemTouchListener> listeners = new ArrayList<>();
    private OnItemTouchListener active;
    private int contentHeight, decorations;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
        }
        this.adapter = adapter;
        adapter.views.add(this);
        adapter.bindAll(this);
    }

    /**
     * The manager is ignored, so rows are always stacked vertically whatever manager is set; the
     * support library lays rows out with its manager.
     */
    public void setLayoutManager(LayoutManager layout) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        setDividerDrawable(decoration.divider);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        decorations++;
    }

    /** How many decorations were added (the last one's divider is drawn). */
    public int getItemDecorationCount() {
        return decorations;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        contentHeight = getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), resolveSize(contentHeight, heightSpec));
        scrollWithin(getScrollY());
    }

    private void scrollWithin(int y) {
        scrollTo(0, Math.max(0, Math.min(y, contentHeight - getMeasuredHeight())));
    }

    /** Scrolls by a vertical drag once it passes the touch slop; true while the drag lasts. */
    private boolean drag(MotionEvent e) {
        // A drag moves the rows only while the finger moves; unlike the support library, nothing
        // flings on release.
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = e.getY();
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dy = lastY - e.getY();
            dragging |= Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dragging) {
                scrollWithin(getScrollY() + Math.round(dy));
                lastY = e.getY();
            }
        }
        return dragging;
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        listeners.add(listener);
    }

    /** The row under the point of this view, or null. */
    public View findChildViewUnder(float x, float y) {
        x += getScrollX();
        y += getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /** The adapter position of a row. */
    public int getChildAdapterPosition(View child) {
        return indexOfChild(child);
    }

    // As a scrolling list: the listeners see every event of a gesture, and one that claims it gets the rest.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean drag = drag(e);
        return offer(e) || drag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        int action = e.getActionMasked();
        if (active != null) {
            active.onTouchEvent(this, e);
        } else if (action != MotionEvent.ACTION_DOWN) {
            offer(e);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            active = null;
        }
        return true;
    }

    private boolean offer(MotionEvent e) {
        for (OnItemTouchListener listener : listeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                active = listener;
                return true;
            }
        }
        return false;
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        /**
         * This stub never calls it; the support library passes a child's
         * requestDisallowInterceptTouchEvent on to each listener.
         */
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            for (RecyclerView view : views) {
                bindAll(view);
            }
        }

        void bindAll(RecyclerView view) {
            // Every row is rebuilt each time, with one new holder per item; the support library
            // creates holders only for rows on screen and recycles them.
            view.removeAllViews();
            for (int i = 0; i < getItemCount(); i++) {
                VH holder = onCreateViewHolder(view, 0);
                onBindViewHolder(holder, i);
                view.addView(holder.itemView);
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class LayoutManager {
    }

    public static abstract class ItemDecoration {
        Drawable divider;
    }
}
