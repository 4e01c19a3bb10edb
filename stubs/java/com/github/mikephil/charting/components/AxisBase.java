// Stand-in for MPAndroidChart 2.x AxisBase: keeps the axis settings the growth chart sets; the
// chart draws the axis line with them.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected float axisLineWidth = 1f;
    protected int axisLineColor;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setAxisLineWidth(float width) {
        // Stored as given, unlike the library, which converts the width from dp to pixels.
        axisLineWidth = width;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }
}
