/*
 * Binds BookConstruction items into a list of collected book covers that shows at most four items
 * while collapsed. Each bind either draws an empty placeholder for an item with no book id, or
 * loads the cover, activity tag and update badges and opens the reader on tap. upOrDownCollect
 * flips the collapsed state, and getItemCount applies the cap. The free-time flag is read from
 * AccountController at construction and refreshed only by notifyNoChargeCountdown.
 */
package com.galtavia.reader.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.util.BookActivityTagUtils;
import com.galtavia.reader.module.book.BookConstruction;
import com.galtavia.reader.ui.activity.BookReadActivity;
import com.galtavia.reader.ui.presenter.BasePresenter;
import com.galtavia.reader.ui.widget.ProgressView;
import com.galtavia.reader.ui.widget.TagView;

public class ChoicenessCollectAdapter extends
        BaseQuickAdapter<BookConstruction, BaseViewHolder> {

    /**
     * true means collapsed, with the count capped at four.
     */
    private boolean mCollectIsUp = true;
    private Context mContext;
    private boolean mIsFreeTime;
    private BasePresenter mPresenter;

    public ChoicenessCollectAdapter(Context context, BasePresenter presenter) {
        super(R.layout.list_item_choice_collect_book);
        mContext = context;
        mPresenter = presenter;
        mIsFreeTime = AccountController.isInFreeTime();
    }

    /**
     * Passing false refreshes the cached flag without redrawing, so the new value shows up only
     * when rows are next bound.
     */
    public void notifyNoChargeCountdown(boolean notifyDataChanged) {
        mIsFreeTime = AccountController.isInFreeTime();
        if (notifyDataChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final BookConstruction item) {
        final ImageView bg = helper.getView(R.id.collect_book_image_bg);
        // An empty book id gives a placeholder slot: the bookspace background with every book view
        // hidden.
        if (TextUtils.isEmpty(item.getBookId())) {
            setBookVisibility(helper, View.GONE);

            bg.setImageResource(R.drawable.bg_def_bookspace);
        } else {
            bg.setImageResource(R.drawable.bg_def_choiceness_bookcover);
            setBookVisibility(helper, View.VISIBLE);

            ImageLoader.INSTANCE.load(new ImageLoadConfig.Builder()
                    .setUrl(item.getCover())
                    .setDefaultImageResId(R.drawable.bg_default_book_cover)
                    .setImageView(
                            (ImageView) helper
                                    .getView(R.id.collect_book_image))
                    .setRadius(4)
                    .build());

            ImageView bookActivityTag = helper
                    .getView(R.id.book_activity_tag);
            BookActivityTagUtils.setBookActivityTag(item.getBookActivity(),
                    mIsFreeTime, bookActivityTag);

            TagView tagView = helper
                    .getView(R.id.update_num);
            ProgressView progressView = helper.getView(R.id.book_progress);
            ImageView dotUpdateView = helper.getView(R.id.tag_recommend);
            // Rows are recycled, so all three indicators are first reset to GONE; otherwise badges
            // from a previously bound item would stay visible.
            dotUpdateView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);

            if (item.isIsTestimonial()) {
                dotUpdateView.setVisibility(View.VISIBLE);
            }
            // Any non-zero update count, negative included, shows the badge with that number.
            if (item.getUpdateCount() != 0) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setNum(item.getUpdateCount());
            }

            helper.getView(R.id.collect_book_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is checked again on tap, and tracking is skipped when there is no
                    // presenter.
                    if (!TextUtils.isEmpty(item.getBookId())){
                        if (mPresenter != null){
                            mPresenter.trackEvent("a1-3", item.getBookId());
                        }
                        BookReadActivity.startActivityFromBook(mContext, item);
                    }
                }
            });
        }
    }

    private void setBookVisibility(BaseViewHolder helper, int visibility){
        helper.getView(R.id.collect_book_image).setVisibility(visibility);
        helper.getView(R.id.update_num).setVisibility(visibility);
        helper.getView(R.id.book_progress).setVisibility(visibility);
        helper.getView(R.id.tag_recommend).setVisibility(visibility);
        helper.getView(R.id.book_activity_tag).setVisibility(visibility);
    }

    public void upOrDownCollect() {
        mCollectIsUp = !mCollectIsUp;
        notifyDataSetChanged();
    }

    public boolean getCollectStatus() {
        return mCollectIsUp;
    }

    @Override
    public int getItemCount() {
        // For example, 10 items give 4 while collapsed and 10 when expanded; 3 items give 3 either
        // way.
        return mCollectIsUp ? Math.min(super.getItemCount(), 4) : super.getItemCount();
    }
}
