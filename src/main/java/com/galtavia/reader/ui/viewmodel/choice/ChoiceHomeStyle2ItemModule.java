/*
 * Behaves exactly like the style-1 book section; only the class differs, and the row layout still
 * follows the style value copied from the server item.
 */
package com.galtavia.reader.ui.viewmodel.choice;

import android.content.Context;

import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.choice.ChoiceItemInfo;

public class ChoiceHomeStyle2ItemModule extends ChoiceHomeStyle1ItemModule {

    public ChoiceHomeStyle2ItemModule(Context context, ChoiceItemInfo<BookInfo> choiceItem){
        super(context, choiceItem);
    }
}
