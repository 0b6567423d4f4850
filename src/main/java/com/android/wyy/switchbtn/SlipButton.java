/*
 * Draws a two-state slide switch from three drawable bitmaps: a background for the open or closed
 * state, and a knob that sits at either end or follows the finger. Touch handling records the
 * finger's x in NowX and moves mTouchState between resting and dragging. onDraw reads isOpen,
 * mTouchState and NowX to place the knob. Every completed touch (a down inside the switch followed
 * by an up) flips isOpen and notifies the registered OnChangedListener, while open, close and
 * refresh change or redraw the state without notifying it. Hit testing and clamping use the open
 * background's size.
 */
package com.android.wyy.switchbtn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sylerix.wyy.R;

/**
 * 自定义开关Button
 */
public class SlipButton extends View {
	private static final String TAG = "SlipButton";
	/**
	 * Public and writable from outside; assigning it directly does not redraw, so call refresh or
	 * invalidate afterwards.
	 */
	public boolean isOpen = false;// 记录开关的两个状态
	private String text;
	private Bitmap onBitmap, offBitmap, slipBitmap;// 打开、关闭及未操作时的效果
	private float DownX, NowX;// 按下时的x，当前的x
	private Rect on_Rect, off_Rect;// 打开和关闭状态下的按钮位置
	private OnChangedListener listener;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_UNDERWAY = 1;

	/**
	 * At REST, onDraw snaps the knob to an end; while UNDERWAY it tracks NowX. Any move sets
	 * UNDERWAY, and up or cancel sets REST again.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop = 0;
	private float mLastionMotionX = 0;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public Bitmap getSlipBitmap() {
		return slipBitmap;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 初始化状态
	 */
	private void init() {

		onBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.slipbutton_open);
		offBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.slipbutton_close);
		slipBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.slipbutton_gleithretter);
		// The knob is replaced by an ARGB_8888 copy from drawBitmap before its size is read.
		slipBitmap = drawBitmap(slipBitmap);
		int width = slipBitmap.getWidth();
		int height = slipBitmap.getHeight();
		on_Rect = new Rect(0, 0, width, height);
		// on_Rect spans the left edge and off_Rect the right edge of the closed background, both
		// the knob's size. With a 100 px background and a 40 px knob, on_Rect covers x 0–40 and
		// off_Rect covers x 60–100.
		off_Rect = new Rect(offBitmap.getWidth() - width, 0,
				offBitmap.getWidth(), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float x = 0;
		// The background depends on isOpen alone and is drawn at the origin with an identity
		// matrix.
		if (isOpen) {
			canvas.drawBitmap(onBitmap, matrix, paint);// 画出打开时的状态
		} else {
			canvas.drawBitmap(offBitmap, matrix, paint);// 画出关闭时的状态
		}
		// 如果未在滑动
		if (mTouchState == TOUCH_STATE_REST) {
			// At rest, an open switch puts the knob at off_Rect.left (the right end) and a closed
			// one at on_Rect.left, which is 0.
			if (isOpen)
				x = off_Rect.left;
			else
				x = on_Rect.left;
		}
		// 如果正在滑动
		else if (mTouchState == TOUCH_STATE_UNDERWAY) {
			// While dragging, the knob is centred on the finger, with NowX first capped at the
			// background's width.
			if (NowX >= onBitmap.getWidth())
				x = onBitmap.getWidth() - slipBitmap.getWidth() / 2;
			else
				x = NowX - slipBitmap.getWidth() / 2;
		}
		// The final clamp keeps the knob inside the background. With a 100 px background and a 40
		// px knob, NowX 10 gives -10 → 0, NowX 60 gives 40, and NowX 90 gives 70 → 60.
		float tempX = onBitmap.getWidth() - slipBitmap.getWidth();
		if (x < 0) {
			x = 0;
		} else if (x > tempX) {
			x = tempX;
		}
		canvas.drawBitmap(slipBitmap, x, 0, paint);
		paint.reset();
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size with the source painted at its origin; the
	 * source bitmap itself is not altered.
	 */
	private Bitmap drawBitmap(Bitmap bitmap) {
		int x = bitmap.getWidth();
		int y = bitmap.getHeight();
		Bitmap newbit = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newbit);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.reset();
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return newbit;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isChange = true;
		// 根据动作来执行代码
		final int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.e(TAG,
					"-------onTouchEvent----------------MotionEvent.ACTION_DOWN---------------------------------");
			// A down outside the open background returns false, so the view does not claim the
			// gesture and Android sends it no further events for it. A point exactly on the right
			// or bottom edge still counts as inside.
			if (x > onBitmap.getWidth() || y > onBitmap.getHeight()) {
				return false;
			}
			// DownX and NowX start at the touch point, so a drag draws from where the finger
			// landed.
			DownX = event.getX();
			NowX = DownX;
			// 滚动初始位置
			mLastionMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:

			// With mTouchSlop at 0, any horizontal movement passes this check.
			final int xDiff = (int) Math.abs(mLastionMotionX - x);
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_UNDERWAY;
			}

			Log.e(TAG,
					"-------onTouchEvent----------------MotionEvent.ACTION_MOVE---------------------------------");
			// NowX follows the finger and gives onDraw the drag position.
			NowX = event.getX();
			mTouchState = TOUCH_STATE_UNDERWAY;
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG,
					"-------onTouchEvent----------------MotionEvent.ACTION_UP---------------------------------");
			// Up flips the state, however far the finger moved.
			boolean lastChoose = isOpen;
			onActionUPorCancel(lastChoose);
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.d(TAG,
					"-------onTouchEvent----------------MotionEvent.ACTION_CANCEL---------------------------------");
			// 重置为停止状态
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		// Every handled event redraws and returns true, which keeps the rest of the gesture coming
		// to this view.
		invalidate(); // 刷新界面
		return isChange;
	}

	/**
	 * 滑动后，执行滑块滑动操作
	 * 
	 * @param lastChoose
	 */
	private void onActionUPorCancel(boolean lastChoose) {
		// Always inverts isOpen. lastChoose is the value before the flip, so the listener is
		// called on every up.
		if (isOpen) {
			// Called only from ACTION_UP. Both branches decode the same knob drawable, so only
			// isOpen differs between them.
			slipBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.slipbutton_gleithretter);
			isOpen = false;
		} else {
			slipBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.slipbutton_gleithretter);
			isOpen = true;
			// NowX is set here only when opening from a release past the background's midpoint;
			// once the state is back at REST, onDraw places the knob from the rectangles, not from
			// NowX.
			if (NowX >= onBitmap.getWidth() / 2) {
				NowX = 40;
			}
		}
		slipBitmap = drawBitmap(slipBitmap);
		if (lastChoose != isOpen) {
			if (listener != null)
				listener.OnChanged(isOpen);
		}
		// 重置为停止状态
		mTouchState = TOUCH_STATE_REST;
	}

	/**
	 * 供外部调用的刷新组件方法，调用该方法不会导致onChanger方法被触发。
	 */
	public void refresh() {
		// Reloads and copies the knob, then redraws; both branches decode the same drawable. Use
		// this after assigning isOpen directly.
		if (isOpen) {
			slipBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.slipbutton_gleithretter);
		} else {
			slipBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.slipbutton_gleithretter);
		}
		slipBitmap = drawBitmap(slipBitmap);
		invalidate();
	}

	/**
	 * Sets the open state and redraws without calling the listener, because only a touch release
	 * reaches it. The NowX value has no effect on the resting position.
	 */
	public void open() {
		slipBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.slipbutton_gleithretter);
		slipBitmap = drawBitmap(slipBitmap);
		NowX = 60;
		isOpen = true;
		invalidate();
	}

	/**
	 * Mirror of open for the closed state; it also leaves the listener uncalled.
	 */
	public void close() {
		slipBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.slipbutton_gleithretter);
		slipBitmap = drawBitmap(slipBitmap);
		NowX = 40;
		isOpen = false;
		invalidate();
	}

	/**
	 * Only one listener is kept: a later call replaces it, and null stops notifications.
	 */
	public void setOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	/**
	 * 改变的接口
	 */
	public interface OnChangedListener {
		abstract void OnChanged(boolean isOpen);
	}
}
