/*
 * Wraps a vertical RecyclerView with a white background in a popup that is full width and as tall
 * as its content. CategorySelectAdapter fills the list from the given filter groups and receives
 * the click listener. Outside touches and focus let the popup be dismissed.
 */
package com.galtavia.reader.ui.widget.category;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.category.CategorySelectInfo;
import com.galtavia.reader.ui.adapter.CategorySelectAdapter;

import java.util.List;

/**
 * 分类筛选下拉框: 每组筛选条件一行, 点击某行的条件时回调组序号与条件序号
 */
public class CategoryPopupWindow extends PopupWindow {

    private RecyclerView mRecyclerView;

    public CategoryPopupWindow(Context context) {
        super(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
        setContentView(mRecyclerView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a transparent background drawable lets touches outside close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setSelectListData(List<CategorySelectInfo> selectList, onCategoryClickListener listener) {
        // Each call replaces the adapter and rebuilds all rows from the new list.
        mRecyclerView.setAdapter(new CategorySelectAdapter(selectList, mRecyclerView.getContext(), listener));
    }

    /**
     * groupIndex names the filter row; position names the condition within that row.
     */
    public interface onCategoryClickListener {
        void onCategoryClick(int groupIndex, int position);
    }
}
