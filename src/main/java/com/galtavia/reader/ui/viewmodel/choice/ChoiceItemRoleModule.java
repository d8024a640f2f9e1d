/*
 * Bindable view model for one character-role row. It takes the name, image and description from
 * the role's simple info, keeps at most two tags, and stores the id, title and author of the book
 * the role belongs to. Clicking opens the reader for that book.
 */
package com.galtavia.reader.ui.viewmodel.choice;

import android.content.Context;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.view.View;

import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.role.BookRoleInfo;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;

import java.util.Collections;
import java.util.List;

public class ChoiceItemRoleModule extends BaseViewModule {
    private String roleId;
    private String roleName;
    private String imgUrl;
    private String des;
    private List<RoleTag> tagList;
    private String bookId;
    private String bookTitle;
    private String author;
    public ChoiceItemRoleModule(Context context, BookRoleInfo bookRoleInfo){
        super(context);
        // bookRoleInfo must not be null; a missing simple info or book info only leaves those
        // fields null.
        RoleInfo roleInfo = bookRoleInfo.getSimpleInfo();
        if (roleInfo != null){
            roleId = roleInfo.getId();
            roleName = roleInfo.getSurname()+roleInfo.getName();
            imgUrl = roleInfo.getRoleImg();
            des = roleInfo.getDescription();
        }

        tagList = bookRoleInfo.getRoleTagList();
        if (tagList!=null && !tagList.isEmpty()){
            // The tags are sorted in place in their natural order and cut to the first two, where
            // subList returns a view backed by the sorted list. E.g. five tags keep the two that
            // sort first.
            Collections.sort(tagList);
            if (tagList.size()>2){
                tagList = tagList.subList(0, 2);
            }
        }

        BookInfo bookInfo = bookRoleInfo.getBookInfo();
        if (bookInfo != null){
            bookId = bookInfo.getBookId();
            bookTitle = bookInfo.getTitle();
            author = bookInfo.getAuthor();
        }
    }

    @Bindable
    public String getRoleName() {
        return roleName;
    }

    @Bindable
    public String getImgUrl() {
        return imgUrl;
    }

    @Bindable
    public String getDes() {
        return des;
    }

    @Bindable
    public List<RoleTag> getTagList() {
        return tagList;
    }

    @Bindable
    public String getBookTitle() {
        return bookTitle;
    }


    public String getAuthor() {
        return author;
    }

    /**
     * Does nothing when the role has no book id.
     */
    public void readBook(View view){
        if (!TextUtils.isEmpty(bookId)){
            BookReadActivity.startActivityWithBookId(getContext(), bookId);
        }
    }
}
