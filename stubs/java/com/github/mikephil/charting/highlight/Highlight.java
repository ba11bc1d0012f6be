// Stand-in for com.github.mikephil.charting.highlight.Highlight (MPAndroidChart 3.1.0, not served by any registry):
// a highlighted value. The app only passes null to Chart.highlightValues(Highlight[]) to clear the highlights, and this
// stand-in highlights nothing, so it has no members.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
