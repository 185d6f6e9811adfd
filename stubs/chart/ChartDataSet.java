package chart;

import android.graphics.Color;

import java.util.List;

/** Stand-in for the chart library's data set (not served): labelled entries drawn as bars in one colour. */
public class ChartDataSet {

    private final List<ChartEntry> entries;
    private final String label;
    private int color = Color.GRAY;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 12f;

    public ChartDataSet(List<ChartEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<ChartEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    /** Bars have no line to draw: the width is taken and not used. */
    public void setLineWidth(float width) {
    }

    int getValueTextColor() {
        return valueTextColor;
    }

    float getValueTextSize() {
        return valueTextSize;
    }
}
