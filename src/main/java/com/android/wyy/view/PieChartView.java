/*
 * Draws a pie chart of the first dataCount values, with each slice proportional to its share of
 * their sum, going clockwise from the top. A legend of colour square, title and percentage sits to
 * the right. The slice whose index equals special is pushed outward; the initial -1 matches no
 * slice. data, colors and titles must each hold at least dataCount entries.
 */
package com.android.wyy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 饼图：每项占比一块扇形，special 指定的一块向外突出，右侧是图例
 */
public class PieChartView extends View {

	private int dataCount;
	private int[] colors;
	private float[] data;
	private String[] titles;
	private int special = -1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * density);
	}

	public void setDataCount(int count) {
		dataCount = count;
	}

	public void setColor(int[] colors) {
		this.colors = colors;
	}

	public void setData(float[] data) {
		this.data = data;
	}

	public void setDataTitle(String[] titles) {
		this.titles = titles;
	}

	public void setSpecial(int index) {
		special = index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || colors == null || titles == null) {
			return;
		}
		float total = 0;
		for (int i = 0; i < dataCount; i++) {
			total += data[i];
		}
		float pad = 10 * density;
		// The pie fits in the left half: the smaller of half the width and the full height,
		// halved, less the padding. An 800×400 view at density 2 gives min(400, 400) / 2 − 20 =
		// 180.
		float radius = Math.min(getWidth() / 2f, getHeight()) / 2f - pad;
		float cx = pad + radius;
		float cy = getHeight() / 2f;
		// An angle of -90 degrees on a Canvas arc points straight up.
		float start = -90;
		for (int i = 0; i < dataCount; i++) {
			// Values 1 and 3 give sweeps of 90 and 270 degrees; a zero total draws empty slices.
			float sweep = total > 0 ? data[i] * 360 / total : 0;
			float dx = 0, dy = 0;
			if (i == special) {
				// The slice's middle angle; moving its oval by half the padding along that angle
				// pushes the slice outward.
				double mid = Math.toRadians(start + sweep / 2);
				dx = (float) Math.cos(mid) * pad / 2;
				dy = (float) Math.sin(mid) * pad / 2;
			}
			paint.setColor(colors[i]);
			canvas.drawArc(new RectF(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy),
					start, sweep, true, paint);
			start += sweep;
		}
		// 图例
		float lineHeight = paint.getTextSize() * 1.6f;
		float x = cx + radius + 2 * pad;
		// Centres the legend rows vertically on the pie.
		float y = cy - lineHeight * dataCount / 2f;
		for (int i = 0; i < dataCount; i++) {
			float top = y + i * lineHeight;
			paint.setColor(colors[i]);
			canvas.drawRect(x, top, x + paint.getTextSize(), top + paint.getTextSize(), paint);
			paint.setColor(Color.DKGRAY);
			// A value of 1 out of a total of 4 prints "25.0%"; a zero total prints "0%".
			String percent = total > 0 ? String.format("%.1f%%", data[i] * 100 / total) : "0%";
			canvas.drawText(titles[i] + " " + percent, x + paint.getTextSize() * 1.5f,
					top + paint.getTextSize() * 0.9f, paint);
		}
	}
}
