// Stand-in for MPAndroidChart 2.x ComponentBase (shared by legend and axes): keeps the enabled flag.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
