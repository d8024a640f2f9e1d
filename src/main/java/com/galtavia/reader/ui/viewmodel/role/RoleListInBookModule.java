/*
 * Loads one book's role list from the server page by page into the observable viewModules list
 * that the views bind to. Alongside it, mCheckVMList holds one tag-check model per item, in the
 * same order, so that edited tags can later be compared with the tags first loaded. The converter
 * turns each response into item view models plus player records. The success callback writes those
 * player records to the local role-player table before updating the list. A 0/1 play switch is
 * kept both in a bindable property and in that table, and load state and click events are exposed
 * as observable fields.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.content.Context;
import android.databinding.Bindable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.database.manager.BookRolePlayerDBManager;
import com.galtavia.reader.framework.database.table.BookRolePlayer;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.custom.RoleGuideGifRequest;
import com.galtavia.reader.framework.util.YLog;
import com.galtavia.reader.model.RoleDetailModel;
import com.galtavia.reader.model.transformation.role.BookRoleInfo;
import com.galtavia.reader.model.transformation.role.BookRoleListInfo;
import com.galtavia.reader.model.transformation.role.RolePlayInfoFormat;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleListInBookModule extends BaseViewModule {

    /**
     * Query parameter names and values sent with every list request, including load-more requests
     * that use nextUrl.
     */
    private final String KEY = "bookUid";
    private final String NEED_TAG = "needTag";
    private final String NEED_TAG_TRUE = "true";

    private final String bookId;
    private final String userId;

    /**
     * Set by the converter from each non-empty response and used as the URL for load-more;
     * doSuccess clears it to null when a page comes back empty.
     */
    private String nextUrl;

    private RoleDetailViewModule.OnTagOptListener mOptListener;

    public RoleListInBookModule(Context context, String bookId, String userId) {
        super(context);
        this.bookId = bookId;
        this.userId = userId;
    }

    /**
     * roleInfoChange, clickShowAll and onActionClick are handed to every item by the converter, so
     * events raised inside an item appear on these fields of this module.
     */
    public final ObservableInt roleInfoChange = new ObservableInt(-1);
    public final ObservableInt clickShowAll = new ObservableInt(-1);
    public final ViewStyle viewStyle = new ViewStyle();
    public final ObservableBoolean hasPlayed = new ObservableBoolean(false);
    public final ObservableArrayList<RoleDetailViewModule> viewModules = new ObservableArrayList<>();
    public final ObservableField<int[]> onActionClick = new ObservableField<>();
    /**
     * Holds the uniqueId of the item whose tag animation should play; it starts as "" so
     * onRoleTagOperation can call equals on it without a null check.
     */
    public final ObservableField<String> showTagAnim = new ObservableField<>("");
    public final ObservableInt onSwitchStatus = new ObservableInt(-1);
    public final ObservableBoolean onFinish = new ObservableBoolean(false);

    /**
     * Either 0 or 1. After a first-page load it comes from the database, and onClickToSwitch
     * toggles it.
     */
    private int playStatus;

    /**
     * Kept index-aligned with viewModules: item i's initial tags are held in entry i, which
     * getModifyTagList relies on.
     */
    private List<RoleTagCheckViewModel> mCheckVMList = new ArrayList<>();

    public void setOptListener(RoleDetailViewModule.OnTagOptListener optListener) {
        mOptListener = optListener;
    }

    @Override
    public void destroyModule() {
        super.destroyModule();
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    @Bindable
    public int getPlayStatus() {
        return playStatus;
    }

    public RoleListInBookModule setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
        notifyPropertyChanged(149);
        return this;
    }

    public void onClickToSwitch(View view) {
        // Any value other than 1 becomes 1, and 1 becomes 0. The new value is stored and persisted
        // before onSwitchStatus is set, so observers read the updated playStatus.
        setRoelPlayStatus(playStatus == 1 ? 0 : 1);
        onSwitchStatus.set(playStatus);
    }

    public void onClickFinish(View view) {
        // Inverting the value means each click changes it, so observers are notified every time
        // rather than only on the first click.
        onFinish.set(!onFinish.get());
    }

    public void initBookListData() {
        // Status 0 means a first-page load and 2 means load-more; the same code is written to
        // loadStatus and selects the branch in doSuccess.
        viewStyle.loadStatus.set(0);
        initBookListDataWithNormal(0);
    }

    public void loadMoreListData() {
        viewStyle.loadStatus.set(2);
        initBookListDataWithNormal(2);
    }

    public void sortRoleTagList(int position) {
        RoleDetailViewModule vm = viewModules.get(position);
        // Sorts in place using RoleTag's natural ordering. The field still holds the same list
        // object, so notifyChange is needed to make bound views refresh.
        Collections.sort(vm.roleTagList.get());
        vm.roleTagList.notifyChange();
    }

    public void initBookListDataWithNormal(final int status) {
        // -1 marks the request as pending until a callback sets 0 (data), 1 (empty) or 2 (error).
        viewStyle.resultStatus.set(-1);
        Map<String, String> pMap = new HashMap<>();
        pMap.put(KEY, bookId);
        pMap.put(NEED_TAG, NEED_TAG_TRUE);
        String pUrl = "https://api.bookapp.example/roleBook/roleList.json";
        // Load-more requests the stored next-page URL and still sends the same parameter map.
        if (status == 2)
            pUrl = getNextUrl();
        final GaltaviaGetRequest request = new GaltaviaGetRequest<>();
        request.getSearchBookDatasNoCache(pUrl, pMap).converter(converter)
                .callBack(new BaseCallBack<RolePlayInfoFormat>() {
                    @Override
                    public void onSucceed(RolePlayInfoFormat format) {
                        detachRequest(request);
                        if (format != null) {
                            // Player records are saved before doSuccess, so the database count
                            // that doSuccess reads on a first-page load includes this response.
                            BookRolePlayerDBManager.INSTANCE.updateRolePlayInfo(bookId, userId, format.getPlayList());
                            doSuccess(status, format.getViewModuleList());
                        } else {
                            // A null format is what the converter returns for missing data or an
                            // empty role list, so it is treated as an empty page.
                            doSuccess(status, null);
                        }
                    }

                    @Override
                    public void onError(ResponseError e) {
                        detachRequest(request);
                        doError();
                    }
                });
        attachRequest(request);
    }

    public void onRoleTagListChanged(String uniqueId, List<RoleTag> list) {
        // Replaces the tag list of every item with a matching id. An unknown id changes nothing.
        for (RoleDetailViewModule vModule : viewModules) {
            if (vModule.getUniqueId().equals(uniqueId)) {
                vModule.setRoleTagList(list);
            }
        }
    }

    /**
     * Returns the use status of the first item whose id matches, or 0 when the id is empty or no
     * item matches.
     */
    public int getRolePlayStatus(String uniqueId) {
        if (!TextUtils.isEmpty(uniqueId)) {
            for (RoleDetailViewModule vModule : viewModules) {
                if (vModule.getUniqueId().equals(uniqueId)) {
                    return vModule.useStatus.get();
                }
            }
        }

        return 0;
    }

    public void onRoleTagOperation(String uniqueId, RoleTag tag, int operation) {
        for (RoleDetailViewModule vModule : viewModules) {
            if (vModule.getUniqueId().equals(uniqueId)) {
                List<RoleTag> list = vModule.roleTagList.get();
                // 1 adds the tag, 2 refreshes the item and triggers the tag animation, and 3
                // re-sorts the tags. Any other code does nothing.
                switch (operation) {
                    case 1:
                        vModule.addTag(tag);
                        break;
                    case 2:
                        vModule.roleTagList.notifyChange();
                        // If showTagAnim already holds this id, notifyChange forces observers to
                        // fire again, so repeating the operation on the same item replays the
                        // animation.
                        if (showTagAnim.get().equals(uniqueId)) {
                            showTagAnim.notifyChange();
                        } else {
                            showTagAnim.set(uniqueId);
                        }
                        break;
                    case 3:
                        Collections.sort(list);
                        vModule.roleTagList.notifyChange();
                        break;
                }
            }
        }
    }

    /**
     * Pairs item i with check model i and returns only non-empty differences, keyed by item id. If
     * a later item has the same id, its entry replaces the earlier one.
     */
    public Map<String, List<RoleTag>> getModifyTagList() {
        Map<String, List<RoleTag>> map = new HashMap<>();
        int index = 0;
        for (RoleDetailViewModule vModule : viewModules) {
            List<RoleTag> tagList = mCheckVMList.get(index).getModifyList(vModule.roleTagList.get());
            if (!tagList.isEmpty()) {
                map.put(vModule.getUniqueId(), tagList);
            }
            index++;
        }
        return map;
    }

    private void doSuccess(int status, List<RoleDetailViewModule> modules) {
        // An empty page ends paging: nextUrl is cleared, so there is no further URL to request.
        if (modules == null || modules.isEmpty()) {
            setNextUrl(null);
            viewStyle.resultStatus.set(1);
        } else {
            // hasPlayed is a latch. Once any loaded item is in play status it stays true, and
            // later pages are not scanned.
            if (!hasPlayed.get()) {
                for (RoleDetailViewModule model : modules) {
                    if (model.inPlayStatus()) {
                        hasPlayed.set(true);
                        break;
                    }
                }
            }
            switch (status) {
                case 0:
                    // A first-page load replaces both lists together, which keeps check models
                    // aligned with items by index.
                    if (!viewModules.isEmpty()) {
                        viewModules.clear();
                        mCheckVMList.clear();
                    }
                    viewModules.addAll(modules);
                    initCheckList(modules);
                    // The play switch is read from the database only on a first-page load, not on
                    // load-more.
                    setPlayStatus(getRolePlayStatusByDB());
                    break;
                case 2:
                    viewModules.addAll(modules);
                    initCheckList(modules);
                    break;
            }
            viewStyle.resultStatus.set(0);
        }
    }

    /**
     * Records each new item's starting tag list, appended in the same order as the items were
     * added to viewModules.
     */
    private void initCheckList(List<RoleDetailViewModule> list) {
        for (RoleDetailViewModule module : list) {
            RoleTagCheckViewModel vModule = new RoleTagCheckViewModel();
            vModule.init(module.roleTagList.get());
            mCheckVMList.add(vModule);
        }
    }

    private void doError() {
        viewStyle.resultStatus.set(2);
    }

    /**
     * 接口数据转换
     */
    BaseConverter<ResponseEntity, RolePlayInfoFormat> converter = new BaseConverter<ResponseEntity, RolePlayInfoFormat>() {
        @Override
        public RolePlayInfoFormat convert(ResponseEntity entity) {
            // Returns null unless the data parses to a non-empty role list. In that case nextUrl
            // is left unchanged here.
            if (entity != null && entity.getData() != null) {
                BookRoleListInfo rInfo = gson.fromJson(entity.getData(), BookRoleListInfo.class);
                if (rInfo != null && rInfo.getRoleList() != null && !rInfo.getRoleList().isEmpty()) {
                    setNextUrl(rInfo.getNextUrl());
                    RolePlayInfoFormat format = new RolePlayInfoFormat();
                    List<RoleDetailViewModule> modules = new ArrayList<>();
                    List<BookRolePlayer> roleList = new ArrayList<>();
                    format.setViewModuleList(modules);
                    format.setPlayList(roleList);
                    for (BookRoleInfo info : rInfo.getRoleList()) {
                        // Each item is wired to this module's shared observables and option
                        // listener, and is built with show type 2.
                        modules.add(new RoleDetailViewModule(getContext(), info.getType())
                                .setBookId(bookId)
                                .setUniqueId(info.getId())
                                .setRoleInfo(info.getSimpleInfo())
                                .setRoleTagList(info.getRoleTagList())
                                .setShowType(2)
                                .setActionListener(onActionClick)
                                .setOptListener(mOptListener)
                                .setRoleInfoChange(roleInfoChange)
                                .setClickShowAll(clickShowAll));
                        BookRolePlayer player = RoleDetailModel.convert(info, bookId, userId);
                        // A role whose conversion yields no player record is skipped, so the play
                        // list can be shorter than the item list.
                        if (player != null)
                            roleList.add(player);
                    }
                    return format;
                }
            }
            return null;
        }
    };

    /**
     * Fetches the guide file and shows it as a GIF in imageView. Nothing is shown if the view or
     * the file is null, and a failure is only logged.
     */
    public void getGifGuide(final ImageView imageView) {
        RoleGuideGifRequest gifReq = new RoleGuideGifRequest();
        YLog.d("Galtavia", "start getGif image.", true);
        gifReq.getGif(getContext(), new RoleGuideGifRequest.CallBack() {
            @Override
            public void loadSuccess(File file) {
                YLog.d("Galtavia", "downLoadGif loadSuccess,", true);
                if (imageView != null && file != null) {
                    YLog.d("Galtavia", "downLoadGif file : " + file.getAbsolutePath(), true);
                    ImageLoadConfig config = new ImageLoadConfig.Builder()
                            .setFilePath(file.getAbsolutePath())
                            .setGif(true)
                            .setImageView(imageView)
                            .build();
                    ImageLoader.INSTANCE.load(config);
                }
            }

            @Override
            public void loadFailed() {
                YLog.d("Galtavia", "getGif image loadFailed ", true);
            }
        });
    }

    private int getRolePlayStatusByDB() {
        // Returns 1 when the table holds any matching row for this user and book, and 0 otherwise;
        // for example, a count of 3 gives 1.
        int count = BookRolePlayerDBManager.INSTANCE.getBookPlayStatusNum(AccountController.getUserId(), bookId, 0);
        if (count == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Updates the bindable value first, then saves the same value for the current account and this
     * book.
     */
    private void setRoelPlayStatus(int status) {
        setPlayStatus(status);
        BookRolePlayerDBManager.INSTANCE.setBookPlayStatus(AccountController.getUserId(), bookId, status);
    }
}
