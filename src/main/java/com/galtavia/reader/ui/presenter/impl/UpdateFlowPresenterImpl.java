/*
 * Loads the book update stream for an UpdateFlowView and keeps the paging cursor between requests.
 * Each of the three public load actions calls getUpdateFlow with a status code. That code picks
 * the URL, is passed back to the view's empty and error screens, and decides whether the results
 * append or replace. mNextUrl is written only by a non-empty successful response and read only by
 * load more. showTipDialog is separate and records the tip as seen only when its button is
 * pressed.
 */
package com.galtavia.reader.ui.presenter.impl;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.model.transformation.updateflow.UpdateFlowInfo;
import com.galtavia.reader.ui.presenter.UpdateFlowPresenter;
import com.galtavia.reader.ui.view.UpdateFlowView;

public class UpdateFlowPresenterImpl extends BasePresenterImpl<UpdateFlowView>
    implements UpdateFlowPresenter {

    /**
     * Cursor taken from the last non-empty response; an empty or failed response leaves it
     * unchanged, so a later load more asks for the same page again.
     */
    protected String mNextUrl;

    public UpdateFlowPresenterImpl() {
    }

    // load status: 0 = init, 1 = load more, 2 = refresh
    @Override
    public void initContentList() {
        // Only the first load shows the loading screen; refresh and load more keep the current
        // content visible.
        mView.showLoadingView();
        getUpdateFlow(0);
    }

    @Override
    public void refreshContentList() {
        getUpdateFlow(2);
    }

    @Override
    public void loadMoreContentList() {
        getUpdateFlow(1);
    }

    public void showTipDialog() {

        final View content = LayoutInflater.from(getContext())
            .inflate(R.layout.dialog_tip_update_flow, null, false);
        final Dialog dialog = new Dialog(getContext(), R.style.base_dialog);

        // Full width, with height fitted to the content.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(content, lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Back press or an outside touch dismisses the dialog without calling setFlowTipShow, so
        // only this button records the tip.
        content.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSettings.setFlowTipShow(getContext());
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void getUpdateFlow(final int loadStatus) {
        String url = "/stream/update/books.json";
        // Load more follows the server-given next URL; init and refresh always start again from
        // the first-page path.
        if (loadStatus == 1) {
            url = mNextUrl;
        }
        final GaltaviaGetRequest<UpdateFlowInfo> request = new GaltaviaGetRequest<>();
        request
            .getUpdateFlow(url)
            .converter(
                new SimpleConverter<>(
                    UpdateFlowInfo.class))
            .callBack(
                new BaseCallBack<UpdateFlowInfo>() {

                    @Override
                    public void onSucceed(UpdateFlowInfo updateFlowInfo) {
                        // The request is released before the view is touched, in both callbacks.
                        stopRequest(request);
                        // Example: a refresh that returns no articles calls showEmptyView(2) and
                        // keeps the old mNextUrl.
                        if(updateFlowInfo == null || updateFlowInfo.getArticles().size() == 0){
                            mView.showEmptyView(loadStatus);
                        }else{
                            mNextUrl = updateFlowInfo.getNextUrl();
                            // Load more appends; init and refresh both replace the list.
                            if (loadStatus == 1) {
                                mView.showMoreContentView(updateFlowInfo.getArticles(),mNextUrl);
                            } else {
                                mView.showContentView(updateFlowInfo.getArticles(),mNextUrl);
                            }
                        }

                    }

                    @Override
                    public void onError(ResponseError responseError) {
                        stopRequest(request);
                        mView.showErrorView(loadStatus);
                    }
                });
        startRequest(request);
    }
}
