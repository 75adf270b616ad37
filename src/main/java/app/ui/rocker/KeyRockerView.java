/*
 * Shows an on-screen direction pad as a bitmap inside a RelativeLayout, working in one of two
 * modes held by unlocked. While unlocked, a drag moves the view inside its parent and writes the
 * new position back to the ToolKeyEntry, and a tap opens a CounterDialog. While locked,
 * onTouchEvent passes each touch to moveRocker, which maps the point to one of eight direction
 * codes, swaps the bitmap and reports code changes through the RockerKeyListener. onMeasure must
 * run before touches are handled, since it sets the center, radius and drawing bounds that
 * moveRocker and onDraw read.
 */
package app.ui.rocker;

import app.gamekey.view.ToolKeyManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import b.s.v;

import app.remote.guide.CounterDialog;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

public class KeyRockerView extends RelativeLayout {
	/**
	 * Receives onKeyEvent calls from moveRocker; each call there is null-checked, so a view with
	 * no listener still updates its bitmap.
	 */
	public ToolKeyManager.RockerKeyListener clickListener;

	/**
	 * Touch point at ACTION_DOWN in view coordinates; dragRocker offsets the view by the distance
	 * from this point.
	 */
	public float downX;
	public float downY;

	/**
	 * Layout params of the inflated inner layout; the constructor sizes them to a square whose
	 * side is getKeyRadiusSize() times parentWidth.
	 */
	public RelativeLayout.LayoutParams layoutParams;
	public CounterDialog menuDialog;
	/**
	 * Bitmap painted by onDraw; it starts as the centered image and moveRocker replaces it with
	 * one image per direction.
	 */
	public Bitmap rockerBitmap;
	public RelativeLayout parentLayout;
	public Context context;
	public RelativeLayout keyLayout;


	/**
	 * Read from the parent in the constructor, so it keeps the height the parent had then;
	 * dragRocker clamps against it.
	 */
	public int parentHeight;
	public float mCenterX;
	public float mCenterY;
	public Paint paint;
	/**
	 * Set by onMeasure; moveRocker derives its dead zone, gap and spike from it.
	 */
	public float radius;
	public RectF bounds = new RectF();
	public ToolKeyEntry toolKeyEntry;

	/**
	 * Net drag distance of the current gesture, summed from per-move deltas, so movements in
	 * opposite directions cancel out.
	 */
	public float totalDeltaX;
	public float totalDeltaY;

	/**
	 * True lets the view be dragged and tapped for its menu; false makes touches steer.
	 * setLockMode stores the inverse of its argument here.
	 */
	public boolean unlocked = true;
	public float distance;

	public KeyRockerView self;
	public int viewWidth;
	public int viewHeight;
	/**
	 * Direction code currently held, 0 when none; moveRocker uses it to report the old code before
	 * switching to a new one.
	 */
	public int mDirection = 0;
	public int mTouchSlop;
	public float startX;
	public float startY;
	public float last_x_move;
	public float last_y_move;
	/**
	 * Stays true until the net movement on either axis passes 10 pixels; only a gesture that ends
	 * with this still true counts as a tap.
	 */
	public boolean isClick;

	public KeyRockerView(Context context, RelativeLayout parentLayout, ToolKeyEntry entry) {
		super(context);
		this.parentLayout = parentLayout;
		toolKeyEntry = entry;
		this.context = context;

		LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View addKeyView = layoutInflater.inflate(R.layout.add_key_letterrocker, this, true);
		ViewConfiguration configuration = ViewConfiguration.get(this.context);
		mTouchSlop = configuration.getScaledTouchSlop();
		keyLayout = addKeyView.findViewById(R.id.add_key_letterrocker);
		Log.d("sss", "init addKeyLetterRockerView");
		// The parent size is read once here, so a parent that has not been laid out yet reports 0.
		parentWidth = parentLayout.getWidth();
		parentHeight = parentLayout.getHeight();
		layoutParams = (RelativeLayout.LayoutParams) keyLayout.getLayoutParams();
		Log.d("sss", "init layoutParams = " + layoutParams);
		rockerBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.control_c);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#FFFFFF"));
		// A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the bitmap.
		setWillNotDraw(false);
		self = this;
		// Both sides use parentWidth, which keeps the pad square; a radius size of 0.2 in a parent
		// 1000 wide gives 200 by 200.
		layoutParams.width = (int) (toolKeyEntry.getKeyRadiusSize() * parentWidth);
		layoutParams.height = (int) (toolKeyEntry.getKeyRadiusSize() * parentWidth);
	}

	/**
	 * In unlocked mode the center just follows the point and no direction is produced. In locked
	 * mode a point counts only beyond radius minus spike from the center. It is then placed in a
	 * vertical column deadZone wide, or in a right or left band that starts one gap further out,
	 * and each band splits by y in the same way. With radius 85 and center (100, 100), spike is
	 * 34: (100, 40) is 60 away, inside the column and above 66, giving 341; (170, 100) gives 344.
	 * Points that fall in a gap keep code 0.
	 */
	public final void moveRocker(float x, float y, boolean restore, boolean isDown) {
		distance = (float) Math.sqrt(Math.pow((x - mCenterX), 2) + Math.pow((y - mCenterY), 2));
		float gap = radius / 11f;
		float deadZone = radius / 3f;
		float spike = radius / 5f * 2f;
		int currentDirection = 0;
		if (unlocked) {
			mCenterX = x;
			mCenterY = y;
		} else {
			if (!restore) {
				if (distance > radius - spike) {
					if (x > (mCenterX - deadZone / 2f) && x < (mCenterX + deadZone / 2f)) {
//					上
						if (y < (mCenterY - spike)) {
							currentDirection = 341;
							rockerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.control_u);
						} else if (y > (mCenterY + spike)) {//下
							currentDirection = 342;
							rockerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.control_d);
						}
					} else if (x > (mCenterX + deadZone / 2f + gap)) {
						// 右
						if (y > (mCenterY - deadZone / 2f) && y < (mCenterY + deadZone / 2f)) {
							currentDirection = 344;
							rockerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.control_r);
						} else if (y < (mCenterY - deadZone / 2f - gap)) {
							currentDirection = 347;
							rockerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.control_ru);
						} else if (y > (mCenterY + deadZone / 2f + gap)) {
							currentDirection = 348;
							rockerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.control_rd);
						}
					} else if (x < (mCenterX - deadZone / 2f - gap)) {
						// 左
						if (y > (mCenterY - deadZone / 2f) && y < (mCenterY + deadZone / 2f)) {
							currentDirection = 343;
							rockerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.control_l);
						} else if (y < (mCenterY - deadZone / 2f - gap)) {
							currentDirection = 345;
							rockerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.control_lu);
						} else if (y > (mCenterY + deadZone / 2f + gap)) {
							currentDirection = 346;
							rockerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.control_ld);
						}
					}
				}
			} else {
				// A release restores the centered image, whatever direction was held.
				rockerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.control_c);
			}

			// On a change of direction, a held previous code is first sent with true before the new
			// one is stored. Every move that resolves a direction then reports the current code
			// with false.
			if (currentDirection != 0 && !restore) {
				if (currentDirection != mDirection) {
					if (null != clickListener) {
						if (mDirection != 0) clickListener.onKeyEvent(33, mDirection, true);
						mDirection = currentDirection;
					}
				}
				if (null != clickListener) {
					clickListener.onKeyEvent(33, mDirection, false);
				}
			}

			// On release, the last held direction is reported with true and mDirection is
			// cleared.
			if (restore) {
				if (mDirection != 0) {
					if (null != clickListener) {
						clickListener.onKeyEvent(33, mDirection, true);
					}
				}
				mDirection = 0;
			}
		}
		// Redraws after every call so that a changed bitmap shows at once.
		invalidate();
	}

	public ToolKeyEntry getToolKeyEntry() {
		return toolKeyEntry;
	}

	/**
	 * 设置方向盘点击监听
	 */
	public void setRockerKeyClicklistener(ToolKeyManager.RockerKeyListener listener) {
		this.clickListener = listener;
	}

	public ToolKeyManager.RockerKeyListener getRockerKeyClicklistener() {
		return this.clickListener;

	}
	public void setToolKeyEntry(ToolKeyEntry toolKeyEntry) {
		this.toolKeyEntry = toolKeyEntry;
	}

	public float getmCenterX() {
		return mCenterX;
	}

	public void setmCenterX(float mCenterX) {
		this.mCenterX = mCenterX;
	}
	public float getmCenterY() {
		return mCenterY;
	}

	public void setmCenterY(float mCenterY) {
		this.mCenterY = mCenterY;
	}


	@Override
	public void onDraw(Canvas canvas) {
		// Scales the whole bitmap into the square bounds computed by onMeasure.
		canvas.drawBitmap(rockerBitmap, null, bounds, paint);
		super.onDraw(canvas);
	}

	/**
	 * Set in the constructor from the parent's width; used to size the layout and to clamp and
	 * store drag positions.
	 */
	public int parentWidth;

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.viewWidth = getMeasuredWidth();
		this.viewHeight = getMeasuredHeight();
		// Integer division, so an odd width of 201 puts the center at 100.
		mCenterX = this.viewWidth / 2;
		mCenterY = this.viewHeight / 2;
		Log.d("sss", "widthMeasureSpec = " + getMeasuredWidth() + " heightMeasureSpec = " + getMeasuredHeight());
		// Half the shorter side, cut to 90 percent, minus 5, all in int arithmetic: a 200 by 200
		// view gives 100 * 90 / 100 - 5 = 85.
		radius = (this.viewWidth > this.viewHeight ? this.viewHeight : this.viewWidth) / 2 * 90 / 100 - 5;
		bounds.set(mCenterX - radius, mCenterY - radius, mCenterX + radius, mCenterY + radius);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("sss", "CustomHandShankView  event.getAction() = " + event.getAction() + " x = " + event.getX() + " y = " + event.getY());
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: //按下事件
				if (!unlocked) {// 锁住移动
					// In locked mode, steering starts on touch down, before any move.
					moveRocker(x, y, false, true);
				}
				downX = x;
				downY = y;
				startX = x;
				startY = y;
				last_x_move = startX;
				last_y_move = startY;
				isClick = true;
				break;
			case MotionEvent.ACTION_MOVE://移动事件
				totalDeltaX += x - last_x_move;
				totalDeltaY += y - last_y_move;
				Log.d("sss", "touchMove totalDeltaX = " + totalDeltaX + " totalDeltaY = " + totalDeltaY + " mTouchSlop = " + mTouchSlop);
				// Tap threshold of 10 pixels on either axis; for example, x moves of 4, 4 and 3
				// reach 11 and end the tap.
				if (Math.abs(totalDeltaX) > 10.0f || Math.abs(totalDeltaY) > 10.0f) {
					isClick = false;
				}

				last_x_move = x;
				last_y_move = y;

				// Dragging starts only after the threshold, so small jitter during a tap does not
				// move the view; dragRocker itself does nothing when locked.
				if (!isClick) {
					dragRocker(event);
				}
				// Called on every move in both modes, but it only steers when locked.
				moveRocker(x, y, false, false);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Totals are cleared only on release or cancel, so each gesture starts from zero.
				totalDeltaX = 0.0f;
				totalDeltaY = 0.0f;
				//方向盘 回复到原来的位置
				if (!unlocked) {// 锁住时恢复摇杆到原来的位置
					// restore set to true reports any held code and clears it.
					moveRocker(x, y, true, false);
				}
				// A tap in unlocked mode opens the settings dialog; a cancel is no tap. It is
				// created once and gets a fresh listener on every show.
				if (isClick && unlocked && event.getAction() == MotionEvent.ACTION_UP) {

					if (menuDialog == null) {
						menuDialog = new CounterDialog(context, "");
					}
					menuDialog.listener = new SideRockerListener(this);

					menuDialog.show();
				}
				break;
			default:
				break;
		}
		// Consumes every event so that the whole gesture reaches this view.
		return true;
	}

	public void setLockMode(boolean lockMode) {
		unlocked = !lockMode;
	}


	/**
	 * Offsets the view by the distance from the down point and clamps it inside the parent. It
	 * stores the position in the entry as leftMargin and topMargin, each passed with the parent
	 * size to v.toFraction. With a parent 1000 wide and a view 200 wide, a left margin of 850 is
	 * clamped to 800.
	 */
	public final void dragRocker(MotionEvent event) {
		if (unlocked) {
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			int left = this.getLeft();
			int top = this.getTop();
			int leftMargin = left + (int) deltaX;
			int topMargin = top + (int) deltaY;

			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

			Log.d("sss", "bound " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom());

			if (leftMargin < 0) {
				leftMargin = 0;
			}
			if (leftMargin > parentWidth - viewWidth) {
				leftMargin = parentWidth - viewWidth;
			}
			if (topMargin < 0) {
				topMargin = 0;
			}
			if (topMargin > parentHeight - viewHeight) {
				topMargin = parentHeight - viewHeight;
			}


			layoutParams.leftMargin = leftMargin;
			layoutParams.topMargin = topMargin;
			// Applying the params lays the view out again at the clamped position.
			this.setLayoutParams(layoutParams);
			toolKeyEntry.setLocationX(v.toFraction(leftMargin, parentWidth));
			toolKeyEntry.setLocationY(v.toFraction(topMargin, parentHeight));

		}

	}
}
