// Stand-in for the rangeseekbar library's RangeSeekBar: two thumbs moved by touch.
package com.yahoo.mobile.client.android.util.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar<T extends Number> extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 12 * getResources().getDisplayMetrics().density;
    private T min, max;
    private double normMin = 0, normMax = 1;
    private boolean draggingMin, notifyWhileDragging;
    private OnRangeSeekBarChangeListener<T> listener;

    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRangeValues((T) Integer.valueOf(0), (T) Integer.valueOf(100));
    }

    public void setRangeValues(T min, T max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    private T value(double norm) {
        double v = min.doubleValue() + norm * (max.doubleValue() - min.doubleValue());
        return (T) (min instanceof Integer ? (Number) (int) Math.round(v) : (Number) v);
    }

    private float x(double norm) {
        return (float) (radius + norm * (getWidth() - 2 * radius));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (3 * radius), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x(0), y, x(1), y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(x(normMin), y, x(normMax), y, paint);
        canvas.drawCircle(x(normMin), y, radius, paint);
        canvas.drawCircle(x(normMax), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        double norm = Math.min(1, Math.max(0, (e.getX() - radius) / (getWidth() - 2 * radius)));
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            draggingMin = Math.abs(norm - normMin) < Math.abs(norm - normMax) || norm < normMin;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (draggingMin) {
            normMin = Math.min(norm, normMax);
        } else {
            normMax = Math.max(norm, normMin);
        }
        invalidate();
        if (listener != null && (notifyWhileDragging || action == MotionEvent.ACTION_UP)) {
            listener.onRangeSeekBarValuesChanged(this, value(normMin), value(normMax));
        }
        return true;
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
