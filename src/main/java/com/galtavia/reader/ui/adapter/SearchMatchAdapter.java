/*
 * Renders search suggestions as text rows in which highlighted fragments arrive wrapped in em
 * tags. convert swaps those tags for a colored font tag and turns the markup into styled text
 * through FormatUtil.removeHtmlP. It then hands that text, with an optional author label, to one
 * shared BookLabel that composes the final text. getSearchString strips the em tags instead,
 * giving plain text.
 */
package com.galtavia.reader.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.framework.util.FormatUtil;
import com.galtavia.reader.model.transformation.search.SearchWord;
import com.galtavia.reader.ui.widget.BookLabel;

import java.util.List;

public class SearchMatchAdapter extends BaseQuickAdapter<SearchWord, BaseViewHolder> {
    /**
     * Built once in the constructor with fixed colors, padding and radius, and reused for every
     * row's title.
     */
    private BookLabel mBookLabel;

    /**
     * 高亮显示的开始标签
     */
    private String mColorStartTagEm = "<em>";
    /**
     * 高亮显示的结束标签
     */
    private String mColorEndTagEM = "</em>";

    /**
     * 需要替换成的开始标签
     */
    private String mColorStartTagFont = "<font color='#72D0D0'>";
    /**
     * 需要替换成的结束标签
     */
    private String mColorEndTagFont = "</font>";

    private Context mContext;

    public SearchMatchAdapter(Context context, @Nullable List<SearchWord> data) {
        super(R.layout.list_item_search_match, data);
        mBookLabel = new BookLabel(context);
        mBookLabel.setLabelColor(context.getResources().getColor(R.color.color_FF8A8A),
                context.getResources().getColor(R.color.color_FF7171));
        mBookLabel.setPadding(DpConvertUtils.dp2px(context, 5));
        mBookLabel.setRadius(DpConvertUtils.dp2px(context, 10));
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchWord item) {
        String title = item.getText();
        String label = "";
        // Only type 2 gets a label; every other type keeps the empty label.
        switch (item.getType()) {
            // 作者类型
            case 2:
                label = mContext.getResources().getString(R.string.search_type_author);
                break;
        }

        TextView textView = helper.getView(R.id.textView);
        CharSequence sequence;
        // Both tags must be present. A title with only one of them is shown as it is, tag
        // included.
        if (title.contains(mColorStartTagEm) && title.contains(mColorEndTagEM)) {
            sequence = getConvertSpannable(title);
        } else {
            sequence = title;
        }
        textView.setText(mBookLabel.getLabelTitle(textView, sequence, label,
                BookLabel.BookLabelLocation.RIGHT));

        // The divider is hidden only at the adapter's last position. Every bind sets it again, so
        // recycled rows get the right visibility.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.devider, false);
        } else {
            helper.setVisible(R.id.devider, true);
        }
    }

    private CharSequence getConvertSpannable(String s) {
        return FormatUtil.removeHtmlP(getReplaceText(s));
    }

    /**
     * 替换文本
     * @param s
     * @return
     */
    private String getReplaceText(String s) {
        // Every occurrence is replaced, so a<em>b</em> becomes a<font color='#72D0D0'>b</font>.
        return s.replace(mColorStartTagEm, mColorStartTagFont)
                .replace(mColorEndTagEM, mColorEndTagFont);
    }

    /**
     * 获取搜索字符串（去除搜索页面中的一些html标签）
     * @param s
     * @return
     */
    public String getSearchString(String s) {
        // Removes the tags without adding color, so <em>ab</em>c returns abc. A string with
        // neither tag is returned unchanged.
        if (s.contains(mColorStartTagEm) || s.contains(mColorEndTagEM)) {
            return s.replace(mColorStartTagEm, "")
                    .replace(mColorEndTagEM, "");
        }

        return s;
    }

}
