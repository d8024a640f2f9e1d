/*
 * Drives a role list screen: it fetches paged role lists and per-book role lists over the network,
 * turns the JSON into model objects, and shows each outcome on the RoleListView as a list, an
 * empty state or an error state. Paging state lives in mNextUrl and mRolePosition. initListData
 * resets it before the first page, and getListData and RoleListConverter advance it on each
 * successful page. Tag edits are posted to the server, a book's play status is read and written in
 * the local database on background tasks, and broadcasts with the role play action are caught by
 * mReceiver, which is registered in the constructor and unregistered in destroyModule.
 */
package com.galtavia.reader.ui.viewmodule.role;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.manager.BookRolePlayerDBManager;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.GaltaviaNoCacheGetRequest;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.network.request.custom.RoleGuideGifRequest;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.task.EasyTask;
import com.galtavia.reader.framework.task.TaskCallback;
import com.galtavia.reader.framework.task.TaskExecutor;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.module.transformation.role.BookRoleInfo;
import com.galtavia.reader.module.transformation.role.OptRoleTagFormat;
import com.galtavia.reader.module.transformation.role.RoleInfo;
import com.galtavia.reader.module.transformation.role.RoleListInfo;
import com.galtavia.reader.module.transformation.role.RoleOperateResult;
import com.galtavia.reader.module.transformation.role.RoleTag;
import com.galtavia.reader.ui.view.RoleListView;
import com.galtavia.reader.ui.viewmodule.BaseViewModule;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class RoleListModule extends BaseViewModule<RoleListView> {

    /**
     * Next page URL taken from the last non-empty page; when it is null or empty, loadMoreListData
     * shows the empty view with status 1 and sends no request.
     */
    private String mNextUrl;

    /**
     * Running role number assigned by RoleListConverter, reset to 1 by initListData; for example,
     * a first page holding groups of 3 and 2 roles numbers them 1 to 5, and the next page starts
     * at 6.
     */
    private int mRolePosition;

    public RoleListModule(Context context, RoleListView view) {
        super(context, view);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.role.play.action");

        // mReceiver is already set here, because field initializers run before the rest of the
        // constructor body even though the field is declared further down.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
    }

    @Override
    public void destroyModule() {
        // Unregisters the same receiver registered in the constructor, so the outer module is no
        // longer reached after it is destroyed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        super.destroyModule();
    }

    public void initListData() {
        getView().showLoadingView();
        // Must be reset before the first page is converted, or numbering would continue from the
        // previous list.
        mRolePosition = 1;
        getListData(0);
    }

    public void loadMoreListData() {
        getListData(1);
    }

    /**
     * When connected, the request goes through GaltaviaNoCacheGetRequest. When offline, it falls back
     * to GaltaviaGetRequest.
     */
    public void initBookListData(String bookId) {
        if (NetworkUtils.isConnected(getContext())) {
            initBookListDataWithNoCache(bookId);
        } else {
            initBookListDataWithNormal(bookId);
        }
    }

    /**
     * Identical to initBookListDataWithNoCache except for the request class; an empty or null list
     * shows the empty view and a failure shows the error view, both with status 0.
     */
    private void initBookListDataWithNormal(final String bookId) {
        GaltaviaGetRequest<List<BookRoleInfo>> request = new GaltaviaGetRequest<>();

        request.getRoleBookDetailList(bookId)
                .converter(new BookRoleInfoConverter())
                .callBack(new BaseCallBack<List<BookRoleInfo>>() {
                    @Override
                    public void onSucceed(List<BookRoleInfo> roleInfoList) {
                        finishRequest(request);
                        if (null == roleInfoList || roleInfoList.isEmpty()) {
                            getView().showEmptyView(0);
                        } else {
                            getView().showBookRoleList(roleInfoList);
                        }

                    }

                    @Override
                    public void onError(ResponseError error) {
                        finishRequest(request);
                        getView().showErrorView(0);
                    }
                });
        attachRequest(request);
    }

    private void initBookListDataWithNoCache(final String bookId) {
        GaltaviaNoCacheGetRequest<List<BookRoleInfo>> request = new GaltaviaNoCacheGetRequest<>();

        request.getRoleBookDetailList(bookId)
                .converter(new BookRoleInfoConverter())
                .callBack(new BaseCallBack<List<BookRoleInfo>>() {
                    @Override
                    public void onSucceed(List<BookRoleInfo> roleInfoList) {
                        finishRequest(request);
                        if (null == roleInfoList || roleInfoList.isEmpty()) {
                            getView().showEmptyView(0);
                        } else {
                            getView().showBookRoleList(roleInfoList);
                        }

                    }

                    @Override
                    public void onError(ResponseError error) {
                        finishRequest(request);
                        getView().showErrorView(0);
                    }
                });
        attachRequest(request);
    }

    /**
     * Passes the role action straight to BookRelativeInfoService and reports nothing to the view
     * itself; contentId is not forwarded.
     */
    public void optRoleAction(String bookId, String contentId, RoleInfo roleInfo, int position,
                              int roleType) {
        BookRelativeInfoService.startActionPlayRole(getContext(), bookId, roleInfo, position, roleType);
    }

    /**
     * Status 0 loads the first page from the fixed path and status 1 follows mNextUrl; the same
     * status is passed to the empty and error views so the view can tell a failed first load from
     * a failed load-more.
     */
    private void getListData(final int status) {
        String requestUrl;
        if (status == 0) {
            requestUrl = "/roleBook/list.json";
        } else {
            requestUrl = mNextUrl;
        }
        if (TextUtils.isEmpty(requestUrl)) {
            getView().showEmptyView(status);
            return;
        }
        GaltaviaGetRequest<RoleListInfo> request = new GaltaviaGetRequest<>();

        request.getRoleList(requestUrl)
                .converter(new RoleListConverter())
                .callBack(new BaseCallBack<RoleListInfo>() {
                    @Override
                    public void onSucceed(RoleListInfo roleListInfo) {
                        finishRequest(request);
                        // A null result comes from the converter when the response has no data; in
                        // that case, or when the page is empty, mNextUrl is left unchanged.
                        if (null == roleListInfo || roleListInfo.getInfo().isEmpty()) {
                            getView().showEmptyView(status);
                            return;
                        }
                        // Saved before the view is updated so that the next loadMoreListData call
                        // uses this page's next URL.
                        mNextUrl = roleListInfo.getNextUrl();

                        switch (status) {
                            case 0:
                                getView().showInitListView(roleListInfo.getInfo(), mNextUrl);
                                break;
                            case 1:
                                getView().showLoadMoreListView(roleListInfo.getInfo(), mNextUrl);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        finishRequest(request);
                        getView().showErrorView(status);
                    }
                });
        attachRequest(request);
    }

    public void handleOptTag(final Dialog dialog, String roleId, final RoleTag tag, final int type,
                             final List<RoleTag> tagList, final int listPosition) {
        OptRoleTagFormat format = new OptRoleTagFormat();
        // An id of 0 means the tag has no server id yet, so the id is left unset; the name is sent
        // only when it is non-empty.
        if (tag.getId() != 0) {
            format.setId(String.valueOf(tag.getId()));
        }
        if (!TextUtils.isEmpty(tag.getName())) {
            format.setName(tag.getName());
        }
        format.setType(type);
        format.setBookRoleId(roleId);
        GaltaviaPostRequest<Integer> request = new GaltaviaPostRequest<>();

        request.optRoleTag(format)
                .converter(new BaseConverter<ResponseEntity, Integer>() {
                    @Override
                    public Integer convert(ResponseEntity responseEntity) {
                        // Reads the integer field opeResultId from the data object of the
                        // response; this becomes the tag's id on success.
                        return responseEntity.getData().getAsJsonObject().get("opeResultId").getAsInt();
                    }
                })
                .callBack(new BaseCallBack<Integer>() {
                    @Override
                    public void onSucceed(Integer integer) {
                        finishRequest(request);
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        // Writes the server's result id back into the tag before the view is told,
                        // so a newly added tag carries its id from here on.
                        tag.setId(integer);
                        getView().showOptTagFinish(type, listPosition, tag, tagList);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        finishRequest(request);
                        // Connectivity is checked again at failure time: offline errors show the
                        // fixed no-network message, while others show the text of error.data.
                        if (!NetworkUtils.isConnected(getContext())) {
                            ToastUtil.showToast(getContext(), getContext().getString(R.string.load_no_network));
                        } else {
                            ToastUtil.showToast(getContext(), error.data.toString());
                        }

                        // The dialog is dismissed on failure as well as on success, so it never
                        // stays open after the request ends.
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }
                });
        attachRequest(request);
    }

    public void getGifGuide(final ImageView targetView) {
        RoleGuideGifRequest guideGifRequest = new RoleGuideGifRequest();
        guideGifRequest.getGif(getContext(), new RoleGuideGifRequest.CallBack() {
            @Override
            public void loadSuccess(File file) {
                // Does nothing when either the target view or the downloaded file is missing; a
                // failed download also leaves the view untouched.
                if (null == targetView || null == file) {
                    return;
                }

                ImageLoadConfig loadConfig = new ImageLoadConfig.Builder()
                        .setFilePath(file.getAbsolutePath())
                        .setGif(true)
                        .setImageView(targetView)
                        .build();
                ImageLoader.INSTANCE.load(loadConfig);

            }

            @Override
            public void loadFailed() {

            }
        });
    }

    public void getBookPlayStatus(final String bookId) {
        EasyTask.task(new TaskExecutor<Integer>() {
            @Override
            public Integer doWork() {
                // Runs inside an EasyTask worker, keyed by the current user id and the book id.
                return BookRolePlayerDBManager.INSTANCE.getBookPlayStatus(AccountController.getUserId(), bookId);
            }
        }).getSubscription(new TaskCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // The view is checked because the task finishes later and the view may be gone by
                // then.
                if (null != getView()) {
                    getView().changeTopBarRightBtn(integer, false);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Stores the status for the current user and book off the calling thread; on success the top
     * bar shows the requested playStatus, not the task's return value.
     */
    public void setBookPlayStatus(final String bookId, final int playStatus) {
        EasyTask.task(new TaskExecutor<Integer>() {
            @Override
            public Integer doWork() {
                BookRolePlayerDBManager.INSTANCE.setBookPlayStatus(AccountController.getUserId(), bookId, playStatus);
                // The 0 returned here has no meaning; it only satisfies TaskExecutor's Integer
                // result.
                return 0;
            }
        }).getSubscription(new TaskCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (null != getView()) {
                    getView().changeTopBarRightBtn(playStatus, true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed write shows the role_change_to_original message instead of changing the
                // top bar.
                if (null != getView()) {
                    ToastUtil.showToast(getContext(), R.string.role_change_to_original);
                }
            }
        });
    }


    /**
     * Handles broadcasts with the role play action; nothing is done if the view is gone or the
     * intent is null.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (null == getView() || null == intent) {
                return;
            }

            String action = intent.getAction();
            if ("action.role.play.action".equals(action)) {
                boolean result = intent.getBooleanExtra("extra.data.result", false);
                // The action type defaults to 0 when the extra is absent.
                int actionType = intent.getIntExtra("extra.data.type", 0);

                if (result) {
                    String bookId = intent.getStringExtra("extra.data.book.id");
                    // The extra.data.param key holds a Parcelable RoleOperateResult when the
                    // result is true and a String message when it is false, so the read must match
                    // the result flag.
                    RoleOperateResult operateResult = intent.getParcelableExtra("extra.data.param");
                    getView().showOptRoleSuccess(actionType, bookId, operateResult);
                } else {
                    // The error code defaults to -1 when the extra is absent.
                    int errorCode = intent.getIntExtra("extra.data.code", -1);
                    String msg = intent.getStringExtra("extra.data.param");
                    getView().showOptRoleFailed(errorCode, msg);
                }
            }

        }
    };

    /**
     * Inner class so it can read and advance the module's mRolePosition while converting each
     * page; returns null when the response or its data is missing.
     */
    private class RoleListConverter extends BaseConverter<ResponseEntity, RoleListInfo> {
        @Override
        public RoleListInfo convert(ResponseEntity responseEntity) {
            if (null == responseEntity || null == responseEntity.getData()) {
                return null;
            }
            RoleListInfo roleListInfo = gson.fromJson(responseEntity.getData(), RoleListInfo.class);
            if (roleListInfo.getInfo().isEmpty()) {
                return roleListInfo;
            }
            // number the roles consecutively across all pages
            for (RoleListInfo.ListInfo info : roleListInfo.getInfo()) {
                if (!info.getRoleList().isEmpty()) {
                    for (RoleInfo roleInfo : info.getRoleList()) {
                        roleInfo.setRolePoistion(mRolePosition);
                        // A role counts as used when its useSts is 2; setIsFemale is then called
                        // on the returned value.
                        roleInfo.setIsUsed(roleInfo.getUseSts() == 2)
                                .setIsFemale();
                        mRolePosition++;
                    }
                }
            }
            return roleListInfo;
        }
    }

    /**
     * Turns the response data into a list of BookRoleInfo, or returns null when the response or
     * its data is missing, which leads to the empty view.
     */
    private class BookRoleInfoConverter extends BaseConverter<ResponseEntity, List<BookRoleInfo>> {

        @Override
        public List<BookRoleInfo> convert(ResponseEntity responseEntity) {
            if (null == responseEntity || null == responseEntity.getData()) {
                return null;
            }
            // A TypeToken is needed because List<BookRoleInfo> loses its element type at runtime,
            // and gson would not know what to build.
            Type type = new TypeToken<List<BookRoleInfo>>() {
            }.getType();
            List<BookRoleInfo> bookRoleInfoList = gson.fromJson(responseEntity.getData(), type);
            if (!bookRoleInfoList.isEmpty()) {
                for (BookRoleInfo bookRoleInfo : bookRoleInfoList) {
                    // Sorts each role's tags in place by their natural order before the list
                    // reaches the view.
                    Collections.sort(bookRoleInfo.getRoleTagList());
                    RoleInfo roleInfo = bookRoleInfo.getSimpleInfo();
                    // The simple info may be absent; only when it is present is the used flag set
                    // from useSts == 2 and setIsFemale called.
                    if (null != roleInfo) {
                        roleInfo.setIsUsed(roleInfo.getUseSts() == 2)
                                .setIsFemale();
                    }
                }
            }
            return bookRoleInfoList;
        }
    }
}
