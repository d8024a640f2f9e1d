/*
 * Builds the view state for a book's character pages. setItemList turns BookRoleInfo entries into
 * themed item view models, and the two onUpdateRoleInfo methods merge later name and tag updates
 * into the item with a matching unique id. A main-page instance owns childList, a list of further
 * instances. refreshUI and onPageFlipModeChanged pass down into those children, so one call on the
 * main page restyles its child pages and recomputes their dividers. ViewStyle holds the observable
 * colors read from the current theme. hiddenDivider is recomputed from the flip mode, the
 * main-page flag, whether there are children and the last-page flag.
 */
package com.galtavia.reader.ui.viewmodel.book;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.text.TextUtils;
import android.util.TypedValue;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.ThemeUtil;
import com.galtavia.reader.model.transformation.role.BookRoleInfo;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleTag;

import java.util.Collections;
import java.util.List;

public class BookCharacterViewModel {
    public final ObservableBoolean isMainPage;
    public final ObservableBoolean hiddenDivider;
    public final ViewStyle viewStyle = new ViewStyle();

    /**
     * Observable so that bound list views see clear and add calls; filled only by setItemList or
     * resetItemList.
     */
    public final List<BookCharacterItemViewModel> itemList = new ObservableArrayList<>();
    /**
     * refreshUI walks this list only when isMainPage is true, while onPageFlipModeChanged walks it
     * every time.
     */
    public final List<BookCharacterViewModel> childList = new ObservableArrayList<>();

    /**
     * Read only by onPageFlipModeChanged, and only for pages that are not the main page.
     */
    private boolean isLastPage;
    private int paragraph;
    private boolean isSplit;
    /**
     * Starts at -1 so the first onPageFlipModeChanged call with any other value applies the
     * divider rule.
     */
    private int flipMode = -1;

    public BookCharacterViewModel(boolean isMainPage) {
        this.isMainPage = new ObservableBoolean(isMainPage);
        // A main page starts with its divider shown and a child page starts with it hidden;
        // onPageFlipModeChanged may change either later.
        this.hiddenDivider = new ObservableBoolean(!isMainPage);
    }

    /**
     * A null list leaves the current items in place, while an empty list clears them. The play
     * icon and hint color are looked up once before the loop and shared by every item, and each
     * item receives its 0-based position in the list.
     */
    public void setItemList(Context context, String bookId, List<BookRoleInfo> list) {
        if(list != null) {
            itemList.clear();

            final Resources res = context.getResources();
            final Resources.Theme theme = context.getTheme();
            final TypedValue tv = new TypedValue();
            int playIconRes = ThemeUtil.getThemeDrawableId(res, theme, tv, R.attr.colorCharacterPlayIcon);
            int hintTextColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorCharacterHintText);
            int index = 0;
            for(BookRoleInfo item : list) {
                itemList.add(BookCharacterItemViewModel.parse(context, bookId, playIconRes, hintTextColor, item, index++));
            }
        }
    }

    /**
     * Replaces the items with view models that are already built, for example ones kept from an
     * earlier page; a null list is ignored.
     */
    public void resetItemList(List<BookCharacterItemViewModel> list) {
        if(list != null) {
            itemList.clear();
            itemList.addAll(list);
        }
    }

    /**
     * Only the first item whose unique id matches is changed: its names are updated and then its
     * tags are merged. Null info, an empty id or an empty item list makes this a no-op. Null tags
     * still allow the name update, because onListDataModify skips the merge for null.
     */
    public void onUpdateRoleInfo(String uniqueId, RoleInfo info, List<RoleTag> tags) {
        if(info == null || TextUtils.isEmpty(uniqueId) || itemList.isEmpty()) {
            return;
        }
        for(BookCharacterItemViewModel viewModel : this.itemList) {
            if(uniqueId.equals(viewModel.getUniqueId())) {
                viewModel.updateNames(info);
                onListDataModify(viewModel, tags);
                break;
            }
        }
    }

    /**
     * Tag-only variant: a null or empty tag list returns before the search, so the item's
     * notification is not fired for nothing.
     */
    public void onUpdateRoleInfo(String uniqueId, List<RoleTag> tags) {
        if(TextUtils.isEmpty(uniqueId) || tags == null || tags.isEmpty()) {
            return;
        }
        for(BookCharacterItemViewModel viewModel : this.itemList) {
            if(uniqueId.equals(viewModel.getUniqueId())) {
                onListDataModify(viewModel, tags);
                break;
            }
        }
    }

    /**
     * Merges into the item's own roleTagList in place. A tag that indexOf finds by equals replaces
     * the old entry at that position, and any other tag is appended. Example: the list is [A, B]
     * and the tags are [B2, C], where B2 equals B; this gives [A, B2, C] before sorting.
     */
    private void onListDataModify(BookCharacterItemViewModel itemViewModel, List<RoleTag> tags) {
        if(tags == null) {
            return;
        }
        List<RoleTag> tagList = itemViewModel.roleTagList.get();
        int index;
        for(RoleTag tag : tags) {
            index = tagList.indexOf(tag);
            if(index > -1) {
                tagList.set(index, tag);
            } else {
                tagList.add(tag);
            }
        }
        // Sorting after the merge keeps RoleTag's natural order no matter what order updates
        // arrive in. The list was changed through get(), so the item is told of the change by the
        // separate call that follows.
        Collections.sort(tagList);
        itemViewModel.nofityTagListChange();
    }

    public boolean isSplit() {
        return isSplit;
    }

    public int getParagraph() {
        return paragraph;
    }

    public BookCharacterViewModel setParagraph(int paragraph) {
        this.paragraph = paragraph;
        return this;
    }

    public BookCharacterViewModel setIsSplit(boolean isSplit) {
        this.isSplit = isSplit;
        return this;
    }

    public BookCharacterViewModel setLastPage(boolean lastPage) {
        isLastPage = lastPage;
        return this;
    }

    /**
     * Call after a theme change. It re-reads the colors into viewStyle, pushes the play icon and
     * hint color into each item, and then recurses into the children only when this is the main
     * page. One TypedValue is shared across all the lookups.
     */
    public void refreshUI(Context context) {
        final TypedValue typedValue = new TypedValue();
        setViewStyle(context, typedValue);
        final Resources res = context.getResources();
        final Resources.Theme theme = context.getTheme();
        int playIconRes = ThemeUtil.getThemeDrawableId(res, theme, typedValue, R.attr.colorCharacterPlayIcon);
        int hintTextColor = ThemeUtil.getThemeColor(res, theme, typedValue, R.attr.colorCharacterHintText);
        for(BookCharacterItemViewModel viewModel : itemList) {
            viewModel.setStyle(playIconRes, hintTextColor);
        }
        if(isMainPage.get() && childList != null) {
            for (BookCharacterViewModel character : childList) {
                character.refreshUI(context);
            }
        }
    }

    /**
     * Public entry point that supplies a fresh TypedValue for the private overload.
     */
    public void setViewStyle(Context context) {
        setViewStyle(context, new TypedValue());
    }

    /**
     * The title color is applied to both the page title and the item titles, and the hint color is
     * the same attribute that items receive in setItemList.
     */
    private void setViewStyle(Context context, TypedValue tv) {
        final Resources res = context.getResources();
        final Resources.Theme theme = context.getTheme();
        int bgColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorBookBackground);
        int mainTitleTextColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorCharacterTitleText);
        int mainTitleHintTextColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorCharacterHintText);
        int listItemTagTextColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorCharacterTagText);
        int dividerColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorDetailDivider);
        int itmeTagRoundColor = ThemeUtil.getThemeColor(res, theme, tv, R.attr.colorCharacterTagRound);
        viewStyle.setBgColor(bgColor)
                .setTitleColor(mainTitleTextColor)
                .setItemTitleColor(mainTitleTextColor)
                .setItemTagColor(listItemTagTextColor)
                .setItemTitleHintColor(mainTitleHintTextColor)
                .setDividerColor(dividerColor)
                .setItmeTagRoundColor(itmeTagRoundColor);
    }

    /**
     * Divider rule when the mode changes: mode 0 always hides it. Otherwise the main page hides it
     * only if it has children, and a last child page shows it. Any other child page keeps its
     * previous value. Example: on a main page with two children, mode 1 hides the divider; with no
     * children, mode 1 shows it.
     */
    public void onPageFlipModeChanged(int flipMode) {
        if(flipMode != this.flipMode) {
            this.flipMode = flipMode;
            if(flipMode == 0) {
                hiddenDivider.set(true);
            } else if(this.isMainPage.get()) {
                hiddenDivider.set(!childList.isEmpty());
            } else if(this.isLastPage) {
                hiddenDivider.set(false);
            }
        }
        // Children are called even when this page's mode did not change, because each child
        // compares against its own stored flipMode.
        for(BookCharacterViewModel item : childList) {
            item.onPageFlipModeChanged(flipMode);
        }
    }

    /**
     * Each setter stores its color, notifies bound listeners under that property's data-binding id
     * and returns this, so setViewStyle can chain all of them.
     */
    public class ViewStyle extends BaseObservable {
        private int bgColor;
        private int titleColor;
        private int itemTitleColor;
        private int itemTitleHintColor;
        private int itemTagColor;
        private int itmeTagRoundColor;

        private int dividerColor;
        @Bindable
        public int getTitleColor() {
            return titleColor;
        }

        public ViewStyle setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            notifyPropertyChanged(221);
            return this;
        }

        @Bindable
        public int getDividerColor() {
            return dividerColor;
        }

        public ViewStyle setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            notifyPropertyChanged(65);
            return this;
        }

        @Bindable
        public int getItemTitleHintColor() {
            return itemTitleHintColor;
        }

        public ViewStyle setItemTitleHintColor(int itemTitleHintColor) {
            this.itemTitleHintColor = itemTitleHintColor;
            notifyPropertyChanged(117);
            return this;
        }

        @Bindable
        public int getItemTagColor() {
            return itemTagColor;
        }

        public ViewStyle setItemTagColor(int itemTagColor) {
            this.itemTagColor = itemTagColor;
            notifyPropertyChanged(115);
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

        public ViewStyle setItemTitleColor(int itemTitleColor) {
            this.itemTitleColor = itemTitleColor;
            notifyPropertyChanged(116);
            return this;
        }

        @Bindable
        public int getItmeTagRoundColor() {
            return itmeTagRoundColor;
        }

        public ViewStyle setItmeTagRoundColor(int itmeTagRoundColor) {
            this.itmeTagRoundColor = itmeTagRoundColor;
            notifyPropertyChanged(118);
            return this;
        }
    }
}
