/*
 * View side of the update stream: a full list for first load and refresh, and an appended page for
 * load more.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.model.transformation.updateflow.UpdateFlowInfo;

import java.util.List;

public interface UpdateFlowView extends BaseView{

    void showContentView(List<UpdateFlowInfo.ArticleInfo> articlesList,String nextUrl);

    void showMoreContentView(List<UpdateFlowInfo.ArticleInfo> articlesList,String nextUrl);
}
