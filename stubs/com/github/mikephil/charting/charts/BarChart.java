// Stand-in for MPAndroidChart 2's BarChart (a renderer not served by Maven Central): a plain view that keeps
// its data and draws grouped bars, one group per x label, scaled to the largest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws one group per x label, each set's bars side by side and scaled to the largest value, and
 * nothing when labels are empty or no value is positive; unlike MPAndroidChart, it draws no axes,
 * legend or description, and fitScreen only redraws instead of resetting zoom.
 */
public class BarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "";

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void fitScreen() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXVals().isEmpty()) return;
        float max = 0;
        for (BarDataSet set : data.getDataSets())
            for (BarEntry e : set.getEntries()) max = Math.max(max, e.getVal());
        if (max <= 0) return;
        int sets = data.getDataSets().size();
        float groupWidth = (float) getWidth() / data.getXVals().size();
        float barWidth = groupWidth / (sets + 1);
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSets().get(s);
            paint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                float left = e.getXIndex() * groupWidth + (s + 0.5f) * barWidth;
                canvas.drawRect(left, getHeight() * (1 - e.getVal() / max), left + barWidth, getHeight(), paint);
            }
        }
    }
}
