/*
 * Holds observable detail-page data for one book. The constructor and update copy the same fields
 * from a BookDetail through chained setters, and each setter notifies data binding, so calling
 * update on an existing instance refreshes bound views in place. Book status is derived rather
 * than copied: when getStatus() is 1, -1 is stored instead of getBookStatus(). Flip mode and the
 * split-page flag are set separately by callers. updateStyle reads theme colors and the unfold
 * drawable into the nested ViewStyle; in this class it is the only place that fills that style.
 */
package com.galtavia.reader.ui.viewmodel.book;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.BookDetail;
import com.galtavia.reader.framework.util.ThemeUtil;

public class BookDetailModule extends BaseObservable {
    /**
     * Final, so bound views keep the same style object across theme changes. Its colors stay zero
     * and the drawable stays null until updateStyle runs.
     */
    public final ViewStyle viewStyle = new ViewStyle();

    private String title;
    private String author;
    private String coverImage;
    private String description;
    private long wordCount;
    private String categoryName;
    /**
     * Holds -1 when the detail's getStatus() is 1; otherwise it holds the detail's
     * getBookStatus().
     */
    private int bookStatus;
    /**
     * flipMode and hasSplitPage keep these defaults until their setters are called; neither is
     * read from BookDetail.
     */
    private int flipMode = 0;
    private boolean hasSplitPage = false;

    /**
     * detail is dereferenced right away, so it must not be null. Notifications sent during
     * construction reach no one, because a listener can only be added after the object exists.
     */
    public BookDetailModule(BookDetail detail) {
        setTitle(detail.getTitle())
        .setAuthor(detail.getAuthor())
        .setDescription(detail.getDescription())
        .setCoverImage(detail.getCoverImage())
        .setCategoryName(detail.getCategoryName())
        .setWordCount(detail.getWordCount())
        .setBookStatus(detail.getStatus() == 1 ? -1 : detail.getBookStatus());
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    /**
     * Each setter in this class stores the value, notifies the data-binding property id for that
     * field and returns this, which is what lets the constructor and update chain them.
     */
    public BookDetailModule setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(220);
        return this;
    }

    @Bindable
    public String getAuthor() {
        return author;
    }

    public BookDetailModule setAuthor(String author) {
        this.author = author;
        notifyPropertyChanged(14);
        return this;
    }

    @Bindable
    public String getCoverImage() {
        return coverImage;
    }

    public BookDetailModule setCoverImage(String coverImage) {
        this.coverImage = coverImage;
        notifyPropertyChanged(54);
        return this;
    }

    @Bindable
    public String getDescription() {
        return description;
    }

    public BookDetailModule setDescription(String description) {
        this.description = description;
        notifyPropertyChanged(61);
        return this;
    }

    @Bindable
    public long getWordCount() {
        return wordCount;
    }

    public BookDetailModule setWordCount(long wordCount) {
        this.wordCount = wordCount;
        notifyPropertyChanged(253);
        return this;
    }

    @Bindable
    public String getCategoryName() {
        return categoryName;
    }

    public BookDetailModule setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        notifyPropertyChanged(37);
        return this;
    }

    @Bindable
    public int getBookStatus() {
        return bookStatus;
    }

    public BookDetailModule setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
        notifyPropertyChanged(26);
        return this;
    }

    @Bindable
    public int getFlipMode() {
        return flipMode;
    }

    @Bindable
    public boolean getHasSplitPage() {
        return hasSplitPage;
    }

    public BookDetailModule setHasSplitPage(boolean hasSplitPage) {
        this.hasSplitPage = hasSplitPage;
        notifyPropertyChanged(91);
        return this;
    }

    public BookDetailModule setFlipMode(int flipMode) {
        this.flipMode = flipMode;
        notifyPropertyChanged(84);
        return this;
    }

    /**
     * Repeats the constructor's mapping on a live instance, so every bound field is notified again
     * even when its value is unchanged. Example: getStatus() 1 with getBookStatus() 3 stores -1;
     * getStatus() 0 with getBookStatus() 3 stores 3.
     */
    public void update(BookDetail detail) {
        setTitle(detail.getTitle())
                .setAuthor(detail.getAuthor())
                .setDescription(detail.getDescription())
                .setCoverImage(detail.getCoverImage())
                .setCategoryName(detail.getCategoryName())
                .setWordCount(detail.getWordCount())
                .setBookStatus(detail.getStatus() == 1 ? -1 : detail.getBookStatus());
    }

    /**
     * One TypedValue is reused for all the theme lookups. The unfold icon is resolved as a
     * Drawable instead of a color. darkTheme comes from the caller and is not read from the
     * context's theme.
     */
    public void updateStyle(Context context, boolean darkTheme) {
        final Resources res = context.getResources();
        final Resources.Theme theme = context.getTheme();
        final TypedValue tv = new TypedValue();

        int bgColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorBookBackground);
        int titleColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorTitleText);
        int summaryColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorCategoryText);
        int authorColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorAuthorText);
        Drawable unfoldDrawable = ThemeUtil.getThemeDrawable(res, theme, tv, R.attr.drawableUnfoldIcon);
        int introColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorIntroText);
        int unfoldColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorUnfoldText);
        int dividerColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorDetailDivider);

        // The setters notify one property at a time in this order, so listeners get a separate
        // callback for each style value.
        viewStyle.setTitle(titleColor)
                .setSummary(summaryColor)
                .setAuthor(authorColor)
                .setIntro(introColor)
                .setUnfold(unfoldColor)
                .setUnfoldDrawable(unfoldDrawable)
                .setDivider(dividerColor)
                .setBgColor(bgColor)
                .setDarkTheme(darkTheme);
    }

    /**
     * Style values for the detail page: int colors, one drawable and a dark-theme flag. Each
     * setter notifies its own property id and returns this for chaining.
     */
    public class ViewStyle extends BaseObservable {
        private int title;
        private int summary;
        private int author;
        private int intro;
        private int unfold;
        private Drawable unfoldDrawable;
        private int divider;
        private int bgColor;
        private boolean darkTheme;

        @Bindable
        public int getTitle() {
            return title;
        }

        public ViewStyle setTitle(int title) {
            this.title = title;
            notifyPropertyChanged(220);
            return this;
        }

        @Bindable
        public int getSummary() {
            return summary;
        }

        public ViewStyle setSummary(int summary) {
            this.summary = summary;
            notifyPropertyChanged(207);
            return this;
        }

        @Bindable
        public int getAuthor() {
            return author;
        }

        public ViewStyle setAuthor(int author) {
            this.author = author;
            notifyPropertyChanged(14);
            return this;
        }

        @Bindable
        public int getIntro() {
            return intro;
        }

        public ViewStyle setIntro(int intro) {
            this.intro = intro;
            notifyPropertyChanged(108);
            return this;
        }

        @Bindable
        public Drawable getUnfoldDrawable() {
            return unfoldDrawable;
        }

        /**
         * The drawable is stored as given, so the same object is handed to whatever view binds it.
         */
        public ViewStyle setUnfoldDrawable(Drawable unfoldDrawable) {
            this.unfoldDrawable = unfoldDrawable;
            notifyPropertyChanged(237);
            return this;
        }

        @Bindable
        public int getUnfold() {
            return unfold;
        }

        public ViewStyle setUnfold(int unfold) {
            this.unfold = unfold;
            notifyPropertyChanged(236);
            return this;
        }

        @Bindable
        public int getDivider() {
            return divider;
        }

        public ViewStyle setDivider(int divider) {
            this.divider = divider;
            notifyPropertyChanged(64);
            return this;
        }

        @Bindable
        public int getBgColor() {
            return bgColor;
        }

        public ViewStyle setBgColor(int bgColor) {
            this.bgColor = bgColor;
            notifyPropertyChanged(20);
            return this;
        }

        @Bindable
        public boolean isDarkTheme() {
            return darkTheme;
        }

        public ViewStyle setDarkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            notifyPropertyChanged(56);
            return this;
        }
    }
}
