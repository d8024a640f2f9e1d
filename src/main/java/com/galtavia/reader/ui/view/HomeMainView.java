/*
 * Screen contract that adds an update dialog for a client package description.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.model.transformation.AppClientPackageInfo;

public interface HomeMainView extends BaseView {

    void showUpdateDialog(AppClientPackageInfo info);
}
