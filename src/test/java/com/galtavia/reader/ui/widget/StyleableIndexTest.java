package com.galtavia.reader.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galtavia.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Several views read their attributes by index into their styleable array (R.styleable.View_attr),
 * so the attrs must sit at the positions those views read.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleableIndexTest {

    /**
     * A badge made in code, with no attributes, takes the attribute defaults (12sp text, 6dp
     * padding, a 1dp border) and so has a size to show its number in.
     */
    @Test
    public void aTagViewMadeInCodeHasTheDefaultLook() {
        TagView tag = new TagView(RuntimeEnvironment.getApplication());
        tag.setNum(5);
        tag.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertTrue(tag.getMeasuredWidth() >= 6 * density && tag.getMeasuredHeight() >= 6 * density);
    }

    /** A new count as wide as the old one, 3 after 2, is marked for a redraw, not only a relayout. */
    @Test
    public void aNewCountOfTheSameWidthIsRedrawn() {
        TagView tag = new TagView(RuntimeEnvironment.getApplication());
        tag.setNum(2);
        shadowOf(tag).clearWasInvalidated();
        tag.setNum(3);
        assertTrue(shadowOf(tag).wasInvalidated());
    }

    @Test
    public void styleableIndexesMatchTheAttributesTheViewsRead() {
        assertArrayEquals(new int[]{R.attr.allAreaClick, R.attr.animAlphaStart, R.attr.animDuration,
                R.attr.collapseDrawable, R.attr.expandDrawable, R.attr.expandDrawablePadding,
                R.attr.maxCollapsedLines, R.attr.textClick}, R.styleable.ExpandableTextView);
        assertArrayEquals(new int[]{R.attr.checkableLayoutRight, R.attr.checkableText, R.attr.checkableTextColor,
                R.attr.checkableTextSize, R.attr.imageHeight, R.attr.imageSrc, R.attr.imageWidth},
                R.styleable.ImageCheckableButton);
        assertArrayEquals(new int[]{R.attr.bgColor, R.attr.bgCornerRadius, R.attr.shadowColor, R.attr.shadowRadius,
                R.attr.shadowX, R.attr.shadowY}, R.styleable.ShadowRelativeLayout);
        assertArrayEquals(new int[]{R.attr.slideSwitchBg, R.attr.slideSwitchTextColor, R.attr.slideSwitchThumb},
                R.styleable.SlideSwitch);
        assertArrayEquals(new int[]{R.attr.roundBtnDrawable, R.attr.roundBtnEdgeWidth, R.attr.roundBtnFrameColor},
                R.styleable.RoundCheckableButton);
        assertArrayEquals(new int[]{R.attr.replaceLineSpacing, R.attr.replaceNormalTextColor,
                R.attr.replaceSelectTextColor, R.attr.replaceTextSize}, R.styleable.RoleReplaceContentView);
        assertArrayEquals(new int[]{R.attr.shareLineSpacing, R.attr.shareNormalTextColor, R.attr.shareTextSize},
                R.styleable.ShareContentView);
        assertArrayEquals(new int[]{R.attr.shaderBorderColor, R.attr.shaderBorderWidth}, R.styleable.BaseShader);
        assertArrayEquals(new int[]{R.attr.circlePressColor, R.attr.circleStrokeWidth}, R.styleable.CircularButton);
        assertArrayEquals(new int[]{R.attr.headerViewId, R.attr.shadowViewId}, R.styleable.NestingScrollRelativeLayout);
        assertArrayEquals(new int[]{R.attr.author, R.attr.category}, R.styleable.AuthorTextView);
        assertArrayEquals(new int[]{R.attr.ratio}, R.styleable.RatioImageView);
    }
}
