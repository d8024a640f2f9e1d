/*
 * Screen callbacks for empty, error and loading states and for attaching or detaching network
 * requests.
 */
package com.galtavia.reader.ui.view;

import com.cydanex.network.model.IRequest;

public interface BaseView {
    void showEmptyView(int status);

    void showErrorView(int status);

    void showLoadingView();

    void attachRequest(IRequest request);

    void detachRequest(IRequest request);
}
