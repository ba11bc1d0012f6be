// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart 3.1.0, not served by any registry):
// the chart's description text; the app only switches it off, and this stand-in draws none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
