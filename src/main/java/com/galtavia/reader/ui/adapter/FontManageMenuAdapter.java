/*
 * Lists fonts in a recycler view. Each row shows a title, a file size and a status that decides
 * which of the size text, status button and in-use icon are visible. loadData stores the bound
 * Font as the item view's tag. The status button's click reads that tag back, so the single
 * listener set at creation reports whichever font the row currently shows. Clicks go to the
 * OnActionListener set on the adapter and are dropped while none is set.
 */
package com.galtavia.reader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.Font;
import com.galtavia.reader.framework.skin.SkinManager;
import com.galtavia.reader.framework.util.FileUtils;
import com.galtavia.reader.ui.adapter.base.WrapRecyclerViewBaseAdapter;

public class FontManageMenuAdapter extends WrapRecyclerViewBaseAdapter<Font> {

    /**
     * Read when a click happens, so it can be set or replaced after rows already exist.
     */
    private OnActionListener mActionListener;

    public void setOnActionListener(OnActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    public FontManageMenuAdapter(Context context) {
        super(context, R.layout.font_manage_list_item);
    }

    @Override
    protected RvViewHolder createCustomViewHolder(View view, int viewType) {
        return new FontViewHolder(view, viewType);
    }

    /**
     * Holds the row's views so each bind only updates text and visibility.
     */
    class FontViewHolder extends RvViewHolder<Font> {
        TextView mTitleTv;
        TextView mSizeTv;
        TextView mStatusTv;

        ImageView mUsingIv;

        public FontViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
        }

        @Override
        protected void initHolderView(View view) {
            mTitleTv = (TextView) view.findViewById(R.id.tv_font_title);
            mSizeTv = (TextView) view.findViewById(R.id.tv_font_size);
            mStatusTv = (TextView) view.findViewById(R.id.tv_font_status);
            mUsingIv = (ImageView) view.findViewById(R.id.iv_font_using);
            // The listener resolves the font from the item view's tag instead of capturing one.
            // The same holder is rebound to different fonts.
            mStatusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Font font = (Font) itemView.getTag();
                    if (font != null && mActionListener != null) {
                        mActionListener.onStatusButtonClicked(font);
                    }
                }
            });
            // Applies the current skin to the newly set-up row.
            SkinManager.getInstance().apply(view);
        }

        @Override
        protected void loadData(Font font, int position) {
            // The tag is set even for a null font, so a click on such a row finds null and does
            // nothing.
            itemView.setTag(font);
            if (font != null) {
                mTitleTv.setText(font.getTitle());
                // System default fonts get empty size text. Visibility is not changed here; the
                // status switch below may set it.
                if (!font.isSystemDefault()) {
                    mSizeTv.setText(FileUtils.formatFileSize(font.getSize()));
                    mSizeTv.setVisibility(View.VISIBLE);

                } else {
                    mSizeTv.setText("");
                }
                // 0: not in use, 1: in use, 2: downloading
                switch (font.getStatus()) {
                    case 0:
                        mUsingIv.setVisibility(View.GONE);
                        mStatusTv.setVisibility(View.VISIBLE);
                        // A downloaded but unused font offers "use" and hides the size. One not
                        // yet downloaded offers "download" and shows its size. Each branch sets
                        // the button's text colour through the skin manager by attribute name.
                        if (font.isDownloaded()) {
                            mStatusTv.setText(mContext.getResources().getString(R.string.setting_font_manage_to_use));
                            mSizeTv.setVisibility(View.GONE);
                            SkinManager.getInstance().changeSkinByTag(mStatusTv, "textColor", "book_menu_item_selected_color");
                        } else {
                            mStatusTv.setText(mContext.getResources().getString(R.string.setting_font_manage_download));
                            mSizeTv.setVisibility(View.VISIBLE);
                            SkinManager.getInstance().changeSkinByTag(mStatusTv, "textColor", "book_menu_item_highlight_color");
                        }
                        break;
                    case 2:
                        // While downloading, the size field shows the downloading text, and the
                        // button and the in-use icon are hidden.
                        mSizeTv.setText(mContext.getResources().getString(R.string.setting_font_manage_downloading));
                        mSizeTv.setVisibility(View.VISIBLE);
                        mUsingIv.setVisibility(View.GONE);
                        mStatusTv.setVisibility(View.GONE);
                        break;
                    // In use: only the in-use icon shows. A status other than 0, 1 or 2 matches no
                    // case and leaves visibility as the recycled row last had it.
                    case 1:
                        mSizeTv.setVisibility(View.GONE);
                        mUsingIv.setVisibility(View.VISIBLE);
                        mStatusTv.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    public interface OnActionListener {
        void onStatusButtonClicked(Font font);
    }

}
