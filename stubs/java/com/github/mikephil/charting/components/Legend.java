// Stand-in for MPAndroidChart 2.x Legend: only the enabled flag is used.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
