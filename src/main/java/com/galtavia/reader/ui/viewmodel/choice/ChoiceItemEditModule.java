/*
 * Bindable view model for one editorial entry: it copies the id, title and recommendation text and
 * splits a comma-separated image string into up to three URLs. Clicking opens a list filtered by
 * this entry's tag.
 */
package com.galtavia.reader.ui.viewmodel.choice;

import android.content.Context;
import android.databinding.Bindable;
import android.text.TextUtils;
import android.view.View;

import com.galtavia.reader.model.transformation.choice.ChoiceEditInfo;
import com.galtavia.reader.ui.activity.ListActivity;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;

public class ChoiceItemEditModule extends BaseViewModule {
    private String id;
    private String title;
    private String recommend;
    private String imgUrl1;
    private String imgUrl2;
    private String imgUrl3;

    public ChoiceItemEditModule(Context context, ChoiceEditInfo choiceEditInfo){
        super(context);
        // A null info leaves every field null.
        if (choiceEditInfo != null){
            id = choiceEditInfo.getId();
            title = choiceEditInfo.getTitle();
            recommend = choiceEditInfo.getRecommend();
            if (!TextUtils.isEmpty(choiceEditInfo.getImgs())){
                String[] imgArray = choiceEditInfo.getImgs().split(",");
                // Only the first three pieces are used, and fewer pieces leave the later URLs
                // null. E.g. "a,b" sets imgUrl1 to "a" and imgUrl2 to "b" and leaves imgUrl3 null,
                // while "a,,b" makes imgUrl2 an empty string.
                for (int i=0; i<imgArray.length; i++){
                    switch (i){
                        case 0:
                            imgUrl1 = imgArray[i];
                            break;
                        case 1:
                            imgUrl2 = imgArray[i];
                            break;
                        case 2:
                            imgUrl3 = imgArray[i];
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    @Bindable
    public String getRecommend() {
        return recommend;
    }

    @Bindable
    public String getImgUrl1() {
        return imgUrl1;
    }

    @Bindable
    public String getImgUrl2() {
        return imgUrl2;
    }

    @Bindable
    public String getImgUrl3() {
        return imgUrl3;
    }

    /**
     * Does nothing without an id; when it does open the list, the title is passed along with the
     * id.
     */
    public void gotoList(View view){
        if (!TextUtils.isEmpty(id)){
            ListActivity.startFromBookTag(getContext(), title, id);
        }
    }
}
