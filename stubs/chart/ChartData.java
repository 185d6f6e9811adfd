package chart;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the chart library's chart data (not served): the data sets shown together. */
public class ChartData {

    private final List<ChartDataSet> dataSets;

    public ChartData(ChartDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<ChartDataSet> getDataSets() {
        return dataSets;
    }
}
