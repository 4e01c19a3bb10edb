// Stand-in for MPAndroidChart 2.x ILineDataSet: the type LineData holds its sets as.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);
}
