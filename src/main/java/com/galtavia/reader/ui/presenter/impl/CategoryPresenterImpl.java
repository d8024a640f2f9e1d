/*
 * Loads the category list for the category screen and gives the filter groups to the selection UI
 * and the categories to the content area. It also shows the filter popup under an anchor image,
 * and when the popup closes it copies the chosen conditions back and tells the view.
 */
package com.galtavia.reader.ui.presenter.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.module.transformation.category.CategoryListInfo;
import com.galtavia.reader.ui.presenter.CategoryPresenter;
import com.galtavia.reader.ui.view.CategoryView;
import com.galtavia.reader.ui.widget.category.CategoryPopupWindow;
import com.galtavia.reader.ui.widget.category.ConditionSelectView;

import java.util.Map;

public class CategoryPresenterImpl extends BasePresenterImpl<CategoryView> implements CategoryPresenter {

    /**
     * The loading view is shown first; stopRequest runs in both callbacks before the view is
     * updated.
     */
    public void getCategoryList() {
        mView.showLoadingView();
        final GaltaviaGetRequest<CategoryListInfo> request = new GaltaviaGetRequest<>();
        request.getCatetoryList()
                .converter(new SimpleConverter<CategoryListInfo>(CategoryListInfo.class))
                .callBack(new BaseCallBack<CategoryListInfo>() {
                    @Override
                    public void onSucceed(CategoryListInfo categoryInfo) {
                        stopRequest(request);
                        // A null response or an empty category list shows the empty view;
                        // otherwise the groups are shown before the categories.
                        if (categoryInfo == null || categoryInfo.getCategories().isEmpty()) {
                            mView.showEmptyView(0);
                        } else {
                            (mView).showSelectListData(categoryInfo.getGroups());
                            (mView).showContentView(categoryInfo.getCategories());
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        stopRequest(request);
                        mView.showErrorView(0);
                    }
                });
        startRequest(request);
    }


    /**
     * Returns true without showing anything when there is no popup, and false once the popup is
     * shown.
     */
    public boolean showPopupWindow(final CategoryPopupWindow mPopupWindow, final ImageView connectImageView, final ConditionSelectView conditionSelectView) {
        if (mPopupWindow == null) {
            return true;
        }
        // While the popup is open the arrow points up and the anchor image is made visible, so the
        // popup drops below a shown view.
        conditionSelectView.setArrowImageDown(false);
        conditionSelectView.showMessage();
        connectImageView.setVisibility(View.VISIBLE);
        mPopupWindow.showAsDropDown(connectImageView);
        // A PopupWindow keeps a single dismiss listener, so each call replaces the previous one.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On close, the popup's chosen conditions are copied into the condition view, the
                // arrow points down again and the view is told.
                Map<Integer, View> selectConditions = mPopupWindow.getSelectConditions();
                conditionSelectView.setCurrentConditions(selectConditions);
                conditionSelectView.setArrowImageDown(true);
                // INVISIBLE keeps the anchor's layout space, so the popup lines up with the same
                // spot next time.
                connectImageView.setVisibility(View.INVISIBLE);
                mView.popupWindowDismiss();
            }
        });
        return false;
    }
}
