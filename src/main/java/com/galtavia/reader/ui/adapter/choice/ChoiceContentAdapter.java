/*
 * Renders the choiceness feed in three row styles chosen by item view type: a single book card, a
 * row of up to three books, and a banner. Each style tags its root layout with an exposure type,
 * book id data and group position, and attaches the adapter's exposure detector and listener. It
 * then fills in text, loads cover images and sets activity badges. A click on a row with a
 * non-empty book id logs a statistics event whose id depends on the group position, then opens the
 * reader for that book.
 */
package com.galtavia.reader.ui.adapter.choice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.exposurestatis.ExposureListener;
import com.netease.exposurestatis.detector.ExposureDetector;
import com.netease.exposurestatis.view.ExposureLinearLayout;
import com.netease.exposurestatis.view.ExposureRelativeLayout;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.FormatUtil;
import com.galtavia.reader.model.transformation.choiceness.ChoicenessBookInfo;
import com.galtavia.reader.model.transformation.choiceness.ChoicenessEntity;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.adapter.BookActivityTagUtils;
import com.galtavia.reader.ui.widget.AuthorTextView;

import java.util.List;

public class ChoiceContentAdapter<T extends ChoicenessEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    private Context mContext;
    /**
     * Slot view ids for style-2 rows are indexed by the book's place in the row. All four arrays
     * hold three entries, so a style-2 row has room for at most three books.
     */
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
    private int[] mStyle2BookCoverIds = {
            R.id.iv_style_2_book_cover_1,
            R.id.iv_style_2_book_cover_2,
            R.id.iv_style_2_book_cover_3
    };
    private int[] mStyle2BookActivityTagIds = {
            R.id.choice_book_activity_tag_1,
            R.id.choice_book_activity_tag_2,
            R.id.choice_book_activity_tag_3
    };

    private ExposureDetector mDetector;
    private ExposureListener mExposureListener;

    private OnItemExposureListener mItemExposureListener;

    /**
     * Free-time flag, read once in the constructor and used for every activity badge this adapter
     * draws.
     */
    private boolean mIsFreeTime;

    protected ChoiceContentAdapter() {
        super(null);
        mIsFreeTime = AccountController.isInFreeTime();
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // View types 1 to 3 select the row style; any other type binds nothing.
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
        }
    }

    /**
     * Style 1: a single book with title, author and category, description text, cover and activity
     * badge.
     */
    private void initBookStyle1(BaseViewHolder helper, ChoicenessEntity<ChoicenessBookInfo> item) {
        final ChoicenessBookInfo bookInfo = item.getChoicenessBookInfo();
        ExposureRelativeLayout view = helper.getView(R.id.chooiceness_style_1);
        // Exposure tags: type 1, the single book id, and the section's group position, attached to
        // the root layout that reports exposure.
        view.setTag(R.id.exposure_extra_type, 1);
        view.setTag(R.id.exposure_extra_data, bookInfo.getBookUid());
        view.setTag(R.id.exposure_extra_group_position, item.getGroupPosition());
        view.setExposureDetector(mDetector);
        view.setExposureListener(mExposureListener);

        ((TextView) helper.getView(R.id.choice_style2_name)).setText(bookInfo.getBookObj().getTitle());
        ((AuthorTextView) helper.getView(R.id.choice_style2_author)).setText(bookInfo.getBookObj().getAuthor(),
                bookInfo.getBookObj().getCategoryName());
        // 描述
        ((TextView) view.findViewById(R.id.choice_style2_des)).setText(FormatUtil.removeHtmlP(bookInfo.getBookObj().getDescription()));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A book without an id does nothing on click: no event is logged and no navigation
                // happens.
                if (TextUtils.isEmpty(bookInfo.getBookUid())) return;

                String eventId = null;
                // Only group positions 0, 3 and 6 have an event id for this style. For other
                // positions the click still opens the book but logs nothing.
                switch (item.getGroupPosition()) {
                    case 0:
                        eventId = "a1-6";
                        break;
                    case 3:
                        eventId = "a1-15";
                        break;
                    case 6:
                        eventId = "a1-18";
                        break;
                }
                if (!TextUtils.isEmpty(eventId)) {
                    // The values are the book id and the item position as text. For example,
                    // position 2 in group 3 logs a1-15 with the uid and "2".
                    trackEvent(eventId, bookInfo.getBookUid(), String.valueOf(item.getPosition()));
                }

                BookReadActivity.startActivityWithBookId(v.getContext(), bookInfo.getBookUid());
            }
        });

        setBookImage(bookInfo.getBookObj().getCoverImage(), ((ImageView) helper.getView(R.id.choice_style1_image)));
        View edgeView = view.findViewById(R.id.choice_style2_line);
        // The divider line shows only for the item at position 3 and is hidden for every other
        // position. Visibility is changed only when it differs, because a recycled view may arrive
        // in either state.
        if (item.getPosition() != 3 && edgeView.getVisibility() == View.VISIBLE) {
            edgeView.setVisibility(View.GONE);
        } else if (item.getPosition() == 3 && edgeView.getVisibility() == View.GONE) {
            edgeView.setVisibility(View.VISIBLE);
        }

        ImageView bookActivityTagView = helper.getView(R.id.choice_book_activity_tag);
        BookActivityTagUtils.setBookActivityTag(bookInfo.getBookObj().getBookActivity(), mIsFreeTime, bookActivityTagView);
    }

    /**
     * Style 2: the entity's payload here is a list of books, each placed in the slot with the same
     * index.
     */
    private void initBookStyle2(BaseViewHolder helper, ChoicenessEntity<List<ChoicenessBookInfo>> item) {
        ExposureLinearLayout view = helper.getView(R.id.choice_book_style2_item);

        List<ChoicenessBookInfo> bookInfos = item.getChoicenessBookInfo();
        StringBuilder bookIds = new StringBuilder();
        // Each book fills slot i. position is one-based for logging, and ids are collected with a
        // trailing comma after each.
        for (int i = 0; i < bookInfos.size(); i++) {
            TextView bookTitleView = helper.getView(mStyle2BookTitleIds[i]);
            TextView bookAuthorView = helper.getView(mStyle2BookAuthorIds[i]);
            ImageView bookCoverView = helper.getView(mStyle2BookCoverIds[i]);
            ImageView bookActivityTagView = helper.getView(mStyle2BookActivityTagIds[i]);

            final ChoicenessBookInfo bookInfo = bookInfos.get(i);
            final int position = i + 1;
            bookIds.append(bookInfo.getBookUid()).append(",");
            bookTitleView.setText(bookInfo.getBookObj().getTitle());
            bookAuthorView.setText(bookInfo.getBookObj().getAuthor());
            setBookImage(bookInfo.getBookObj().getCoverImage(), bookCoverView);

            // One listener per book is shared by its title, author and cover, so a tap on any of
            // them logs and opens the same book.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(bookInfo.getBookUid())) return;

                    String eventId = null;
                    // Group positions 1, 4 and 7 map to event ids here. The logged position is the
                    // one-based slot, so the second book sends "2".
                    switch (item.getGroupPosition()) {
                        case 1:
                            eventId = "a1-7";
                            break;
                        case 4:
                            eventId = "a1-16";
                            break;
                        case 7:
                            eventId = "a1-19";
                            break;
                    }
                    if (!TextUtils.isEmpty(eventId)) {
                        trackEvent(eventId, bookInfo.getBookUid(), String.valueOf(position));
                    }

                    BookReadActivity.startActivityWithBookId(v.getContext(), bookInfo.getBookUid());
                }
            };
            bookTitleView.setOnClickListener(listener);
            bookAuthorView.setOnClickListener(listener);
            bookCoverView.setOnClickListener(listener);

            BookActivityTagUtils.setBookActivityTag(bookInfo.getBookObj().getBookActivity(), mIsFreeTime, bookActivityTagView);
        }

        // Drops the trailing comma: ids a, b and c become "a,b,c". An empty list leaves an empty
        // string.
        String extra_data = "";
        if (bookIds.length() != 0) {
            extra_data = bookIds.toString().substring(0, bookIds.length() - 1);
        }
        // The exposure tags come after the loop because the data tag needs the joined id list; the
        // type is 2.
        view.setTag(R.id.exposure_extra_type, 2);
        view.setTag(R.id.exposure_extra_data, extra_data);
        view.setTag(R.id.exposure_extra_group_position, item.getGroupPosition());
        view.setExposureDetector(mDetector);
        view.setExposureListener(mExposureListener);

    }

    /**
     * Sets visibility only when it differs from the current state.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Style 3: a banner for one book entry, tagged for exposure like style 1 but with type 3.
     */
    private void initBookStyle3(BaseViewHolder helper, ChoicenessEntity<ChoicenessBookInfo> item) {
        final ChoicenessBookInfo bookInfo = item.getChoicenessBookInfo();
        ExposureRelativeLayout view = helper.getView(R.id.chooiceness_banner);
        view.setTag(R.id.exposure_extra_type, 3);
        view.setTag(R.id.exposure_extra_data, bookInfo.getBookUid());
        view.setTag(R.id.exposure_extra_group_position, item.getGroupPosition());
        view.setExposureDetector(mDetector);
        view.setExposureListener(mExposureListener);

        // The banner image URL comes from the banner object, not the book. It uses its own default
        // drawable and a corner radius of 4.
        ImageLoadConfig config = new ImageLoadConfig.Builder()
                .setUrl(bookInfo.getBanner().getImageUrl())
                .setDefaultImageResId(R.drawable.bg_default_banner_cover)
                .setImageView(((ImageView) helper.getView(R.id.banner_image)))
                .setRadius(4)
                .build();
        ImageLoader.INSTANCE.load(config);

        // A banner may have no book object; in that case the activity badge is hidden instead of
        // drawn.
        if (bookInfo.getBookObj() != null) {
            BookActivityTagUtils.setBookActivityTag(bookInfo.getBookObj().getBookActivity(),
                    mIsFreeTime, (ImageView) helper.getView(R.id.choice_book_activity_tag));
        } else {
            setViewVisibility(helper.getView(R.id.choice_book_activity_tag), View.GONE);
        }
        helper.setText(R.id.banner_title, bookInfo.getBanner().getTitle());
        // Only the banner image takes clicks. Group positions 2, 5 and 8 log an event carrying
        // just the book id, with no position.
        helper.getView(R.id.banner_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(bookInfo.getBookUid())) return;

                String eventId = null;
                switch (item.getGroupPosition()) {
                    case 2:
                        eventId = "a1-8";
                        break;
                    case 5:
                        eventId = "a1-17";
                        break;
                    case 8:
                        eventId = "a1-20";
                        break;
                }
                if (!TextUtils.isEmpty(eventId)) {
                    trackEvent(eventId, bookInfo.getBookUid());
                }

                BookReadActivity.startActivityWithBookId(v.getContext(), bookInfo.getBookUid());
            }
        });
    }

    /**
     * Loads a book cover with the default cover placeholder and a radius of 4; styles 1 and 2 use
     * it.
     */
    private void setBookImage(String url, ImageView iv) {
        ImageLoadConfig config = new ImageLoadConfig.Builder()
                .setUrl(url)
                .setDefaultImageResId(R.drawable.bg_default_book_cover)
                .setImageView(iv)
                .setRadius(4)
                .build();
        ImageLoader.INSTANCE.load(config);
    }

    public void setItemExposureListener(OnItemExposureListener itemExposureListener) {
        mItemExposureListener = itemExposureListener;
    }

    public interface OnItemExposureListener {
    }

    /**
     * Forwards the key and any number of values to StatisUtil, so style 3 can pass only the book
     * id.
     */
    private void trackEvent(String key, String... values) {
        StatisUtil.trackEvent(key, values);
    }
}
