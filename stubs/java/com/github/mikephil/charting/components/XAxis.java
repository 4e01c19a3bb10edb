// Stand-in for MPAndroidChart 2.x XAxis: keeps its position and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        /**
         * Only BOTTOM here, unlike the library's XAxisPosition, which also has TOP, BOTH_SIDED,
         * TOP_INSIDE and BOTTOM_INSIDE.
         */
        BOTTOM
    }

    private XAxisPosition position;
    private XAxisValueFormatter formatter;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setValueFormatter(XAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public XAxisValueFormatter getValueFormatter() {
        return formatter;
    }
}
