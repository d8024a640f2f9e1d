/*
 * Bindable view model for one book row: it copies display fields from a BookInfo, keeps the book's
 * activity record and opens the reader for its book id. The parent section forwards each countdown
 * tick to onCountDownActivityTime, which lowers the activity's own left time and drops the
 * activity when it ends. Only setBookActivity, setBuyAllResId, setFreeTimeResId and setNeedWrite
 * notify bindings; the text setters just store their value.
 */
package com.galtavia.reader.ui.viewmodel.choice;

import android.content.Context;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;

public class ChoiceItemBookModule extends BaseViewModule {
    private String bookId;
    private String title;
    private String author;
    private String description;
    private String coverImage;
    private BookActivityInfo bookActivity;
    private String categoryName;
    private boolean needWrite;
    private int buyAllResId;
    private int freeTimeResId;

    public ChoiceItemBookModule(Context context, BookInfo bookInfo){
        super(context);
        // The flag and both tag icons are fixed here, before any book data is copied, so every row
        // uses the same sale and free icons.
        setNeedWrite(false).setBuyAllResId(R.drawable.icon_tag_sale).setFreeTimeResId(R.drawable.icon_tag_free);
        setTitle(bookInfo.getTitle()).setAuthor(bookInfo.getAuthor()).setBookActivity(bookInfo.getBookActivity())
                .setCategoryName(bookInfo.getCategoryName()).setDescription(bookInfo.getDescription()).setCoverImage(bookInfo.getCoverImage());
        // bookId has no setter and is read only by readBook.
        bookId = bookInfo.getBookId();
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public ChoiceItemBookModule setTitle(String title) {
        this.title = title;
        return this;
    }

    @Bindable
    public String getCoverImage() {
        return coverImage;
    }

    public ChoiceItemBookModule setCoverImage(String coverImage) {
        this.coverImage = coverImage;
        return this;
    }

    @Bindable
    public String getDescription() {
        return description;
    }

    public ChoiceItemBookModule setDescription(String description) {
        this.description = description;
        return this;
    }

    @Bindable
    public String getAuthor() {
        return author;
    }

    public ChoiceItemBookModule setAuthor(String author) {
        this.author = author;
        return this;
    }

    @Bindable
    public String getCategoryName() {
        return categoryName;
    }

    public ChoiceItemBookModule setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    @Bindable
    public BookActivityInfo getBookActivity() {
        return bookActivity;
    }

    /**
     * Stores the reference it is given, so the countdown below changes the left time on that same
     * object.
     */
    public ChoiceItemBookModule setBookActivity(BookActivityInfo bookActivity) {
        this.bookActivity = bookActivity;
        notifyPropertyChanged(22);
        return this;
    }

    public ChoiceItemBookModule setBuyAllResId(int buyAllResId) {
        this.buyAllResId = buyAllResId;
        notifyPropertyChanged(33);
        return this;
    }

    public ChoiceItemBookModule setFreeTimeResId(int freeTimeResId) {
        this.freeTimeResId = freeTimeResId;
        notifyPropertyChanged(87);
        return this;
    }

    @Bindable
    public boolean isNeedWrite() {
        return needWrite;
    }

    public ChoiceItemBookModule setNeedWrite(boolean needWrite) {
        this.needWrite = needWrite;
        notifyPropertyChanged(143);
        return this;
    }

    /**
     * Click handler; a row without a book id does not open the reader.
     */
    public void readBook(View view) {
        if (!TextUtils.isEmpty(bookId)) {
            BookReadActivity.startActivityWithBookId(getContext(), bookId);
        }
    }

    /**
     * 活动倒计时递减，归零时清除活动
     */
    public void onCountDownActivityTime(){
        // Each call lowers the activity time by one unit, and an activity already at 0 or below is
        // neither changed nor cleared. E.g. 2 becomes 1 and is kept; the next call makes it 0 and
        // clears it.
        if (bookActivity != null && bookActivity.getLeftTime()>0){
            long time = bookActivity.getLeftTime()-1;
            bookActivity.setLeftTime(time);

            if (time==0){
                // When the count reaches exactly 0 the activity is dropped, and the row's tag with
                // it.
                setBookActivity(null);
            }
        }
    }
}
