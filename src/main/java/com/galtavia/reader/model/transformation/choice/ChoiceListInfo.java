/*
 * Holds one page of choice groups plus the URL of the next page; groups starts as an empty list,
 * but setGroups may replace it with null.
 */
package com.galtavia.reader.model.transformation.choice;

import java.util.ArrayList;
import java.util.List;

public class ChoiceListInfo {
    private String nextUrl;
    private List<ChoiceItemInfo> groups;

    public ChoiceListInfo() {
        groups = new ArrayList<>();
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public List<ChoiceItemInfo> getGroups() {
        return groups;
    }

    public void setGroups(List<ChoiceItemInfo> groups) {
        this.groups = groups;
    }
}
