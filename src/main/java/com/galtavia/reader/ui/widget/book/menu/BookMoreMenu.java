/*
 * Binds the "more" menu's child views after inflation and forwards user actions to a single
 * OnMenuMoreListener. A click on the mark text or the mark image asks to switch the bookmark, and
 * a change of the auto-buy switch reports its new state. The menu helper pushes state back through
 * setBookMark and setAutoBuy, and refreshUI rebuilds the switch drawables from the current theme.
 * showMenu and hideMenu make the menu and its optional background view visible or gone around a
 * 200 ms vertical slide.
 */
package com.galtavia.reader.ui.widget.book.menu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.book.menu.BookMenuViewHelper;
import com.galtavia.reader.ui.widget.SwitchButton;

/**
 * The reader's "more" sub menu: add or remove the bookmark of the page, and switch automatic
 * purchase of the next chapters. It slides up from the bottom over a dimmed background view.
 */
public class BookMoreMenu extends LinearLayout implements IMoreMenuConfig {

    /**
     * Receives the menu's user actions. Every call site checks for null, so actions are dropped
     * while no listener is set.
     */
    public interface OnMenuMoreListener {
        void switchBookmark();

        void onAutoBuySwitch(boolean autoBuy);
    }

    /**
     * Milliseconds for both the show and the hide slide.
     */
    private static final int ANIM_DURATION = 200;

    private OnMenuMoreListener mListener;
    private View mBgView;
    private TextView mMarkStatusTv;
    private SwitchButton mAutoBuySwitch;

    public BookMoreMenu(Context context) {
        this(context, null);
    }

    public BookMoreMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMarkStatusTv = findViewById(R.id.mark_status_tv);
        View markIv = findViewById(R.id.add_mark_iv);
        // A single handler is shared by the text and the image, so both act the same way. Views
        // missing from the layout are skipped.
        OnClickListener markClick = v -> {
            if (mListener != null) {
                mListener.switchBookmark();
            }
        };
        if (mMarkStatusTv != null) {
            mMarkStatusTv.setOnClickListener(markClick);
        }
        if (markIv != null) {
            markIv.setOnClickListener(markClick);
        }
        mAutoBuySwitch = findViewById(R.id.sb_autoBuy);
        if (mAutoBuySwitch != null) {
            mAutoBuySwitch.setOnCheckedChangeListener(mAutoBuyListener);
        }
    }

    /**
     * Kept as a field so setAutoBuy can detach and reattach the same listener. It is assigned
     * during construction, before onFinishInflate attaches it.
     */
    private final CompoundButton.OnCheckedChangeListener mAutoBuyListener = (buttonView, isChecked) -> {
        if (mListener != null) {
            mListener.onAutoBuySwitch(isChecked);
        }
    };

    @Override
    public void setOnMenuMoreListener(OnMenuMoreListener listener) {
        mListener = listener;
    }

    @Override
    public void setBookMark(boolean hasMark) {
        if (mMarkStatusTv != null) {
            // The text offers the opposite action: remove the mark when the page has one, add it
            // otherwise.
            mMarkStatusTv.setText(hasMark ? R.string.book_read_remove_mark : R.string.book_read_add_mark);
        }
    }

    /**
     * Shows the switch state without reporting it as a user change.
     */
    public void setAutoBuy(boolean autoBuy) {
        if (mAutoBuySwitch != null) {
            // Detaching first keeps setChecked from reaching the listener, so state pushed in from
            // outside is not reported back as a user switch.
            mAutoBuySwitch.setOnCheckedChangeListener(null);
            mAutoBuySwitch.setChecked(autoBuy);
            mAutoBuySwitch.setOnCheckedChangeListener(mAutoBuyListener);
        }
    }

    /**
     * The view behind the menu, shown and hidden with it.
     */
    public void setBgView(View bgView) {
        mBgView = bgView;
    }

    /**
     * Applies the current theme to the switch.
     */
    public void refreshUI() {
        if (mAutoBuySwitch != null) {
            // The back drawable is built with the switch's own corner radius and stroke, so it
            // fits the switch's pill shape.
            mAutoBuySwitch.setBackDrawable(BookMenuViewHelper.generateSwitchBackgroundDrawable(getResources(),
                    getContext().getTheme(), mAutoBuySwitch.getConerRadius(), mAutoBuySwitch.getOffBgStroke()));
            mAutoBuySwitch.setThumbDrawable(BookMenuViewHelper.generateSwitchThumbDrawable(getResources(),
                    getContext().getTheme()));
        }
    }

    public void showMenu(@Nullable Animation.AnimationListener endListener) {
        setVisibility(VISIBLE);
        if (mBgView != null) {
            mBgView.setVisibility(VISIBLE);
        }
        // Slides up from one full own height below its place to its place.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        // The caller's listener hears this animation's start and end directly; with null, nobody
        // is told.
        in.setAnimationListener(endListener);
        startAnimation(in);
    }

    /**
     * Slides the menu out; it and its background are gone when endListener hears the end.
     */
    public void hideMenu(@Nullable final Animation.AnimationListener endListener) {
        // When already hidden, the end is reported at once with a null animation, so callers
        // waiting for it still go on.
        if (getVisibility() != VISIBLE) {
            if (endListener != null) {
                endListener.onAnimationEnd(null);
            }
            return;
        }
        // The reverse of the show slide: from its place down by its own height.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        out.setDuration(ANIM_DURATION);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (endListener != null) {
                    endListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both views stay on screen for the whole slide and are removed only at its end,
                // before the caller's end callback runs.
                setVisibility(GONE);
                if (mBgView != null) {
                    mBgView.setVisibility(GONE);
                }
                if (endListener != null) {
                    endListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(out);
    }
}
