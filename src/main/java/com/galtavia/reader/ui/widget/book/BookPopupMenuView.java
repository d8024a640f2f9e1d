/*
 * Hosts a data-bound popup menu for a text selection and works out where to place it. init
 * inflates the menu layout and precomputes the margins, a maximum width and the selection-handle
 * height. binding pushes a BookPopupModule into that layout. getShowLoction measures the menu and
 * picks a spot below, above or inside the selection within the given width and height. It then
 * adds the menu as a child and points the up or down arrow at the selection. The caller places the
 * popup at the returned x and y.
 */
package com.galtavia.reader.ui.widget.book;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.LayoutBookPopupMenuBinding;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.ui.viewmodel.book.BookPopupModule;

public class BookPopupMenuView extends LinearLayout {
    View mContentView;
    //text selection handle height
    int mSelectHandleHeight;
    //popup menu ScrollView Max Height
    int mScrollViewMaxHeight;
    //left and right margin from screen
    int mLeftAndRightMargin;
    OnPopMenuSelectListener mOnPopMenuSelectListener;
    private LayoutBookPopupMenuBinding mBinding;
    private boolean mEditMode;
    private int mMaxWidth;
    private int mScreenWidth;

    public BookPopupMenuView(Context context) {
        this(context, false, false);
    }

    public BookPopupMenuView(Context context, boolean editMode, boolean editText) {
        super(context);
        mEditMode = editMode;
        init(editText);
    }

    public BookPopupMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookPopupMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(false);
    }

    private void init(boolean isEditText) {
        mLeftAndRightMargin = this.getResources().getDimensionPixelSize(R.dimen.galtavia_dp_5);
        mScrollViewMaxHeight = DpConvertUtils.dp2px(getContext(), 0);

        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Menus for edit text are capped at 75dp wide and others at 145dp, never wider than the
        // screen.
        mMaxWidth = Math.min(DpConvertUtils.dp2px(getContext(), isEditText ? 75 : 145), mScreenWidth);

        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the bounds are decoded, so no bitmap is allocated.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.icon_textselected_normal_left, o);
        float n2 = o.inTargetDensity / (float) o.inDensity;
        // The width is scaled by target density over source density and rounded to the nearest
        // pixel, then a 5dp gap is added. A 30px width at ratio 1.5 gives 45, plus the gap.
        mSelectHandleHeight = (int) (n2 * o.outWidth + 0.5f);
        mSelectHandleHeight += DpConvertUtils.dp2px(getContext(), 5);

        //实例化菜单选项
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_book_popup_menu, null, false);
        mContentView = mBinding.getRoot();

    }

    public void binding(BookPopupModule module) {
        mBinding.setModule(module);
        mBinding.executePendingBindings();
    }

    /**
     * get menu showing location
     *
     * @return x,y
     */
    public int[] getShowLoction(int w, int h, Rect selectionRect) {
        // Passing 0 for both specs means UNSPECIFIED, so the menu is measured at its natural size.
        mContentView.measure(0, 0);
        int menuWidth = mContentView.getMeasuredWidth();
        int menuHeight = mContentView.getMeasuredHeight() + mScrollViewMaxHeight;

        int showX = 0, showY = 0;
        boolean arrowUp = true;
        int centerSelection = selectionRect.centerX();
        //下方空间充足时显示在下方，否则上方空间充足时显示在上方
        if (h - selectionRect.bottom >= menuHeight) {
            arrowUp = true;
            showY = selectionRect.bottom;
        } else if (selectionRect.top >= menuHeight) {
            showY = selectionRect.top - menuHeight;
            arrowUp = false;
        } else {
            arrowUp = true;
            //上下空间都不足时，显示在选择区域内部
            int top = (selectionRect.height() - menuHeight) / 2;
            showY = selectionRect.top + (mSelectHandleHeight > top ? mSelectHandleHeight : top);
        }

        //计算出x
        int halfW = menuWidth >> 1;
        // This is the left edge that would centre the menu on the selection, and it is then
        // clamped to the side margins. For example, a centre of 100 with a 300px menu gives -50,
        // so showX becomes the left margin.
        int beyondH = centerSelection - halfW;
        if (beyondH < mLeftAndRightMargin) {
            //超出了左侧区域
            showX = mLeftAndRightMargin;
        } else if (beyondH + halfW * 2 > w - mLeftAndRightMargin) {
            //超出了右侧区域
            showX = w - mLeftAndRightMargin - menuWidth;
        } else {
            //没有超出区域
            if (menuWidth > selectionRect.width()) {
                //菜单宽度大于选择宽度，就要挪一下坐标了
                if (arrowUp) {
                    //内容居右part
                    showX = Math.min(selectionRect.right - halfW, w - mLeftAndRightMargin - menuWidth);
                } else {
                    //内容居左part
                    showX = Math.max(selectionRect.left - halfW, mLeftAndRightMargin);
                }
            } else {
                //位置居中part
                showX = beyondH;
            }
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The menu only becomes a child here, so this view shows nothing until getShowLoction has
        // run.
        addView(mContentView, params);

        // halfW is reused as the arrow's x within the menu. It starts at the menu centre and moves
        // toward the selection when that centre falls outside it, clamped to 0..menuWidth.
        int menuCenter = halfW + showX;
        if (menuCenter > selectionRect.right) {
            halfW -= (menuCenter - selectionRect.right);
            if (halfW < 0) {
                halfW = 0;
            }
        } else if (menuCenter < selectionRect.left) {
            if (arrowUp) {
                halfW += (selectionRect.right - menuCenter);
            } else {
                halfW += (selectionRect.left - menuCenter);
            }
            if (halfW > menuWidth) {
                halfW = menuWidth;
            }
        }
        setMenuArrows(halfW, arrowUp);

        return new int[]{showX, showY};
    }

    /**
     * Uses the arrows' measured widths from the measure in getShowLoction. It expects each arrow's
     * layout params to be LinearLayout params.
     */
    void setMenuArrows(int arrowLeftMargin, boolean showUpArrow) {
        ImageView up = (ImageView) mContentView.findViewById(R.id.imgView_arrow_up);
        ImageView down = (ImageView) mContentView.findViewById(R.id.imgView_arrow_down);

        int leftMargin = 0;

        LayoutParams upParams;
        int arrowW2;
        if (showUpArrow) {
            up.setVisibility(VISIBLE);
            down.setVisibility(GONE);
            upParams = (LayoutParams) up.getLayoutParams();
            arrowW2 = up.getMeasuredWidth() >> 1;
        } else {
            up.setVisibility(GONE);
            down.setVisibility(VISIBLE);
            upParams = (LayoutParams) down.getLayoutParams();
            arrowW2 = down.getMeasuredWidth() >> 1;
        }
        //确保整个arrow不会超出canvas的边界
        leftMargin = Math.min(Math.max(arrowLeftMargin - arrowW2, mLeftAndRightMargin),
                mContentView.getMeasuredWidth() - mLeftAndRightMargin - arrowW2 * 2);

        // The arrow's left edge is its centre minus half its width, kept between the side margin
        // and the menu width minus the margin and the arrow width.
        upParams.leftMargin = leftMargin;
    }

    public void setOnPopMenuSelectListener(OnPopMenuSelectListener listener) {
        // The listener is only stored, and the interface declares no callbacks.
        mOnPopMenuSelectListener = listener;
    }

    public interface OnPopMenuSelectListener {
    }

}
