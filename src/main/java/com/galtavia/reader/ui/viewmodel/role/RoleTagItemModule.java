/*
 * Wraps one BookRoleInfo as a list-item view model. It takes the role id, name, image and
 * description from its RoleInfo, and the book id, title and author from its BookInfo. It keeps at
 * most two tags, taken after sorting in RoleTag's natural order. readBook opens the reader for
 * that book when a book id is present.
 */
package com.galtavia.reader.ui.viewmodel.role;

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

public class RoleTagItemModule extends BaseViewModule {

    private String roleId;
    private String roleName;
    private String des;
    private String imgUrl;
    private String bookId;
    private String bookTitle;
    private String author;

    private List<RoleTag> tagList;

    public RoleTagItemModule(Context context, BookRoleInfo bookRoleInfo) {
        super(context);
        RoleInfo roleInfo = bookRoleInfo.getSimpleInfo();
        if(roleInfo != null){
            this.roleId = roleInfo.getId();
            // Surname and given name are joined with no separator.
            this.roleName = roleInfo.getSurname() + roleInfo.getName();
            this.imgUrl = roleInfo.getRoleImg();
            this.des = roleInfo.getDescription();
        }
        this.tagList = bookRoleInfo.getRoleTagList();
        if(tagList != null && !tagList.isEmpty()){
            // Sorts the list held by bookRoleInfo in place. subList is a view of that sorted list
            // holding its first two entries.
            Collections.sort(tagList);
            if(tagList.size() > 2){
                tagList = tagList.subList(0, 2);
            }
        }
        BookInfo bookInfo = bookRoleInfo.getBookInfo();
        if(bookInfo != null){
            this.bookId = bookInfo.getBookId();
            this.bookTitle = bookInfo.getTitle();
            this.author = bookInfo.getAuthor();
        }
    }

    @Bindable
    public String getRoleName() {
        return roleName;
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
    public void readBook(View view){
        // Does nothing when the source had no BookInfo or its book id was empty.
        if(!TextUtils.isEmpty(bookId)){
            BookReadActivity.startActivityWithBookId(getContext(), bookId);
        }

    }
}
