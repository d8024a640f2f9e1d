/*
 * Draws a white card with a blurred shadow behind the children of a RelativeLayout. The
 * constructor reads the shadow color, blur radius, offsets and corner radius from XML, and
 * initPaint applies them to a single shared Paint. The setters only change the stored fields, so a
 * changed shadow shows up only after initPaint runs again. dispatchDraw paints the card inside the
 * padding before the children, so the children sit on top and the padding leaves room for the
 * blur.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.DpConvertUtils;

/**
 * 带阴影的RelativeLayout
 */
public class ShadowRelativeLayout extends RelativeLayout {

    /**
     * When false, dispatchDraw skips the card and draws only the children.
     */
    private boolean enable = true; //是否显示阴影
    private Context mContext;
    private Paint paint = new Paint();

    private int shadowColor; //阴影颜色
    private int bgColor; //背景色
    private float shadowRadius; //阴影半径
    private float cornerRadius; //圆角半径
    private float shadowX;
    private float shadowY;

    public ShadowRelativeLayout(Context context) {
        this(context, null);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowRelativeLayout);

        shadowColor = a.getColor(R.styleable.ShadowRelativeLayout_shadowColor, 0xFFDDDDDD);
        bgColor = a.getColor(R.styleable.ShadowRelativeLayout_bgColor,0xF2FFFFFF);
        // The blur defaults to 10dp in pixels and both offsets default to 0, so by default the
        // shadow spreads evenly on all sides.
        shadowRadius = a.getDimension(R.styleable.ShadowRelativeLayout_shadowRadius, DpConvertUtils.dp2px(mContext,10));
        cornerRadius = a.getDimension(R.styleable.ShadowRelativeLayout_bgCornerRadius, 0);
        shadowX = a.getDimension(R.styleable.ShadowRelativeLayout_shadowX, 0);
        shadowY = a.getDimension(R.styleable.ShadowRelativeLayout_shadowY, 0);

        a.recycle();

        // All constructors end up here, so the shadow paint is always configured.
        initPaint();
    }

    public void setShadowEnable(boolean enable) {
        this.enable = enable;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    public void setShadowX(float x) {
        this.shadowX = x;
    }

    public void setShadowY(float y) {
        this.shadowY = y;
    }

    public void setShadowRadius(float radius) {
        this.shadowRadius = radius;
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
    }

    /**
     * Reads the current shadow fields, so call it after using the setters. The blurred edge comes
     * from the shadow layer.
     */
    public void initPaint() {
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
        paint.setAntiAlias(true);

        int sdk = Build.VERSION.SDK_INT;
        
        if (sdk >= 11) {
            // Shadow layers on drawn shapes need software rendering on older hardware-accelerated
            // canvases, so the whole view is drawn in a software layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        
        if (enable) {
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();

            // The card fills the view minus its padding. For a 200px-wide view with 10px padding,
            // it spans x from 10 to 190.
            RectF rectF = new RectF();
            rectF.left = paddingLeft;
            rectF.top = paddingTop;
            rectF.right = getWidth() - paddingRight;
            rectF.bottom = getHeight() - paddingBottom;

            // A radius below 0.01 counts as no rounding, so a plain rectangle is drawn.
            if (cornerRadius < 0.01) {
                canvas.drawRect(paddingLeft, paddingTop, getWidth() - paddingRight, getHeight() - paddingBottom, paint);
            } else {
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            }
        }
        // Children are drawn after the card so the card stays behind them.
        super.dispatchDraw(canvas);
    }

}
