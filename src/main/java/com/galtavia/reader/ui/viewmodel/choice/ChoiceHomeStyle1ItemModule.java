/*
 * Builds a book-list section from a server choice item. It copies the item's style, left time,
 * title and spacing decoration, then wraps each book as a ChoiceItemBookModule. Each countdown
 * tick of the section is passed on to every book, so their activity countdowns move together.
 */
package com.galtavia.reader.ui.viewmodel.choice;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.choice.ChoiceItemInfo;
import com.galtavia.reader.ui.widget.decoration.ChoiceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ChoiceHomeStyle1ItemModule extends ChoiceHomeItemModule {
    public final List<ChoiceItemBookModule> list;

    public ChoiceHomeStyle1ItemModule(Context context, ChoiceItemInfo<BookInfo> choiceItem){
        super(context);
        list = new ArrayList<>();

        setStyle(choiceItem.getStyle())
                .setLeftTime(choiceItem.getLeftTime())
                .setTitle(choiceItem.getTitle())
                .setItemDecoration(new ChoiceItemDecoration(5));

        List<BookInfo> bookInfoList = choiceItem.getList(new TypeToken<List<BookInfo>>(){}.getType());
        if (bookInfoList != null && bookInfoList.size()>0){
            for (BookInfo bookInfo: bookInfoList) {
                // Null books and books without an id are skipped, so every kept row has a
                // non-empty id for readBook.
                if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getBookId())){
                    list.add(new ChoiceItemBookModule(getContext(), bookInfo));
                }
            }
        }

        // With time left, the countdown text is filled in and the free tag stays hidden; with
        // none, countDownText stays null and the tag is shown.
        boolean needCountDown = getLeftTime() > 0;
        if (needCountDown ){
            setCountDownText();
        }
        setShowFreeTag(!needCountDown);
    }

    @Override
    protected void onCountDownFreeTime() {
        //倒计时改变了，一起改变
        for (ChoiceItemBookModule bookInfo: list) {
            bookInfo.onCountDownActivityTime();
        }
    }
}
