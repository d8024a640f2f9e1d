/*
 * View contract for a user info screen: update success or failure with a ResponseError, balance
 * info with an unread count, an error state, nickname edits, and camera or gallery requests.
 */
package com.galtavia.reader.ui.view;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.module.transformation.user.BalanceInfo;

public interface MyInfoView extends BaseView {

    void updateInfoFailed(String error, ResponseError errorCode);

    void updateInfoSucceed(String action);

    void showErrorUserInfo();

    void showUserInfo(BalanceInfo data, int unreadCount);

    void doUpdateUserInfo(String nickname, String introduction);

    void showCamera();

    void showGallery();

}
