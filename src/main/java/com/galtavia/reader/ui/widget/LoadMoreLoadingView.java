/*
 * A list footer that shows either a spinning loading image with a loading label, or a no-more-data
 * label flanked by two images. loadMoreState and noMoreState choose which images are visible and
 * set the label. The spin itself is started and stopped from onVisibilityChanged, so it runs only
 * while the view is shown and the loading image is visible.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.DpConvertUtils;

public class LoadMoreLoadingView extends RelativeLayout{
	private ImageView mLoadingImage,mLeftImage,mRightImage;
	private TextView mLoadingText;

	public LoadMoreLoadingView(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public LoadMoreLoadingView(@NonNull Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadMoreLoadingView(@NonNull Context context,
			@Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Inflates the footer layout into this view and pads it 27dp above and below, converted to
	 * pixels by DpConvertUtils.
	 */
	private void initView(Context context){


		setBackgroundColor(Color.TRANSPARENT);

		inflate(context, R.layout.loadmore_loding,this);
		int dp27 = DpConvertUtils.dp2px(getContext(),27);

		setPadding(0,dp27,0,dp27);

		mLoadingImage = (ImageView)findViewById(R.id.loadmore_image);
		mLoadingText = (TextView)findViewById(R.id.loadmore_text);
		mLeftImage = (ImageView)findViewById(R.id.nomore_left_image);
		mRightImage = (ImageView)findViewById(R.id.nomore_right_image);
	}

	/**
	 * The animation is cleared before the image is hidden because clearAnim does nothing once the
	 * image is no longer visible.
	 */
	public void noMoreState() {
		clearAnim();
		mLoadingImage.setVisibility(GONE);
		mRightImage.setVisibility(VISIBLE);
		mLeftImage.setVisibility(VISIBLE);
		setLoadmoreText(getResources().getString(R.string.lv_loading_more_no_more));
	}

	/**
	 * Shows the image but does not start the rotation; the spin begins on the next visibility
	 * change to VISIBLE.
	 */
	public void loadMoreState() {
		mLoadingImage.setVisibility(VISIBLE);
		mRightImage.setVisibility(GONE);
		mLeftImage.setVisibility(GONE);
		setLoadmoreText(getResources().getString(R.string.lv_loading_more));
	}

	public void setLoadmoreText(String txt) {
		mLoadingText.setText(txt);
	}

	public void setLoadmoreTextVisible(int visible) {
		mLoadingText.setVisibility(visible);
	}

	/**
	 * Makes one full 0-to-360 degree turn around the image centre every 1000 ms at constant speed,
	 * repeating until it is cleared.
	 */
	private Animation getRotateAnim() {
		//实例化RotateAnimation对象，让其围绕自身中心位置旋转度数
		RotateAnimation rotateAnimation = new RotateAnimation(
				0f,
				360f,
				Animation.RELATIVE_TO_SELF,
				0.5f,
				Animation.RELATIVE_TO_SELF,
				0.5f);
		//设置插补器
		rotateAnimation.setInterpolator(new LinearInterpolator());
		//设置执行的时长
		rotateAnimation.setDuration(1000);
		//设置动画执行的次数
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		return rotateAnimation;
	}
	
	private boolean imageIsVisible(){
		return (mLoadingImage.getVisibility() == VISIBLE);
	}

	private void startAnim() {

		// Guards against calls made before initView has looked up the image.
		if (mLoadingImage == null) {
			return;
		}

		if(!imageIsVisible()){
			return;
		}

		mLoadingImage.clearAnimation();
		mLoadingImage.startAnimation(getRotateAnim());
	}

	private void clearAnim() {
		
		if (mLoadingImage == null) {
			return;
		}

		if(!imageIsVisible()){
			return;
		}

		mLoadingImage.clearAnimation();
	}
	
	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// changedView may be this view or an ancestor; any visibility other than VISIBLE, such as
		// INVISIBLE or GONE, stops the spin.
		if (visibility == VISIBLE) {
			startAnim();
		} else {
			clearAnim();
		}

	}
}
