package com.github.angads25.toggle.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.angads25.toggle.interfaces.OnToggledListener;

/**
 * Stand-in for the angads25 toggle library (not served): a view that is on or off. A tap switches it and tells
 * the listener; setOn does not.
 */
public class ToggleableView extends TextView {

    private boolean on;
    private OnToggledListener listener;

    public ToggleableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setOnToggledListener(OnToggledListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setOn(!on);
        if (listener != null) {
            listener.onSwitched(this, on);
        }
        return super.performClick();
    }
}
