/*
 * One editor's recommendation. imgs has to be split on commas to get the separate image addresses.
 */
package com.galtavia.reader.model.transformation.choice;

/**
 * 精选页编辑推荐；imgs 为逗号分隔的图片地址
 */
public class ChoiceEditInfo {

    private String id;
    private String title;
    private String recommend;
    private String imgs;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getImgs() {
        return imgs;
    }
}
