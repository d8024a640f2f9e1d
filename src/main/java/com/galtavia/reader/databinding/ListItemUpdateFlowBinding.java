/*
 * Binds one UpdateFlowInfo.ArticleInfo to a row of text views: the article title, the article
 * content passed through FormatUtil.removeHtmlP, and the book title inserted into a string
 * resource. setItem sets bit 1 and invalidateAll sets bit 2. Either bit makes executeBindings
 * recompute and set all three texts. No observables are registered (slot count 0), so
 * onFieldChange always reports no change.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.FormatUtil;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.updateflow.UpdateFlowInfo;

public class ListItemUpdateFlowBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final LinearLayout articleContentLl;
    @NonNull
    public final TextView articleDescriptionTv;
    @NonNull
    public final TextView articleTitleTv;
    @NonNull
    public final TextView bookTitleTv;
    private long mDirtyFlags = -1L;
    @Nullable
    private UpdateFlowInfo.ArticleInfo mItem;

    public ListItemUpdateFlowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.articleContentLl = (LinearLayout) bindings[0];
        // Unlike the other views, the root keeps a string tag instead of having it cleared.
        this.articleContentLl.setTag("skin:color_white:background");
        this.articleDescriptionTv = (TextView) bindings[2];
        this.articleDescriptionTv.setTag(null);
        this.articleTitleTv = (TextView) bindings[1];
        this.articleTitleTv.setTag(null);
        this.bookTitleTv = (TextView) bindings[3];
        this.bookTitleTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full invalidate. Mask 3 in executeBindings covers it together with the
            // item bit 1.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet;
        if (112 == variableId) {
            setItem((UpdateFlowInfo.ArticleInfo) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable UpdateFlowInfo.ArticleInfo Item) {
        this.mItem = Item;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock so a concurrent setItem marks the
            // next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        UpdateFlowInfo.ArticleInfo item = this.mItem;
        long itemDirty = dirtyFlags & 3L;
        // This variable first holds the article title and is then reused for the description;
        // articleTitle keeps the title.
        CharSequence articleText = null;
        String bookTitleText;
        CharSequence articleTitle;
        if (itemDirty != 0L) {
            BookInfo itemBookObj;
            UpdateFlowInfo.ArticleInfo.Article itemArticleObj;
            String itemArticleContent;
            if (item != null) {
                itemBookObj = item.getBookObj();
                itemArticleObj = item.getArticleObj();
                itemArticleContent = item.getArticleContent();
            } else {
                itemBookObj = null;
                itemArticleContent = null;
                itemArticleObj = null;
            }
            String bookTitle = itemBookObj != null ? itemBookObj.getTitle() : null;
            if (itemArticleObj != null) {
                articleText = itemArticleObj.getTitle();
            }
            // A null item passes null content to removeHtmlP.
            CharSequence articleDescription = FormatUtil.removeHtmlP(itemArticleContent);
            // When the item, its book or the title is missing, null is passed as the format
            // argument.
            bookTitleText = String.format(bookTitleTv.getResources().getString(R.string.update_flow_book_title), bookTitle);
            articleTitle = articleText;
            articleText = articleDescription;
        } else {
            articleTitle = null;
            bookTitleText = null;
        }
        // All three texts are written together, so a single item change refreshes every view.
        if (itemDirty != 0L) {
            TextViewBindingAdapter.setText(articleDescriptionTv, articleText);
            TextViewBindingAdapter.setText(articleTitleTv, articleTitle);
            TextViewBindingAdapter.setText(bookTitleTv, bookTitleText);
        }
    }
}
