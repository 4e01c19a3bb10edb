// Stand-in for MPAndroidChart 2.x Highlight: only passed to MarkerView.refreshContent; the
// stand-in chart draws no markers, so it carries nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
