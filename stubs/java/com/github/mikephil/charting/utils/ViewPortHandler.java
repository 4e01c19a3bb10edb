// Stand-in for MPAndroidChart 2.x ViewPortHandler: only a parameter type of XAxisValueFormatter;
// the stand-in chart has no view port to describe.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
