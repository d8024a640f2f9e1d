/*
 * Builds an editorial section from a server choice item. It copies the style, left time, title and
 * spacing decoration, and wraps each editorial entry as a ChoiceItemEditModule.
 */
package com.galtavia.reader.ui.viewmodel.choice;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.galtavia.reader.model.transformation.choice.ChoiceEditInfo;
import com.galtavia.reader.model.transformation.choice.ChoiceItemInfo;
import com.galtavia.reader.ui.widget.decoration.ChoiceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ChoiceHomeStyle3ItemModule extends ChoiceHomeItemModule {
    public final List<ChoiceItemEditModule> list;

    public ChoiceHomeStyle3ItemModule(Context context, ChoiceItemInfo<ChoiceEditInfo> choiceItem){
        super(context);
        list = new ArrayList<>();
        setStyle(choiceItem.getStyle())
                .setLeftTime(choiceItem.getLeftTime())
                .setTitle(choiceItem.getTitle())
                .setItemDecoration(new ChoiceItemDecoration(5));

        List<ChoiceEditInfo> bookInfoList = choiceItem.getList(new TypeToken<List<ChoiceEditInfo>>(){}.getType());
        if (bookInfoList != null && bookInfoList.size()>0){
            for (ChoiceEditInfo editBook: bookInfoList) {
                // Null entries are skipped. Unlike the book section, no countdown text or free tag
                // is set here, so countDownText stays null and showFreeTag stays false until a
                // tick.
                if (editBook != null){
                    list.add(new ChoiceItemEditModule(getContext(), editBook));
                }
            }
        }
    }
}
