/*
 * Implements a two-position slide switch drawn from a background bitmap and a thumb bitmap, with
 * on and off labels; status 0 is off with the thumb 4 px from the left, and 1 is on with it 4 px
 * from the right. Touch handling drags the thumb inside restrictLeft's bounds, and on release
 * checkIfSwitch picks a toggle or a snap back. Animations use a Scroller counting 0 to 100 over
 * 200 ms as progress, while a weakly bound Handler reposts message 1 (to on), 2 (to off) or 3
 * (back) each step, moving mThumbLeft and redrawing until setStatus or a final snap. Binding
 * adapters expose switchStatus two-way.
 */
package com.galtavia.reader.ui.widget.book;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.galtavia.reader.R;

import java.lang.ref.WeakReference;

@InverseBindingMethods({
        @InverseBindingMethod(type = SlideSwitch.class, attribute = "switchStatus"),
})
public class SlideSwitch extends View{
	
	// Missing attributes fall back to packaged resource bitmaps in init.
	private Bitmap mSwitchBg, mSwitchThumb;

    private String mOffText = "", mOnText = "";
	// 0 means off and 1 means on; setStatus and the animations read no other values.
	private int mSwitchStatus = 0;

	private int mBmpWidth = 0;
	private int mBmpHeight = 0;
	
	private int mThumbWidth = 0;
	
	private int mTextSize = 14;
	private ColorStateList mTextColor;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSwitchChangedListener mOnSwitchChangedListener = null;
	private Scroller mScroller;
	private SwitchHandler mHandler;

	
	private float mTouchSlop;
	
	// mLastX is updated only after the pull passes the slop, so on release it is the last applied
	// finger position or the down position.
	private float mLastX = 0.0f, mLastY = 0.0f;
	
	private float mInitX = 0.0f, mInitY = 0.0f;
	// Signed horizontal distance from ACTION_DOWN; positive means a pull to the right.
	private float mPullX = 0.0f;
	
	// Left x of the thumb in pixels; the thumb is also drawn 4 px from the top.
	private float mThumbLeft = 4;
	
	Rect bounds = new Rect();
	
	// A checked state set, used to pick the label color drawn on top of the thumb.
	int[] states = new int[]{
			android.R.attr.state_checked
	};
	
	public SlideSwitch(Context context) {
		this(context, null);
	}
	
	public SlideSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
	public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideSwitch);
			try {
				Drawable drawable = a.getDrawable(R.styleable.SlideSwitch_slideSwitchBg);
				if(drawable != null){
					// Drawables given here are cast to BitmapDrawable, so they must reference
					// bitmap resources.
					mSwitchBg = ((BitmapDrawable)drawable).getBitmap();
				}
				
				drawable = a.getDrawable(R.styleable.SlideSwitch_slideSwitchThumb);
				if(drawable != null){
					mSwitchThumb = ((BitmapDrawable)drawable).getBitmap();
				}
				mTextColor = a.getColorStateList(R.styleable.SlideSwitch_slideSwitchTextColor);
				if(mTextColor == null){
					mTextColor = generateTextColors();
				}
			} finally {
				a.recycle();
			}
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context);
	}
	
	private void init(Context context){

		Resources resources = getResources();
		if (mSwitchBg == null) {
			mSwitchBg = BitmapFactory.decodeResource(resources, R.drawable.book_catalog_nav_bg);
		}
		if (mSwitchThumb == null) {
			mSwitchThumb = BitmapFactory.decodeResource(resources, R.drawable.book_catalog_nav_handle);
		}
		if (mTextColor == null) {
			mTextColor = generateTextColors();
		}
		// Sizes are read once here; later calls to setBackDrawable or setThumbDrawable keep these
		// sizes for layout and thumb bounds.
		mBmpWidth = mSwitchBg.getWidth();
		mBmpHeight = mSwitchBg.getHeight();
		mThumbWidth = mSwitchThumb.getWidth();

		mScroller = new Scroller(context, new LinearInterpolator());
		mTextSize = resources.getDimensionPixelSize(R.dimen.galtavia_sp_17);
        // The handler keeps only a weak reference, so pending animation messages do not keep the
        // view alive.
        mHandler = new SwitchHandler(this);
	}

    public void setBackDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            mSwitchBg = ((BitmapDrawable)drawable).getBitmap();
        }
        invalidate();
    }

    public void setThumbDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            mSwitchThumb = ((BitmapDrawable)drawable).getBitmap();
        }
        invalidate();
    }

	public void setTextColor(ColorStateList colors){
		this.mTextColor = colors;
		invalidate();
	}

	public void setTextColor(int checkedColor, int selectedColor, int normalColor) {
		// The three colors map in order to the checked state, the selected state and every other
		// state.
		setTextColor(generageColorStateList(checkedColor, selectedColor, normalColor));
	}

    // With requireAll false either attribute may be bound alone; the wrapper forwards each change
    // to the user listener and to the binding, replacing any listener set earlier.
    @BindingAdapter(value = { "onSwitchChangedListener", "switchStatusAttrChanged" }, requireAll = false)
    public static void setSwitchStatusListener(SlideSwitch ss, final OnSwitchChangedListener changedListener,
                                               final InverseBindingListener listener){
        ss.setOnSwitchChangedListener(new OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(SlideSwitch switchView, int status) {
                if (changedListener != null) {
                    changedListener.onSwitchChanged(switchView, status);
                }
                if (listener != null) {
                    listener.onChange();
                }
            }
        });
    }

    public int getSwitchStatus() {
	    return mSwitchStatus;
    }
    @BindingAdapter("switchStatus")
    public static void setSwitchStatus(SlideSwitch ss, int status) {
	    // Only a differing value is applied, so writing back the value the switch already holds
	    // does not move the thumb.
	    if (status != ss.getSwitchStatus()) {
	        ss.setStatus(status);
        }
    }

	// ColorStateList matches the first entry whose states fit, so checked wins over selected, and
	// the empty set last matches anything.
	private ColorStateList generageColorStateList(int activedColor, int pressedColor, int normalColor) {
		int[] colors = new int[] { activedColor, pressedColor, normalColor };
		int[][] states = new int[3][];
		states[0] = new int[] {android.R.attr.state_checked};
		states[1] = new int[] {android.R.attr.state_selected};
		states[2] = new int[] {};
		ColorStateList colorStateList = new ColorStateList(states, colors);
		return colorStateList;
	}
	
	public void setOnSwitchChangedListener(OnSwitchChangedListener listener){
		this.mOnSwitchChangedListener = listener;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The view is forced to the background bitmap's size whatever width and height the caller
		// set, and the passed params object is changed in place.
		params.width = mBmpWidth;
		params.height = mBmpHeight;
		super.setLayoutParams(params);
	}
	
	public void setText(String onText, String offText){
		this.mOnText = onText;
		this.mOffText = offText;
		invalidate();
	}
	
	public interface OnSwitchChangedListener{
		void onSwitchChanged(SlideSwitch switchView, int switchState);
	}

	void abortAnimation(){
		// It only acts while the scroller is still running; it stops it and drops pending to-on
		// and to-off steps.
		if(!mScroller.isFinished()) {
			mScroller.abortAnimation();
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
		}
	}
	void reset(){
		// The thumb returns to the resting spot for the current status and the pull is cleared.
		if(mSwitchStatus == 0){
			mThumbLeft = 4;
		} else {
			mThumbLeft = mBmpWidth - mThumbWidth - 4;
		}
		mPullX = 0;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Before a new gesture the thumb snaps to its resting position and any running
			// animation stops.
			reset();
			abortAnimation();
			mLastX = event.getX();
			mLastY = event.getY();
			mInitX = mLastX;
			mInitY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = event.getX();
			float currentY = event.getY();
			// The delta is measured from the last applied position, so when the slop is first
			// passed the thumb jumps by the whole pull so far.
			float delta = currentX - mLastX;
			mPullX = currentX - mInitX;
			// Movement is applied only once the pull from the gesture start passes the slop in
			// either direction.
			if(Math.abs(mPullX) > mTouchSlop){
				mThumbLeft += delta;
				mThumbLeft = restrictLeft(mThumbLeft);
				mLastX = currentX;
				mLastY = currentY;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			checkIfSwitch();
			break;
		}
		// Every event is consumed, so the switch receives the whole gesture.
		return true;
	}
	
	void checkIfSwitch(){
		// A pull under the slop counts as a tap, which toggles only on the far half; with a 120 px
		// background, an off switch tapped at x = 90 (past 60) turns on.
		if(Math.abs(mPullX) < mTouchSlop){
			if((mSwitchStatus == 1 && mLastX < mBmpWidth / 2) || (mSwitchStatus == 0 && mLastX > mBmpWidth / 2)){
				this.switchToggle();
			}
		} else {
			// A drag toggles only when it exceeds 50 px toward the other side; a shorter drag or
			// one the wrong way animates back.
			if((mSwitchStatus == 0 && mPullX > 50) || (mSwitchStatus == 1 && mPullX < -50)){
				this.switchToggle();
			} else {
				this.switchBack();
			}
		}
	}
	

    void setStatus(boolean check) {
        setStatus(check ? 1 : 0);
    }

	void setStatus(int status){
		// A repeated status is a no-op; a new one moves the thumb at once and notifies the
		// listener.
		if(mSwitchStatus != status){
			this.mSwitchStatus = status;
			mThumbLeft = (status == 0) ? 4 : mBmpWidth - mThumbWidth - 4;
			invalidate();
			if(mOnSwitchChangedListener != null){
				mOnSwitchChangedListener.onSwitchChanged(this, status);
			}
		}
	}
	
	public void switchToggle() {
		abortAnimation();
		// The scroller runs from 0 to 100 in 200 ms; the handler reads it as percent progress.
		mScroller.startScroll(0, 0, 100, 0, 200);
		if(mSwitchStatus == 0) {
			mHandler.obtainMessage(1).sendToTarget();;
		} else {
			mHandler.obtainMessage(2).sendToTarget();;
		}
	}
	
	void switchBack() {
		abortAnimation();
		mScroller.startScroll(0, 0, 100, 0, 200);
		if(mSwitchStatus == 0) {
			// Both statuses post message 3; its handler picks the target from mSwitchStatus.
			mHandler.obtainMessage(3).sendToTarget();;
		} else {
			mHandler.obtainMessage(3).sendToTarget();;
		}
	}

	private static class SwitchHandler extends Handler {
        private final WeakReference<SlideSwitch> mSlideSwitch;

        public SwitchHandler(SlideSwitch switchView) {
            mSlideSwitch = new WeakReference<>(switchView);
        }

        @Override
        public void handleMessage(Message msg) {
            SlideSwitch switchView = mSlideSwitch.get();
            if (switchView == null) {
                return;
            }

            // Each step reposts itself immediately, so the loop runs until computeScrollOffset
            // reports the scroller finished.
            switchView.onHanlderMessage(msg);

        }
    }
	private void onHanlderMessage(Message msg) {
		if (msg.what == 2) {
			if(mScroller.computeScrollOffset()){
				float scale = mScroller.getCurrX();
				scale /= 100;
				// Moving off eases from the released spot toward 0: with background 120, thumb 50
				// and pull -20, it starts at 50, is 12.5 at halfway and ends clamped to 4.
				mThumbLeft = (mBmpWidth - mThumbWidth + mPullX) * (1 - scale) * (1 - scale);
				mThumbLeft = restrictLeft(mThumbLeft);
				invalidate();
				mHandler.obtainMessage(2).sendToTarget();
			} else {
				mThumbLeft = 4;
				// setStatus(false) notifies the listener once the animation finishes.
				setStatus(false);
				invalidate();
			}
		} else if (msg.what == 1) {
			if(mScroller.computeScrollOffset()){
				float scale = mScroller.getCurrX() / 100f;
				// Moving on eases from mPullX toward the right end: with pull 30, background 120
				// and thumb 50, it goes 30, then 40 at halfway, then 70 clamped to 66.
				mThumbLeft = mPullX + (mBmpWidth - mThumbWidth - mPullX) * scale * scale;
				mThumbLeft = restrictLeft(mThumbLeft);
				invalidate();
				mHandler.obtainMessage(1).sendToTarget();
			} else {
				mThumbLeft = mBmpWidth - mThumbWidth - 4;
				setStatus(true);
				invalidate();
			}
		} else if (msg.what == 3) {
			if(mScroller.computeScrollOffset()){
				float scale = mScroller.getCurrX() / 100f;
				if(mSwitchStatus == 0){
					// Back to off shrinks the pull toward 0; back to on offsets the right end by
					// the (negative) pull.
					mThumbLeft = mPullX * (1 - scale) * (1 - scale);
				} else {
					mThumbLeft = (mBmpWidth - mThumbWidth) + mPullX * (1 - scale) * (1 - scale);
				}
				mThumbLeft = restrictLeft(mThumbLeft);
				invalidate();
				mHandler.obtainMessage(3).sendToTarget();
			} else {
				// Snapping back changes no status and calls no listener.
				mThumbLeft = (mSwitchStatus == 0) ? 4 : mBmpWidth - mThumbWidth - 4;
				invalidate();
			}
		}
	}
	float restrictLeft(float left){
		// For a 120 px background and 50 px thumb, left is kept within 4 to 66.
		if(left < 4){
			left = 4;
		} else if(left > mBmpWidth - mThumbWidth - 4){
			left = mBmpWidth - mThumbWidth - 4;
		}
		return left;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		mPaint.setTextSize(mTextSize);
		mPaint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		mPaint.getTextBounds(mOffText, 0, mOffText.length(), bounds);
		
		// This baseline centres the font box vertically; with height 40, top -20 and bottom 5 it
		// gives (40 - 25) / 2 + 20 = 27.5.
		float fontSplacing = (getMeasuredHeight() - fm.bottom + fm.top) / 2 - fm.top;
		
		// The offset centres the off text's width in the thumb and is reused for the on text; the
		// int division drops a half pixel.
		float fontSplacingX = (mThumbWidth - bounds.width()) / 2;
		
		canvas.drawBitmap(mSwitchBg, 0, 0, null);
		
		// The label on the uncovered side is drawn first, then the thumb, then the thumb's own
		// label over it in the checked-state color, falling back to color_444444.
		if(mSwitchStatus == 0){
			
			int color = mTextColor.getDefaultColor();
			mPaint.setColor(color);
			canvas.drawText(mOnText, (mBmpWidth - mThumbWidth) + fontSplacingX, fontSplacing, mPaint);
			
			canvas.drawBitmap(mSwitchThumb, mThumbLeft, 4, null);
			
			color = mTextColor.getColorForState(states, getResources().getColor(R.color.color_444444));
			mPaint.setColor(color);
			canvas.drawText(mOffText, mThumbLeft + fontSplacingX, fontSplacing, mPaint);
		} else {
			
			int color = mTextColor.getDefaultColor();
			mPaint.setColor(color);
			canvas.drawText(mOffText, fontSplacingX, fontSplacing, mPaint);
			
			canvas.drawBitmap(mSwitchThumb, mThumbLeft, 4, null);

			color = mTextColor.getColorForState(states, getResources().getColor(R.color.color_444444));
			mPaint.setColor(color);
			canvas.drawText(mOnText, mThumbLeft + fontSplacingX, fontSplacing, mPaint);
		}
	}
	
	private ColorStateList generateTextColors(){
		 int[][] states = new int[2][];
		 
		 states[0] = new int[]{android.R.attr.state_checked};
		 
		 states[1] = new int[]{-android.R.attr.state_checked};
		 // Checked labels take color_444444 and unchecked ones text_color_B3B3B3.
		 int[] colors = new int[]{getResources().getColor(R.color.color_444444), getResources().getColor(R.color.text_color_B3B3B3)};
		 ColorStateList colorStateList = new ColorStateList(states , colors);
		 return colorStateList;
	}
}
