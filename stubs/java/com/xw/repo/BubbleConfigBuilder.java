// Stand-in for com.xw.repo.BubbleConfigBuilder (BubbleSeekBar 3.x, not served by any registry): the settings of a
// BubbleSeekBar, filled from the bar by BubbleSeekBar.getConfigBuilder(), changed by the chained setters (text sizes
// in sp) and applied to the bar by build().
package com.xw.repo;

/**
 * This builder holds only part of the real BubbleSeekBar builder's settings; it has no track
 * sizes, thumb radius or bubble hiding, for instance. Each setter just stores its value, with text
 * sizes kept as the sp numbers given. Nothing reaches the bar until build() passes the whole
 * builder to config.
 */
public class BubbleConfigBuilder {

    private final BubbleSeekBar bar;
    float min;
    float max;
    float progress;
    int sectionCount;
    int trackColor;
    int secondTrackColor;
    int thumbColor;
    boolean showSectionText;
    int sectionTextColor;
    int sectionTextSize;
    int sectionTextPosition;
    boolean showThumbText;
    int thumbTextColor;
    int thumbTextSize;
    int bubbleColor;
    int bubbleTextSize;
    boolean showSectionMark;
    boolean seekBySection;
    boolean touchToSeek;

    BubbleConfigBuilder(BubbleSeekBar bar) {
        this.bar = bar;
        min = bar.min;
        max = bar.max;
        progress = bar.progress;
        sectionCount = bar.sectionCount;
        trackColor = bar.trackColor;
        secondTrackColor = bar.secondTrackColor;
        thumbColor = bar.thumbColor;
        showSectionText = bar.showSectionText;
        sectionTextColor = bar.sectionTextColor;
        sectionTextSize = bar.sectionTextSize;
        sectionTextPosition = bar.sectionTextPosition;
        showThumbText = bar.showThumbText;
        thumbTextColor = bar.thumbTextColor;
        thumbTextSize = bar.thumbTextSize;
        bubbleColor = bar.bubbleColor;
        bubbleTextSize = bar.bubbleTextSize;
        showSectionMark = bar.showSectionMark;
        seekBySection = bar.seekBySection;
        touchToSeek = bar.touchToSeek;
    }

    public void build() {
        bar.config(this);
    }

    public float getProgress() {
        return progress;
    }

    public BubbleConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public BubbleConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    public BubbleConfigBuilder progress(float progress) {
        this.progress = progress;
        return this;
    }

    public BubbleConfigBuilder sectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
        return this;
    }

    public BubbleConfigBuilder trackColor(int color) {
        trackColor = color;
        return this;
    }

    public BubbleConfigBuilder secondTrackColor(int color) {
        secondTrackColor = color;
        return this;
    }

    public BubbleConfigBuilder thumbColor(int color) {
        thumbColor = color;
        return this;
    }

    public BubbleConfigBuilder showSectionText() {
        showSectionText = true;
        return this;
    }

    public BubbleConfigBuilder sectionTextColor(int color) {
        sectionTextColor = color;
        return this;
    }

    public BubbleConfigBuilder sectionTextSize(int sizeSp) {
        sectionTextSize = sizeSp;
        return this;
    }

    public BubbleConfigBuilder sectionTextPosition(@BubbleSeekBar.TextPosition int position) {
        sectionTextPosition = position;
        return this;
    }

    public BubbleConfigBuilder showThumbText() {
        showThumbText = true;
        return this;
    }

    public BubbleConfigBuilder thumbTextColor(int color) {
        thumbTextColor = color;
        return this;
    }

    public BubbleConfigBuilder thumbTextSize(int sizeSp) {
        thumbTextSize = sizeSp;
        return this;
    }

    public BubbleConfigBuilder bubbleColor(int color) {
        bubbleColor = color;
        return this;
    }

    public BubbleConfigBuilder bubbleTextSize(int sizeSp) {
        bubbleTextSize = sizeSp;
        return this;
    }

    public BubbleConfigBuilder showSectionMark() {
        showSectionMark = true;
        return this;
    }

    public BubbleConfigBuilder seekBySection() {
        seekBySection = true;
        return this;
    }

    public BubbleConfigBuilder touchToSeek() {
        touchToSeek = true;
        return this;
    }
}
