/*
 * Binds a mixed RecyclerView feed of featured content: a shelf of collected books with a nested
 * grid, a tab strip, three book layouts, and error and empty rows. Each item's integer type picks
 * the layout registered in the constructor and the binding branch in convert, while the shelf and
 * error rows get one-time wiring when their holders are created. Book rows tag their container
 * with a type, the book id data and a group position, then attach one shared detector and
 * listener; when a view is reported as exposed, the listener reads those tags back and forwards
 * them to the OnItemExposureListener. Clicks open BookReadActivity and send tracking codes through
 * the presenter, with the code chosen by group position. A cached free-time flag, refreshed by
 * notifyNoChargeCountdown, decides how activity tags are drawn.
 */
package com.galtavia.reader.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.exposurestatis.ExposureListener;
import com.netease.exposurestatis.detector.ExposureDetector;
import com.netease.exposurestatis.detector.RVExposureDetector;
import com.netease.exposurestatis.view.ExposureLinearLayout;
import com.netease.exposurestatis.view.ExposureRelativeLayout;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.util.BookActivityTagUtils;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.framework.util.FormatUtil;
import com.galtavia.reader.module.book.BookConstruction;
import com.galtavia.reader.module.transformation.choiceness.Choiceness;
import com.galtavia.reader.module.transformation.choiceness.ChoicenessBookInfo;
import com.galtavia.reader.ui.activity.BookReadActivity;
import com.galtavia.reader.ui.presenter.BasePresenter;
import com.galtavia.reader.ui.widget.AuthorTextView;
import com.galtavia.reader.ui.widget.decoration.ChoicenessCollectItemDecoration;

import java.util.List;

/**
 * 精选内容适配器
 */
public class ChoicenessContentAdapter<T extends Choiceness> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {
    /**
     * May be null; both trackEvent wrappers then skip tracking. It is also handed to each nested
     * ChoicenessCollectAdapter.
     */
    private BasePresenter mPresenter;
    private Context mContext;
    /**
     * Shelf header background, applied once per shelf holder and only while the bitmap is not
     * recycled.
     */
    private Bitmap mBgBitmap;

    /**
     * Read from AccountController at construction and in notifyNoChargeCountdown only, so bound
     * rows show the value from the last refresh, not the current account state.
     */
    private boolean mIsFreeTime;

    /**
     * These four arrays run in parallel, one entry per book slot of a style 2 row; initBookStyle2
     * reads index i from each, so they must stay the same length and in the same slot order.
     */
    private int[] mStyle2BookCoverIds = {
            R.id.iv_style_2_book_cover_1,
            R.id.iv_style_2_book_cover_2,
            R.id.iv_style_2_book_cover_3
    };
    private int[] mStyle2BookTitleIds = {
            R.id.tv_style_2_title_1,
            R.id.tv_style_2_title_2,
            R.id.tv_style_2_title_3
    };
    private int[] mStyle2BookAuthorIds = {
            R.id.tv_style_2_author_1,
            R.id.tv_style_2_author_2,
            R.id.tv_style_2_author_3
    };
    private int[] mStyle2BookActivityTagIds = {
            R.id.choice_book_activity_tag_1,
            R.id.choice_book_activity_tag_2,
            R.id.choice_book_activity_tag_3,
    };

    /**
     * One detector instance is shared by every exposure-tracked row this adapter binds.
     */
    private final ExposureDetector mDetector = new RVExposureDetector();

    /**
     * Forwards only when a listener is set and both the type and group position tags are Integers;
     * data is passed as stored, a single book uid for styles 1 and 3 or a comma-joined uid string
     * for style 2.
     */
    private final ExposureListener mExposureListener = new ExposureListener() {
        @Override
        public void onExposure(View view, int position) {
            if (mItemExposureListener != null) {
                Object dataType = view.getTag(R.id.exposure_extra_type);
                Object data = view.getTag(R.id.exposure_extra_data);
                Object groupPosition = view.getTag(R.id.exposure_extra_group_position);

                if (dataType instanceof Integer
                        && groupPosition instanceof Integer) {
                    mItemExposureListener.onItemExposure(position,
                            ((Integer) groupPosition).intValue(),
                            ((Integer) dataType).intValue(),
                            data);
                }
            }
        }
    };

    /**
     * Null until setItemExposureListener is called; exposures reported before then are dropped.
     */
    private OnItemExposureListener mItemExposureListener;

    /**
     * The numbers given to addItemType must match the item types the Choiceness entries report.
     * Types 6 and 7 have no branch in convert: type 6 is a static layout, and type 7 only gets its
     * retry button wired at holder creation.
     */
    public ChoicenessContentAdapter(List<T> views, Context context, Bitmap btimap, BasePresenter presenter) {
        super(views);
        mContext = context;
        mPresenter = presenter;
        mBgBitmap = btimap;
        mIsFreeTime = AccountController.isInFreeTime();
        addItemType(4, R.layout.list_item_choice_collect);
        addItemType(5, R.layout.list_item_choice_tab);
        addItemType(1, R.layout.list_item_choice_book_style1);
        addItemType(2, R.layout.list_item_choice_book_style2);
        addItemType(3, R.layout.list_item_choice_book_style3);
        addItemType(7, R.layout.list_item_choice_data_error);
        addItemType(6, R.layout.list_item_choice_data_null);
    }

    /**
     * With isNotify false the flag is updated but nothing redraws, so only rows bound later pick
     * it up.
     */
    public void notifyNoChargeCountdown(boolean isNotify) {
        mIsFreeTime = AccountController.isInFreeTime();
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Types 6 and 7 fall to default because they need no per-item binding.
        switch (helper.getItemViewType()) {
            case 1:
                initBookStyle1(helper, item);
                break;
            case 2:
                initBookStyle2(helper, item);
                break;
            case 3:
                initBookStyle3(helper, item);
                break;
            case 4:
                onConverCollect(helper, item);
                break;
            case 5:
                initChoiceTab(helper);
                break;
            default:
                break;

        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Runs once per new holder rather than on every bind, so the nested adapter, layout
        // manager, item decoration and click listeners set up here are not added again when a
        // holder is reused.
        BaseViewHolder helper = super.onCreateDefViewHolder(parent, viewType);
        switch (viewType) {
            case 4:
                initCollect(helper);
                break;
            case 7:
                initLoadingError(helper);
                break;
            default:
                break;
        }

        return helper;
    }

    private void onConverCollect(BaseViewHolder helper, Choiceness<BookConstruction> item) {
        // A payload that is not a List is shown the same way as an empty list: the no-favorites
        // panel.
        if (item.getChoicenessBookInfo() instanceof List) {
            List<BookConstruction> list = (List<BookConstruction>) item.getChoicenessBookInfo();
            if (list.size() == 0) {
                setViewVisibility(helper.getView(R.id.rl_no_fav_content), View.VISIBLE);
                setViewVisibility(helper.getView(R.id.rl_fav_content), View.GONE);
            } else {
                setViewVisibility(helper.getView(R.id.rl_fav_content), View.VISIBLE);
                setViewVisibility(helper.getView(R.id.rl_no_fav_content), View.GONE);
                RecyclerView collectBooksrl = helper.getView(R.id.collect_books_rl);
                // This cast relies on initCollect having installed a ChoicenessCollectAdapter when
                // this holder was created.
                ChoicenessCollectAdapter collectAdapter = (ChoicenessCollectAdapter) collectBooksrl.getAdapter();
                // The refresh is not forced here because setNewData on the next line re-renders
                // the nested list with the new flag.
                collectAdapter.notifyNoChargeCountdown(false);
                collectAdapter.setNewData(list);
                ImageView arrowImage = helper.getView(R.id.collect_arrow_image);
                // The grid has 4 columns, so the expand arrow only appears once the books need
                // more than one row: 5 books show it, 4 hide it.
                arrowImage.setVisibility(list.size() > 4 ? View.VISIBLE : View.GONE);
                TextView updateTv = helper.getView(R.id.updateTv);
                // Extra data is shown as an update count; zero or less clears the text so a reused
                // holder does not keep an earlier count.
                if (item.getExtraData() > 0) {
                    updateTv.setText(updateTv.getContext().getString(R.string.update_flow_book_update_count, item.getExtraData()));
                } else {
                    updateTv.setText("");
                }
            }
        } else {
            setViewVisibility(helper.getView(R.id.rl_no_fav_content), View.VISIBLE);
            setViewVisibility(helper.getView(R.id.rl_fav_content), View.GONE);
        }
    }

    private void initCollect(BaseViewHolder helper) {
        // A recycled bitmap cannot be drawn, so in that case the layout's own background is kept.
        if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
            ImageView searchBg = helper.getView(R.id.collect_bg);
            searchBg.setImageBitmap(mBgBitmap);
        }

        RecyclerView collectBooksrl = helper.getView(R.id.collect_books_rl);
        // The column count of 4 here, in the decoration, and in the arrow threshold in
        // onConverCollect must agree.
        collectBooksrl.setLayoutManager(new GridLayoutManager(mContext, 4));
        int spaceValue = DpConvertUtils.dp2px(mContext, 5f);
        collectBooksrl.addItemDecoration(new ChoicenessCollectItemDecoration(4, spaceValue, false));
        final ChoicenessCollectAdapter collectAdapter = new ChoicenessCollectAdapter(mContext, mPresenter);
        collectBooksrl.setAdapter(collectAdapter);
        // Disabling nested scrolling lets the grid scroll with the outer list instead of on its
        // own.
        collectBooksrl.setNestedScrollingEnabled(false);
        final ImageView arrowImage = helper.getView(R.id.collect_arrow_image);
        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is picked from the status read before upOrDownCollect toggles it.
                boolean collectIsUp = collectAdapter.getCollectStatus();
                if (collectIsUp)
                    arrowImage.setImageResource(R.drawable.homepage_icon_packup);
                else
                    arrowImage.setImageResource(R.drawable.homepage_icon_pulldown);

                collectAdapter.upOrDownCollect();
                trackEvent("a1-9");
            }
        });

        // Registered as a child click, so taps reach the adapter's item child click listener set
        // by the screen.
        helper.addOnClickListener(R.id.all_collect_text);
    }

    /**
     * All three tab entries are reported as child clicks and handled outside this adapter.
     */
    private void initChoiceTab(BaseViewHolder helper) {
        helper.addOnClickListener(R.id.leader_board_ll);
        helper.addOnClickListener(R.id.update_flow_ll);
        helper.addOnClickListener(R.id.act_role_ll);
    }


    /**
     * Binds only when the payload is a single ChoicenessBookInfo; otherwise the holder is left as
     * it was.
     */
    private void initBookStyle1(BaseViewHolder helper, final Choiceness<ChoicenessBookInfo> item) {
        if (item.getChoicenessBookInfo() instanceof ChoicenessBookInfo) {
            final ChoicenessBookInfo bookInfo = (ChoicenessBookInfo) item.getChoicenessBookInfo();

            final ExposureRelativeLayout view = helper.getView(R.id.chooiceness_style_1);
            // 首次曝光回调
            view.setTag(R.id.exposure_extra_type, Integer.valueOf(1));
            // For this style the exposure data is the single book uid.
            view.setTag(R.id.exposure_extra_data, bookInfo.getBookUid());
            view.setTag(R.id.exposure_extra_group_position, Integer.valueOf(item.getGroupPosition()));
            view.setExposureDetector(mDetector);
            view.setExposureListener(mExposureListener);

            TextView nameView = helper.getView(R.id.choice_style2_name);
            nameView.setText(bookInfo.getBookObj().getTitle());
            AuthorTextView authorView = helper.getView(R.id.choice_style2_author);
            authorView.setText(bookInfo.getBookObj().getAuthor(), bookInfo.getBookObj().getCategoryName());

            TextView descriptionView = view.findViewById(R.id.choice_style2_des);
            descriptionView.setText(FormatUtil.removeHtmlP(bookInfo.getBookObj().getDescription()));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A book with an empty uid ignores the click entirely, so nothing is tracked
                    // and nothing is opened.
                    if (!TextUtils.isEmpty(bookInfo.getBookUid())) {
                        String statisCode = null;
                        // Group positions 0, 3 and 6 map to tracking codes; for example group 3
                        // sends "a1-15" with the uid and the item position. Any other group leaves
                        // the code null, so no event is sent, but the book still opens.
                        switch (item.getGroupPosition()) {
                            case 0:
                                statisCode = "a1-6";
                                break;
                            case 3:
                                statisCode = "a1-15";
                                break;
                            case 6:
                                statisCode = "a1-18";
                                break;

                        }
                        if (!TextUtils.isEmpty(statisCode))
                            trackEvent(statisCode, bookInfo.getBookUid(), String.valueOf(item.getPosition()));

                        BookReadActivity.startActivityWithBookId(mContext, bookInfo.getBookUid());
                    }
                }
            });

            setBookImage(bookInfo.getBookObj().getCoverImage(), helper.getView(R.id.choice_style1_image));
            View line = view.findViewById(R.id.choice_style2_line);
            // The divider is shown only at item position 3. Both branches are needed because a
            // reused holder may carry either state, and the current visibility is checked first to
            // avoid redundant updates.
            if (item.getPosition() != 3 && line.getVisibility() == View.VISIBLE) {
                line.setVisibility(View.GONE);
            } else if (item.getPosition() == 3 && line.getVisibility() == View.GONE) {
                line.setVisibility(View.VISIBLE);
            }

            ImageView bookActivityTag = helper.getView(R.id.choice_book_activity_tag);
            // The activity tag depends on the cached free-time flag, not on a fresh account check.
            BookActivityTagUtils.setBookActivityTag(bookInfo.getBookObj().getBookActivity(), mIsFreeTime, bookActivityTag);

        }
    }


    /**
     * Fills up to three book slots from a List payload, one per entry of the slot id arrays.
     */
    private void initBookStyle2(BaseViewHolder helper, final Choiceness<ChoicenessBookInfo> item) {
        ExposureLinearLayout containerView = helper.getView(R.id.choice_book_style2_item);


        if (item.getChoicenessBookInfo() instanceof List) {
            List<ChoicenessBookInfo> bookInfoList = (List<ChoicenessBookInfo>) item.getChoicenessBookInfo();
            StringBuilder bookId = new StringBuilder();
            for (int i = 0; i < bookInfoList.size(); i++) {
                TextView titleView = helper.getView(mStyle2BookTitleIds[i]);
                TextView authorView = helper.getView(mStyle2BookAuthorIds[i]);
                ImageView bookCoverView = helper.getView(mStyle2BookCoverIds[i]);
                ImageView bookActivityTag = helper.getView(mStyle2BookActivityTagIds[i]);

                // The one-based slot number is captured for the tracking event, so the first book
                // reports "1".
                final int position = i + 1;

                final ChoicenessBookInfo bookInfo = bookInfoList.get(i);
                // Each uid is followed by a comma; for uids A, B and C this builds "A,B,C," and
                // the trailing comma is trimmed after the loop.
                bookId.append(bookInfo.getBookUid()).append(",");
                titleView.setText(bookInfo.getBookObj().getTitle());
                authorView.setText(bookInfo.getBookObj().getAuthor());
                setBookImage(bookInfo.getBookObj().getCoverImage(), bookCoverView);

                // The same listener is attached to the title, author and cover, so a tap on any of
                // them tracks and opens that book.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(bookInfo.getBookUid())) {
                            String statisCode = null;
                            // Style 2 rows use group positions 1, 4 and 7; any other group opens
                            // the book without tracking.
                            switch (item.getGroupPosition()) {
                                case 1:
                                    statisCode = "a1-7";
                                    break;
                                case 4:
                                    statisCode = "a1-16";
                                    break;
                                case 7:
                                    statisCode = "a1-19";
                                    break;
                            }
                            if (!TextUtils.isEmpty(statisCode)) {
                                trackEvent(statisCode, bookInfo.getBookUid(), String.valueOf(position));
                            }
                            BookReadActivity.startActivityWithBookId(mContext, bookInfo.getBookUid());
                        }

                    }
                };

                titleView.setOnClickListener(onClickListener);
                authorView.setOnClickListener(onClickListener);
                bookCoverView.setOnClickListener(onClickListener);

                BookActivityTagUtils.setBookActivityTag(bookInfo.getBookObj().getBookActivity(), mIsFreeTime, bookActivityTag);

            }

            String bookIds = "";
            // An empty list leaves bookIds as "", while any list has its final comma removed.
            if (bookId.length() != 0)
                bookIds = bookId.toString().substring(0, bookId.length() - 1);
            // 需要记录曝光的区域回调
            containerView.setTag(R.id.exposure_extra_type, Integer.valueOf(2));
            // For this style the exposure data is the comma-joined uid string of every book in the
            // row.
            containerView.setTag(R.id.exposure_extra_data, bookIds);
            containerView.setTag(R.id.exposure_extra_group_position, Integer.valueOf(item.getGroupPosition()));
            containerView.setExposureDetector(mDetector);
            containerView.setExposureListener(mExposureListener);
        }

    }

    /**
     * The view is only updated when its visibility actually changes, which avoids needless layout
     * work during binding.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility)
            view.setVisibility(visibility);
    }

    /**
     * Binds a banner row when the payload is a single ChoicenessBookInfo whose banner supplies the
     * image and title.
     */
    private void initBookStyle3(BaseViewHolder helper, final Choiceness<ChoicenessBookInfo> item) {
        if (item.getChoicenessBookInfo() instanceof ChoicenessBookInfo) {
            final ChoicenessBookInfo bookInfo = (ChoicenessBookInfo) item.getChoicenessBookInfo();

            final ExposureRelativeLayout view = helper.getView(R.id.chooiceness_banner);
            // 首次曝光回调
            view.setTag(R.id.exposure_extra_type, Integer.valueOf(3));
            view.setTag(R.id.exposure_extra_data, bookInfo.getBookUid());
            view.setTag(R.id.exposure_extra_group_position, Integer.valueOf(item.getGroupPosition()));
            view.setExposureDetector(mDetector);
            view.setExposureListener(mExposureListener);


            // Uses the banner placeholder resource and a radius of 4, unlike setBookImage, which
            // uses the book cover placeholder.
            ImageLoadConfig config = new ImageLoadConfig.Builder()
                    .setUrl(bookInfo.getBanner().getImageUrl())
                    .setDefaultImageResId(R.drawable.bg_default_banner_cover)
                    .setImageView((ImageView) helper.getView(R.id.banner_image))
                    .setRadius(4).build();
            ImageLoader.INSTANCE.load(config);

            // A banner may have no book object; the activity tag is then hidden so a reused holder
            // does not show a stale tag.
            if (bookInfo.getBookObj() != null) {
                ImageView bookActivityTag = helper.getView(R.id.choice_book_activity_tag);
                BookActivityTagUtils.setBookActivityTag(bookInfo.getBookObj().getBookActivity(), mIsFreeTime, bookActivityTag);
            } else {
                setViewVisibility(helper.getView(R.id.choice_book_activity_tag), View.GONE);
            }

            helper.setText(R.id.banner_title, bookInfo.getBanner().getTitle());


            // Only the banner image is clickable here. Groups 2, 5 and 8 map to codes, and the
            // event carries the uid without a position.
            helper.getView(R.id.banner_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(bookInfo.getBookUid())) {
                        String statisCode = null;
                        switch (item.getGroupPosition()) {
                            case 2:
                                statisCode = "a1-8";
                                break;
                            case 5:
                                statisCode = "a1-17";
                                break;
                            case 8:
                                statisCode = "a1-20";
                                break;
                        }
                        if (!TextUtils.isEmpty(statisCode)) {
                            trackEvent(statisCode, bookInfo.getBookUid());
                        }
                        BookReadActivity.startActivityWithBookId(mContext, bookInfo.getBookUid());
                    }
                }
            });
        }
    }

    /**
     * Shared cover loader for styles 1 and 2, using the book cover placeholder resource and a
     * radius of 4.
     */
    private void setBookImage(String coverImage, ImageView imageView) {
        ImageLoadConfig config = new ImageLoadConfig.Builder()
                .setUrl(coverImage)
                .setDefaultImageResId(R.drawable.bg_default_book_cover)
                .setImageView(imageView)
                .setRadius(4).build();
        ImageLoader.INSTANCE.load(config);
    }

    private void initLoadingError(BaseViewHolder helper) {
        // The retry button is reported as a child click, so reloading is left to the screen's
        // child click listener.
        helper.addOnClickListener(R.id.load_error_btn);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding exposures.
     */
    public void setItemExposureListener(OnItemExposureListener listener) {
        this.mItemExposureListener = listener;
    }

    public interface OnItemExposureListener {
        /**
         * position comes from the exposure library, groupPosition and dataType come from the view
         * tags, and data is either a uid or a comma-joined uid string.
         */
        void onItemExposure(int position, int groupPosition, int dataType, Object data);
    }

    /**
     * Sends the event with extra values such as uid and position; nothing is sent when no
     * presenter was given.
     */
    private void trackEvent(String eventId, String... values) {
        if (mPresenter != null) {
            mPresenter.trackEvent(eventId, values);
        }
    }

    /**
     * Overload without extra values, used by the shelf arrow click; it is likewise skipped when
     * the presenter is null.
     */
    private void trackEvent(String eventId) {
        if (mPresenter != null) {
            mPresenter.trackEvent(eventId);
        }
    }
}
