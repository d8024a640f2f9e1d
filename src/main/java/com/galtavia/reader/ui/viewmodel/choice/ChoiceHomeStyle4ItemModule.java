/*
 * Builds a character-role section: copies style, left time, title and spacing decoration from the
 * server item and wraps each non-null role as a ChoiceItemRoleModule. The section title doubles as
 * the role tag for the full list.
 */
package com.galtavia.reader.ui.viewmodel.choice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.galtavia.reader.model.transformation.choice.ChoiceItemInfo;
import com.galtavia.reader.model.transformation.role.BookRoleInfo;
import com.galtavia.reader.ui.activity.ListActivity;
import com.galtavia.reader.ui.widget.decoration.ChoiceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ChoiceHomeStyle4ItemModule extends ChoiceHomeItemModule {
    public final List<ChoiceItemRoleModule> list;
    public ChoiceHomeStyle4ItemModule(Context context, ChoiceItemInfo<BookRoleInfo> choiceItem){
        super(context);
        list = new ArrayList<>();

        setStyle(choiceItem.getStyle())
                .setLeftTime(choiceItem.getLeftTime())
                .setTitle(choiceItem.getTitle())
                .setItemDecoration(new ChoiceItemDecoration(5));

        List<BookRoleInfo> roleInfoList = choiceItem.getList(new TypeToken<List<BookRoleInfo>>(){}.getType());
        if (roleInfoList != null && roleInfoList.size()>0){
            for (BookRoleInfo roleInfo: roleInfoList) {
                if (roleInfo != null){
                    list.add(new ChoiceItemRoleModule(getContext(), roleInfo));
                }
            }
        }
    }

    /**
     * Click handler that opens the role-tag list with the section title as the tag; with a null or
     * empty title it does nothing.
     */
    public void gotoList(View view){
        if (!TextUtils.isEmpty(getTitle())){
            ListActivity.startFromRoleTag(getContext(), getTitle());
        }
    }
}
