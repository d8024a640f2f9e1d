/*
 * View contract for a category screen: it receives the category list and CategorySelectInfo
 * selection data, and is told to dismiss its popup window.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.module.transformation.category.CategoryListInfo;
import com.galtavia.reader.module.transformation.category.CategorySelectInfo;

import java.util.List;

public interface CategoryView extends BaseView {
    void showContentView(List<CategoryListInfo.Category> categoryList);

    void showSelectListData(List<CategorySelectInfo> datas);

    void popupWindowDismiss();
}
