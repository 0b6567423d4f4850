/*
 * Draws a grouped bar chart: for each of dataCount positions it puts groupCount bars side by side,
 * all scaled against the largest value of every group, with an optional amount above and a title
 * below. setGroupCount must come before setGroupData, because it allocates the groupData array
 * that setGroupData fills. Colours, titles and amounts are then set through their setters. None of
 * the setters calls invalidate, so new data shows at the next redraw.
 */
package com.android.wyy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 柱状图：每项一组柱子（每组数据一根），柱顶标金额，柱下标名称
 */
public class BarChartView extends View {

	private int groupCount;
	private int dataCount;
	private float[][] groupData;
	private float[] money;
	private int[] barColors;
	private String[] titles;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(11 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setGroupCount(int count) {
		groupCount = count;
		groupData = new float[count][];
	}

	public void setDataCount(int count) {
		dataCount = count;
	}

	public void setGroupData(int group, float[] data) {
		groupData[group] = data;
	}

	public void setMoney(float[] money) {
		this.money = money;
	}

	public void setBarColor(int[] colors) {
		barColors = colors;
	}

	public void setDataTitle(String[] titles) {
		this.titles = titles;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until data, colours and titles are all set and dataCount is non-zero.
		if (groupData == null || barColors == null || titles == null || dataCount == 0) {
			return;
		}
		float max = 0;
		for (float[] g : groupData) {
			for (int i = 0; g != null && i < dataCount; i++) {
				max = Math.max(max, g[i]);
			}
		}
		float text = paint.getTextSize();
		// Keeps a margin of 1.6 text heights above and below the bars; at density 2 the text is
		// 22px, so each margin is 35.2px.
		float bottom = getHeight() - text * 1.6f;
		float top = text * 1.6f;
		// Example: width 600 and dataCount 3 give a slot of 200; with groupCount 2 each bar is 200
		// × 0.6 / 2 = 60 wide, and the pair starts 40px into its slot.
		float slot = getWidth() / (float) dataCount;
		float barWidth = slot * 0.6f / groupCount;
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, bottom, getWidth(), bottom, paint);
		for (int i = 0; i < dataCount; i++) {
			float left = slot * i + slot * 0.2f;
			float barTop = bottom;
			for (int g = 0; g < groupCount; g++) {
				if (groupData[g] == null) {
					continue;
				}
				// Heights are linear, so the largest value reaches the top margin; if every value
				// is zero or less, max stays 0 and every bar has zero height.
				float h = max > 0 ? groupData[g][i] / max * (bottom - top) : 0;
				// The colour is chosen by position i, so all bars at one position share a colour.
				paint.setColor(barColors[i]);
				canvas.drawRect(left + g * barWidth, bottom - h, left + (g + 1) * barWidth, bottom, paint);
				// barTop tracks the tallest bar at this position so that the amount text sits just
				// above it.
				barTop = Math.min(barTop, bottom - h);
			}
			float cx = slot * i + slot / 2;
			paint.setColor(Color.DKGRAY);
			if (money != null) {
				canvas.drawText(String.format("%.2f", money[i]), cx, barTop - text * 0.4f, paint);
			}
			canvas.drawText(titles[i], cx, bottom + text * 1.2f, paint);
		}
	}
}
