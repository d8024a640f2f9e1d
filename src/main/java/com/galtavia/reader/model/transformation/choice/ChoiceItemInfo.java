/*
 * Describes one choice group by a style code, title, remaining time and raw JSON data. The JSON is
 * decoded with Gson into a typed list only when getList is called with the element type.
 */
package com.galtavia.reader.model.transformation.choice;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 精选信息
 * @param <T> 列表元素类型
 */
public class ChoiceItemInfo<T> {
    public static final int CHOICE_STYLE_1 = 1;
    public static final int CHOICE_STYLE_2 = 2;
    public static final int CHOICE_STYLE_3 = 3;
    public static final int CHOICE_STYLE_4 = 4;

    private int style;
    private String title;
    private long leftTime;
    private List<T> list = new ArrayList<>();

    /**
     * Kept as raw JSON; getList turns it into items of whatever type the caller supplies.
     */
    private JsonElement dataList;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public JsonElement getDataList() {
        return dataList;
    }

    public void setDataList(JsonElement dataList) {
        this.dataList = dataList;
    }

    /**
     * Each call re-parses dataList and replaces the cached list. A parse failure only prints the
     * stack trace and returns the previous list, which is empty unless an earlier call succeeded.
     * A null dataList also returns that list unchanged.
     */
    public List<T> getList(Type type){
        if(dataList != null){
            Gson gson = new Gson();
            try{
                list = gson.fromJson(dataList, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

}
