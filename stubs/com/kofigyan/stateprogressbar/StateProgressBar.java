package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the StateProgressBar widget (not served): a row of numbered circles, those up to the current
 * state in the foreground colour, with the state descriptions under them. The number of states comes from
 * the layout's app:spb_maxStateNumber (5 without it), or from the descriptions once they are set.
 */
public class StateProgressBar extends View {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxStateNumber = 5;
    private int currentStateNumber = 1;
    private int foregroundColor = Color.parseColor("#029bad");
    private String[] descriptions = new String[0];

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("spb_maxStateNumber".equals(attrs.getAttributeName(i))) maxStateNumber = attrs.getAttributeIntValue(i, 5);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setStateDescriptionData(String[] descriptions) {
        this.descriptions = descriptions;
        maxStateNumber = descriptions.length;
        invalidate();
    }

    public int getCurrentStateNumber() {
        return currentStateNumber;
    }

    public void setCurrentStateNumber(StateNumber state) {
        currentStateNumber = state.getValue();
        invalidate();
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getTextSize() * 4);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = (float) getWidth() / maxStateNumber;
        float radius = paint.getTextSize();
        float y = radius * 1.2f;
        for (int i = 0; i < maxStateNumber; i++) {
            float x = step * (i + 0.5f);
            paint.setColor(i < currentStateNumber ? foregroundColor : Color.LTGRAY);
            if (i > 0) canvas.drawRect(x - step + radius, y - radius / 6, x - radius, y + radius / 6, paint);
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(i + 1), x, y + radius / 3, paint);
            paint.setColor(Color.DKGRAY);
            if (i < descriptions.length) canvas.drawText(descriptions[i], x, y + radius * 2.4f, paint);
        }
    }
}
