package chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the chart library's bar chart view (not served): keeps its data and draws each entry as a
 * plain bar in its set's colour, its value above it, over an optional grey grid background and between the
 * enabled y axes.
 */
public class ChartView extends View {

    /** A part of the chart that can be switched off. */
    public static class Component {
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class Axis extends Component {
        private float granularity = 1f;

        public float getGranularity() {
            return granularity;
        }

        public void setGranularity(float granularity) {
            this.granularity = granularity;
        }
    }

    private final Axis xAxis = new Axis();
    private final Axis axisLeft = new Axis();
    private final Axis axisRight = new Axis();
    private final Component description = new Component();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawGridBackground = true;
    private ChartData data;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public Axis getAxisLeft() {
        return axisLeft;
    }

    public Axis getAxisRight() {
        return axisRight;
    }

    public Component getDescription() {
        return description;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public ChartData getData() {
        return data;
    }

    public void setData(ChartData data) {
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawGridBackground) canvas.drawColor(Color.rgb(240, 240, 240));
        paint.setColor(Color.GRAY);
        if (axisLeft.isEnabled()) canvas.drawLine(0, 0, 0, getHeight(), paint);
        if (axisRight.isEnabled()) canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), paint);
        if (data == null) return;
        float maxX = 1, maxY = 1;
        for (ChartDataSet set : data.getDataSets()) {
            for (ChartEntry entry : set.getEntries()) {
                maxX = Math.max(maxX, entry.getX());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        float step = getWidth() / (maxX + 1);
        float top = getHeight() * 0.15f;
        for (ChartDataSet set : data.getDataSets()) {
            paint.setTextSize(set.getValueTextSize());
            for (ChartEntry entry : set.getEntries()) {
                float x = entry.getX() * step;
                float y = getHeight() - (getHeight() - top) * entry.getY() / maxY;
                paint.setColor(set.getColor());
                canvas.drawRect(x - step * 0.4f, y, x + step * 0.4f, getHeight(), paint);
                paint.setColor(set.getValueTextColor());
                canvas.drawText(String.valueOf(entry.getY()), x, y - 4, paint);
            }
        }
    }
}
