/*
 * Hosts a chapter purchase panel and a recharge panel in one ConstraintLayout and switches between
 * them with slide animations. showPayWindow shows the pay panel. showChargeWindow slides the pay
 * panel out to the left while the recharge container slides in from the right, and backToPay
 * reverses this. hiddenWindow removes the whole window, with or without animation, and tells the
 * hidden listener when an animated hide ends. The children are looked up in onFinishInflate, so
 * the other methods need inflation to be complete.
 */
package com.galtavia.reader.ui.widget.book;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutPayOrChargeBinding;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.ui.viewmodel.PurchaseInfoModel;
import com.galtavia.reader.ui.widget.ChapterPayView;
import com.galtavia.reader.ui.widget.recharge.RechargeView;

public class PurchaseReChargeWindow extends ConstraintLayout{

    /**
     * Called only after an animated hide finishes. Instant hides, and bottom hides while the pay
     * panel is not visible, do not call it.
     */
    public interface OnPayWindowHiddenListener{
        void onHidden(PurchaseReChargeWindow window);
    }
    private ChapterPayView payView;
    private View rechargeContainer;
    private RechargeView rechargeView;
    private OnPayWindowHiddenListener mHiddenListener;
    private View placeHolderView;
    /**
     * Starting at -1 means the first setThemeType call with any other value applies the colors.
     */
    private int mThemeType = -1;
    private View mShaodwView;
    private LayoutPayOrChargeBinding mBinding;
    /**
     * Set from ACTION_DOWN in onTouchEvent. The panels consume their own touches, so only downs
     * outside them are recorded here.
     */
    private float mLastTouchX;
    private float mLastTouchY;

    public PurchaseReChargeWindow(@NonNull Context context) {
        this(context, null);
    }

    public PurchaseReChargeWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PurchaseReChargeWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //拦截触摸冒泡
        View.OnTouchListener interceptor = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        };
        findViewById(R.id.leftView);
        findViewById(R.id.centerView);
        findViewById(R.id.rightView);
        payView = findViewById(R.id.pay_view);

        rechargeContainer = findViewById(R.id.charge_view);
        payView.setOnTouchListener(interceptor);
        rechargeContainer.setOnTouchListener(interceptor);
        rechargeView = rechargeContainer.findViewById(R.id.recharge_view);
        // Top padding is forced to 0 while the other sides keep their values.
        rechargeView.setPadding(rechargeView.getPaddingLeft(),0,rechargeView.getPaddingRight(),rechargeView.getPaddingBottom());
        mShaodwView = findViewById(R.id.shaowView);

        rechargeView.setThemeMode();
        placeHolderView = rechargeContainer.findViewById(R.id.placeholderView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN){
            mLastTouchX = ev.getX();
            mLastTouchY = ev.getY();
        }
        // Only ACTION_DOWN is recorded; super.onTouchEvent still decides whether the gesture is
        // consumed.
        return super.onTouchEvent(ev);
    }

    public PurchaseReChargeWindow setHiddenListener(OnPayWindowHiddenListener hiddenListener){
        mHiddenListener = hiddenListener;
        return this;
    }

    public int getPayViewHeight(){
        // This is the measured height, so it reads 0 until the window has been measured.
        return payView.getMeasuredHeight();
    }

    public float getLastTouchX() {
        return mLastTouchX;
    }

    public float getLastTouchY() {
        return mLastTouchY;
    }

    public void binding(PurchaseInfoModel model){
        // Requires this view to be the root of a data-binding inflation so that getBinding finds
        // it. The model then goes to both the layout binding and payView.
        mBinding = DataBindingUtil.getBinding(this);
        mBinding.setInfo(model);
        payView.binding(model);
    }

    public void  setThemeType(int type){
        // Colors are re-read only when the type changes. The number itself is not used; the colors
        // come from the context's current theme.
        if (mThemeType != type){
            mThemeType = type;
            onThemeChanged();
        }
    }

    private void onThemeChanged() {
        Resources.Theme theme = getContext().getTheme();
        TypedValue typedValue = new TypedValue();
        // Both colors come from theme attributes. The background goes to the pay panel, the
        // recharge view and the placeholder, and the summary color goes to both panels.
        int bgColor = ThemeUtil.getThemeColor(getResources(),theme,typedValue,R.attr.colorPayWindowBackground);
        int summaryColor = ThemeUtil.getThemeColor(getResources(),theme,typedValue,R.attr.colorPayWindowSummaryText);
        payView.onThemeChanged(bgColor,summaryColor);
        rechargeView.setBackgroundColor(bgColor);
        placeHolderView.setBackgroundColor(bgColor);
        mShaodwView.setBackgroundDrawable(ThemeUtil.getThemeDrawable(getResources(),theme,typedValue,R.attr.drawableRechargeWindowShadow));
        rechargeView.onThemeChanged(summaryColor);
    }

    private void cancelOldAnima(){
        // Cancels only this window's own animation, the fade-out. Animations running on payView or
        // the recharge container are left alone.
        Animation animation = getAnimation();
        if (animation != null && !animation.hasEnded()){
            animation.cancel();
            clearAnimation();
        }
    }

    public boolean isInAnim(){
        return (payView.getAnimation() != null && !payView.getAnimation().hasEnded())
                || (rechargeView.getAnimation() != null && !rechargeView.getAnimation().hasEnded());
    }

    public void hiddenWindow(boolean anima,boolean bottomAnima){
        // A window that is not visible is left as it is, so the hidden listener cannot fire twice
        // for one hide.
        if (getVisibility() != VISIBLE){
            return;
        }
        cancelOldAnima();
        if (anima){
            if (bottomAnima){
                // With the pay panel not visible there is nothing to slide, so the window is
                // hidden at once without telling the listener.
                if (payView.getVisibility() == VISIBLE){
                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.base_slide_bottom_out);
                    payView.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setGoneStatus();
                            if (mHiddenListener != null){
                                mHiddenListener.onHidden(PurchaseReChargeWindow.this);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }else {
                    setGoneStatus();
                }

            } else {
                // Without bottomAnima the whole window fades out instead of only sliding the pay
                // panel down.
                Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.base_fade_out_fast);
                startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setGoneStatus();
                        if (mHiddenListener != null){
                            mHiddenListener.onHidden(PurchaseReChargeWindow.this);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            // An instant hide does not notify mHiddenListener.
            setGoneStatus();
        }
    }

    private void setGoneStatus() {
        // The recharge container goes GONE together with the window, so isRechargeViewShow reports
        // false after any hide.
        rechargeContainer.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void showInitAnim(){
        // Only plays the slide-in on payView; visibility is not changed here.
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.base_slide_bottom_in);
        payView.startAnimation(animation);
    }

    public void showPayWindow(boolean anima){
        payView.setBalanceTextColor();
        // While the recharge container is still animating, the call is ignored so the running
        // transition is not cut short.
        if (rechargeContainer.getVisibility() == VISIBLE && rechargeContainer.getAnimation() != null
                && !rechargeContainer.getAnimation().hasEnded()){
            return;
        }
        // Otherwise the recharge panel is dropped at once, without sliding back.
        rechargeContainer.setVisibility(GONE);
        // If the window and the pay panel are both already visible, the slide-in is not replayed.
        if (payView.getVisibility() == VISIBLE && getVisibility() == VISIBLE){
            return;
        }
        payView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        if (anima){
            Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.base_slide_bottom_in);
            payView.startAnimation(animation);
        }
    }

    public void showChargeWindow(){
        // Returning while the container is visible also blocks repeated calls during its slide-in.
        if (rechargeContainer.getVisibility() == VISIBLE){
            return;
        }
        Animation enterAni = AnimationUtils.loadAnimation(getContext(),R.anim.base_slide_right_in);
        Animation outAni = AnimationUtils.loadAnimation(getContext(),R.anim.base_slide_left_out);
        // The container must be visible before its animation starts. payView stays VISIBLE while
        // it slides out and becomes GONE only when outAni ends.
        rechargeContainer.setVisibility(VISIBLE);
        payView.startAnimation(outAni);
        rechargeContainer.startAnimation(enterAni);
        outAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                payView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public boolean isRechargeViewShow(){
        return rechargeContainer.getVisibility() == VISIBLE;
    }

    public void backToPay(){
        // payView also counts as visible while showChargeWindow's slide-out is still running,
        // because it becomes GONE only when that animation ends.
        if (payView.getVisibility() == VISIBLE){
            return;
        }
        payView.setVisibility(VISIBLE);
        Animation enterAni = AnimationUtils.loadAnimation(getContext(),R.anim.base_slide_left_in);
        Animation outAni = AnimationUtils.loadAnimation(getContext(),R.anim.base_slide_right_out);
        payView.startAnimation(enterAni);
        rechargeContainer.startAnimation(outAni);
        // The container is set GONE when the pay panel's enter animation ends, not when its own
        // exit animation ends.
        enterAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rechargeContainer.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void addOnRechargeListener(RechargeView.OnRechargeListener onRechargeListener){
        // The listener goes straight to rechargeView; this window keeps no reference to it.
        rechargeView.addOnRechargeListener(onRechargeListener);
    }

    /**
     * 拦截鼠标移动事件，防止穿透到底层的控件
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Returning true for every generic event also consumes scroll-wheel and other non-touch
        // input, not only pointer moves.
        return true;
    }
}
