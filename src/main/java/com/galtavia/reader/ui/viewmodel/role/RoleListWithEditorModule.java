/*
 * Loads a paged list of role groups and turns each group in the response into one
 * RoleEditorViewModule in the observable viewModules list. A first-page load (status 0) requests a
 * fixed relative path and replaces the list, while load-more (status 2) requests the next URL
 * saved from the previous response and appends to the list. The converter numbers every role it
 * parses and marks each one as used or not before the group items are built. viewStyle reports the
 * load mode and the outcome to the views.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.content.Context;
import android.databinding.ObservableArrayList;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleListInfo;
import com.galtavia.reader.model.transformation.role.RoleMultiInfo;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;

import java.util.ArrayList;
import java.util.List;

public class RoleListWithEditorModule extends BaseViewModule {

	/**
	 * loadStatus reflects the request mode (0 or 2), and resultStatus reflects the outcome: -1
	 * pending, 0 data, 1 empty, 2 error.
	 */
	public final ViewStyle viewStyle = new ViewStyle();
    public final ObservableArrayList<RoleEditorViewModule> viewModules = new ObservableArrayList<>();

    /**
     * Written by the converter for each non-empty response and cleared to null when a page is
     * empty.
     */
    private String mNextUrl;

    public RoleListWithEditorModule(Context context) {
        super(context);
    }

    public void initListData() {
        getListData(0);
    }

    public void loadMoreListData() {
        getListData(2);
    }

    public String getNextUrl() {
        return mNextUrl;
    }

    public void setNextUrl(String url) {
        mNextUrl = url;
    }

    private void getListData(final int status) {
        viewStyle.loadStatus.set(status);
        viewStyle.resultStatus.set(-1);
        // First-page loads use a relative path, and load-more uses the stored next-page URL.
        String url = status == 0 ? "/roleBook/list.json" : getNextUrl();
        final GaltaviaGetRequest request = new GaltaviaGetRequest<>();
        request.getRoleList(url).converter(new RoleListConverter())
                .callBack(new BaseCallBack<List<RoleEditorViewModule>>() {
                    @Override
                    public void onSucceed(List<RoleEditorViewModule> modules) {
                        detachRequest(request);
                        // The converter returns null for missing data or an empty group list, so
                        // both cases are reported as empty and paging stops.
                        if (modules == null || modules.isEmpty()) {
                            setNextUrl(null);
                            viewStyle.resultStatus.set(1);
                        } else {
                            switch (status) {
                                case 0:
                                    // A first-page load replaces any existing items instead of
                                    // appending to them.
                                    if (!viewModules.isEmpty()) {
                                        viewModules.clear();
                                    }
                                    viewModules.addAll(modules);
                                    break;
                                case 2:
                                    viewModules.addAll(modules);
                                    break;
                            }
                            viewStyle.resultStatus.set(0);
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        detachRequest(request);
                        // The request is detached on both success and error, matching
                        // attachRequest at the end of this method.
                        viewStyle.resultStatus.set(2);
                    }
                });
        attachRequest(request);
    }

    private class RoleListConverter extends BaseConverter<ResponseEntity, List<RoleEditorViewModule>> {

        /**
         * Running 1-based number given to each role. A new converter is created for each request,
         * so the numbering starts again at 1 on every page.
         */
        private int mRolePosition = 1;

        @Override
        public List<RoleEditorViewModule> convert(ResponseEntity entity) {
            if (entity != null && entity.getData() != null) {
                RoleListInfo info = gson.fromJson(entity.getData(), RoleListInfo.class);
                if (!info.getInfo().isEmpty()) {
                    setNextUrl(info.getNextUrl());
                    List<RoleEditorViewModule> modules = new ArrayList<>();
                    for (RoleListInfo.ListInfo lInfo : info.getInfo()) {
                        // Groups without roles are not numbered, but they are still added as items
                        // below.
                        if (!lInfo.getRoleList().isEmpty()) {
                            for (RoleMultiInfo mInfo : lInfo.getRoleList()) {
                                RoleInfo rInfo = mInfo.getRoleInfo();
                                rInfo.setRolePosition(mRolePosition);
                                // A role counts as used only when its use status equals 2; for
                                // example, a status of 1 gives false. setIsFemale is then called
                                // on the value that setIsUsed returns.
                                rInfo.setIsUsed(rInfo.getUseSts() == 2).setIsFemale();
                                mRolePosition++;
                            }
                        }
                        modules.add(new RoleEditorViewModule(getContext(), lInfo));
                    }
                    return modules;
                }
            }
            return null;
        }
    }
}
