package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.model.ToggleableView;

/**
 * Stand-in for the angads25 toggle library (not served): told when a tap switches a toggle.
 */
public interface OnToggledListener {

    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
