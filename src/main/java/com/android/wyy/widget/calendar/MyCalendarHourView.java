/*
 * Draws a one-day timeline: 25 stacked hour rows with time labels and grid lines, and over them
 * translucent rounded bars for appointments with optional lines of text. Callers fill the
 * appointment list with addAppointment or empty it with clearAppointment. On each pass, onDraw
 * draws the grid and then reads that list. onMeasure keeps the offered width, which becomes the
 * right edge of every line and bar, and forces the height to 25 rows. Every vertical position
 * comes from the row height in dip converted by dip2px, so a time H:M lands at H rows plus half a
 * row plus M/60 of a row.
 */
package com.android.wyy.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCalendarHourView extends View {
	/**
	 * Values for the state argument of addAppointment; onDraw draws STATE_FULL as a translucent
	 * red bar and STATE_DISABLE as a translucent gray bar, and any other value draws nothing.
	 */
	public static final int STATE_FULL = 0;
	public static final int STATE_DISABLE = 1;
	
	/**
	 * Height of one hour row in dip; every y coordinate, the measured height and getHourY are
	 * scaled from it.
	 */
	int mItemHeightDip = 50;
	ArrayList< HashMap<String, Object> > mAppointment;
	Paint mPaint = new Paint();
	Context mContext;
	int mLayoutWidth;
	int mLayoutHeight;
	
	public MyCalendarHourView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mAppointment = new ArrayList< HashMap<String, Object> >();
	}

	public MyCalendarHourView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAppointment = new ArrayList< HashMap<String, Object> >();
	}

	public MyCalendarHourView(Context context) {
		super(context);
		mContext = context;
		mAppointment = new ArrayList< HashMap<String, Object> >();
	}
	
	/**
	 * 增加事件
	 * @param state
	 * @param startHour
	 * @param startMinute
	 * @param endHour
	 * @param endMinute
	 */
	public void addAppointment( int state, int startHour, int startMinute, int endHour, 
			int endMinute, String[] text ) {
		// Each appointment is kept as a map keyed by these strings, and onDraw reads the same keys
		// back and unboxes them, so the names must stay in step. The view is not invalidated here,
		// so the new bar appears on the next draw.
		HashMap<String, Object> aHash = new HashMap<String, Object>();
		aHash.put( "state", state );
		aHash.put( "startHour", startHour );
		aHash.put( "startMinute", startMinute );
		aHash.put( "endHour", endHour );	
		aHash.put( "endMinute", endMinute );
		aHash.put("text", text);
		mAppointment.add( aHash );
	}
	
	/**
	 * 清空所有事件
	 */
	public void clearAppointment() {
		mAppointment.clear();
	}
	
	/**
	 * 取得某个时间的Y坐标
	 * @param hour
	 * @return
	 */
	public int getHourY( int hour ) {
		// Returns the top of the row for hour; at density 2 a row is 50*2+0.5 = 100.5 px, so hour
		// 3 gives (int)301.5 = 301.
		return (int) (hour * dip2px(mContext, mItemHeightDip));
	}
	
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The size is in raw pixels, not dip. It is set before any row is drawn because drawCell
		// and drawRoundText measure the font height from this paint.
		mPaint.setTextSize(20);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		
		//画25个cell边线
		for( int i=0 ; i<25 ; i++ ) {
			// Hours 0 through 24 are drawn, filling the 25 rows that onMeasure reserves.
			drawCell( canvas, i );
		}
		
		//画闲忙的事件
		for( int i=0 ; i<mAppointment.size() ; i++ ) {
			HashMap<String, Object> aHash = mAppointment.get( i );
			// Appointments are drawn in list order after the grid, so a later one paints over an
			// earlier one.
			if( (Integer)aHash.get("state") == STATE_FULL ) {
				drawFull( canvas, (String[])aHash.get("text"), (Integer)aHash.get("startHour"), 
						(Integer)aHash.get("startMinute"), 
						(Integer)aHash.get("endHour"), 
						(Integer)aHash.get("endMinute") );
			}
			if( (Integer)aHash.get("state") == STATE_DISABLE ) {
				drawDisable( canvas, (String[])aHash.get("text"), (Integer)aHash.get("startHour"), 
						(Integer)aHash.get("startMinute"), 
						(Integer)aHash.get("endHour"), 
						(Integer)aHash.get("endMinute") );
			}
		}
	}
	
	/**
	 * 画一个cell的格子
	 * @param canvas
	 * @param pos
	 */
	private void drawCell( Canvas canvas, int pos ) {
		// The label is centred in its row: its baseline is the row top plus half the spare height
		// minus the ascent, so the middle of the text sits on the half-hour line at y+h/2.
		float fontHeight = mPaint.descent() - mPaint.ascent();
		float y = pos * dip2px(mContext, mItemHeightDip);
		float h = dip2px(mContext, mItemHeightDip);
		
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setARGB(255, 0, 0, 0);
		
		//半小时的线
		canvas.drawLine( dip2px( mContext, 60), y+dip2px(mContext, mItemHeightDip)/2, 
				mLayoutWidth, y+dip2px(mContext, mItemHeightDip)/2, mPaint);
		// The color switches after the half-hour line, so the mid line is black while the label
		// and the line at the row's bottom edge are gray.
		mPaint.setARGB(255, 192, 192, 192);
		
		//左侧时间
		canvas.drawText( pos+":00", dip2px(mContext, 30), (h-fontHeight)/2+y-mPaint.ascent(), mPaint );
		
		//一个小时的上边线
		canvas.drawLine( dip2px(mContext, 60), y+h, mLayoutWidth, y+h, mPaint );
	}
	
	
	/**
	 * 画忙
	 * @param canvas
	 * @param startHour
	 * @param startMinute
	 * @param endHour
	 * @param endMinute
	 */
	private void drawFull( Canvas canvas, String[] text, int startHour, 
			int startMinute, int endHour, int endMinute ) {
		// A busy bar is red and a disabled bar is gray; both get black text when a text array is
		// given, and a null array only skips the text.
		drawRound( canvas, startHour, startMinute, endHour, endMinute, 200, 0, 0 );
		if( text!=null ) {
			drawRoundText( canvas, text, startHour, startMinute, endHour, endMinute, 0, 0, 0 );
		}
	}
	
	/**
	 * 画闲
	 * @param canvas
	 * @param startHour
	 * @param startMinute
	 * @param endHour
	 * @param endMinute
	 */
	private void drawDisable( Canvas canvas, String[] text, int startHour, 
			int startMinute, int endHour, int endMinute ) {
		drawRound( canvas, startHour, startMinute, endHour, endMinute, 100, 100, 100 );
		if( text!=null ) {
			drawRoundText( canvas, text, startHour, startMinute, endHour, endMinute, 0, 0, 0 );
		}
	}
	
	/**
	 * 在一个矩形区域画任意行的文字
	 * @param canvas	
	 * @param startHour
	 * @param startMinute
	 * @param endHour
	 * @param endMinute
	 */
	private void drawRoundText( Canvas canvas, String[] text, int startHour, 
			int startMinute, int endHour, int endMinute, int r, int g, int b ) {
		float h = dip2px(mContext, mItemHeightDip);
		float fontHeight = mPaint.descent() - mPaint.ascent();
		float offsetY1 = (startMinute/60.0f)*h;
		// Text starts at the bar's top edge, computed the same way as in drawRound.
		float y1 = ((h/2) + h*startHour + offsetY1);

		mPaint.setARGB(255, r, g, b);
		mPaint.setTextAlign( Paint.Align.LEFT );
		for( int i=0 ; i<text.length ; i++ ) {
			// Each line takes a half-row band and is centred in it, so with 100.5 px rows the
			// second line starts 50.25 px lower. Lines are not limited to the bar's end time and
			// can run past it.
			canvas.drawText( text[i], dip2px(mContext, 60), y1+( i*(h/2)) + 
					( (h/2)-fontHeight ) / 2 - mPaint.ascent(), mPaint );
		}
	}
	
	/**
	 * 画忙闲的
	 * @param canvas
	 * @param startHour
	 * @param startMinute
	 * @param endHour
	 * @param endMinute
	 */
	private void drawRound( Canvas canvas, int startHour, 
			int startMinute, int endHour, int endMinute, int r, int g, int b ) {
		float h = dip2px(mContext, mItemHeightDip);
		float offsetY1 = (startMinute/60.0f)*h;
		// Times map onto the half-hour line of their row, where drawCell centres that row's label;
		// with 100.5 px rows, 9:30 gives 50.25 + 904.5 + 50.25 = 1005.
		float y1 = ((h/2) + h*startHour + offsetY1);
		
		float offsetY2 = (endMinute/60.0f)*h;
		float y2 = ((h/2) + h*endHour + offsetY2);
		
		// An alpha of 100 out of 255 keeps the grid lines visible through the bar.
		mPaint.setARGB(100, r, g, b);
		RectF rectf = new RectF();
		// The bar spans from 60 dip, right of the hour labels, to the measured width.
		rectf.set(dip2px(mContext, 60), y1, mLayoutWidth, y2);
		canvas.drawRoundRect(rectf, 10, 10, mPaint);
	}
	
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mLayoutWidth = getMeasuredWidth();
		mLayoutHeight = getMeasuredHeight();
		// The cast applies before the multiplication, so with 100.5 px rows the height is 100*25 =
		// 2500 px, whatever height was offered.
		setMeasuredDimension(mLayoutWidth, (int) dip2px(mContext, mItemHeightDip) * 25);
	}
	
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static float dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 makes a later int cast round to the nearest pixel, while the returned
        // float keeps the extra half; 50 dip at density 2 returns 100.5.
        return dipValue * scale + 0.5f;
    }
}
