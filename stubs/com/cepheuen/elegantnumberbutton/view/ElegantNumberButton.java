// Stand-in for the elegant-number-button library's ElegantNumberButton: minus button, number, plus button.
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {
    private final TextView number;
    private OnValueChangeListener listener;

    /**
     * The library's own layout attributes (initial number, colours, text size) are ignored: it
     * always starts at 1 with white text, where the library would apply them.
     */
    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        number = new TextView(context);
        number.setText("1");
        number.setGravity(Gravity.CENTER);
        number.setTextColor(Color.WHITE);
        LayoutParams third = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        addView(stepButton(context, "-", -1), third);
        addView(number, third);
        addView(stepButton(context, "+", 1), third);
    }

    private Button stepButton(Context context, String text, final int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackground(null);
        button.setMinimumWidth(0);
        button.setMinWidth(0);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(v -> {
            int oldValue = Integer.parseInt(number.getText().toString());
            int newValue = Math.max(1, oldValue + step);
            number.setText(String.valueOf(newValue));
            if (listener != null && newValue != oldValue) {
                listener.onValueChange(this, oldValue, newValue);
            }
        });
        return button;
    }

    public void setNumber(String value) {
        number.setText(value);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }
}
