package com.github.angads25.toggle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.angads25.toggle.model.ToggleableView;

/**
 * Stand-in for the angads25 toggle library (not served): a switch that shows its label for the state it is in
 * (android:textOn / android:textOff in the layout, "ON" / "OFF" without them), on a teal or a grey ground.
 */
public class LabeledSwitch extends ToggleableView {

    private final String labelOn;
    private final String labelOff;

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.textOn, android.R.attr.textOff});
        String on = a.getString(0);
        String off = a.getString(1);
        a.recycle();
        labelOn = on != null ? on : "ON";
        labelOff = off != null ? off : "OFF";
        setTextColor(Color.WHITE);
        setOn(false);
    }

    public String getLabelOn() {
        return labelOn;
    }

    public String getLabelOff() {
        return labelOff;
    }

    @Override
    public void setOn(boolean on) {
        super.setOn(on);
        setText(on ? labelOn : labelOff);
        setBackgroundColor(Color.parseColor(on ? "#029bad" : "#616161"));
    }
}
