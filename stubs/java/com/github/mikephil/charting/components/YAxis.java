// Stand-in for MPAndroidChart 2.x YAxis: keeps its label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    private YAxisValueFormatter formatter;

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        // Null until set, unlike the library, which supplies a default formatter.
        return formatter;
    }
}
