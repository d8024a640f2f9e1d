/*
 * Turns a vertical drag on a reader page into a damped pull height that shifts the page bitmap
 * down and reveals a prompt, a flipping arrow and a bookmark tag above it. Render also draws note
 * text and an up arrow in a strip below the page when the pull height is negative. doTouchEvent
 * asks the listener on the first move whether a bookmark exists and reports a 0.2 to 1.0 percent
 * through onPullDownDoing. Crossing mUpdateHeight runs a 100 ms arrow flip as Handler message 2;
 * releasing runs a 150 ms collapse as message 1, which ends in onPullDownComplete. Bitmaps, size
 * and listener must be set and initSomeValue called before the first gesture.
 */
package com.cydanex.commonreader.view.pageanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.cydanex.commonreader.R;

/**
 * 下拉添加/删除书签、上拉添加笔记的动画
 *
 */
public class PullDownAnimation {

	int mBackGroundColor;
	Paint mPaint;
	Paint.FontMetrics mFontMetrics;
	Bitmap mCurPageBitmap;

	Bitmap mArrowBitmap;
	Bitmap mIconBitmap;
	int mIconWidth;
	Bitmap mNormalMark;
	Bitmap mEmptyMark;

	int mArrowWidth;
	int mArrowHeight;
	int mTagWidth;
	int mTagHeight;
	float mMarkStartY;//标签书签的Y坐标
	float mWordStartY;//文字的Y坐标
	float mArrowStartY;//箭头的Y坐标
	/**
	 * Pull height at which the gesture switches to its release state; initSomeValue sets it to the
	 * tag height.
	 */
	float mUpdateHeight;
	
	Matrix mArrowMatrix;
	
	Context mContext;

	float mWidth;
	float mHeight;

	String mPullDownAddBookMarkStr;//下拉添加书签文字
	String mReleaseAddBookMarkStr;//释放添加书签文字
	String mPullDownDeleteBookMarkStr;//下拉删除书签文字
	String mReleaseDeleteBookMarkStr;//释放删除书签文字
	float mTextWidth;
	float mTextSize;

	float mArrowAndMarkGap;//箭头与小书签间距
	float mArrowAndBigMarkGap;//箭头与大书签间距
	float mWordLeftMargin;//文字距离左侧距离
	float mIconTopMargin;//图标距离顶部距离
	float mBigMarkRightMargin;//大书签距离右侧距离
	float mBigMarkWidth;//大书签宽度
	float mBookMarkIconRightPadding;//小书签距离右侧边缘距离

	float mLastX = 0.0f;
	float mLastY = 0.0f;
	float mPullHeight = 0.0f;//当次下拉高度
	float mPullTotalHeight = 0.0f;//松手时的下拉高度
	
	/**
	 * Last percent computed on a move, sent again on every frame of the arrow flip so the listener
	 * keeps redrawing.
	 */
	float mPercent;
	
	boolean mIsFirstMoveTouch = true;
	boolean mHasBookMark = false;
	boolean mNeedShowSmallMark = false;
	int mAction = 0;//0 普通状态 1 添加书签 2 删除书签 3 上拉添加笔记
	/**
	 * True only when the gesture began below y = 20; otherwise every later event of that gesture
	 * is swallowed.
	 */
	boolean mStartWithTouchDown = false;
	
	OnPullDownListener mPullDownListener;
	
	/**
	 * Arrow angle in degrees, 0 to 180, which Render uses only while mHasArrowAnimation is set.
	 */
	int mRotationAngle;
	boolean mIsClockWise = false;
	private Scroller mScroller;
	boolean mHasArrowAnimation = false;
	
	/**
	 * Whether the pull is currently past mUpdateHeight; a flip starts only when this changes, not
	 * on every move.
	 */
	boolean mInActionLocation = false;
	
	/**
	 * Both loops read the same mScroller, whose x runs linearly from 0 to 100, so delt runs from 0
	 * to 1. Each frame posts the next message with no delay until the scroller finishes.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				if (mScroller.computeScrollOffset()) {
					float delt = mScroller.getCurrX() / 100.f;
					// Quadratic ease to zero: with a total of 120, delt 0.5 gives 120 * 0.25 = 30.
					mPullHeight = (mPullTotalHeight * (1.0f - delt) * (1.0f - delt));
					float newPercent = 1.0f;
					if(mAction == 1){
						newPercent = 1.0f;
					}
					else if(mAction == 2){
						newPercent = 0.2f;
					}
					else if(mAction == 0){
						newPercent = mPullHeight / mUpdateHeight;
						if(newPercent > 1.0f){
							newPercent = 1.0f;
						}
						if(mHasBookMark){
							newPercent = 1.0f - 0.8f * newPercent;
						}
						else{
							newPercent = 0.2f + 0.8f * newPercent;
						}
					}
					else if (mAction != 3) {
						newPercent = 0.0f;
					}
					mPullDownListener.onPullDownDoing(newPercent);
					this.obtainMessage(1).sendToTarget();
				} else {
					// Zero height makes Render draw the page unshifted before the listener acts on
					// the chosen action.
					mPullHeight = 0.0f;
					mPullDownListener.onPullDownComplete(mAction);//下拉完成的回调
				}
			}
			else if(msg.what == 2) {
				if (mScroller.computeScrollOffset()) {
					float delt = mScroller.getCurrX() / 100.f;
					if(mIsClockWise) {
						// Clockwise turns the arrow from 0 to 180 as the pull crosses the
						// threshold; the other branch turns it back.
						mRotationAngle = (int)(180 * delt);
					}
					else {
						mRotationAngle = (int)(180 * (1.0f - delt));
					}
					mPullDownListener.onPullDownDoing(mPercent);
					this.obtainMessage(2).sendToTarget();
				} else {
					// With the flag cleared, Render goes back to a fixed 0 or 180 rotation chosen
					// by the pull height.
					mHasArrowAnimation = false;
					mPullDownListener.onPullDownDoing(mPercent);
				}
			}
		};
	};
	
	//上拉相关
	private float mPushUpAddThreshold = 50.0f;
	Bitmap mUpArrowBitmap;
	String mPullUpAddNoteStr;
	String mReleaseAddNoteStr;
	int mUpArrowWidth;
	int mUpArrowHeight;
	Paint mUpPaint;
	Paint.FontMetrics mUpFontMetrics;
	float mUpTextWidth1;
	float mUpTextWidth2;

	/**
	 * 下拉回调
	 */
	public interface OnPullDownListener {
		void onPullDownDoing(float hasPullPercent);
		void onPullDownComplete(int action);
		/**
		 * @return 返回当前章是否有书签，是否需要显示小书签icon
		 */
		boolean[] onPullDownInit();
	}

	public PullDownAnimation(Context ctx) {
		mContext = ctx;
		mScroller = new Scroller(mContext, new LinearInterpolator());
		mTextSize = mContext.getResources().getDimension(R.dimen.reader_sdk_book_pull_down_word_size);
		mPaint = new Paint();
		mPaint.setTextSize(mTextSize);
		mFontMetrics = mPaint.getFontMetrics();
		mUpPaint = new Paint();
		mUpPaint.setTextSize(mContext.getResources().getDimension(R.dimen.reader_sdk_book_pull_up_word_size));
		mUpFontMetrics = mUpPaint.getFontMetrics();

		mPullDownAddBookMarkStr = mContext.getString(R.string.reader_sdk_pull_down_add_book_mark);
		mReleaseAddBookMarkStr = mContext.getString(R.string.reader_sdk_release_add_book_mark);
		mPullDownDeleteBookMarkStr = mContext.getString(R.string.reader_sdk_pull_down_delete_book_mark);
		mReleaseDeleteBookMarkStr = mContext.getString(R.string.reader_sdk_release_delete_book_mark);
		mPullUpAddNoteStr = mContext.getString(R.string.reader_sdk_pull_up_add_note);
		mReleaseAddNoteStr = mContext.getString(R.string.reader_sdk_release_add_note);

		mTextWidth = mPaint.measureText(mPullDownAddBookMarkStr);
		mUpTextWidth1 = mUpPaint.measureText(mPullUpAddNoteStr);
		mUpTextWidth2 = mUpPaint.measureText(mReleaseAddNoteStr);
		mArrowAndMarkGap = mContext.getResources().getDimension(R.dimen.reader_sdk_book_pull_down_arrow_and_ad_mark_gap);
		mArrowAndBigMarkGap = mContext.getResources().getDimension(R.dimen.reader_sdk_book_pull_down_arrow_and_ad_mark_gap);
		mWordLeftMargin = mContext.getResources().getDimension(R.dimen.reader_sdk_book_pull_down_word_left_margin);
		mIconTopMargin = mContext.getResources().getDimension(R.dimen.reader_sdk_book_pull_down_icon_top_margin);
		mBookMarkIconRightPadding = (int)mContext.getResources().getDimension(R.dimen.reader_sdk_book_mark_ad_little_draw_right_padding);
		mBigMarkRightMargin = mContext.getResources().getDimension(R.dimen.reader_sdk_book_mark_ad_right_padding);
		mBigMarkWidth = mContext.getResources().getDimension(R.dimen.reader_sdk_book_mark_ad_large_width);
		
		mPushUpAddThreshold = mContext.getResources().getDimension(R.dimen.reader_sdk_book_pull_up_threshold);

		// Heights are zero here, so these start positions are placeholders until initSomeValue
		// reads the bitmaps.
		mArrowHeight = 0;
		mTagHeight = 0;
		mUpdateHeight = mTagHeight;
		mMarkStartY = -mTagHeight;
		// Puts the text baseline so that the text's vertical centre meets the tag's centre while
		// the tag's top sits at -mTagHeight.
		mWordStartY = -(mTagHeight/ 2 - (-mFontMetrics.top - (mFontMetrics.bottom - mFontMetrics.top)/2.0f));
		// Centres the arrow on the tag: a 60 px tag and 20 px arrow give -40, so the arrow spans
		// -40 to -20 around the tag centre at -30.
		mArrowStartY = -(mTagHeight + mArrowHeight)/2;
		
		mArrowMatrix = new Matrix();
	}
	
	public void initSomeValue() {
		// Runs once, because mArrowWidth becomes nonzero; the arrow, up-arrow and empty-mark
		// bitmaps must already be set.
		if(mArrowWidth == 0) {
			mArrowWidth = mArrowBitmap.getWidth();
			mArrowHeight = mArrowBitmap.getHeight();
			mUpArrowWidth = mUpArrowBitmap.getWidth();
			mUpArrowHeight = mUpArrowBitmap.getHeight();
			mTagWidth = mEmptyMark.getWidth();
			mTagHeight = mEmptyMark.getHeight();
			
			// The release threshold equals the tag height, so the tag is fully revealed just as
			// the prompt flips.
			mUpdateHeight = mTagHeight;

			mMarkStartY = -mTagHeight;
			mWordStartY = -(mTagHeight/ 2 - (-mFontMetrics.top - (mFontMetrics.bottom - mFontMetrics.top)/2.0f));
			mArrowStartY = -(mTagHeight + mArrowHeight)/2;
		}
	}

	/**
	 * 动画回调，自动触发
	 *
	 * @param listener
	 */
	public void setPullDownListener(OnPullDownListener listener) {
		mPullDownListener = listener;
	}

	/**
	 * Always returns true, so the caller consumes every event. Masked actions other than down,
	 * move and up change nothing.
	 */
	public boolean doTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A collapse still running is reported as complete before its state is cleared.
			abortAnimation();
			reset();
			mLastX = event.getX();
			mLastY = event.getY();
			// Touches within 20 px of the top do not start a pull.
			if(event.getY() > 20.0f) {
				mStartWithTouchDown = true;
			}
			else{
				mStartWithTouchDown = false;
			}
		}
		else{
			if(!mStartWithTouchDown) {
				return true;
			}
			if(event.getActionMasked() == MotionEvent.ACTION_MOVE){
				
				float curX = event.getX();
				float curY = event.getY();
				float deltaY = curY - mLastY;
				// A third of finger travel damps the pull, and the clamp below keeps the height
				// from going under zero.
				mPullHeight += deltaY/3.0f;
				if(mPullHeight < 0) {
					mPullHeight = 0.0f;
				}
				if(mIsFirstMoveTouch) {
					//判断该section头部是否有书签
					boolean[] result = mPullDownListener.onPullDownInit();
					mHasBookMark = result[0];
					mNeedShowSmallMark = result[1];
				}
				// With mUpdateHeight 60 and a pull of 30, temp is 0.5, so the percent is 0.6
				// either way; at 60 or more it is 1.0 with no bookmark and 0.2 with one.
				float temp = mPullHeight / mUpdateHeight;
				if(temp > 1.0f){
					temp = 1.0f;
				}
				if(mHasBookMark){
					mPercent = 1.0f - 0.8f * temp;
				}
				else{
					mPercent = 0.2f + 0.8f * temp;
				}
				if(mPullHeight > mUpdateHeight) {
					if(!mInActionLocation){
						mInActionLocation = true;
						mIsClockWise = true;
						mHasArrowAnimation = true;
						// Scroller x runs 0 to 100 over 100 ms; message 2 drives the flip that
						// Render draws.
						mScroller.startScroll(0, 0, 100, 0, 100);
						mHandler.obtainMessage(2).sendToTarget();
					}
					else{
						mPullDownListener.onPullDownDoing(mPercent);
					}
				}
				else {
					if(mInActionLocation){
						mIsClockWise = false;
						mHasArrowAnimation = true;
						// Moving back above the threshold reverses the flip, counterclockwise from
						// 180 to 0.
						mScroller.startScroll(0, 0, 100, 0, 100);
						mHandler.obtainMessage(2).sendToTarget();
					}			
					else{
						mPullDownListener.onPullDownDoing(mPercent);
					}	
					mInActionLocation = false;
				}
				mIsFirstMoveTouch = false;
				mLastX = curX;
				mLastY = curY;
			}
			else if(event.getActionMasked() == MotionEvent.ACTION_UP) {
				if(mPullHeight < -mPushUpAddThreshold) {
					mAction = 3;
				}
				// Past the threshold, the action is delete when a bookmark exists and add
				// otherwise; below it, mAction stays 0 from reset.
				if(mPullHeight > mUpdateHeight){
					if(mHasBookMark){
						mAction = 2;
					}
					else{
						mAction = 1;
					}
				}
				// The collapse in message 1 shrinks from this recorded height.
				mPullTotalHeight = mPullHeight;
				if(mHasArrowAnimation) {
					// Drops pending flip frames so that only the collapse loop reads the shared
					// scroller, which startScroll below restarts.
					mHandler.removeMessages(2);
					mHasArrowAnimation = false;
				}
				mScroller.startScroll(0, 0, 100, 0, 150);
				mHandler.obtainMessage(1).sendToTarget();
				// Re-arms the onPullDownInit query for the next gesture's first move.
				mIsFirstMoveTouch = true;
				mStartWithTouchDown = false;
			}
		}
		return true;
	}

	public void Render(Canvas canvas) {
		canvas.drawColor(mBackGroundColor);
		float smallMarkTop = 0.0f;
		float smallMarkLeft = 0.0f;
		float arrowStartX = 0;
		float wordStartX = 0;
		float wordArrowImageStartY = 0;
		float smallWordArrowImageStartY = 0;
		if(mNeedShowSmallMark) {
			// Lays out from the right edge: tag, then the arrow a gap to its left, then the text a
			// margin to the arrow's left.
			smallMarkLeft = (int)(mWidth - mTagWidth - mBookMarkIconRightPadding);
			arrowStartX = smallMarkLeft - mArrowAndMarkGap - mArrowWidth;
			wordStartX = arrowStartX - mWordLeftMargin - mTextWidth;
		}
		else{
			smallMarkLeft = mWidth - mBigMarkRightMargin - mBigMarkWidth;
			arrowStartX = smallMarkLeft - mArrowAndBigMarkGap - mArrowWidth;
			wordStartX = arrowStartX - mWordLeftMargin - mTextWidth;
		}
		float avatarStartX = mWidth - mIconWidth;
		
		// The tag slides down with the pull until its top reaches 0. With a 60 px tag, a pull of
		// 25 gives a top of -35, and a pull of 90 pins it at 0.
		smallMarkTop = mMarkStartY + mPullHeight;
		if(smallMarkTop > 0) {
			smallMarkTop = 0;
		}
		// Distance the tag has moved so far; the text and arrow follow it and stop moving once the
		// tag is pinned.
		wordArrowImageStartY = smallMarkTop - mMarkStartY;
		smallWordArrowImageStartY = mWordStartY + wordArrowImageStartY;
		wordArrowImageStartY = mArrowStartY + wordArrowImageStartY;
		
		//画当前页的内容
		if(mPullHeight < 0){
			//上拉的文字和箭头
			float textStartX = 0;
			float startY = 0;
			String text = "";
			// Within the threshold the pull-up prompt shows with its arrow; beyond it the release
			// text shows and no arrow is drawn.
			if(Math.abs(mPullHeight) <= mPushUpAddThreshold){
				text = mPullUpAddNoteStr;
				mArrowMatrix.setRotate(0, mUpArrowWidth/2, mUpArrowHeight/2);
				textStartX = (mWidth - mUpTextWidth1) / 2;
			}
			else{
				text = mReleaseAddNoteStr;
				mArrowMatrix.setRotate(180, mUpArrowWidth/2, mUpArrowHeight/2);
				textStartX = (mWidth - mUpTextWidth2) / 2;
			}
			// mHeight + mPullHeight/2 is the middle of the strip revealed below the page; the text
			// is centred there.
			startY = this.mHeight + mPullHeight/2 - (mUpFontMetrics.bottom - mUpFontMetrics.top)/2 - mUpFontMetrics.ascent; 
			canvas.drawText(text, textStartX, startY, mUpPaint);
			if(Math.abs(mPullHeight) <= mPushUpAddThreshold){
				if(mHasArrowAnimation) {
					mArrowMatrix.setRotate(mRotationAngle, mUpArrowWidth/2, mUpArrowHeight/2);
				}
				float imageY = this.mHeight + mPullHeight/2 - (this.mUpArrowHeight)/2;
				// Places the arrow 10 px to the right of the text and 5 px above the strip's
				// middle.
				mArrowMatrix.postTranslate(textStartX + mUpTextWidth1 + 10, imageY - 5);
				canvas.drawBitmap(mUpArrowBitmap, mArrowMatrix, null);
			}
			canvas.drawBitmap(mCurPageBitmap, 0, mPullHeight, null);
		}
		else if(mHasBookMark) {			
			if(mAction == 0) {
				Bitmap curTag = null;
				String imgStr = null;
				// While dragging, passing the threshold swaps in the empty tag to preview
				// deletion.
				if(mPullHeight <= mUpdateHeight) {
					curTag = mNormalMark;
					imgStr = mPullDownDeleteBookMarkStr;
					mArrowMatrix.setRotate(0, mArrowWidth/2, mArrowHeight/2);
				}
				else{
					curTag = mEmptyMark;
					imgStr = mReleaseDeleteBookMarkStr;
					mArrowMatrix.setRotate(180, mArrowWidth/2, mArrowHeight/2);
				}
				if(mHasArrowAnimation) {
					mArrowMatrix.setRotate(mRotationAngle, mArrowWidth/2, mArrowHeight/2);
				}
				canvas.drawText(imgStr, wordStartX, smallWordArrowImageStartY, mPaint);
				mArrowMatrix.postTranslate(arrowStartX, wordArrowImageStartY);
				canvas.drawBitmap(mArrowBitmap, mArrowMatrix, null);
				canvas.drawBitmap(mCurPageBitmap, 0, mPullHeight, null);
				if(mNeedShowSmallMark) {
					// Drawn after the page at y 0, so the small tag stays pinned on top of the
					// page.
					canvas.drawBitmap(curTag, smallMarkLeft, 0, null);
				}
			}
			else if(mAction == 2){
				// During the delete collapse the release state stays fixed: empty tag, release
				// text, arrow at 180.
				Bitmap curTag = mEmptyMark;
				String imgStr = mReleaseDeleteBookMarkStr;
				mArrowMatrix.setRotate(180, mArrowWidth/2, mArrowHeight/2);
				if(mNeedShowSmallMark) {
					canvas.drawBitmap(curTag, smallMarkLeft, smallMarkTop, null);
				}
				canvas.drawText(imgStr, wordStartX, smallWordArrowImageStartY, mPaint);
				mArrowMatrix.postTranslate(arrowStartX, wordArrowImageStartY);
				canvas.drawBitmap(mArrowBitmap, mArrowMatrix, null);
				canvas.drawBitmap(mCurPageBitmap, 0, mPullHeight, null);
			}
		}
		else{
			if(mAction == 0) {
				Bitmap curTag = null;
				String imgStr = null;
				if(mPullHeight <= mUpdateHeight) {
					curTag = mEmptyMark;
					imgStr = mPullDownAddBookMarkStr;
					mArrowMatrix.setRotate(0, mArrowWidth/2, mArrowHeight/2);
				}
				else{
					curTag = mNormalMark;
					imgStr = mReleaseAddBookMarkStr;
					mArrowMatrix.setRotate(180, mArrowWidth/2, mArrowHeight/2);
				}
				if(mHasArrowAnimation) {
					mArrowMatrix.setRotate(mRotationAngle, mArrowWidth/2, mArrowHeight/2);
				}
				if(mNeedShowSmallMark) {
					// Tag bottom sits at mPullHeight, right above the shifted page's top edge.
					canvas.drawBitmap(curTag, smallMarkLeft, smallMarkTop, null);
				}
				canvas.drawText(imgStr, wordStartX, smallWordArrowImageStartY, mPaint);
				mArrowMatrix.postTranslate(arrowStartX, wordArrowImageStartY);
				canvas.drawBitmap(mArrowBitmap, mArrowMatrix, null);
				canvas.drawBitmap(mCurPageBitmap, 0, mPullHeight, null);
			}
			else if(mAction == 1){
				// During the add collapse the filled tag stays pinned at the top, drawn over the
				// page.
				Bitmap curTag = mNormalMark;
				String imgStr = mReleaseAddBookMarkStr;
				mArrowMatrix.setRotate(180, mArrowWidth/2, mArrowHeight/2);
				canvas.drawText(imgStr, wordStartX, smallWordArrowImageStartY, mPaint);
				mArrowMatrix.postTranslate(arrowStartX, wordArrowImageStartY);
				canvas.drawBitmap(mArrowBitmap, mArrowMatrix, null);
				canvas.drawBitmap(mCurPageBitmap, 0, mPullHeight, null);
				if(mNeedShowSmallMark) {
					canvas.drawBitmap(curTag, smallMarkLeft, 0, null);
				}
			}
		}
	}

	/**
	 * Cancels a collapse still running when a new touch lands and reports it as complete with its
	 * pending action. This must run before mAction is cleared, so doTouchEvent calls it before
	 * reset.
	 */
	private void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			mHandler.removeMessages(1);
			mPullDownListener.onPullDownComplete(mAction);
		}
	}

	private void reset() {
		// Clears only per-gesture state; mInActionLocation and the flip fields keep their values.
		mIsFirstMoveTouch = true;
		mPullHeight = 0.0f;
		mPullTotalHeight = 0.0f;
		mHasBookMark = false;
		mAction = 0;
	}

	public void setCurPageBitmap(Bitmap bm) {
		mCurPageBitmap = bm;
	}

	/**
	 * Width drives the horizontal layout in Render; height places the pull-up strip at the bottom.
	 */
	public void setSize(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);
		mUpPaint.setColor(color);
	}

	public void setBackgroundColor(int color) {
		mBackGroundColor = color;
	}

	public void setBookMarkIcon(Bitmap normalTag, Bitmap pressTag) {
		mNormalMark = normalTag;
		// The second bitmap becomes the empty mark, and the tag size is read from it;
		// mUpdateHeight and the start positions change only in initSomeValue.
		mEmptyMark = pressTag;
		mTagWidth = mEmptyMark.getWidth();
		mTagHeight = mEmptyMark.getHeight();
	}
	
	public void setPullDownArrow(Bitmap arrow) {
		mArrowBitmap = arrow;
	}
	
	public void setPullUpArrow(Bitmap upArrow){
		mUpArrowBitmap = upArrow;
	}

	public void setIcon(Bitmap bm) {
		mIconBitmap = bm;
	}
}
