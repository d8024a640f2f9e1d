/*
 * Carries one page of home sections: the item view models to show and the URL for the next page.
 * nextUrl starts as an empty string rather than null, and both setters chain.
 */
package com.galtavia.reader.ui.viewmodel.choice;

import java.util.List;

public class ChoiceHomeModel {

    private List<ChoiceHomeItemModule> itemList;
    private String nextUrl;

    public ChoiceHomeModel(){
        nextUrl = "";
    }

    public List<ChoiceHomeItemModule> getItemList() {
        return itemList;
    }

    public ChoiceHomeModel setItemList(List<ChoiceHomeItemModule> itemList) {
        this.itemList = itemList;
        return this;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public ChoiceHomeModel setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
        return this;
    }
}
