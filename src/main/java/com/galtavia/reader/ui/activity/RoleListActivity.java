/*
 * Shows a screen of roles, either the user's roles across all books as a paged list (type 1) or
 * the roles of one book with their tags (type 2), and lets the user take over a role under a new
 * name, restore it, switch the book's play mode and like or add tags. The activity implements
 * RoleListView and hands itself to RoleListModule as that view, and the module does the loading
 * and operations whose outcomes land in the show and change methods here. Each click stores the
 * row (and, in type 1, the role) position in fields before a request is made, and
 * showOptRoleSuccess reads those positions back to patch the matching row in place. Pop windows
 * for name editing, recharge and coupon exchange are kept in fields so EventBus events and
 * onDestroy can reach them, and mOperationed decides whether finish returns RESULT_OK to a caller
 * that used startInBook.
 */
package com.galtavia.reader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityRoleListBinding;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.StorageUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.module.eventbus.LoginEvent;
import com.galtavia.reader.module.eventbus.PaymentEvent;
import com.galtavia.reader.module.eventbus.UpdateUserEvent;
import com.galtavia.reader.module.transformation.book.BookInfo;
import com.galtavia.reader.module.transformation.payment.RechargeGiftInfo;
import com.galtavia.reader.module.transformation.payment.RechargeItem;
import com.galtavia.reader.module.transformation.payment.RoleCouponItem;
import com.galtavia.reader.module.transformation.role.BookRoleInfo;
import com.galtavia.reader.module.transformation.role.RoleInfo;
import com.galtavia.reader.module.transformation.role.RoleListInfo;
import com.galtavia.reader.module.transformation.role.RoleOperateResult;
import com.galtavia.reader.module.transformation.role.RoleTag;
import com.galtavia.reader.module.transformation.role.UserPlayInfo;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.adapter.role.BookRoleAdapter;
import com.galtavia.reader.ui.adapter.role.RoleListAdapter;
import com.galtavia.reader.ui.view.RoleListView;
import com.galtavia.reader.ui.viewmodule.role.RoleListModule;
import com.galtavia.reader.ui.widget.CommonDialog;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.CommonTopBar;
import com.galtavia.reader.ui.widget.MaxHeightScrollView;
import com.galtavia.reader.ui.widget.flowlayout.FlowLayout;
import com.galtavia.reader.ui.widget.flowlayout.TagAdapter;
import com.galtavia.reader.ui.widget.flowlayout.TagFlowLayout;
import com.galtavia.reader.ui.widget.popupwindow.RoleNameEditPopWindow;
import com.galtavia.reader.ui.widget.recharge.RechargePopWindow;
import com.galtavia.reader.ui.widget.recharge.RechargeTipDialog;
import com.galtavia.reader.ui.widget.recharge.RechargeView;
import com.galtavia.reader.ui.widget.role.AddRoleTagAnimView;
import com.galtavia.reader.ui.widget.role.RoleCouponPopWindow;
import com.galtavia.reader.ui.widget.role.RoleCouponView;
import com.galtavia.reader.ui.widget.role.RoleNameEditView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Only one adapter set is built per instance, chosen by mType in initData: type 1 creates
 * mRoleAdapter and mLoadMoreAdapter, type 2 creates mBookRoleAdapter, so the other fields stay
 * null for the whole life of the screen.
 */
public class RoleListActivity extends BaseSimpleActivity implements BaseQuickAdapter.OnItemChildClickListener, WrapLoadingMoreAdapter.OnLoadListener, BookRoleAdapter.OnTagClickListener, RoleListAdapter.RoleListItemClickListener, RoleListView {
    /**
     * Read from the "book_id" extra; null or empty in type 1, and the target of every per-book
     * request in type 2.
     */
    private String mBookId;
    private int mType;//1-角色列表，2-书籍角色列表
    private ActivityRoleListBinding mBinding;
    /**
     * Created fresh by each showRechargePopWindow call and set back to null after a successful
     * recharge or in onDestroy.
     */
    private RechargePopWindow mRechargePopWindow;
    /**
     * Set by showTagEditDialog, cleared by that dialog's dismiss listener, and dismissed by
     * showOptTagFinish once a tag operation returns.
     */
    private CommonDialog mAddTagDialog;
    /**
     * Holds the all-tags dialog only while it is open (its dismiss listener nulls it);
     * handleInAllTagDialog redraws it only when it is non-null and showing, and it is passed to
     * the module with every tag operation.
     */
    private CommonDialog mTagDialog;
    private CommonTopBar mCommonTopBar;
    /**
     * Replaced by every showNameEditPopWindow call; nulled only after a successful role operation
     * or in onDestroy, so a hidden window can be shown again by resetRoleNameEditPopWindow.
     */
    private RoleNameEditPopWindow mRoleNameEditPopWindow;
    private RoleCouponPopWindow mRoleCouponPopWindow;
    private RoleListModule mRoleListModule;
    private BookRoleAdapter mBookRoleAdapter;
    private RoleListAdapter mRoleAdapter;
    private WrapLoadingMoreAdapter mLoadMoreAdapter;
    /**
     * Adapter row of the last clicked item, written before a request and read when its result
     * arrives; it is bounds-checked at each use because the list can change in between.
     */
    private int mListPosition;
    /**
     * Index inside the row's role list; only written by onItemClick, so it is meaningful only in
     * type 1.
     */
    private int mRolePosition;
    /**
     * Set to true after a successful role operation or a play-mode switch that shows a tip; finish
     * turns it into RESULT_OK.
     */
    private boolean mOperationed;

    /**
     * 打开角色列表
     */
    public static void start(Context context) {
        // Passing a null book id makes startWithBook pick type 1.
        startWithBook(context, null);
    }

    /**
     * 打开角色列表，传入书籍id时显示该书的角色
     */
    public static void startWithBook(Context context, String bookId) {
        Intent intent = new Intent(context, RoleListActivity.class);
        intent.putExtra("book_id", bookId);
        // TextUtils.isEmpty is true for both null and "", so either value opens the cross-book
        // list (type 1).
        if (!TextUtils.isEmpty(bookId)) {
            intent.putExtra("type", 2);
        } else {
            intent.putExtra("type", 1);
        }
        context.startActivity(intent);
    }


    /**
     * 打开书籍角色列表并等待结果
     */
    public static void startInBook(Activity context, String bookId, int reqCode) {
        // Always type 2; the caller receives RESULT_OK through onActivityResult only if something
        // was changed before finish.
        Intent intent = new Intent(context, RoleListActivity.class);
        intent.putExtra("book_id", bookId);
        intent.putExtra("type", 2);
        context.startActivityForResult(intent, reqCode);
    }


    @Override
    public CommonStateSwitcher getStateSwitcher() {
        return mBinding.stateSwitcher;
    }

    @Override
    public View getLoadTargetView() {
        return mBinding.rvRole;
    }

    @Override
    public void onLoadError() {
        // Retry repeats the same first-page request that initData made for this mType; the null
        // check covers a retry arriving before initData has created the module.
        showLoadingView();
        if (mRoleListModule != null) {
            if (mType == 1) {
                mRoleListModule.initListData();
            } else {
                mRoleListModule.initBookListData(mBookId);
            }
        }
    }

    @Override
    protected void bindContentView() {
        // Every other method reaches views through mBinding, so the binding must be created here
        // before they run.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_role_list);
    }

    @Override
    protected void initView() {
        mBinding.rvRole.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator itemAnimator = mBinding.rvRole.getItemAnimator();
        // With change animations off, the notifyItemChanged calls made after role and tag
        // operations redraw the row directly instead of cross-fading it.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        initTopBar();
    }

    private void initTopBar() {
        // The top bar is found by id rather than through the binding; initData configures its
        // title and right button.
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so the three onEventMainThread handlers
        // are live for the whole visible life of the screen.
        EventBusUtil.register(this);
        mBookId = getIntent().getStringExtra("book_id");
        // A missing "type" extra falls back to 1, the cross-book list.
        mType = getIntent().getIntExtra("type", 1);
        mRoleListModule = new RoleListModule(this, this);
        addViewModule(mRoleListModule);
        // In type 1 the right button's click opens the explanation screen now, while its text is
        // only set in showInitListView; in type 2 the text is set now and its click handler is
        // only installed by changeTopBarRightBtn.
        if (mType == 1) {
            mCommonTopBar.setTitle(R.string.role_through_protagonist);
            mCommonTopBar.setRightBtnOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisUtil.trackEvent("e1-2");
                    RoleExplainActivity.StartFromList(RoleListActivity.this);
                }
            });
            // showInitListView writes into mRoleAdapter, so initRoleList must have created it
            // before a result is delivered.
            mRoleListModule.initListData();
            initRoleList();
        } else {
            mCommonTopBar.setTitle(R.string.role_be_protagonist);
            mCommonTopBar.setRightBtn(R.string.role_change_to_original);
            mRoleListModule.initBookListData(mBookId);
            initBookRoleList();
        }
    }


    private void initBookRoleList() {
        mBookRoleAdapter = new BookRoleAdapter(this);
        mBookRoleAdapter.setOnItemChildClickListener(this);
        mBookRoleAdapter.setOnTagClickListener(this);
        mBinding.rvRole.setAdapter(mBookRoleAdapter);
        // The light grey background is applied only to the per-book list.
        mBinding.rvRole.setBackgroundColor(getResources().getColor(R.color.color_f7f7f7));
    }

    private void initRoleList() {
        mRoleAdapter = new RoleListAdapter(this);
        mRoleAdapter.setRoleListItemClickListener(this);
        // The role adapter is wrapped so the list gets a footer that reports load-more state and
        // calls onLoadMore.
        mLoadMoreAdapter = new WrapLoadingMoreAdapter<>(this, mRoleAdapter);
        mLoadMoreAdapter.setOnLoadListener(this);
        mBinding.rvRole.setAdapter(mLoadMoreAdapter);
        // The footer stays hidden until the first page arrives; showAdapterNoMore and
        // adapterLoadError change it afterwards.
        mLoadMoreAdapter.hideLoadMore();
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onLoadMore() {
        // Asks the module for the next page; the page arrives through showLoadMoreListView, which
        // appends it.
        if (mRoleListModule != null) {
            mRoleListModule.loadMoreListData();
        }
    }

    @Override
    public void showInitListView(List<RoleListInfo.ListInfo> list, String nextUrl) {
        hideLoadingView();
        // The first page replaces whatever rows were there, so a retry after an error does not
        // duplicate items.
        mRoleAdapter.setNewData(list);
        showAdapterNoMore(nextUrl);
        // The right button only gets its label once a first page has loaded; showErrorView and
        // showEmptyView hide it instead.
        mCommonTopBar.setRightBtn(R.string.role_explain_anim);
    }

    @Override
    public void showLoadMoreListView(List<RoleListInfo.ListInfo> info, String nextUrl) {
        // addData appends after existing rows, so positions stored in mListPosition for earlier
        // rows stay valid.
        mRoleAdapter.addData(info);
        showAdapterNoMore(nextUrl);
    }

    @Override
    public void showBookRoleList(List<BookRoleInfo> info) {
        hideLoadingView();
        mBookRoleAdapter.setNewData(info);
        // After the roles are shown, the book's play status is requested as a separate call.
        mRoleListModule.getBookPlayStatus(mBookId);

    }


    @Override
    public void showOptRoleSuccess(int type, String bookId, RoleOperateResult result) {
        // Results can arrive after the user has left; nothing is touched once the activity is
        // finishing.
        if (isFinishing())
            return;
        // The edit window is closed and dropped after success, so a later payment or user event
        // will not bring it back.
        if (mRoleNameEditPopWindow != null) {
            mRoleNameEditPopWindow.dismissWithClick();
            mRoleNameEditPopWindow = null;
        }
        mOperationed = true;
        // The result's operation id is copied into the play info, and that id is what
        // onItemChildClick later reads from getUserReplaceInfo().getId() to restore the role.
        UserPlayInfo info = result.getUserPlayInfo();
        info.setId(result.getOpeResultId());
        // For the per-book list, type 2 is handled as a restore: the replacement is cleared and
        // use status goes to 1; any other type stores the new replacement and sets use status 2.
        if (mType == 2) {
            if (mBookRoleAdapter.getItemCount() > mListPosition && mListPosition >= 0) {
                BookRoleInfo MusicBookRoleInfo = mBookRoleAdapter.getData().get(mListPosition);
                RoleInfo roleInfo = MusicBookRoleInfo.getSimpleInfo();
                if (type == 2) {
                    roleInfo.setUserReplaceInfo(null);
                    roleInfo.setUseSts(1);
                } else {
                    roleInfo.setUserReplaceInfo(info);
                    roleInfo.setUseSts(2);
                }
                // isUsed is derived from the status just set, so status 2 gives true and status 1
                // gives false.
                roleInfo.setIsUsed(roleInfo.getUseSts() == 2).setIsFemale();
                // A row whose book role type is 2 is removed entirely when it is restored; if that
                // leaves the list empty, showEmptyView switches the screen to the explanation
                // panel with its GIF.
                if (MusicBookRoleInfo.getType() == 2 && type == 2) {
                    mBookRoleAdapter.remove(mListPosition);
                    if (mBookRoleAdapter.getData().isEmpty()) {
                        showEmptyView(0);
                    }
                } else {
                    mBookRoleAdapter.notifyItemChanged(mListPosition);
                }
            }
            // In type 2 a type 1 operation closes the screen; mOperationed is already true, so
            // finish hands RESULT_OK to the caller.
            if (type == 1)
                finish();
        } else {
            // Both the row and the role inside the row are checked, since the list may have been
            // reloaded or shortened after the click.
            if (mRoleAdapter.getItemCount() > mListPosition && mListPosition >= 0) {
                RoleListInfo.ListInfo MusicListInfo = mRoleAdapter.getItem(mListPosition);
                if (MusicListInfo.getRoleList().size() > mRolePosition && mRolePosition >= 0) {
                    RoleInfo roleInfo = MusicListInfo.getRoleList().get(mRolePosition);
                    roleInfo.setUserReplaceInfo(info);
                    roleInfo.setUseSts(2);
                    roleInfo.setIsUsed(roleInfo.getUseSts() == 2).setIsFemale();
                    mRoleAdapter.notifyItemChanged(mListPosition);
                }
            }
            // In type 1 a successful operation always opens the reader on that book, whether or
            // not the row could be updated.
            BookReadActivity.startActivityWithBookId(this, bookId, null, true);
            // This reads mListPosition again, so the bounds are checked again here.
            final RoleListInfo.ListInfo MusicListInfo = mListPosition >= 0 && mListPosition < mRoleAdapter.getData().size()
                    ? mRoleAdapter.getData().get(mListPosition) : null;
            if (MusicListInfo != null && MusicListInfo.getBookInfo() != null) {
                final BookInfo bookInfo = MusicListInfo.getBookInfo();
                // The listener captures bookId and this row's book info, so when the adapter
                // reports finished wonderful content, the share screen opens with this book's
                // title, author and category.
                mRoleAdapter.setOnChangeWonderfulContentListener(new RoleListAdapter.onChangeWonderfulContentListener() {
                    @Override
                    public void onChangedFinish(String wonderfulContent) {
                        ShareBookContentActivity.startShareFromList(RoleListActivity.this, bookId, wonderfulContent, bookInfo.getTitle(), bookInfo.getAuthor(), bookInfo.getCategoryName());
                    }
                });

            }
        }
        // The success toast is shown in both branches, including when finish was just called.
        ToastUtil.showToast(this, R.string.role_tip_action_success);
    }

    @Override
    public void showOptRoleFailed(int code, String msg) {
        if (isFinishing())
            return;
        // With no connection only the network toast is shown; when connected, the server message
        // is shown only for codes above 200. For example code 2000 shows the message and then
        // opens recharge, while code 150 shows nothing and triggers no action.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtil.showToast(this, getString(R.string.load_no_network));
        } else if (code > 200) {
            ToastUtil.showToast(this, msg);
        }
        // Every code of 7 or below, including 0 and negative values, sends the user to login.
        if (code <= 7) {
            LoginActivity.start(this);
        } else if (code == 2000) { //余额不足
            showRechargePopWindow(mBinding.getRoot());
        } else if (code == 2001) { //次数不足
            showExchangePopWindow(mBinding.getRoot());
        }
    }

    @Override
    public void showOptTagFinish(int optType, int position, RoleTag info, List<RoleTag> list) {
        // Closing the add-tag dialog also clears mAddTagDialog through its dismiss listener.
        if (mAddTagDialog != null)
            mAddTagDialog.dismiss();
        // The row position may be stale by the time the result arrives, and the per-book adapter
        // is null in type 1, so both are checked before the list is touched.
        if (mBookRoleAdapter != null && mBookRoleAdapter.getData().size() > position && position >= 0) {
            // Flags on every tag are reset first, so only the tag handled in this call can be
            // marked new or animated.
            for (RoleTag tagInfo : list) {
                tagInfo.setNeedAnim(false);
                tagInfo.setNew(false);
            }
            BookRoleInfo MusicBookRoleInfo = mBookRoleAdapter.getData().get(position);
            // optType 1 adds a new tag with one like from this user; 2 likes an existing tag and
            // marks it for animation; any other value unlikes it, for example a count of 5 becomes
            // 4.
            if (optType == 1) {
                ToastUtil.showToast(this, getString(R.string.role_add_tag_success_tip, info.getName()));
                info.setAgreeCount(info.getAgreeCount() + 1);
                info.setHasAgree(1);
                info.setNew(true);
                list.add(info);
            } else if (optType == 2) {
                info.setHasAgree(1);
                info.setNeedAnim(true);
                info.setAgreeCount(info.getAgreeCount() + 1);
            } else {
                info.setHasAgree(0);
                info.setAgreeCount(info.getAgreeCount() - 1);
            }
            // Sorting uses RoleTag's own ordering, so a changed count can move the tag to another
            // position before the row is redrawn.
            Collections.sort(list);
            MusicBookRoleInfo.setRoleTagList(list);
            mBookRoleAdapter.notifyItemChanged(position);
            // The all-tags dialog is redrawn only for likes and unlikes; a newly added tag is
            // shown only in the row.
            if (optType != 1)
                handleInAllTagDialog(info, optType, list);
        }
    }

    @Override
    public void changeTopBarRightBtn(final int playStatus, boolean needTip) {
        // Status 1 labels the button role_change_to_through and its click requests status 0; any
        // other status labels it role_change_to_original and requests 1.
        int strId = R.string.role_change_to_original;
        if (playStatus == 1) {
            strId = R.string.role_change_to_through;
        }
        mCommonTopBar.setRightBtn(strId);
        // The click listener captures this call's playStatus, so the next click only flips the
        // other way after a later call installs a new listener.
        mCommonTopBar.setRightBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type;
                if (playStatus == 1) {
                    mRoleListModule.setBookPlayStatus(mBookId, 0);
                    type = getResources().getString(R.string.role_change_to_through);
                } else {
                    mRoleListModule.setBookPlayStatus(mBookId, 1);
                    type = getResources().getString(R.string.role_change_to_original);
                }
                StatisUtil.trackEvent("e3-3", type);
            }
        });
        // Only a tip-bearing call counts as a change for the caller; the tip text describes the
        // status being left, so status 1 shows role_change_to_original_tip.
        if (needTip) {
            mOperationed = true;
            if (playStatus == 1) {
                strId = R.string.role_change_to_original_tip;
            } else {
                strId = R.string.role_change_to_through_tip;
            }
            ToastUtil.showToast(this, strId);
        }
    }

    /**
     * 设置引导页Gif动画
     */
    private void setGuideGif(boolean refreshGif) {
        // Only acts while the explanation panel is visible, which showEmptyView arranges in type
        // 2.
        if (mBinding.llExplain.getVisibility() == View.VISIBLE) {
            String url = BaseSettings.getRoleGifUrl(this);
            // A local GIF is loaded only when a download path exists for the saved URL; with
            // refreshGif the module is also asked for the guide GIF.
            String path = StorageUtil.getDownLoadFileDirDirPath(this, url);
            if (!TextUtils.isEmpty(path)) {
                ImageLoadConfig config = new ImageLoadConfig.Builder().setFilePath(path).setGif(true).setImageView(mBinding.ivExplain).build();
                ImageLoader.INSTANCE.load(config);
            }
            if (refreshGif)
                mRoleListModule.getGifGuide(mBinding.ivExplain);
        }
    }

    @Override
    public void showErrorView(int loadStatus) {
        // An error updates the base state view and the list footer, and the right button is hidden
        // because no list is shown.
        super.showErrorView(loadStatus);
        adapterLoadError(loadStatus);
        mCommonTopBar.hideRightBtn();
    }

    @Override
    public void showEmptyView(int loadStatus) {
        // In type 2 an empty result swaps the list for the explanation panel and its GIF; type 1
        // uses the base empty view and footer instead.
        mCommonTopBar.hideRightBtn();
        if (mType == 2) {
            mBinding.rvRole.setVisibility(View.GONE);
            mBinding.llExplain.setVisibility(View.VISIBLE);
            setGuideGif(true);
        } else {
            super.showEmptyView(loadStatus);
            adapterLoadError(loadStatus);
        }
    }

    private void showAdapterNoMore(String nextUrl) {
        // A null or empty next URL means no more pages; in type 2 the load-more adapter is null,
        // so nothing happens.
        if (TextUtils.isEmpty(nextUrl) && mLoadMoreAdapter != null)
            mLoadMoreAdapter.showNoMore();
    }

    private void adapterLoadError(int loadStatus) {
        // Only status 1 changes the footer; any other status leaves it as it is.
        if (loadStatus == 1) {
            if (mLoadMoreAdapter != null)
                mLoadMoreAdapter.showLoadError();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the act button of a per-book row is handled; the position is stored before anything
        // else because showOptRoleSuccess reads it.
        switch (view.getId()) {
            case R.id.btn_book_list_act:
                mListPosition = position;
                BookRoleInfo MusicBookRoleInfo = (BookRoleInfo) adapter.getData().get(position);
                if (MusicBookRoleInfo != null) {
                    // Use status 2 means the user already plays this role, so the click asks to
                    // restore it; otherwise the name edit window opens with operation type 1. The
                    // book role type is passed both as the display type and as the role type.
                    if (MusicBookRoleInfo.getSimpleInfo().getUseSts() == 2) {
                        String id = null;
                        if (MusicBookRoleInfo.getSimpleInfo().getUserReplaceInfo() != null)
                            id = MusicBookRoleInfo.getSimpleInfo().getUserReplaceInfo().getId();
                        StatisUtil.trackEvent("e3-6");
                        cancelAct(MusicBookRoleInfo.getType(), mBookId, id, MusicBookRoleInfo.getSimpleInfo(), MusicBookRoleInfo.getType());
                    } else {
                        StatisUtil.trackEvent("e3-12");
                        showNameEditPopWindow(mBinding.getRoot(), MusicBookRoleInfo.getType(), mBookId, MusicBookRoleInfo.getId(),
                                MusicBookRoleInfo.getSimpleInfo(), 1, MusicBookRoleInfo.getType());
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(int pos, int childPos, String bookId, RoleInfo roleInfo) {
        if (roleInfo != null) {
            mListPosition = pos;
            mRolePosition = childPos;
            if (roleInfo.getUseSts() == 2) {
                showNameEditPopWindow(mBinding.getRoot(), 1, bookId,
                        roleInfo.getUserReplaceInfo().getId(), roleInfo, 3, 1);
            } else {
                showNameEditPopWindow(mBinding.getRoot(), 1, bookId, null,
                        roleInfo, 1, 1);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reopening windows, then each window is dismissed
        // and dropped so none outlives the activity.
        EventBusUtil.unregister(this);
        if (mRoleNameEditPopWindow != null) {
            mRoleNameEditPopWindow.dismiss();
            mRoleNameEditPopWindow = null;
        }
        if (mRoleCouponPopWindow != null) {
            mRoleCouponPopWindow.dismiss();
            mRoleCouponPopWindow = null;
        }
        if (mRechargePopWindow != null) {
            mRechargePopWindow.dismiss();
            mRechargePopWindow = null;
        }
        super.onDestroy();
    }

    /**
     * 取消扮演
     */
    private void cancelAct(final int type, final String bookId, final String id, final RoleInfo roleInfo, final int roleType) {
        // Names for the confirm message come from two sources: type 1 joins surname and name of
        // the role and of the replacement, while other types use the replacement's replace name
        // and name. Either stays empty when no replacement is set, and a null roleInfo shows no
        // dialog at all.
        String roleName = "";
        String userName = "";
        if (roleInfo != null) {
            if (type == 1) {
                roleName = roleInfo.getSurname() + roleInfo.getName();
                if (roleInfo.getUserReplaceInfo() != null)
                    userName = roleInfo.getUserReplaceInfo().getSurname() + roleInfo.getUserReplaceInfo().getName();
            } else {
                if (roleInfo.getUserReplaceInfo() != null) {
                    roleName = roleInfo.getUserReplaceInfo().getReplaceName();
                    userName = roleInfo.getUserReplaceInfo().getName();
                }
            }
            new CommonDialog.Builder(this).setMessage(getString(R.string.role_restore_title, roleName, userName))
                    .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisUtil.trackEvent("e3-7");
                            dialog.dismiss();
                        }
                    }).
                    setPositiveButton(R.string.role_btn_restore, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisUtil.trackEvent("e3-8");
                            // Confirming sends operation type 2, which showOptRoleSuccess handles
                            // as a restore.
                            mRoleListModule.optRoleAction(bookId, id, roleInfo, 2, roleType);
                            dialog.dismiss();
                        }
                    }).show();
        }
    }


    /**
     * 支付完成后刷新昵称编辑窗口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentEvent event) {
        // A payment changes what the edit window shows, so it is refreshed and shown again if the
        // recharge flow had hidden it.
        resetRoleNameEditPopWindow(mBinding.getRoot());
    }

    /**
     * 用户资料更新后刷新昵称编辑窗口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUserEvent event) {
        resetRoleNameEditPopWindow(mBinding.getRoot());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // A login reloads the per-book roles so their status reflects the new user; type 1 is not
        // reloaded here.
        if (mRoleListModule != null && mType == 2 && !TextUtils.isEmpty(mBookId)) {
            mRoleListModule.initBookListData(mBookId);
        }
    }


    @Override
    public void onTagClick(final int position, final String roleId, final RoleTag info, final List<RoleTag> list) {
        int optType = info.getHasAgree() == 1 ? 3 : 2;//2-点赞,3-取消点赞
        StatisUtil.trackEvent("e3-4");
        // mTagDialog is null when the tap comes from a list row rather than from the all-tags
        // dialog.
        mRoleListModule.handleOptTag(mTagDialog, roleId, info, optType, list, position);
    }

    @Override
    public void onMoreClick(int position, String roleName, String roleId, List<RoleTag> list) {
        StatisUtil.trackEvent("e3-13");
        showAllTag(roleName, roleId, list, position);
    }

    @Override
    public void onAddClick(int position, String roleId, List<RoleTag> list) {
        StatisUtil.trackEvent("e3-5");
        // The tag list is passed along so that a typed name matching an existing tag becomes a
        // like in handleOnTagClick.
        showTagEditDialog(roleId, list, position);

    }

    @Override
    public void finish() {
        // RESULT_OK is set only after a change; the analytics event is sent on every finish,
        // whatever the type.
        if (mOperationed)
            setResult(RESULT_OK);
        StatisUtil.trackEvent(mType == 1 ? "e1-1" : "e3-2");
        super.finish();
    }

    /**
     * The dialog is shown before handleInAllTagDialog runs at the end, because that method draws
     * tags only into a dialog that is already showing.
     */
    public void showAllTag(String roleName, final String roleId, final List<RoleTag> list, final int listIndex) {
        int normalColor = getResources().getColor(R.color.color_999999);
        int checkColor = getResources().getColor(R.color.color_white);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_all_tag, null);
        mTagDialog = new CommonDialog.Builder(this).setContentView(view).show();
        mTagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mTagDialog != null)
                    mTagDialog = null;
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisUtil.trackEvent("e3-14");
                if (mTagDialog != null)
                    mTagDialog.dismiss();
            }
        });
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_tag_title);
        tvTitle.setText(getString(R.string.role_dialog_tag_title, roleName));
        TagFlowLayout tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.dialog_tag_layout);
        tagFlowLayout.setTextColor(normalColor, checkColor);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                StatisUtil.trackEvent("e3-4");
                // The tapped index points into the same list the dialog draws, so positions match
                // the tags on screen.
                RoleTag info = list.get(position);
                int optType = info.getHasAgree() == 1 ? 3 : 2;
                mRoleListModule.handleOptTag(mTagDialog, roleId, info, optType, list, listIndex);
                return false;
            }
        });
        MaxHeightScrollView maxHeightScrollView = (MaxHeightScrollView) view.findViewById(R.id.tag_scroll_view);
        maxHeightScrollView.setOnScrollFinishListener(new MaxHeightScrollView.onScrollFinishListener() {
            @Override
            public void onScrollFinish() {
                StatisUtil.trackEvent("e3-15");
            }
        });
        // The first draw passes no tag and optType -1, so tags are drawn with their liked state
        // but without animation.
        handleInAllTagDialog(null, -1, list);
    }

    /**
     * The positive button does not dismiss the dialog; showOptTagFinish dismisses mAddTagDialog
     * once the operation returns.
     */
    public void showTagEditDialog(final String roleId, final List<RoleTag> list, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_tag, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_add_tag);
        mAddTagDialog = new CommonDialog.Builder(this).setTitle(R.string.role_add_tag_title).setContentView(view).
                setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisUtil.trackEvent("e3-10");
                        dialog.dismiss();
                    }
                }).
                setPositiveButton(R.string.role_add_btn_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisUtil.trackEvent("e3-11");
                        // The name is trimmed, so input of only spaces counts as empty and is
                        // rejected in handleOnTagClick.
                        String name = editText.getText().toString().trim();
                        handleOnTagClick(name, roleId, list, position);
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (mAddTagDialog != null)
                            mAddTagDialog = null;
                    }
                }).show();

    }

    /**
     * 显示编辑昵称窗口
     */
    public void showNameEditPopWindow(final View view, final int type, final String book_id, final String id, final RoleInfo roleInfo, final int optType, final int roleType) {
        // A new window replaces the field on every call. Display type 1 passes the whole RoleInfo;
        // any other type passes the replacement's replace name, so roleInfo must then have a
        // replacement set.
        mRoleNameEditPopWindow = new RoleNameEditPopWindow(this);
        if (type == 1) {
            mRoleNameEditPopWindow.setData(roleInfo, mType);
        } else {
            mRoleNameEditPopWindow.setData(roleInfo.getUserReplaceInfo().getReplaceName(), mType);
        }
        mRoleNameEditPopWindow.setRoleNameEditListener(new RoleNameEditView.RoleNameEditListener() {
            @Override
            public void onBeAct(boolean isLegal, RoleInfo roleInfo, int roleType) {
                StatisUtil.trackEvent(mType == 1 ? "e1-8" : "e3-18");
                // Nothing is sent unless the window reports a legal name and a role.
                if (isLegal && roleInfo != null) {
                    mRoleListModule.optRoleAction(book_id, id, roleInfo, optType, roleType);
                }
            }

            @Override
            public void onRecharge() {
                StatisUtil.trackEvent(mType == 1 ? "e1-9" : "e3-19");
                // The edit window is hidden, not dropped, so a PaymentEvent can show it again
                // through resetRoleNameEditPopWindow.
                mRoleNameEditPopWindow.dismissWithClick();
                showRechargePopWindow(view);
            }

            @Override
            public void onExChange() {
                StatisUtil.trackEvent(mType == 1 ? "e1-10" : "e3-20");
                mRoleNameEditPopWindow.dismissWithClick();
                showExchangePopWindow(view);
            }

            @Override
            public void onLogin() {
                LoginActivity.start(RoleListActivity.this);
            }

            @Override
            public void onTipClick() {
                StatisUtil.trackEvent(mType == 1 ? "e1-7" : "e3-17");
            }

            @Override
            public void onWeakModeClick() {
                StatisUtil.trackEvent(mType == 1 ? "e1-6" : "e3-16");
            }

            @Override
            public void showViewType(int type) {
                switch (type) {
                    case 1://未登录
                        StatisUtil.trackEvent(mType == 1 ? "e1-18" : "e3-25");
                        break;
                    case 2://钻石币余额不足
                        StatisUtil.trackEvent(mType == 1 ? "e1-19" : "e3-26");
                        break;
                    case 3://该角色次数用完了
                        StatisUtil.trackEvent(mType == 1 ? "e1-20" : "e3-27");
                        break;
                }
            }
        });
        // Resize mode lets the window move up with the soft keyboard instead of being covered by
        // it.
        mRoleNameEditPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mRoleNameEditPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 刷新RoleNameEditPopWindow视图
     */
    public void resetRoleNameEditPopWindow(View parentView) {
        // Example: onRecharge hides the edit window and opens recharge; the PaymentEvent that
        // follows refreshes the window and, since it is not showing, shows it at the bottom again.
        if (mRoleNameEditPopWindow != null) {
            mRoleNameEditPopWindow.refreshView();
            if (!mRoleNameEditPopWindow.isShowing())
                mRoleNameEditPopWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * 显示兑换列表
     */
    public void showExchangePopWindow(View view) {
        // The edit window is hidden before the coupon window opens, so only one bottom window is
        // visible at a time.
        if (mRoleNameEditPopWindow != null && mRoleNameEditPopWindow.isShowing()) {
            mRoleNameEditPopWindow.dismissWithClick();
        }
        mRoleCouponPopWindow = new RoleCouponPopWindow(this, new RoleCouponView.OnRoleClickListener() {
            @Override
            public void onItemClick(RoleCouponItem item) {
                StatisUtil.trackEvent(mType == 1 ? "e1-14" : "e3-24", String.valueOf(item.getNumber()));
            }

            @Override
            public void onComplete(boolean isSuccess, RoleCouponItem info) {
                // Only success closes and drops the coupon window; on failure it stays open for
                // another try.
                if (isSuccess) {
                    ToastUtil.showToast(RoleListActivity.this, getString(R.string.role_exchange_coupon_success, info.getNumber()));
                    mRoleCouponPopWindow.dismiss();
                    mRoleCouponPopWindow = null;
                } else {
                    ToastUtil.showToast(RoleListActivity.this, R.string.role_exchange_coupon_failed);
                }
            }
        });
        mRoleCouponPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示充值窗口
     */
    public void showRechargePopWindow(View parentView) {
        // Same pattern as the exchange window, with mRechargeListener handling the outcome.
        if (mRoleNameEditPopWindow != null && mRoleNameEditPopWindow.isShowing()) {
            mRoleNameEditPopWindow.dismissWithClick();
        }
        mRechargePopWindow = new RechargePopWindow(this, false, mRechargeListener);
        mRechargePopWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 添加Tag，已存在同名Tag时改为点赞
     */
    private void handleOnTagClick(String name, String roleId, List<RoleTag> list, int position) {
        // An exact, case-sensitive name match turns the add into a like: with tags A and B,
        // entering A likes A (type 2), while entering C creates a new tag (type 1).
        if (!TextUtils.isEmpty(name)) {
            RoleTag tagInfo = new RoleTag();
            tagInfo.setName(name);
            int optType = 1;
            for (RoleTag info : list) {
                if (name.equals(info.getName())) {
                    tagInfo = info;
                    optType = 2;
                    break;
                }
            }
            // mTagDialog is usually null here because the add dialog is opened from a list row.
            mRoleListModule.handleOptTag(mTagDialog, roleId, tagInfo, optType, list, position);
        } else {
            ToastUtil.showToast(this, R.string.role_tag_is_null);
        }
    }

    /**
     * 所有标签弹框中处理添加标签与点赞、取消赞
     */
    public void handleInAllTagDialog(RoleTag info, int optType, List<RoleTag> list) {
        // Runs only while the all-tags dialog is showing; otherwise the row redraw in
        // showOptTagFinish is the only update.
        if (mTagDialog != null && mTagDialog.isShowing()) {
            List<Integer> selectList = new ArrayList<>();
            int selectedPosition = -1;
            // One pass collects liked indices and locates the handled tag; with three tags liked
            // at 0 and 2, selectList is [0, 2].
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getHasAgree() == 1)
                    selectList.add(i);
                if (info != null) {
                    if (list.get(i).getId() == info.getId())
                        selectedPosition = i;
                }
            }
            final int selected = selectedPosition;
            final TagFlowLayout tagFlowLayout = (TagFlowLayout) mTagDialog.findViewById(R.id.dialog_tag_layout);
            final FrameLayout parent = (FrameLayout) mTagDialog.findViewById(R.id.tag_parent);
            final int paddingRight = DpConvertUtils.dp2px(this, 10);
            final int paddingTop = DpConvertUtils.dp2px(this, 5);
            // A new adapter is built each time from the current sorted list, so the dialog always
            // reflects the latest order and counts.
            TagAdapter<RoleTag> tagAdapter = new TagAdapter<RoleTag>(list) {
                @Override
                public View getView(FlowLayout parent, int position, RoleTag info) {
                    return getTagView(info);
                }
            };
            tagAdapter.setSelectedList(selectList);
            tagFlowLayout.setAdapter(tagAdapter);
            //点赞时在对应标签位置播放动画
            if (optType == 2) {
                tagFlowLayout.setOnLayoutFinishListener(new TagFlowLayout.OnLayoutFinishListener() {
                    @Override
                    public void onLayoutFinish(int lines, int lastShowChildIndex, int lastChildWidth) {
                        // selected stays -1 when no tag was passed or none matched, and then no
                        // animation runs. Otherwise it starts 10 dp left of the tag's right edge
                        // and 5 dp below its top.
                        if (selected != -1) {
                            View view = tagFlowLayout.getChildAt(selected);
                            int x = view.getRight() - paddingRight;
                            int y = view.getTop() + paddingTop;
                            AddRoleTagAnimView animView = new AddRoleTagAnimView(RoleListActivity.this);
                            animView.startAnim(parent, x, y);
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取TagView
     */
    private View getTagView(RoleTag info) {
        View roleTag = LayoutInflater.from(this).inflate(R.layout.layout_role_tag, null, false);
        TextView tvRoleName = (TextView) roleTag.findViewById(R.id.tv_tag_name);
        tvRoleName.setText(info.getName());
        float width = tvRoleName.getPaint().measureText("a");
        // The width of "a" is cast to int before multiplying, so a measured 7.6 px gives 7 × 12 =
        // 84 px plus both paddings as the text's maximum width.
        int maxWidth = tvRoleName.getPaddingLeft() + tvRoleName.getPaddingRight() + (int) width * 12;
        tvRoleName.setMaxWidth(maxWidth);
        TextView tvAgreeCount = (TextView) roleTag.findViewById(R.id.tv_tag_count);
        // Counts above 999 show a fixed string instead of the number; 999 itself is still shown as
        // digits.
        if (info.getAgreeCount() > 999) {
            tvAgreeCount.setText(R.string.role_tag_over_999);
        } else {
            tvAgreeCount.setText(String.valueOf(info.getAgreeCount()));
        }
        return roleTag;
    }


    /**
     * Created with the activity, so every recharge window opened by showRechargePopWindow reports
     * to this same listener.
     */
    private RechargeView.OnRechargeListener mRechargeListener = new RechargeView.OnRechargeListener() {
        @Override
        public void onChargeTypeChange(int type) {
            // Type 1 and any other type map to different events, each split again by mType.
            StatisUtil.trackEvent(type == 1
                    ? (mType == 1 ? "e1-11" : "e3-21") : (mType == 1 ? "e1-12" : "e3-22"));
        }

        @Override
        public void onChargeItemClick(RechargeItem itemInfo) {
            StatisUtil.trackEvent(mType == 1 ? "e1-13" : "e3-23", String.valueOf(itemInfo.getMoney()));
        }

        @Override
        public void onChargeComplete(boolean success, int type, int msgId, RechargeItem itemInfo, RechargeGiftInfo giftInfo, RechargeGiftInfo couponGiftInfo) {
            if (success) {
                // Success closes and drops the recharge window; a gift opens a tip dialog, and the
                // toast names the coupon amount when a coupon came with it.
                mRechargePopWindow.dismiss();
                mRechargePopWindow = null;
                if (giftInfo != null) {
                    RechargeTipDialog dialog = new RechargeTipDialog(RoleListActivity.this, giftInfo);
                    dialog.show();
                }
                if (couponGiftInfo != null) {
                    ToastUtil.showToast(RoleListActivity.this, getString(R.string.role_recharge_coupon_success, couponGiftInfo.getAmount()));
                } else {
                    ToastUtil.showToast(RoleListActivity.this, R.string.user_info_payment_success);
                }
            } else {
                // On failure msgId 4 shows the not-installed message, 2 shows nothing, and any
                // other value shows the generic failure toast.
                if (msgId == 4) {
                    ToastUtil.showToast(RoleListActivity.this, R.string.common_uninstalled);
                } else if (msgId != 2) {
                    ToastUtil.showToast(RoleListActivity.this, R.string.user_info_payment_fail);
                }
            }
        }

        @Override
        public void onOrderFailed(int errorCode) {
            // The error code is not shown; every order failure gets the same toast.
            ToastUtil.showToast(RoleListActivity.this, R.string.user_info_payment_info_error);
        }
    };


}
