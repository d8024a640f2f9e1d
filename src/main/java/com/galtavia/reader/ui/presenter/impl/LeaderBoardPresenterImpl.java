/*
 * Loads the leaderboard categories with one GET request, showing the loading view first and then
 * the category list, an empty view or an error view depending on the result.
 */
package com.galtavia.reader.ui.presenter.impl;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.module.transformation.leaderboard.LeaderBoardInfo;
import com.galtavia.reader.ui.presenter.LeaderBoardPresenter;
import com.galtavia.reader.ui.view.LeaderBoardView;

public class LeaderBoardPresenterImpl extends BasePresenterImpl<LeaderBoardView> implements LeaderBoardPresenter {
    @Override
    public void getLeaderBoardList() {
        // Shown before the request starts; each outcome below replaces it with content, an empty
        // view or an error view.
        mView.showLoadingView();
        final GaltaviaGetRequest<LeaderBoardInfo> request = new GaltaviaGetRequest<LeaderBoardInfo>();
        request.getLeaderBoardList()
                .converter(new SimpleConverter<>(LeaderBoardInfo.class))
                .callBack(new BaseCallBack<LeaderBoardInfo>() {
                    @Override
                    public void onSucceed(LeaderBoardInfo leaderBoardInfo) {
                        // Both callbacks stop the request first, pairing with the startRequest
                        // call at the end of the method.
                        stopRequest(request);
                        // A null or empty category list counts as empty rather than as an error; 0
                        // is passed to the view in both the empty and the error case.
                        if (leaderBoardInfo.getBoardTypeList() == null || leaderBoardInfo.getBoardTypeList().isEmpty()) {
                            mView.showEmptyView(0);
                        } else {
                            mView.showContentView(leaderBoardInfo.getBoardTypeList());
                        }
                    }

                    @Override
                    public void onError(ResponseError responseError) {
                        stopRequest(request);
                        mView.showErrorView(0);
                    }
                });

        startRequest(request);
    }
}
