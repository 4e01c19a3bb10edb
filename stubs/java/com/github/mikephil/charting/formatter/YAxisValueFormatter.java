// Stand-in for MPAndroidChart 2.x YAxisValueFormatter: turns a y axis value into the text shown.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
